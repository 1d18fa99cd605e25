/*
 * Vertical, centred layout that inflates view_question into itself, keeps its text view in
 * questionText and gives it the shared TextLinkMovementMethod instance; getQuestion returns the
 * question field.
 */
package ir.caldenix.ui.lessonstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.caldenix.R;

import model.Question;
import movement.TextLinkMovementMethod;

public class QuestionView extends LinearLayout {
    public TextView questionText;
    public Question question;

    public QuestionView(Context context) {
        super(context);
        init(context);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflating with this as root attaches the layout's views directly, so findViewById below
        // can find the text view.
        LayoutInflater.from(context).inflate(R.layout.view_question, this);

        questionText = findViewById(R.id.text);
        questionText.setMovementMethod(TextLinkMovementMethod.InstanceHolder.INSTANCE);
    }

    public Question getQuestion() {
        return question;
    }
}
