/*
 * A round card download button with four states. Download and update show their icon on a
 * transparent card. Pending and downloading show a pending icon over a circular progress indicator
 * on the themed background. setState applies a state only when it differs from the current one,
 * and setProgress drives the indicator while downloading. No styled attributes are read, so the
 * icon tint is set only through setColorFilter.
 */
package ir.caldenix.ui.common.view;

import logging.Logger;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import colors.ColorResolver;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ir.caldenix.R;

public class DownloadButton extends MaterialCardView {

    public CircularProgressIndicator progressIndicator;
    public ImageView downloadIcon;
    public ImageView pendingIcon;
    /**
     * This is null until setState is first called.
     */
    public Status2 status;
    public int backgroundColor;

    public DownloadButton(Context context) {
        super(context);
        init(context);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Status2 getStatus() {
        return this.status;
    }

    /**
     * Called from both constructors. attrs is not passed in, so the tint must be applied with
     * setColorFilter after construction.
     */
    public final void init(Context context) {
        setCardElevation(0.0f);
        setPreventCornerOverlap(false);

        View.inflate(context, 2131558529, this);

        backgroundColor = ColorResolver.resolveColor(context, 2131100680);

        progressIndicator = findViewById(R.id.circularIndicator);
        downloadIcon = findViewById(R.id.downloadIcon);
        pendingIcon = findViewById(R.id.pendingIcon);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0 && h != oldh) {
            // The radius is half the height, so 40 gives 20 and the ends are pill-shaped. Zero and
            // unchanged heights are skipped.
            setRadius(h / 2);
        }
    }

    public void setColorFilter(int color) {
        downloadIcon.setColorFilter(color);
        pendingIcon.setColorFilter(color);
    }

    /**
     * Each call leaves the indicator visible in determinate mode.
     */
    public void setProgress(final int progress) {
        setIndeterminate(false);
        progressIndicator.setProgress(progress);
    }

    public void setState(final Status2 state) {
        // Same-state calls return before logging or touching any view. A null state is only
        // tolerated while status is still null.
        if (this.status == state) {
            return;
        }

        Logger.debug("DownloadButton", "state changed: " + state.name());

        this.status = state;

        switch (state) {
            case DOWNLOAD -> {
                downloadIcon.setVisibility(VISIBLE);
                downloadIcon.setImageResource(2131231057);
                pendingIcon.setVisibility(INVISIBLE);
                // Resets the indicator to zero, which also shows it; the next line then hides it
                // again.
                setProgress(0);
                progressIndicator.setVisibility(INVISIBLE);
                setCardBackgroundColor(Color.TRANSPARENT);
            }
            case UPDATE -> {
                downloadIcon.setVisibility(VISIBLE);
                downloadIcon.setImageResource(2131231013);
                pendingIcon.setVisibility(INVISIBLE);
                setProgress(0);
                progressIndicator.setVisibility(INVISIBLE);
                setCardBackgroundColor(Color.TRANSPARENT);
            }
            case PENDING -> {
                downloadIcon.setVisibility(INVISIBLE);
                pendingIcon.setVisibility(VISIBLE);
                // PENDING spins without a value while waiting, and DOWNLOADING switches to
                // determinate mode and expects setProgress calls.
                setIndeterminate(true);
                setCardBackgroundColor(this.backgroundColor);
            }
            case DOWNLOADING -> {
                downloadIcon.setVisibility(INVISIBLE);
                pendingIcon.setVisibility(VISIBLE);
                setIndeterminate(false);
                setCardBackgroundColor(this.backgroundColor);
            }
        }
    }

    private void setIndeterminate(boolean actual) {
        // The indicator is hidden during the mode switch and shown afterwards, whether or not the
        // mode changed.
        if (actual != progressIndicator.isIndeterminate()) {
            progressIndicator.setVisibility(INVISIBLE);
            progressIndicator.setIndeterminate(actual);
        }
        progressIndicator.setVisibility(VISIBLE);
    }

    public enum Status2 {
        DOWNLOAD,
        UPDATE,
        PENDING,
        DOWNLOADING,
    }

}
