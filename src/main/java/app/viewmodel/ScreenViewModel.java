/*
 * Carries one public mutable UiState field, null until something assigns it.
 */
package app.viewmodel;

import androidx.lifecycle.M_2;
import app.state.StateHolder.UiState;

public final class ScreenViewModel extends M_2 {
    public UiState uiState;
}
