/*
 * Bundles what one decode needs: the target size, the downsampling strategy, the view scale mode,
 * and a new BitmapFactory.Options filled from the caller's ImageOptions. SampleSizeCalculator
 * reads these fields and writes inSampleSize into this request's own Options, so the ImageOptions
 * object held by the caller is not changed.
 */
package app.decode;

import options.ImageOptions;

import app.image2.DownsampleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import app.image2.ViewScaleMode;

import source.ImageSource;

import android.graphics.BitmapFactory;

public final class DecodeRequest {
    public final BitmapFactory.Options options;
    public final ImageSize size;
    public final DownsampleType strategy;
    public final ViewScaleMode scaleType;

    public DecodeRequest(String uri, String memoryCacheKey, ImageSize size, ViewScaleMode scaleType, ImageSource target, ImageOptions imageOptions) {
        this.size = size;
        strategy = imageOptions.downsampleType;
        this.scaleType = scaleType;

        // The Options are rebuilt field by field so that changes made for this request do not
        // reach imageOptions.decodeOptions. Any Options field not copied below keeps its
        // BitmapFactory default, and inBitmap and inTempStorage are copied as references, not
        // duplicated.
        options = new BitmapFactory.Options();
        BitmapFactory.Options resultOptions = imageOptions.decodeOptions;
        options.inDensity = resultOptions.inDensity;
        options.inDither = resultOptions.inDither;
        options.inInputShareable = resultOptions.inInputShareable;
        options.inJustDecodeBounds = resultOptions.inJustDecodeBounds;
        options.inPreferredConfig = resultOptions.inPreferredConfig;
        options.inPurgeable = resultOptions.inPurgeable;
        options.inSampleSize = resultOptions.inSampleSize;
        options.inScaled = resultOptions.inScaled;
        options.inScreenDensity = resultOptions.inScreenDensity;
        options.inTargetDensity = resultOptions.inTargetDensity;
        options.inTempStorage = resultOptions.inTempStorage;
        options.inPreferQualityOverSpeed = resultOptions.inPreferQualityOverSpeed;
        options.inBitmap = resultOptions.inBitmap;
        options.inMutable = resultOptions.inMutable;
    }
}
