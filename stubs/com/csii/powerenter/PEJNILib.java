// Stand-in for the csii bank keyboard's native engine (not served): keeps the typed characters of each named field in memory.
package com.csii.powerenter;

import java.util.HashMap;
import java.util.Map;

public class PEJNILib {

    /** Typed text per field name, shared by every engine, edit text and keyboard of that name. */
    private static final Map<String, StringBuilder> TEXTS = new HashMap<>();

    private final String name;
    private int maxLength;
    private String accept;

    public PEJNILib(String name) {
        this.name = name;
    }

    StringBuilder text() {
        synchronized (TEXTS) {
            StringBuilder text = TEXTS.get(name);
            if (text == null) {
                text = new StringBuilder();
                TEXTS.put(name, text);
            }
            return text;
        }
    }

    /** Appends c if it is accepted and the text is below the maximum length; true when it was. */
    boolean append(char c) {
        StringBuilder text = text();
        if (text.length() >= maxLength || (accept != null && !String.valueOf(c).matches(accept))) {
            return false;
        }
        text.append(c);
        return true;
    }

    public void setEncryptType(int encryptType) {
        // One cipher here: RSA under the key set on the edit text.
    }

    public void setSoftKbdType(int softKbdType) {
        // One layout here: the digit pad.
    }

    public void setSoftKbdMode(int softKbdMode) {
        // One layout here: the digit pad.
    }

    public void setKbdRandom(boolean kbdRandom) {
        // The keyboard activity takes the key order from its intent.
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        // The minimum is checked by the callers (getLength).
    }

    /** accept: a regular expression each typed character must match, or null for any. */
    public void setAcceptType(String accept) {
        this.accept = accept;
    }

    public int getPlaintextLenght() {
        return text().length();
    }

    /** Forgets the field's typed text. */
    public void onDestroy() {
        synchronized (TEXTS) {
            TEXTS.remove(name);
        }
    }
}
