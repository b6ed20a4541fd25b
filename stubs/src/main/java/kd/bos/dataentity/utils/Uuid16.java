// Stand-in for the host platform: 16-character unique ids.
package kd.bos.dataentity.utils;

import java.security.SecureRandom;

public class Uuid16 {
    private static final char[] CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();
    private final String value;

    private Uuid16(String value) {
        this.value = value;
    }

    public static Uuid16 create() {
        char[] text = new char[16];
        for (int i = 0; i < text.length; i++) {
            text[i] = CHARS[RANDOM.nextInt(CHARS.length)];
        }
        return new Uuid16(new String(text));
    }

    @Override
    public String toString() {
        return value;
    }
}
