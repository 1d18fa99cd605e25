/*
 * Shows a web page whose title and URL come from the launching intent's extras. The page loads
 * into a WebView wrapped by a LoadingLayout, and the nested client calls showLoading as each page
 * starts and hideLoading as it finishes.
 */
package ir.caldenix.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.ui.BaseActivity;
import app.core.ui.ToolbarHelper;
import app.core.widget.LoadingLayout;

public class WebActivity extends BaseActivity {
    public LoadingLayout webLayout;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while reading or applying the title extra is swallowed, so the activity
        // keeps its default title.
        try {
            setTitle(getIntent().getStringExtra("title"));
        }
        catch (Exception e) {
        }

        ToolbarHelper.setup(this, toolbar);

        setContentView(webLayout = new LoadingLayout(this));

        final WebView webView = new WebView(this);
        webView.setWebViewClient(new PageLoadClient());

        // Cache and history are cleared before the first load, so nothing from an earlier visit is
        // reused.
        webView.clearCache(true);
        webView.clearHistory();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webLayout.setContentView(webView);
        // showLoading is called here as well as in onPageStarted, so the loading state covers the
        // gap before the client's first callback.
        webLayout.showLoading(null);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public class PageLoadClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webLayout.showLoading(null);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            webLayout.hideLoading();
        }
    }
}
