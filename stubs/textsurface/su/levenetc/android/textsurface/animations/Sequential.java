// Stand-in for Sequential (su.levenetc.android.textsurface.animations.Sequential), which no registry serves: plays
// its animations one after the other, each starting when the one before has ended.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.TextSurface;
import su.levenetc.android.textsurface.interfaces.IEndListener;
import su.levenetc.android.textsurface.interfaces.ISurfaceAnimation;

public class Sequential implements ISurfaceAnimation {
    private final ISurfaceAnimation[] animations;

    public Sequential(ISurfaceAnimation... animations) {
        this.animations = animations;
    }

    @Override
    public void setTextSurface(TextSurface textSurface) {
        for (ISurfaceAnimation animation : animations) animation.setTextSurface(textSurface);
    }

    @Override
    public void start(IEndListener listener) {
        startFrom(0, listener);
    }

    private void startFrom(int index, IEndListener listener) {
        if (index == animations.length) {
            if (listener != null) listener.onAnimationEnd(this);
            return;
        }
        animations[index].start(ended -> startFrom(index + 1, listener));
    }
}
