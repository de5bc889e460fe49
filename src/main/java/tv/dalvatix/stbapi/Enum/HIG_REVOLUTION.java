/*
 * Pairs the five modes from 576I to 1080P with the codes 0x0 to 0x4 in that order, and looks a
 * constant up from its code.
 */
package tv.dalvatix.stbapi.Enum;

public enum HIG_REVOLUTION {
    HIG_REVOLUTION_576I(0x0),
    HIG_REVOLUTION_576P(0x1),
    HIG_REVOLUTION_720P(0x2),
    HIG_REVOLUTION_1080I(0x3),
    HIG_REVOLUTION_1080P(0x4);

    private int value = 0;

    public int getValue() {
        return value;
    }

    private HIG_REVOLUTION(int value) {
        this.value = value;
    }

    /**
     * Returns null for codes outside 0x0 to 0x4.
     */
    public static HIG_REVOLUTION getType(int code) {
        // Scans all five constants: 0x3 gives HIG_REVOLUTION_1080I.
        for (HIG_REVOLUTION type : HIG_REVOLUTION.values()) {
            if (type.getValue() == code) {
                return type;
            }
        }
        return null;
    }
}
