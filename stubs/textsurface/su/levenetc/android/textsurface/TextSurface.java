// Stand-in for TextSurface (su.levenetc.android.textsurface.TextSurface), which no registry serves: a View that
// draws the texts its animations show. The app plays one animation on it (the splash's migration message,
// shown at once); there is no timing, camera or text effect here.
package su.levenetc.android.textsurface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import su.levenetc.android.textsurface.interfaces.ISurfaceAnimation;

public class TextSurface extends View {
    private final List<Text> texts = new ArrayList<>();

    public TextSurface(Context context) {
        super(context);
    }

    public TextSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Plays an animation: its texts start from their initial state. */
    public void play(ISurfaceAnimation animation) {
        animation.setTextSurface(this);
        for (Text text : texts) text.reset();
        animation.start(null);
    }

    /** Puts a text on the surface (an animation showing it). */
    public void addText(Text text) {
        if (!texts.contains(text)) texts.add(text);
        invalidate();
    }

    public List<Text> getTexts() {
        return texts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Text text : texts) text.draw(canvas, getWidth(), getHeight());
    }
}
