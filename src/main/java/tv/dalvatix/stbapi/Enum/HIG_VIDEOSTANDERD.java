/*
 * Pairs AUTO, PAL, NTSC and SECAM with the codes 0x0 to 0x3 and looks a constant up from its code.
 */
package tv.dalvatix.stbapi.Enum;

public enum HIG_VIDEOSTANDERD {
    HIG_VIDEOSTANDERD_AUTO(0x0),
    HIG_VIDEOSTANDERD_PAL(0x1),
    HIG_VIDEOSTANDERD_NTSC(0x2),
    HIG_VIDEOSTANDERD_SECAM(0x3);

    private int value = 0;

    public int getValue() {
        return value;
    }

    private HIG_VIDEOSTANDERD(int value) {
        this.value = value;
    }

    /**
     * Returns null for codes outside 0x0 to 0x3.
     */
    public static HIG_VIDEOSTANDERD getType(int code) {
        // Scans all four constants: 0x2 gives HIG_VIDEOSTANDERD_NTSC, and 0x4 gives null.
        for (HIG_VIDEOSTANDERD type : HIG_VIDEOSTANDERD.values()) {
            if (type.getValue() == code) {
                return type;
            }
        }
        return null;
    }
}
