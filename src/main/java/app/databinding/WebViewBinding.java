/*
 * Inflates the web view screen and wraps its root loading view, the swipe-to-refresh layout and
 * the web view. inflate finds the refresher and then the web view. It throws a
 * NullPointerException naming the first id that is missing.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;

import ir.caldenix.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.caldenix.ui.loading.LoadingMaster;

public final class WebViewBinding {

    public final WebView webView;

    public final LoadingMaster loadingInner;

    public final LoadingMaster loadingOuter;

    public final SwipeRefreshLayout refresher;

    public WebViewBinding(LoadingMaster loadingOuter, LoadingMaster loadingInner, SwipeRefreshLayout refresher, WebView webView) {
        this.loadingOuter = loadingOuter;
        this.loadingInner = loadingInner;
        this.refresher = refresher;
        this.webView = webView;
    }

    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // root only supplies layout params. attachToRoot is false, so the caller attaches the
        // view.
        View view = inflater.inflate(R.layout.screen_web_view, root, false);

        // This cast runs before any lookup, so a layout whose root is not a LoadingMaster fails
        // with ClassCastException even when both children exist.
        LoadingMaster loading = (LoadingMaster) view;
        SwipeRefreshLayout refresher = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.web_refresher);
        if (refresher != null) {
            WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.web_view);
            if (webView != null) {
                return new WebViewBinding(loading, loading, refresher, webView);
            }
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.web_view));
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.web_refresher));
    }

}
