// Stand-in for the csii bank keyboard (not served): a plain digit pad screen that types into the named field and broadcasts each change.
package com.csii.powerenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PEKbdActivity extends Activity {

    static final String ACTION = "com.csii.powerenter.action.Send_msg";
    static final String EXTRA_NAME = "PEKbdName";
    static final String EXTRA_MAX_LENGTH = "maxLength";
    static final String EXTRA_ACCEPT = "accept";
    static final String EXTRA_RANDOM = "kbdRandom";
    static final String EXTRA_VIBRATOR = "kbdVibrator";
    static final String EXTRA_MAX_CLOSE = "whenMaxCloseKbd";
    static final String EXTRA_CLEAR = "clearWhenOpenKbd";

    /** Screen area above the pad, where subclasses add their own views. */
    private RelativeLayout root;
    /** While set, leaving the screen other than by finishing it warns the user. */
    private boolean hijackDetection = true;
    /** The digit pad. */
    private View glView;
    private boolean whenMaxCloseKbd;
    private int length;
    private int maxLength;
    private PEJNILib PEKbd;
    private boolean vibrator_flag;
    private Vibrator vibrator;
    private String PEKbdName;
    /** One '*' per typed character. */
    private TextView edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PEKbdName = intent.getStringExtra(EXTRA_NAME);
        maxLength = intent.getIntExtra(EXTRA_MAX_LENGTH, 0);
        whenMaxCloseKbd = intent.getBooleanExtra(EXTRA_MAX_CLOSE, true);
        vibrator_flag = intent.getBooleanExtra(EXTRA_VIBRATOR, false);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        PEKbd = new PEJNILib(PEKbdName);
        PEKbd.setMaxLength(maxLength);
        PEKbd.setAcceptType(intent.getStringExtra(EXTRA_ACCEPT));
        if (intent.getBooleanExtra(EXTRA_CLEAR, false)) {
            PEKbd.text().setLength(0);
        }
        length = PEKbd.getPlaintextLenght();

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        root = new RelativeLayout(this);
        content.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout pad = new LinearLayout(this);
        pad.setOrientation(LinearLayout.VERTICAL);
        pad.setBackgroundColor(Color.WHITE);
        edit = new TextView(this);
        edit.setGravity(Gravity.CENTER);
        pad.addView(edit);
        List<String> digits = new ArrayList<>();
        for (char c : "1234567890".toCharArray()) {
            digits.add(String.valueOf(c));
        }
        if (intent.getBooleanExtra(EXTRA_RANDOM, false)) {
            Collections.shuffle(digits);
        }
        digits.add(9, "");
        digits.add("删除");
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(this);
            for (int col = 0; col < 3; col++) {
                final String key = digits.get(row * 3 + col);
                Button button = new Button(this);
                button.setText(key);
                button.setEnabled(!key.isEmpty());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
                line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            pad.addView(line);
        }
        glView = pad;
        content.addView(glView);
        setContentView(content);
        showLength();
    }

    private void onKey(String key) {
        StringBuilder text = PEKbd.text();
        if (key.length() == 1) {
            if (!PEKbd.append(key.charAt(0))) {
                return;
            }
        } else if (text.length() > 0) {
            text.setLength(text.length() - 1);
        } else {
            return;
        }
        length = text.length();
        showLength();
        if (vibrator_flag && vibrator != null) {
            vibrator.vibrate(30);
        }
        if (whenMaxCloseKbd && length >= maxLength) {
            glView.setVisibility(View.GONE);
        }
        Intent changed = new Intent(ACTION);
        changed.setPackage(getPackageName());
        changed.putExtra(EXTRA_NAME, PEKbdName);
        changed.putExtra("PEKbdInfo", "kbdchanged");
        sendBroadcast(changed);
    }

    private void showLength() {
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < length; i++) {
            mask.append('*');
        }
        edit.setText(mask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hijackDetection && !isFinishing()) {
            Toast.makeText(this, "密码键盘已切换到后台，请注意输入安全", Toast.LENGTH_SHORT).show();
        }
    }
}
