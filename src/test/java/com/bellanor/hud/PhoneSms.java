package com.bellanor.hud;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's SMS service: messages go out on the default subscription, every text sent is kept
 * in order (until a test clears them), and the network reports each one sent, as the radio
 * would, to its sent intent.
 */
@Implements(SmsManager.class)
public class PhoneSms extends ShadowSmsManager {
    private static final List<TextSmsParams> SENT = new ArrayList<>();

    public static List<TextSmsParams> sent() {
        return SENT;
    }

    @Implementation
    protected int getSubscriptionId() {
        return SmsManager.getDefaultSmsSubscriptionId();
    }

    @Implementation
    @Override
    protected void sendTextMessage(String destinationAddress, String scAddress, String text,
                                   PendingIntent sentIntent, PendingIntent deliveryIntent) {
        super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        SENT.add(getLastSentTextMessageParams());
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                sentIntent.send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
