/*
 * Vertical, centered layout that inflates its own content and keeps the inner text view, giving it
 * the shared LinkMovementHelper movement method; the question field is only read back through
 * getQuestion here.
 */
package ir.caldenix.content.unit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.Question;
import text.LinkMovementHelper;

public class QuestionView extends LinearLayout {

    public TextView questionText;

    public Question question;

    public QuestionView(Context context) {
        super(context);
        initView(context);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Inflating with this as root attaches the content directly, so the findViewById call
        // below searches inside it.
        LayoutInflater.from(context).inflate(2131558756, this);
        questionText = findViewById(2131363155);
        questionText.setMovementMethod(LinkMovementHelper.Holder.INSTANCE);
    }

    public Question getQuestion() {
        return question;
    }
}
