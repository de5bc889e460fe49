package tv.dalvatix.stbapi.Additions;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Appends the box's big-endian fields to a byte array and returns the longer array.
 */
public class WriteDataAdditions {

    private static final WriteDataAdditions ourInstance = new WriteDataAdditions();

    public static WriteDataAdditions sharedManager() {
        return ourInstance;
    }

    private WriteDataAdditions() {
    }

    /**
     * 0x12345678 appends 12 34 56 78; data itself is left unchanged.
     */
    public static byte[] writeInt(byte[] data, int value) {
        return byteMerger(data, new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    /**
     * Only the low 16 bits: 0x12345 appends 23 45.
     */
    public static byte[] writeShort(byte[] data, int value) {
        return byteMerger(data, new byte[]{(byte) (value >> 8), (byte) value});
    }

    public static byte[] writeByte(byte[] data, int value) {
        return byteMerger(data, new byte[]{(byte) value});
    }

    /**
     * The box's C char: one byte.
     */
    public static byte[] writeChar(byte[] data, int value) {
        return writeByte(data, value);
    }

    /**
     * The box's C long: four bytes.
     */
    public static byte[] writeLong(byte[] data, long value) {
        // The high 32 bits are dropped: 0x100000002L appends 00 00 00 02.
        return writeInt(data, (int) value);
    }

    public static byte[] writeUTF8(byte[] data, String text) {
        return byteMerger(data, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The text's bytes for a fixed slot of size bytes: a longer text is cut before the first
     * character that would not fit whole.
     */
    public static byte[] cutToSize(String text, int size) {
        // The cut steps back over UTF-8 continuation bytes (10xxxxxx), which assumes the default
        // charset is UTF-8, as on Android. "aé" at size 2 is 61 C3 A9; byte 2 is a continuation,
        // so only "a" is kept. A shorter result is not padded.
        byte[] bytes = text.getBytes();
        int end = Math.min(bytes.length, size);
        while (end < bytes.length && (bytes[end] & 0xC0) == 0x80)
            end--;
        return Arrays.copyOf(bytes, end);
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }
}
