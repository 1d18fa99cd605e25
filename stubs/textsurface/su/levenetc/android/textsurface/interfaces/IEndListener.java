// Stand-in for IEndListener (su.levenetc.android.textsurface.interfaces.IEndListener), which no registry serves:
// told when an animation has ended.
package su.levenetc.android.textsurface.interfaces;

public interface IEndListener {
    void onAnimationEnd(ISurfaceAnimation animation);
}
