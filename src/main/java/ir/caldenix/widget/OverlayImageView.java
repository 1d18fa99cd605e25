/*
 * An image view that paints one overlay drawable across its whole area after the image. The
 * overlay comes from a styled attribute that may be either a drawable reference or a color.
 * loadImage fills the view synchronously from a drawable resource through Universal Image Loader.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import res.StyleableIds;

public class OverlayImageView extends AppCompatImageView {

	public Drawable overlay;

	public OverlayImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public OverlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public OverlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, 0);
		initAttributes(context, attrs);
	}

	public final void initAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.OverlayImageView);

		try {
			// Without a drawable reference the resource id is -1 and loading throws. A color value
			// or an absent attribute therefore ends up in the catch.
			setOverlay(AppCompatResources.getDrawable(context, a.getResourceId(0, -1)));
		} catch (Exception e) {
			// Not a drawable reference; fall back to a plain color
			final int ovColor = a.getColor(0, 0);
			// A zero color, which is also the default for an absent attribute, leaves no overlay.
			if (ovColor != 0)
				setOverlay(new ColorDrawable(ovColor));
		}

		a.recycle();
	}

	public final void loadImage(int resId, int w, int h) {
		// loadImageSync blocks the calling thread until the bitmap is decoded. Power-of-two
		// subsampling reduces the decode toward w by h, and the result is cached in memory and on
		// disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + resId, new ImageSize(w, h), options));
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (overlay != null) {
			// Bounds are set on every draw, so the overlay matches the current size even when
			// onSizeChanged did not run.
			overlay.setBounds(0, 0, getWidth(), getHeight());
			overlay.draw(canvas);
		}
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (overlay != null && (w != oldw || h != oldh))
			overlay.setBounds(0, 0, w, h);
	}

	private void setOverlay(Drawable overlay) {
		this.overlay = overlay;
	}
}
