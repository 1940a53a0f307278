// Stand-in for the csii bank keyboard (not served): a digit field that keeps what is typed and gives its length, hash and RSA-encrypted value.
package com.csii.powerenter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class PEEditText extends EditText {

    private PEEditTextAttrSet attr = new PEEditTextAttrSet();
    private PEJNILib lib = new PEJNILib(null);
    private String publicKey;

    public PEEditText(Context context) {
        this(context, null);
    }

    public PEEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // What is typed here becomes the field's kept text.
                lib.text().setLength(0);
                for (int i = 0; i < s.length(); i++) {
                    lib.append(s.charAt(i));
                }
            }
        });
    }

    public void initialize(PEEditTextAttrSet attr) {
        this.attr = attr;
        lib = new PEJNILib(attr.name);
        lib.setMaxLength(attr.maxLength);
        lib.setAcceptType(attr.accept);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(attr.maxLength)});
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && attr.clearWhenOpenKbd) {
            clear();
        }
    }

    public void clear() {
        setText("");
        lib.text().setLength(0);
    }

    public int getLength() {
        return lib.getPlaintextLenght();
    }

    /** Hex SHA-256 of the typed text: equal entries give equal hashes. */
    public String getHash() {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(lib.text().toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** publicKey: Base64 X.509 RSA key that getValue encrypts under. */
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Base64 of the RSA/ECB/PKCS1 encryption of "typed text,nonce" under the key set by
     * setPublicKey; null without a usable key.
     */
    public String getValue(String nonce) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey))));
            String block = lib.text() + "," + nonce;
            return Base64.getEncoder().encodeToString(cipher.doFinal(block.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The settings a PEKbdActivity reads from its intent to serve this field. */
    public Bundle createKbdAttrSet() {
        Bundle bundle = new Bundle();
        bundle.putString(PEKbdActivity.EXTRA_NAME, attr.name);
        bundle.putInt(PEKbdActivity.EXTRA_MAX_LENGTH, attr.maxLength);
        bundle.putString(PEKbdActivity.EXTRA_ACCEPT, attr.accept);
        bundle.putBoolean(PEKbdActivity.EXTRA_RANDOM, attr.kbdRandom);
        bundle.putBoolean(PEKbdActivity.EXTRA_VIBRATOR, attr.kbdVibrator);
        bundle.putBoolean(PEKbdActivity.EXTRA_MAX_CLOSE, attr.whenMaxCloseKbd);
        bundle.putBoolean(PEKbdActivity.EXTRA_CLEAR, attr.clearWhenOpenKbd);
        return bundle;
    }

    public void onDestroy() {
        lib.onDestroy();
    }
}
