/*
 * Encrypts and decrypts short values in two ways. The AES path is keyed from the device: deviceKey
 * builds a 16-character id, ApiUtils.deriveHmacKey mixes that id with a fixed salt, and aesProcess
 * runs AES/ECB without padding and always returns hex. The HC-128 path derives its key the same
 * way from a fixed salt and pass. Output of encryptHc128 therefore decrypts when the hex of its
 * fixed IV is passed to decrypt.
 */
package com.taldedor.player.utils;

import android.util.Base64;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.HC128Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class Crypto {

    /**
     * Returns the plaintext as hex, not as text, because aesProcess hex-encodes every result. The
     * key is the ASCII bytes of the first 16 hex characters of the derived key, which gives a
     * 16-byte AES key.
     */
    public static String decryptWithDeviceKey(String cipherData) {

        String key = deviceKey();
        byte[] keyAsBytes = AppUtils.hexToBytes(key);

        byte[] salt = AppUtils.hexToBytes("633f7b241f16d678c20f84e92d9197f1");

        int hmacLength = 2;

        byte[] hmacKey = ApiUtils.deriveHmacKey(salt, keyAsBytes, hmacLength);

        byte[] cipherDataAsBytes = AppUtils.hexToBytes(cipherData);

        return aesProcess(Cipher.DECRYPT_MODE, AppUtils.toHex(hmacKey).substring(0, 16).getBytes(), cipherDataAsBytes);
    }

    public static String encryptBytesWithDeviceKey(byte[] data) {
        String key = deviceKey();
        byte[] keyAsBytes = AppUtils.hexToBytes(key);
        byte[] salt = AppUtils.hexToBytes("633f7b241f16d678c20f84e92d9197f1");
        int hmacLength = 2;
        byte[] hmacKey = ApiUtils.deriveHmacKey(salt, keyAsBytes, hmacLength);
        // Takes min(16, hmacKey.length) hex characters, which matches the 16 used for decryption
        // when the derived key has at least 16 bytes. The data must be whole 16-byte blocks.
        return aesProcess(Cipher.ENCRYPT_MODE, AppUtils.toHex(hmacKey).substring(0, Math.min(16, hmacKey.length)).getBytes(), data);
    }

    // device id cut or zero-padded to 15 characters, prefixed with "1"
    public static String deviceKey() {
        PlayerApp.getAppContext();
        // Falls back to getAndroidId when the identifier is null or empty, and then to the fixed
        // 15-character literal if that is empty too.
        String android_id = PlayerApp.getDeviceIdentifier();
        if (null == android_id || android_id.length() == 0)
            android_id = PlayerApp.getAndroidId();
        if (android_id.length() == 0) android_id = "296286339983017";
        if (android_id.length() > 15)
            android_id = android_id.substring(0, 15);
        while (android_id.length() < 15)
            android_id = android_id.concat("0");
        // Example: "abc" is padded to "abc000000000000" and returned as "1abc000000000000"; a
        // 20-character id keeps only its first 15 characters.
        return TextFormatter.concat("1", android_id);
    }

    /**
     * Holds the digits 0-9 followed by a-f, built once when the class loads.
     */
    private static final char[] HEX_CHARS;
    static {
        StringBuilder sb = new StringBuilder();
        for (char n = '0'; n <= '9'; n++) sb.append(n);
        for (char c = 'a'; c <= 'f'; c++) sb.append(c);
        HEX_CHARS = sb.toString().toCharArray();
    }
    /**
     * Lengths below 1 throw. Each character is drawn uniformly from the 16 hex digits, so length 4
     * might give "3fa0".
     */
    public static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        if (length < 1) throw new IllegalArgumentException(TextFormatter.concat("length < 1: ", length));
        char[] randomChars = new char[length];
        for (int i = 0; i < randomChars.length; i++)
            randomChars[i] = HEX_CHARS[random.nextInt(HEX_CHARS.length)];
        return new String(randomChars);
    }

    /**
     * On any failure, such as a key that is not 16, 24 or 32 bytes or data that is not a multiple
     * of 16 bytes, the exception is absorbed and the hex of an empty array is returned.
     */
    private static String aesProcess(int processType, final byte[] keyBytes,
                                     final byte[] data) {
        SecretKeySpec sKeySpec = new SecretKeySpec(keyBytes, "AES");
        byte[] returnValue = new byte[0];
        try {
            Cipher aesCipher = Cipher.getInstance("AES/ECB/NoPadding");

            aesCipher.init(processType, sKeySpec);

            returnValue = aesCipher.doFinal(data);
        } catch (Exception e) {
            e.getMessage();
            e.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }
        return AppUtils.toHex(returnValue);
    }

    /**
     * Base64-decodes the input and runs HC-128 with the first 16 derived-key bytes and the given
     * hex IV. The result is decoded as UTF-8, and the output length equals the input length.
     */
    public static String decrypt(final String iv, final String encoded) throws UnsupportedEncodingException {

        byte[] encryptedText = Base64.decode(encoded, Base64.DEFAULT);

        String salt = "a35067263c5d21ff9af74b9e1503b73e";

        byte[] pass = AppUtils.hexToBytes("cd0456eff95c5529ea9e918043e19cbe");

        int hmacLength = 2;

        byte[] hmacKey = ApiUtils.deriveHmacKey(AppUtils.hexToBytes(salt), pass, hmacLength);

        final ParametersWithIV cipherKeyParams;

        byte[] key = new byte[16];

        // 128 / Byte.SIZE is 16, so a derived key shorter than 16 bytes makes this copy throw.
        System.arraycopy(hmacKey, 0, key, 0, 128 / Byte.SIZE);

        KeyParameter secretKeySpec = new KeyParameter(key);

        cipherKeyParams = new ParametersWithIV(secretKeySpec, AppUtils.hexToBytes(iv));

        HC128Engine cipher = new HC128Engine();

        cipher.init(false, cipherKeyParams);

        byte[] enc = new byte[encryptedText.length];
        int off = 0;
        int in_off = 0;
        int inBufLen = encryptedText.length;
        cipher.processBytes(encryptedText, in_off, inBufLen, enc, off);
        return new String(enc, "UTF-8");
    }

    /**
     * Example: 32 hex characters are 16 bytes, one AES block, and give 32 hex characters back.
     */
    public static String encryptHexString(final String str) {
        return encryptBytesWithDeviceKey(AppUtils.hexToBytes(str));
    }

    public static String encryptHc128(final String data) {
        String salt = "a35067263c5d21ff9af74b9e1503b73e";
        byte[] pass = AppUtils.hexToBytes("cd0456eff95c5529ea9e918043e19cbe");

        final String iv = "2265103c6fe2cebbdcdcf05406823fe7";

        // The platform default charset, UTF-8 on Android, matches the UTF-8 decoding in decrypt.
        byte[] purposeBytes = data.getBytes();

        int hmacLength = 2;

        byte[] hmacKey = ApiUtils.deriveHmacKey(AppUtils.hexToBytes(salt), pass, hmacLength);

        final ParametersWithIV cipherKeyParams;

        byte[] key = new byte[16];

        System.arraycopy(hmacKey, 0, key, 0, 128 / Byte.SIZE);

        KeyParameter secretKeySpec = new KeyParameter(key);

        cipherKeyParams = new ParametersWithIV(secretKeySpec, AppUtils.hexToBytes(iv));

        HC128Engine cipher = new HC128Engine();

        // HC-128 is a stream cipher, so the same keystream both encrypts and decrypts
        cipher.init(false, cipherKeyParams);

        byte[] enc = new byte[purposeBytes.length];
        int off = 0;
        int in_off = 0;
        int inBufLen = purposeBytes.length;
        cipher.processBytes(purposeBytes, in_off, inBufLen, enc, off);
        // Base64.DEFAULT wraps long output into lines, which Base64.decode in decrypt accepts.
        return Base64.encodeToString(enc, Base64.DEFAULT);
    }
}
