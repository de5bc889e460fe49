/*
 * Encrypts and decrypts with AES in ECB mode and no padding; both directions go through crypt,
 * which zero-fills the input to whole 16-byte blocks.
 */
package tv.dalvatix.stbapi.Additions;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB/NoPadding, the data zero-filled to a multiple of 16 bytes.
 */
public class AES {

    public static byte[] CheckAesEncryptData(byte[] data, byte[] key) {
        return crypt(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] CheckAesDecryptData(byte[] data, byte[] key) {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // Only the first 16 key bytes are used; a shorter key fails here and surfaces as the
            // IllegalStateException below.
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
            // Rounds the length up to whole blocks: 20 bytes become 32, 16 stay 16, and empty
            // input gives empty output.
            return cipher.doFinal(Arrays.copyOf(data, (data.length + 15) / 16 * 16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
