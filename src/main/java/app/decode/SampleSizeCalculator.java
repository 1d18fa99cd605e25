/*
 * Chooses the BitmapFactory inSampleSize for one decode from the source pixel size and the
 * request's strategy, scale mode and target size. It writes the value into the request's own
 * Options and returns that same object.
 */
package app.decode;

import app.image2.DownsampleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import app.image2.ViewScaleMode;

import util.DefaultImageSize;

import android.graphics.BitmapFactory;

public final class SampleSizeCalculator {

    public final BitmapFactory.Options computeDecodeOptions(ImageSize imageSize, DecodeRequest request) {
        ViewScaleMode scaleMode = request.scaleType;
        int width = imageSize.width, height = imageSize.height;
        BitmapFactory.Options decodingOptions = request.options;
        int scale = 1;
        DownsampleType strategy = request.strategy;
        // With NONE the scale stays 1. With NONE_SAFE it is the larger rounded-up ratio to
        // DefaultImageSize.size; for example 5000x3000 against a 1000x1000 maximum gives max(5, 3)
        // = 5.
        if (strategy != DownsampleType.NONE) {
            if (strategy == DownsampleType.NONE_SAFE) {
                ImageSize maxSize = DefaultImageSize.size;
                scale = (int) Math.ceil((float) width / maxSize.width);
                scale = Math.max(scale, (int) Math.ceil((float) height / maxSize.height));
            } else {
                boolean powerOf2Scale = strategy == DownsampleType.IN_SAMPLE_POWER_OF_2;
                ImageSize targetImageSize = request.size;

                // The power-of-two loops compare halved sides. For example 4000x3000 with a
                // 500x500 target gives w=2000 and h=1500; scale goes 1, 2, 4 and stops at 4,
                // because 500 and 375 both fit.
                int w = width / 2;
                int h = height / 2;

                // Ordinal 0 needs both sides to fit, so it uses the larger ratio or an || loop.
                // Ordinal 1 needs only one side to fit, so it uses the smaller ratio or an &&
                // loop. Any other mode starts from 1 before the cap below.
                switch (scaleMode.ordinal()) {
                    case 0:
                        if (powerOf2Scale) {
                            // Double until both halved sides fit the target
                            while (w / scale > targetImageSize.width || h / scale > targetImageSize.height) {
                                scale *= 2;
                            }
                        } else {
                            // Integer division truncates, so 1900/500 gives 3. A target larger
                            // than the image gives 0, which the check below raises to 1.
                            scale = Math.max(width / targetImageSize.width, height / targetImageSize.height);
                        }
                        break;
                    case 1:
                        if (powerOf2Scale) {
                            // Double until at least one halved side fits the target
                            while (w / scale > targetImageSize.width && h / scale > targetImageSize.height) {
                                scale *= 2;
                            }
                        } else {
                            scale = Math.min(width / targetImageSize.width, height / targetImageSize.height);
                        }
                        break;
                    default:
                        scale = 1;
                        break;
                }
                if (scale < 1) {
                    scale = 1;
                }

                // Keep the decoded bitmap within the maximum size
                int maxWidth = DefaultImageSize.size.width, maxHeight = DefaultImageSize.size.height;
                // The cap runs after the mode-based choice and can only raise scale. It doubles
                // for power-of-two and adds 1 otherwise, until both sampled sides fit within
                // DefaultImageSize.size.
                while (width / scale > maxWidth || height / scale > maxHeight) {
                    scale = powerOf2Scale ? scale * 2 : scale + 1;
                }
            }
        }

        decodingOptions.inSampleSize = scale;
        return decodingOptions;
    }
}
