// Stand-in for ISurfaceAnimation (su.levenetc.android.textsurface.interfaces.ISurfaceAnimation), which no registry
// serves: an animation played on a TextSurface.
package su.levenetc.android.textsurface.interfaces;

import su.levenetc.android.textsurface.TextSurface;

public interface ISurfaceAnimation {
    void setTextSurface(TextSurface textSurface);

    void start(IEndListener listener);
}
