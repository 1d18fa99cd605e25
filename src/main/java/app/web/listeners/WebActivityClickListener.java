/*
 * Ignores which view was clicked and hands the click to WebActivity's static onViewClicked,
 * passing the activity captured at construction.
 */
package app.web.listeners;

import android.view.View;

import ir.caldenix.ui.web.WebActivity;

public final class WebActivityClickListener implements View.OnClickListener {

    public final WebActivity activity;

    public WebActivityClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WebActivity.onViewClicked(activity);
    }
}
