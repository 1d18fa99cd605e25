/*
 * Text span that swaps the paint's typeface for the FontCache typeface of the given family, for
 * both drawing and measuring, so measured widths match the drawn text.
 */
package ir.caldenix.text.style;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import ir.caldenix.fonts.FontCache;

public class AssetTypefaceSpan extends TypefaceSpan {

	/**
	 * @param family name of the asset typeface to apply
	 */
	public AssetTypefaceSpan(String family) {
		super(family);
	}

	public final void applyTypeface(Paint paint) {
		Typeface oldTypeface = paint.getTypeface();
		int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
		Typeface newTypeface = FontCache.getInstance().getTypeface(getFamily());
		// Styles the old typeface had but the new one lacks are faked: an old BOLD_ITALIC (3) over
		// a NORMAL (0) font gives 3, which turns on fake bold and a -0.25 skew. A null old
		// typeface counts as style 0.
		int fake = oldStyle & ~newTypeface.getStyle();
		if ((fake & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}

		if ((fake & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}

		paint.setTypeface(newTypeface);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyTypeface(ds);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint);
	}

	@Override
	public int getSpanTypeId() {
		return 30;
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
