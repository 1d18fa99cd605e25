/*
 * A round card that shows play, pause or download icons, or a pending icon over a circular
 * progress indicator, depending on one of five states. setState swaps icon visibility, icon image,
 * indicator mode and card background, and ignores repeats of the current state. setProgress feeds
 * the indicator during downloads. onSizeChanged keeps the corner radius at half the height. The
 * icon tint comes from a styled attribute, with a themed colour as the default.
 */
package ir.caldenix.ui.common.view;

import logging.Logger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import colors.ColorResolver;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ir.caldenix.R;

import styleable.Styleables;

public class AudioPlayButton extends MaterialCardView {

    public CircularProgressIndicator progressIndicator;
    public ImageView playIcon;
    public ImageView pendingIcon;
    /**
     * This is null until the first setState, so getStatus can return null.
     */
    public Status2 status;
    public int backgroundColor;

    public AudioPlayButton(Context context) {
        super(context);
        init(context, null);
    }

    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Status2 getStatus() {
        return this.status;
    }

    /**
     * Runs from both constructors. The views must be looked up after inflating into this card,
     * because setColorFilter below needs them.
     */
    public final void init(Context context, final AttributeSet attrs) {
        setCardElevation(0.0f);
        setPreventCornerOverlap(false);

        View.inflate(context, 2131558745, this);

        backgroundColor = ColorResolver.resolveColor(context, 2131100680);

        progressIndicator = findViewById(R.id.circularIndicator);
        playIcon = findViewById(R.id.playIcon);
        pendingIcon = findViewById(R.id.pendingIcon);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.AudioPlayButton);
        // With the one-argument constructor attrs is null, so the default colour is used.
        setColorFilter(typedArray.getColor(1, ColorResolver.resolveColor(context, 2131099951)));

        typedArray.recycle();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0 && h != oldh) {
            // Half the height rounds the ends fully: a height of 48 gives radius 24, and integer
            // division makes 49 give 24 too. Zero and unchanged heights are skipped.
            setRadius(h / 2);
        }
    }

    public void setColorFilter(int color) {
        playIcon.setColorFilter(color);
        pendingIcon.setColorFilter(color);
    }

    /**
     * Forces determinate mode and shows the indicator before setting the value.
     */
    public void setProgress(final int progress) {
        setIndeterminate(false);
        progressIndicator.setProgress(progress);
    }

    public void setState(final Status2 state) {
        // Repeats return here, so nothing is logged or reset. Once a status is set, state must not
        // be null, because name() is called on it.
        if (this.status == state) {
            return;
        }

        Logger.debug("AudioPlayButton", "state changed: " + state.name());

        this.status = state;

        switch (state) {
            case PLAY -> {
                playIcon.setVisibility(VISIBLE);
                playIcon.setImageResource(2131231125);
                pendingIcon.setVisibility(INVISIBLE);
                // setProgress(0) shows the indicator at zero and the next line hides it, leaving
                // it reset but invisible.
                setProgress(0);
                progressIndicator.setVisibility(INVISIBLE);
                setCardBackgroundColor(Color.TRANSPARENT);
            }
            case PAUSE -> {
                playIcon.setVisibility(VISIBLE);
                playIcon.setImageResource(2131231124);
                pendingIcon.setVisibility(INVISIBLE);
                setProgress(0);
                progressIndicator.setVisibility(INVISIBLE);
                setCardBackgroundColor(Color.TRANSPARENT);
            }
            case DOWNLOAD -> {
                playIcon.setVisibility(VISIBLE);
                playIcon.setImageResource(2131231057);
                pendingIcon.setVisibility(INVISIBLE);
                setProgress(0);
                progressIndicator.setVisibility(INVISIBLE);
                setCardBackgroundColor(this.backgroundColor);
            }
            case PENDING -> {
                playIcon.setVisibility(INVISIBLE);
                pendingIcon.setVisibility(VISIBLE);
                // PENDING spins without a value, while DOWNLOADING switches to determinate mode
                // and waits for setProgress calls.
                setIndeterminate(true);
                setCardBackgroundColor(this.backgroundColor);
            }
            case DOWNLOADING -> {
                playIcon.setVisibility(INVISIBLE);
                pendingIcon.setVisibility(VISIBLE);
                setIndeterminate(false);
                setCardBackgroundColor(this.backgroundColor);
            }
        }
    }

    private void setIndeterminate(boolean actual) {
        // The indicator is hidden while its mode changes, and every call ends with it visible.
        if (actual != progressIndicator.isIndeterminate()) {
            progressIndicator.setVisibility(INVISIBLE);
            progressIndicator.setIndeterminate(actual);
        }
        progressIndicator.setVisibility(VISIBLE);
    }

    public enum Status2 {
        DOWNLOAD,
        PLAY,
        PAUSE,
        PENDING,
        DOWNLOADING,
    }

}
