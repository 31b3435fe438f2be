package com.bellanor.hud.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.bellanor.hud.Host;
import com.bellanor.hud.PhoneSms;
import com.bellanor.hud.service.HUDService;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import java.util.List;

/** The driver with the phone: calls allowed and the app's voice running. */
final class Driver {

    /**
     * The phone with the call permission granted at the first start and the app's speech service
     * started as the speed view starts it; speaker and microphone quiet, no SMS sent yet.
     */
    static Host phone() {
        PhoneSms.sent().clear();
        Host host = new Host();
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        host.app.startService(new Intent(host.app, HUDService.class));
        host.settle();
        return host;
    }

    /** The driver says the words when the app listens, and the app answers. */
    static void say(Host host, String words) {
        SpeechRecognizer.hear(words);
        host.advance(2000);
    }

    /** The number of the last call the app placed. */
    static String called(Host host) {
        Intent call = host.outside.get(host.outside.size() - 1);
        return Intent.ACTION_CALL.equals(call.getAction()) ? call.getData().getSchemeSpecificPart() : null;
    }

    static String lastSpoken() {
        List<String> spoken = SpeechSynthesizer.spoken();
        return spoken.get(spoken.size() - 1);
    }
}
