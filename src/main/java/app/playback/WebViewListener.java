package app.playback;

import com.gallelio.view.FolioWebView;

/** Listener attached to the chapter's web view. */
public final class WebViewListener implements FolioWebView.b_2 {

    /**
     * Only holds the fragment; this class declares no methods.
     */
    public final ChapterFragment player;

    public WebViewListener(ChapterFragment player) {
        this.player = player;
    }
}
