/*
 * Pairs each digital audio mode, PCM, bitstream and off, with its numeric code from 0x0 to 0x2,
 * and looks a mode up from its code.
 */
package tv.dalvatix.stbapi.Enum;

public enum HIG_DIGITALAUDIO {
    HIG_DIGITALAUDIO_PCM(0x0),
    HIG_DIGITALAUDIO_BITSTREAM(0x1),
    HIG_DIGITALAUDIO_OFF(0x2);

    private int value = 0;

    public int getValue() {
        return value;
    }

    private HIG_DIGITALAUDIO(int value) {
        this.value = value;
    }

    /**
     * Returns null for codes outside 0x0 to 0x2.
     */
    public static HIG_DIGITALAUDIO getType(int code) {
        // A linear scan of all three constants: 0x1 gives HIG_DIGITALAUDIO_BITSTREAM.
        for (HIG_DIGITALAUDIO type : HIG_DIGITALAUDIO.values()) {
            if (type.getValue() == code) {
                return type;
            }
        }
        return null;
    }
}
