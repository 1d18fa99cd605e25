/*
 * Exposes methods that page JavaScript calls through @JavascriptInterface. Each one does nothing
 * while reader is null. WebView calls these methods off the UI thread. So work that touches views
 * is handed over with runOnUiThread, post or postDelayed rather than done here. Selection changes
 * can start selection mode, trigger a highlight and then a delayed cache refresh.
 */
package app.selection;

import app.highlight.SelectionHighlightRunnable;
import app.playback.ChapterFragment;
import app.playback.ReaderHolder;
import app.tasks4.CacheRunnable;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;


import io.sentry.android.core.SentryLogcatAdapter;

public final class SelectionJsBridge {

    public SelectionReader reader;

    @JavascriptInterface
    public void setContentWidth(final float width) {
        if (reader != null) {
            android.view.WindowManager wm = (android.view.WindowManager) reader.activity.getSystemService(Context.WINDOW_SERVICE);
            android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
        }
    }

    @JavascriptInterface
    public void startSelectionMode() {
        if (reader != null) {
            // The start and end runnables come from the reader, so this bridge only chooses when
            // they run.
            reader.activity.runOnUiThread(reader.startSelectionRunnable);
        }
    }

    @JavascriptInterface
    public void endSelectionMode() {
        if (reader != null) {
            reader.activity.runOnUiThread(reader.endSelectionRunnable);
        }
    }

    @JavascriptInterface
    public void selectionChanged(final String text, final String startPos, final String endPos, String rect,
            boolean callSelectionMenus) {
        if (reader != null) {
            // A dragLayer with no parent means selection mode is not yet on screen. The start
            // runnable is queued first so the mode is shown before later work.
            if (reader.dragLayer.getParent() == null) {
                reader.activity.runOnUiThread(reader.startSelectionRunnable);
            }
            ReaderHolder readerHolder = reader.holder;
            // Menus are triggered only when the page asks for them and a holder is set. Otherwise
            // the change only makes sure selection mode is started.
            if (readerHolder != null && callSelectionMenus) {
                final ChapterFragment player = readerHolder.player;
                player.views.webView.post(new SelectionHighlightRunnable(readerHolder, startPos, endPos, 3));
                final SelectionReader support = readerHolder.reader;
                // The CacheRunnable is posted 300 ms after the highlight runnable, so it runs
                // after that highlight step has been queued.
                player.views.webView.postDelayed(new CacheRunnable(support, 2), 300);
            }
        }
    }

    @JavascriptInterface
    public void jsError(final String error) {
        if (reader != null) {
            SentryLogcatAdapter.e("SelectionSupport", "JSError: " + error);
        }
    }

    @JavascriptInterface
    public void jsLog(final String message) {
        if (reader != null) {
            Log.d("SelectionSupport", "JSLog: " + message);
        }
    }
}
