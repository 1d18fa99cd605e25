/*
 * Holds arrays of attribute resource ids. When an array is passed to obtainStyledAttributes, each
 * attribute's position in it is the index used to read that attribute from the returned
 * TypedArray.
 */
package app.resources2;

import ir.caldenix.R;

public final class StyleableAttrs {
    /**
     * attrsA through attrsE each hold only textFontWeight, so index 0 reads it whichever array is
     * used.
     */
    public static final int[] attrsA = new int[]{
            R.attr.textFontWeight
    };
    public static final int[] attrsB = new int[]{
            R.attr.textFontWeight
    };
    public static final int[] attrsC = new int[]{
            R.attr.textFontWeight
    };
    public static final int[] attrsD = new int[]{
            R.attr.textFontWeight
    };
    public static final int[] attrsE = new int[]{
            R.attr.textFontWeight
    };
    /**
     * imageOverlay, ratio and yToX sit at indices 0, 1 and 2.
     */
    public static final int[] attrsF = new int[]{
            R.attr.imageOverlay,
            R.attr.ratio,
            R.attr.yToX
    };
    /**
     * autoStart is at 0, then barColor, barCornerRadius, barSpacing and barWidth at 1 to 4, and
     * minBarHeight at 5.
     */
    public static final int[] attrsG = new int[]{
            R.attr.autoStart,
            R.attr.barColor,
            R.attr.barCornerRadius,
            R.attr.barSpacing,
            R.attr.barWidth,
            R.attr.minBarHeight
    };
    /**
     * Index 0 is a numeric literal id instead of an R.attr field; backgroundColor, cornerRadius,
     * strokeColor and strokeWidth follow at 1 to 4.
     */
    public static final int[] attrsH = new int[]{
            16842904,
            R.attr.backgroundColor,
            R.attr.cornerRadius,
            R.attr.strokeColor,
            R.attr.strokeWidth
    };
    /**
     * Crop view settings: cornerShape at 0, then the crop and cropper attributes in listed order,
     * with cropExtra last at index 40 of 41.
     */
    public static final int[] attrsI = new int[]{
            R.attr.cornerShape,
            R.attr.cropAspectRatioX, R.attr.cropAspectRatioY, R.attr.cropAutoZoomEnabled, R.attr.cropBackgroundColor, R.attr.cropBorderCornerColor, R.attr.cropBorderCornerLength, R.attr.cropBorderCornerOffset, R.attr.cropBorderCornerThickness,
            R.attr.cropBorderLineColor, R.attr.cropBorderLineThickness, R.attr.cropCenterMoveEnabled, R.attr.cropCornerCircleFillColor, R.attr.cropCornerRadius, R.attr.cropFixAspectRatio, R.attr.cropFlipHorizontally, R.attr.cropFlipVertically,
            R.attr.cropGuidelines, R.attr.cropGuidelinesColor, R.attr.cropGuidelinesThickness, R.attr.cropInitialCropWindowPaddingRatio, R.attr.cropMaxCropResultHeightPX, R.attr.cropMaxCropResultWidthPX, R.attr.cropMaxZoom, R.attr.cropMinCropResultHeightPX,
            R.attr.cropMinCropResultWidthPX, R.attr.cropMinCropWindowHeight, R.attr.cropMinCropWindowWidth, R.attr.cropMultiTouchEnabled, R.attr.cropSaveBitmapToInstanceState, R.attr.cropScaleType, R.attr.cropShape, R.attr.cropShowCropOverlay,
            R.attr.cropShowLabel, R.attr.cropShowProgressBar, R.attr.cropSnapRadius, R.attr.cropTouchRadius, R.attr.cropperLabelText, R.attr.cropperLabelTextColor, R.attr.cropperLabelTextSize, R.attr.cropExtra
    };
    /**
     * backSide is read at index 0 and frontSide at index 1.
     */
    public static final int[] attrsJ = new int[]{
            R.attr.backSide,
            R.attr.frontSide
    };
    /**
     * Same entries and order as attrsL: icon at 0, iconTint at 1 and paddingIcon at 2.
     */
    public static final int[] attrsK = new int[]{
            R.attr.icon,
            R.attr.iconTint,
            R.attr.paddingIcon
    };
    public static final int[] attrsL = new int[]{
            R.attr.icon,
            R.attr.iconTint,
            R.attr.paddingIcon
    };
    /**
     * Only imageOverlay, at index 0, unlike attrsF, where it is followed by ratio and yToX.
     */
    public static final int[] attrsM = new int[]{
            R.attr.imageOverlay
    };
    /**
     * Ten pin settings, read at indices 0 to 9 in listed order; for example, pinCharacterMask is
     * at 3 and pinTextBottomPadding at 9.
     */
    public static final int[] attrsN = new int[]{
            R.attr.pinAnimationType,
            R.attr.pinBackgroundDrawable,
            R.attr.pinBackgroundIsSquare,
            R.attr.pinCharacterMask,
            R.attr.pinCharacterSpacing,
            R.attr.pinLineColors,
            R.attr.pinLineStroke,
            R.attr.pinLineStrokeSelected,
            R.attr.pinRepeatedHint,
            R.attr.pinTextBottomPadding
    };
    /**
     * ratio at 0 and yToX at 1, the two attributes that attrsF holds at 1 and 2.
     */
    public static final int[] attrsO = new int[]{
            R.attr.ratio,
            R.attr.yToX
    };
    /**
     * Eight animation and placement settings; for example, fadeOutDuration is at 1, itemSpacingY
     * at 3 and translateY at 7.
     */
    public static final int[] attrsP = new int[]{
            R.attr.fadeInDuration,
            R.attr.fadeOutDuration,
            R.attr.itemSpacingX,
            R.attr.itemSpacingY,
            R.attr.startOffsetX,
            R.attr.startOffsetY,
            R.attr.translateX,
            R.attr.translateY
    };
    /**
     * strokeColor at 0 and strokeWidth at 1; in attrsR and attrsS, the same two sit at 3 and 4.
     */
    public static final int[] attrsQ = new int[]{
            R.attr.strokeColor,
            R.attr.strokeWidth
    };
    /**
     * Matches attrsS from index 2 on, with depth at 2. Only the first two entries differ:
     * backgroundColor and cornerRadius here, cardColor and cardShadowColor there.
     */
    public static final int[] attrsR = new int[]{
            R.attr.backgroundColor,
            R.attr.cornerRadius,
            R.attr.depth,
            R.attr.strokeColor,
            R.attr.strokeWidth
    };
    public static final int[] attrsS = new int[]{
            R.attr.cardColor,
            R.attr.cardShadowColor,
            R.attr.depth,
            R.attr.strokeColor,
            R.attr.strokeWidth
    };
    /**
     * Ten entries: cornerRadius at 0, indicatorColor at 5 and trackColor at 9.
     */
    public static final int[] attrsT = new int[]{
            R.attr.cornerRadius,
            R.attr.hintAnimationEnabled,
            R.attr.hintEnabled,
            R.attr.hintTextAppearance,
            R.attr.hintTextColor,
            R.attr.indicatorColor,
            R.attr.materialThemeOverlay,
            R.attr.minimumHeight,
            R.attr.primaryActivityName,
            R.attr.trackColor
    };
    /**
     * barColor through barWidth sit at 0 to 3 here, one lower than in attrsG, with indicatorColor
     * at 4.
     */
    public static final int[] attrsU = new int[]{
            R.attr.barColor,
            R.attr.barCornerRadius,
            R.attr.barSpacing,
            R.attr.barWidth,
            R.attr.indicatorColor
    };
    /** Bar padding, color, corner radius, spacing, width and minimum height, in this order. */
    public static final int[] audioVisualizerView = ir.caldenix.R.styleable.AudioVisualizerView;
}
