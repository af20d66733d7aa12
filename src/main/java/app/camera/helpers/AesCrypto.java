/*
 * Encrypts a string with AES/CBC/PKCS5Padding under a fixed key and returns Base64 text. Each call
 * makes a new random 16-byte IV and stores it in the static ScreenConfig.iv. The returned text
 * does not contain the IV, and the next call overwrites that field.
 */
package app.camera.helpers;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    public static String encrypt(String text)
            throws UnsupportedEncodingException,
                    InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException,
                    BadPaddingException,
                    IllegalBlockSizeException,
                    NoSuchPaddingException {
        // CBC needs an IV of exactly one AES block, which is 16 bytes; any other length makes init
        // throw InvalidAlgorithmParameterException.
        byte[] iv = new byte[16]; // 16byte
        new SecureRandom().nextBytes(iv);
        ScreenConfig.iv = iv;

        byte[] textBytes = text.getBytes("UTF-8");
        IvParameterSpec ivSpec = new IvParameterSpec(ScreenConfig.iv);
        // AES accepts only 16, 24 or 32 key bytes, or init throws InvalidKeyException.
        SecretKeySpec newKey = new SecretKeySpec("PLACEHOLDER_AES_KEY_32_BYTES_XXX".getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

        // Base64.DEFAULT inserts line breaks into long output.
        return Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT);
    }
}
