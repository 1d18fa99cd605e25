/*
 * A deprecated interface that adds nothing beyond Android's Window.Callback contract.
 */
package app.legacy.window;
import android.view.Window;

@Deprecated
public interface LegacyWindowCallback extends Window.Callback {
}
