/*
 * Produces a random 32-character lowercase hex string from 16 bytes of SecureRandom output.
 */
package co.alrotor.util;

import java.security.SecureRandom;
import java.util.Random;

public class GenerateSecretKey {
    public static String generateSecret() {
        Random randomNumber = new SecureRandom();
        byte[] array = new byte[16];
        randomNumber.nextBytes(array);
        return bytesToHex(array);
    }

    private final static char[] hexArray = "0123456789abcdef".toCharArray();
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns the signed byte into 0–255, so a byte of -1 becomes 255 and
            // is written as "ff", high nibble first.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
