/*
 * Maps six display aspect-ratio modes to codes 0 to 5, and getType maps a code back to its
 * constant.
 */
package tv.dalvatix.stbapi.Enum;

public enum  HIG_ASPECTRATIO {
    HIG_ASPECTRATIO_43LETTERBOX(0x0),
    HIG_ASPECTRATIO_43CENTERCUTOUT(0x1),
    HIG_ASPECTRATIO_43EXTENDED(0x2),
    HIG_ASPECTRATIO_169PILLARBOX(0x3),
    HIG_ASPECTRATIO_169FULLSCREEN(0x4),
    HIG_ASPECTRATIO_169EXTENDED(0x5);

    private int value = 0;

    public int getValue() {
        return value;
    }
    /**
     * Because each constant exists once, a change here is seen everywhere and changes what getType
     * matches for the new code.
     */
    public void setValue(int value) {
        this.value = value;
    }

    private HIG_ASPECTRATIO(int value) {
        this.value = value;
    }

    /**
     * Linear scan over stored values. getType(3) gives HIG_ASPECTRATIO_169PILLARBOX, and any code
     * outside 0 to 5 gives null.
     */
    public static HIG_ASPECTRATIO getType(int aspectRatio) {
        for (HIG_ASPECTRATIO higaspectratio: HIG_ASPECTRATIO.values()) {
            if (higaspectratio.getValue() == aspectRatio) {
                return higaspectratio;
            }
        }
        return null;
    }
}
