/*
 * Decodes big-endian integers, bytes, NUL-terminated text and bit lists from a byte array at a
 * caller-given offset, and formats bytes as hex. All readers are static and keep no state, so the
 * singleton instance holds nothing.
 */
package tv.dalvatix.stbapi.Additions;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the box's big-endian fields out of a byte array at a given position.
 */
public class ReadDataAdditions {

    private static final ReadDataAdditions ourInstance = new ReadDataAdditions();

    public static ReadDataAdditions sharedManager() {
        return ourInstance;
    }

    private ReadDataAdditions() {
    }

    public static int readIntWithPos(byte[] data, int pos) {
        // Each byte is masked with 0xFF so it adds no sign bits: 00 00 01 2C reads as 300, and FF
        // FF FF FF as -1. The array must reach pos + 3.
        return ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16) | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
    }

    public static short readShortWithPos(byte[] data, int pos) {
        // The cast restores the sign: FF FE is 65534 unsigned and -2 here.
        return (short) readUShortWithPos(data, pos);
    }

    public static int readUShortWithPos(byte[] data, int pos) {
        return ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
    }

    public static int readByteWithPos(byte[] data, int pos) {
        return data[pos] & 0xFF;
    }

    public static int readCharWithPos(byte[] data, int pos) {
        return data[pos] & 0xFF;
    }

    public static byte[] subBytes(byte[] src, int start, int length) {
        byte[] bytes = new byte[length];
        // Throws if start + length runs past the end of src.
        System.arraycopy(src, start, bytes, 0, length);
        return bytes;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            // Two lower-case hex digits per byte, so {0x0A, (byte) 0xFF} gives "0aff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The text of a NUL-padded slot: its UTF-8 bytes up to the first NUL.
     */
    public static String byteToUTF8String(byte[] data) {
        // Without a NUL the whole array is decoded.
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }

    /**
     * The 8 bits of a byte as "0"/"1", the highest bit first.
     */
    public static ArrayList<String> breakUpByte(byte b) {
        ArrayList<String> bits = new ArrayList<>();
        for (int i = 7; i >= 0; i--) {
            // 0xA5 gives 1,0,1,0,0,1,0,1; the & 1 keeps negative bytes right despite the
            // sign-extending shift.
            bits.add(String.valueOf((b >> i) & 1));
        }
        return bits;
    }
}
