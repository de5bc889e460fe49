/*
 * Computes the standard CRC-32 of a whole byte array, returned as an unsigned value in a long.
 */
package tv.dalvatix.stbapi.Additions;

import java.util.zip.CRC32;

public class DataVerify {

    public static long CRC32Value(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }
}
