// Stand-in for Just (su.levenetc.android.textsurface.animations.Just), which no registry serves: shows a text at
// once, fully opaque, without an animation.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.Text;
import su.levenetc.android.textsurface.TextSurface;
import su.levenetc.android.textsurface.interfaces.IEndListener;
import su.levenetc.android.textsurface.interfaces.ISurfaceAnimation;

public class Just implements ISurfaceAnimation {
    private final Text text;
    private TextSurface textSurface;

    private Just(Text text) {
        this.text = text;
    }

    public static Just show(Text text) {
        return new Just(text);
    }

    @Override
    public void setTextSurface(TextSurface textSurface) {
        this.textSurface = textSurface;
    }

    @Override
    public void start(IEndListener listener) {
        text.setAlpha(255);
        textSurface.addText(text);
        if (listener != null) listener.onAnimationEnd(this);
    }
}
