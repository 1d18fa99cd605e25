/*
 * Round card button whose look follows a PlayState. It shows a download, play or pause icon, or
 * else a loading image with a circular progress indicator. setState swaps visibility, icon and
 * background: DOWNLOAD, PENDING and DOWNLOADING use the primary-coloured background, while PLAY
 * and PAUSE are transparent. For DOWNLOADING, setProgress supplies the determinate value
 * afterwards. onSizeChanged keeps the corner radius at half the height, so the card stays round.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ir.caldenix.R;

public class PlayButton extends MaterialCardView {
    public CircularProgressIndicator progressIndicator;
    public ImageView loadingView;
    public ImageView icon;

    /**
     * Set to colorPrimary in init.
     */
    public int backgroundColor; // card background for the download states

    /**
     * Null until the first setState call.
     */
    public PlayState state;

    public PlayButton(Context context) {
        super(context);
        init(context, null);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlayState getStatus() {
        return state;
    }

    public void setColorFilter(int value) {
        icon.setColorFilter(value);
        loadingView.setColorFilter(value);
    }

    /**
     * Switches the indicator to determinate mode and shows it before setting the value, so a
     * progress value always appears.
     */
    public void setProgress(int progress) {
        setIndeterminate(false);
        progressIndicator.setProgress(progress);
    }

    public void setState(PlayState state) {
        // Repeated states are ignored, so setState can be called on every update. Because state
        // starts null, the first call always applies.
        if (this.state == state) {
            return;
        }
        this.state = state;

        switch (state) {
            case DOWNLOAD:
                icon.setVisibility(VISIBLE);
                icon.setImageResource(R.drawable.ico_download);
                loadingView.setVisibility(INVISIBLE);
                hideProgress();
                setCardBackgroundColor(backgroundColor);
                break;
            case PLAY:
                icon.setVisibility(VISIBLE);
                icon.setImageResource(R.drawable.ico_play);
                loadingView.setVisibility(INVISIBLE);
                hideProgress();
                setCardBackgroundColor(Color.TRANSPARENT);
                break;
            case PAUSE:
                icon.setVisibility(VISIBLE);
                icon.setImageResource(R.drawable.ico_pause);
                loadingView.setVisibility(INVISIBLE);
                hideProgress();
                setCardBackgroundColor(Color.TRANSPARENT);
                break;
            // Waiting with no known amount, so the indicator spins indeterminately.
            case PENDING:
                icon.setVisibility(INVISIBLE);
                loadingView.setVisibility(VISIBLE);
                setIndeterminate(true);
                setCardBackgroundColor(backgroundColor);
                break;
            // Only switches to determinate mode; the percentage comes from later setProgress
            // calls.
            case DOWNLOADING:
                icon.setVisibility(INVISIBLE);
                loadingView.setVisibility(VISIBLE);
                setIndeterminate(false);
                setCardBackgroundColor(backgroundColor);
                break;
        }
    }

    /**
     * Resets the value to 0 through setProgress, which shows the indicator, then hides it.
     */
    public final void hideProgress() {
        setProgress(0);
        progressIndicator.setVisibility(INVISIBLE);
    }

    public final void init(Context context, AttributeSet attrs) {
        setCardElevation(0);
        setPreventCornerOverlap(false);
        inflate(context, R.layout.view_play_button, this);

        backgroundColor = ContextCompat.getColor(context, R.color.colorPrimary);

        progressIndicator = findViewById(R.id.loading_indicator);
        icon = findViewById(R.id.icon);
        loadingView = findViewById(R.id.loading);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayButton);

        // The tint defaults to white and is applied to both the icon and the loading image.
        setColorFilter(a.getColor(R.styleable.PlayButton_colorFilter, ContextCompat.getColor(context, R.color.white)));
        a.recycle();
    }

    private void setIndeterminate(boolean indeterminate) {
        // The indicator is hidden around a mode change. It is shown again in every case, even when
        // the mode did not change.
        if (indeterminate != progressIndicator.isIndeterminate()) {
            progressIndicator.setVisibility(INVISIBLE);
            progressIndicator.setIndeterminate(indeterminate);
        }
        progressIndicator.setVisibility(VISIBLE);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height
        if (h > 0 && h != oldh) {
            int value = h / 2;
            // Before Lollipop, the radius is reduced by 1.5× the maximum elevation and radius × (1
            // − cos 45°) ≈ 0.29. With h 100, elevation 4 and radius 20: 50 − (6 + 5.86), truncated
            // to 38.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                double elevation = getMaxCardElevation();
                double offset = (1 - Math.cos(Math.toRadians(45)));
                double cornerRadius = getRadius();

                elevation *= 1.5;
                cornerRadius *= offset;
                value -= elevation + cornerRadius;
            }
            setRadius(value);
        }
    }

    public enum PlayState {
        DOWNLOAD, PLAY, PAUSE, PENDING, DOWNLOADING
    }
}
