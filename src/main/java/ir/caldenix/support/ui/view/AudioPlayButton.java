/*
 * Round card button that shows playback and download state. setState switches between the five
 * PlayState values by toggling the play icon, the pending icon, the circular progress indicator
 * and the card background, while setProgress feeds values to the indicator. All methods use the
 * views looked up in initView, so it must run first.
 */
package ir.caldenix.support.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import colors.ColorResolver;

import ir.caldenix.R;

import styling.ViewStyleables;

import logging.AppLog;

public class AudioPlayButton extends MaterialCardView
{
	public ImageView icon, pendingIcon;
	public CircularProgressIndicator progressIndicator;
	/**
	 * Null until the first setState call, so that first call always applies its state.
	 */
	public PlayState status;
	/**
	 * Background for DOWNLOAD, PENDING and DOWNLOADING; PLAY and PAUSE use a transparent card.
	 */
	public int downloadColor;

	public AudioPlayButton(Context context)
	{
		super(context);
		initView(context, null);
	}

	public AudioPlayButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}

	public final void initView(Context context, AttributeSet attrs)
	{
		setCardElevation(0);
		setPreventCornerOverlap(false);
		inflate(context, R.layout.layout_button_play_audio, this);
		downloadColor = ColorResolver.resolve(context, R.color.neutral_light);
		// progressIndicator
		progressIndicator = findViewById(R.id.progress_indicator);
		// icon
		icon = findViewById(R.id.play_icon);
		// pending icon
		pendingIcon = findViewById(R.id.btn_pending);
		TypedArray ta = context.obtainStyledAttributes(attrs, ViewStyleables.ATTRS);
		// The color at index 1 of ViewStyleables.ATTRS tints both icons; if absent,
		// R.color.icon_tint is used.
		int color = ta.getColor(1, ColorResolver.resolve(context, R.color.icon_tint));
		setColorFilter(color);
		ta.recycle();
	}

	public void setColorFilter(int col)
	{
		icon.setColorFilter(col);
		pendingIcon.setColorFilter(col);
	}

	public PlayState getStatus()
	{
		return status;
	}

	public void setProgress(int progress)
	{
		setIndeterminate(false);
		progressIndicator.setProgress(progress);
	}

	public void setState(PlayState status)
	{
		// Repeated calls with the current state return early, so progress is not reset to 0.
		if(this.status == status)
		{
			return;
		}
		AppLog.log("AudioPlayButton", "state changed: " + status.name());
		this.status = status;
		switch(status)
		{
			case PLAY:
				{
					icon.setVisibility(VISIBLE);
					icon.setImageResource(R.drawable.ic_play_filled);
					pendingIcon.setVisibility(INVISIBLE);
					// setProgress makes the indicator visible, so progress is reset first and the
					// indicator hidden on the next line; swapping the two would leave it showing.
					setProgress(0);
					progressIndicator.setVisibility(INVISIBLE);
					setCardBackgroundColor(Color.TRANSPARENT);
				}
				break;
			case PAUSE:
				{
					icon.setVisibility(VISIBLE);
					icon.setImageResource(R.drawable.ic_pause);
					pendingIcon.setVisibility(INVISIBLE);
					setProgress(0);
					progressIndicator.setVisibility(INVISIBLE);
					setCardBackgroundColor(Color.TRANSPARENT);
				}
				break;
			case DOWNLOAD:
				{
					icon.setVisibility(VISIBLE);
					icon.setImageResource(R.drawable.ic_cloud);
					pendingIcon.setVisibility(INVISIBLE);
					setProgress(0);
					progressIndicator.setVisibility(INVISIBLE);
					setCardBackgroundColor(downloadColor);
				}
				break;
			case PENDING:
				{
					icon.setVisibility(INVISIBLE);
					pendingIcon.setVisibility(VISIBLE);
					// PENDING shows an indeterminate indicator; DOWNLOADING below switches to
					// determinate mode so setProgress values show.
					setIndeterminate(true);
					setCardBackgroundColor(downloadColor);
				}
				break;
			case DOWNLOADING:
				{
					icon.setVisibility(INVISIBLE);
					pendingIcon.setVisibility(VISIBLE);
					setIndeterminate(false);
					setCardBackgroundColor(downloadColor);
				}
				break;
		}
	}

	private void setIndeterminate(boolean indeterminate)
	{
		if(indeterminate != progressIndicator.isIndeterminate())
		{
			// change required
			progressIndicator.setVisibility(View.INVISIBLE); // hidden while the mode is switched
			progressIndicator.setIndeterminate(indeterminate);
		}
		// Reached in both branches, so the indicator ends up visible whether or not the mode
		// changed.
		progressIndicator.setVisibility(VISIBLE);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips zero and unchanged heights; h / 2 uses integer division, e.g. h = 48 gives radius
		// 24 and h = 47 gives 23, making the card a pill or circle.
		if(h > 0 && h != oldh)
		{
			setRadius(h / 2);
		}
	}

	public enum PlayState {DOWNLOAD, PLAY, PAUSE, PENDING, DOWNLOADING}
}
