/*
 * Forwards secure-keyboard broadcasts from the "pay_password" keyboard as PEKbdEvents on the
 * default EventBus. TorderixPEKbdActivity registers this receiver for its action and unregisters
 * it in onDestroy.
 */
package com.torderix.pekeyboard.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torderix.pekeyboard.event.PEKbdEvent;

import org.greenrobot.eventbus.EventBus;

public class PekBdReceiver extends BroadcastReceiver {

    @Override
    @SuppressLint("Recycle")
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // An intent with no extras is dropped without posting anything.
        if (bundle == null) {
            return;
        }
        String PEKbdName = bundle.getString("PEKbdName");
        // Only the "pay_password" keyboard, the name TorderixPEKbdActivity sets, is forwarded. Its
        // info may still be null.
        if ("pay_password".equals(PEKbdName)) {
            String KBDINFO = bundle.getString("PEKbdInfo");
            PEKbdEvent event = new PEKbdEvent(PEKbdName, KBDINFO);
            // EventBus delivers the event to TorderixPEKbdActivity on the main thread, as its
            // subscriber declares.
            EventBus.getDefault().post(event);
        }


    }
}
