/*
 * Applies a new IndicatorConfig by storing it on the render context's data painter. It then
 * invalidates the indicator view, when one is set, so the view redraws with the new settings.
 */
package app.ui.indicator;

import app.draw.RenderContext;
import app.paging2.PageState;

import android.view.View;

import com.rd.PageIndicatorView;

public final class IndicatorBinder {
    public RenderContext config;
    public PageIndicatorView indicatorView;
    public PageState pageState;

    public final void applyConfig(IndicatorConfig indicatorConfig) {
        this.config.dataPainter.config = indicatorConfig;
        View view = this.indicatorView;
        if (view != null) {
            view.invalidate();
        }
    }
}
