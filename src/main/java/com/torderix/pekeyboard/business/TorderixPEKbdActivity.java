/*
 * Shows a six-digit payment-password panel on top of the parent's secure keyboard and returns the
 * encrypted value to the caller. onCreate builds the keyboard attributes named "pay_password" and
 * puts them on the launching intent. It then runs the parent's setup, subscribes to EventBus and
 * registers a PekBdReceiver. Finally it inflates the panel into the parent's private root view.
 * Each key broadcast becomes a PEKbdEvent that redraws the masked digits. Once six are shown, the
 * value encrypted by getPEPasword goes back as a RESULT_OK extra. Back cancels, and
 * forget-password routes to a reset page. onDestroy undoes the registrations.
 */
package com.torderix.pekeyboard.business;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.pekeyboard.R;
import com.torderix.pekeyboard.event.PEKbdEvent;
import com.torderix.pekeyboard.receiver.PekBdReceiver;
import com.torderix.pekeyboard.widget.PayPsdInputView;
import com.torderix.router.Router;
import com.csii.powerenter.PEEditText;
import com.csii.powerenter.PEEditTextAttrSet;
import com.csii.powerenter.PEJNILib;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TorderixPEKbdActivity extends BasePEDbdActivity implements View.OnClickListener {

    /**
     * This is the only action the receiver is registered for. Broadcasts on any other action never
     * reach PekBdReceiver from this activity.
     */
    private String receiveAction = "com.csii.powerenter.action.Send_msg";
    private PekBdReceiver receiver;

    private RelativeLayout rlPay;
    private PayPsdInputView ppiView;
    private TextView tvForgetPw;
    private PEEditText peEditText;


    ImageView ivBack;
    TextView tvTitle;
    /**
     * Native keyboard handle. Its plaintext length drives the masked display, and it is released
     * in onDestroy.
     */
    public PEJNILib peKbd;

    /**
     * Extra key under which the encrypted password is returned in the result intent.
     */
    public static final String PE_KEYBOARD_RESULT = "bwtonresult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        peEditText = new PEEditText(TorderixPEKbdActivity.this);

        PEEditTextAttrSet attr = new PEEditTextAttrSet();
        // This name must match the "pay_password" filter in PekBdReceiver, or no PEKbdEvent is
        // posted for this keyboard.
        attr.name = "pay_password";

        peKbd = new PEJNILib(attr.name);
        // peKbd is configured from attr's values as they stand here, before the assignments
        // further down change attr.
        peKbd.setEncryptType(attr.encryptType);
        peKbd.setSoftKbdType(attr.softkbdType);
        peKbd.setKbdRandom(attr.kbdRandom);
        peKbd.setMaxLength(attr.maxLength);
        peKbd.setMinLength(attr.minLength);

        peKbd.setSoftKbdMode(attr.softkbdMode);
        peKbd.setAcceptType(attr.accept);

        attr.clearWhenOpenKbd = true; // 每次打开键盘是否清空
        attr.softkbdType = 1; // 软键盘类型
        attr.softkbdMode = 1;
        attr.kbdRandom = true; // 是否随机键盘
        attr.kbdVibrator = true; // 是否打开震动
        attr.whenMaxCloseKbd = false; // 是否到达最大长度自动隐藏键盘
        attr.minLength = 6; // 最小密码长度
        attr.maxLength = 6; // 最大密码长度
        attr.encryptType = 0; // 密码加密类型
        attr.immersiveStyle = true; // 是否开启沉浸式状态栏
        peEditText.initialize(attr);
        peEditText.clear();
        // The attribute bundle is put on this activity's own intent before super.onCreate, so it
        // is already there when the parent's onCreate runs.
        Bundle bundle = peEditText.createKbdAttrSet();
        getIntent().putExtras(bundle);

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        receiver = new PekBdReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(receiveAction);
        // API 33 and later use the overload with an export flag. RECEIVER_NOT_EXPORTED keeps the
        // receiver to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }


        try {
            // This only works after super.onCreate, when BasePEDbdActivity has filled mRootField.
            // If that lookup failed, this line throws NullPointerException, which the catch below
            // does not handle.
            RelativeLayout rootview = (RelativeLayout) mRootField.get(TorderixPEKbdActivity.this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // ALIGN_PARENT_BOTTOM pins the inflated panel to the bottom of the parent's root
            // layout.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            //定位在父布局底部
            View view = getLayoutInflater().inflate(R.layout.pekboard_dialog_keyboard_password, null);
            ivBack = view.findViewById(R.id.ivBack);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivBack.setOnClickListener(this);
            tvTitle.setText(getString(R.string.pekboard_title));
            rootview.addView(view, lp);
            rlPay = view.findViewById(R.id.rlPay);
            rlPay.setOnClickListener(this);
            tvForgetPw = view.findViewById(R.id.tvForgetPw);
            ppiView = view.findViewById(R.id.ppiView);
            // A null key listener stops the view from taking typed input. Its text is set only by
            // onEventPayPassword.
            ppiView.setKeyListener(null);
            tvForgetPw.setOnClickListener(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The EventBus and receiver registrations made in onCreate are removed here. Without this,
        // the receiver would stay registered after the activity is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        peEditText.onDestroy();
        peKbd.onDestroy();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPayPassword(PEKbdEvent payEvent) {
        // The text is rebuilt from peKbd's plaintext length rather than edited. For example, a
        // length of 4 gives "****", and a deletion that leaves 3 gives "***".
        if ("kbdchanged".equals(payEvent.getPEKbdInfo())) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < peKbd.getPlaintextLenght(); i++) {
                buf.append("*");
            }
            String s = buf.toString();
            ppiView.setText(s);
        }
        // This check runs for every event, not only "kbdchanged". Six matches the maxLength set in
        // onCreate. Here the activity closes with finish() directly, without going through
        // finishActivity.
        if (ppiView.getText().length() >= 6) {
            Intent intent = new Intent();
            intent.putExtra(PE_KEYBOARD_RESULT, getPEPasword(peEditText));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void setTheme(int resid) {
        // This call passes through BasePEDbdActivity.setTheme.
        super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
    }


    @Override
    public void onClick(View v) {
        // rlPay has a listener but no action, so clicks on it are consumed and do nothing.
        if (v.getId() == R.id.rlPay) {
        } else if (v.getId() == R.id.ivBack) {
            setResult(Activity.RESULT_CANCELED);
            finishActivity();
        } else if (v.getId() == R.id.tvForgetPw) {
            // The flag is cleared before the route opens, and this activity stays open underneath.
            setIntentWithoutCheck();
            Router.getInstance().buildWithUrl("msx://m.torderix.com/payqrcode/restpwd").navigation(this);
        }

    }

    /**
     * 获取密码
     */
    public static String getPEPasword(PEEditText peEditText) {
        // The timestamp is the current epoch time in milliseconds, written as a decimal string. It
        // is passed to getValue together with the public key.
        Date date = new Date();
        Long msec = date.getTime();
        String timeStamp = Long.toString(msec);
        // This is the same key literal as PayKeyboardReceive.PUBLIC_KEY. The key is set on every
        // call, just before the value is read.
        peEditText.setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh1n77S" +
                "/6n5jZYXvr951ViSN7tthQbWRAk6gv0KWlqyWCuqmABHdgNzvEGli7Vi6hL+HzePyTyy7gl+zHnrwX49kEnkq" +
                "FT+Q4cjiZw879P7APzKhprrw9CmArF0k5xOTH62x7hDUfi6I3XnRUMUyyLERDns+XFjXq1Erd+wr5yPupXqWz" +
                "Uu+Jovqr0ozFT7b69f3rP4mEIZrqzHGkiXdsBECEFYquQgYQajPJmm+ICg4x/Ol/WmsN4G2zJ6RK/sk4Ofi93" +
                "1gQ9SooHVt/zxemWlTPtun1KX5JTeBzlLuEJ06dyf7Mqmm0pqb5FnzQrLbZrClgNd8edEkP627Lvn+PXQIDAQAB");
        return peEditText.getValue(timeStamp);


    }


}
