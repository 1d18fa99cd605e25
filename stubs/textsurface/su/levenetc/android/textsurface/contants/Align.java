// Stand-in for Align (su.levenetc.android.textsurface.contants.Align), which no registry serves: where a text sits.
package su.levenetc.android.textsurface.contants;

public final class Align {
    public static final int SURFACE_CENTER = 128;

    private Align() {
    }
}
