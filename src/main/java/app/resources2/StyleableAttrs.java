package app.resources2;

/**
 * Each array is public and its elements can be changed. A write is seen by every reader.
 */
public final class StyleableAttrs {
    /**
     * attrsA through attrsE all hold the same single value as separate arrays. Changing one leaves
     * the others as they are.
     */
    public static final int[] attrsA = new int[]{
            2130970163
    };
    public static final int[] attrsB = new int[]{
            2130970163
    };
    public static final int[] attrsC = new int[]{
            2130970163
    };
    public static final int[] attrsD = new int[]{
            2130970163
    };
    public static final int[] attrsE = new int[]{
            2130970163
    };
    /**
     * attrsO holds the second and third values of this array, in the same order.
     */
    public static final int[] attrsF = new int[]{
            2130969369,
            2130969853,
            2130970333
    };
    /**
     * attrsU repeats four of these values and adds the last value of attrsT.
     */
    public static final int[] attrsG = new int[]{
            2130968692,
            2130968736,
            2130968737,
            2130968739,
            2130968740,
            2130969660
    };
    /**
     * attrsQ holds the last two values here, which also end attrsR and attrsS.
     */
    public static final int[] attrsH = new int[]{
            16842904,
            2130968696,
            2130969027,
            2130970055,
            2130970056
    };
    /**
     * The first value stands alone, then the values run on, each one more than the last, to the
     * end.
     */
    public static final int[] attrsI = new int[]{
            2130969028,
            2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049,
            2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057,
            2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065,
            2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073,
            2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081
    };
    public static final int[] attrsJ = new int[]{
            2130968694,
            2130969317
    };
    /**
     * attrsK and attrsL have the same contents but are separate arrays.
     */
    public static final int[] attrsK = new int[]{
            2130969353,
            2130969361,
            2130969750
    };
    public static final int[] attrsL = new int[]{
            2130969353,
            2130969361,
            2130969750
    };
    public static final int[] attrsM = new int[]{
            2130969369
    };
    /**
     * Ten values, each one more than the last.
     */
    public static final int[] attrsN = new int[]{
            2130969780,
            2130969781,
            2130969782,
            2130969783,
            2130969784,
            2130969785,
            2130969786,
            2130969787,
            2130969788,
            2130969789
    };
    public static final int[] attrsO = new int[]{
            2130969853,
            2130970333
    };
    public static final int[] attrsP = new int[]{
            2130969259,
            2130969260,
            2130969414,
            2130969415,
            2130970053,
            2130970054,
            2130970276,
            2130970277
    };
    public static final int[] attrsQ = new int[]{
            2130970055,
            2130970056
    };
    public static final int[] attrsR = new int[]{
            2130968696,
            2130969027,
            2130969118,
            2130970055,
            2130970056
    };
    public static final int[] attrsS = new int[]{
            2130968819,
            2130968820,
            2130969118,
            2130970055,
            2130970056
    };
    public static final int[] attrsT = new int[]{
            2130969027,
            2130969339,
            2130969340,
            2130969341,
            2130969342,
            2130969377,
            2130969633,
            2130969659,
            2130969835,
            2130970249
    };
    public static final int[] attrsU = new int[]{
            2130968736,
            2130968737,
            2130968739,
            2130968740,
            2130969377
    };
    /** Bar padding, color, corner radius, spacing, width and minimum height, in this order. */
    public static final int[] audioVisualizerView = ir.caldenix.R.styleable.AudioVisualizerView;
}
