/*
 * Turns each received broadcast into a TorderixPEKbdEvent on the default EventBus. Unlike
 * PekBdReceiver, it forwards every keyboard name. The extras must be present, because getExtras()
 * is called without a null check.
 */
package com.torderix.pekeyboard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torderix.pekeyboard.event.TorderixPEKbdEvent;

import org.greenrobot.eventbus.EventBus;

public class PayKeyboardReceive extends BroadcastReceiver {
    public static final String KEY_BOARD_NAME = "pay_password";
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh1n77S" +
            "/6n5jZYXvr951ViSN7tthQbWRAk6gv0KWlqyWCuqmABHdgNzvEGli7Vi6hL+HzePyTyy7gl+zHnrwX49kEnkq" +
            "FT+Q4cjiZw879P7APzKhprrw9CmArF0k5xOTH62x7hDUfi6I3XnRUMUyyLERDns+XFjXq1Erd+wr5yPupXqWz" +
            "Uu+Jovqr0ozFT7b69f3rP4mEIZrqzHGkiXdsBECEFYquQgYQajPJmm+ICg4x/Ol/WmsN4G2zJ6RK/sk4Ofi93" +
            "1gQ9SooHVt/zxemWlTPtun1KX5JTeBzlLuEJ06dyf7Mqmm0pqb5FnzQrLbZrClgNd8edEkP627Lvn+PXQIDAQAB";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A key that is missing gives a null name or info, and the event is still posted with it.
        String PEKbdName = intent.getExtras().getString("PEKbdName");
        String PEKbdInfo = intent.getExtras().getString("PEKbdInfo");
        TorderixPEKbdEvent torderixPEKbdEvent = new TorderixPEKbdEvent(PEKbdName, PEKbdInfo);
        EventBus.getDefault().post(torderixPEKbdEvent);


    }
}
