package com.bellanor.hud.ui;

import static com.bellanor.hud.ui.Driver.called;
import static com.bellanor.hud.ui.Driver.lastSpoken;
import static com.bellanor.hud.ui.Driver.say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bellanor.hud.Host;
import com.bellanor.hud.PhoneProvider;
import com.bellanor.hud.PhoneSms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The try, as a new user would from the menu: find a contact by part of a name, call the second
 * one on the list by voice, and reply to the newest message by dictation.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAndReplyByVoiceTest {

    @Test
    public void callTheSecondMatchAndReplyToTheNewestMessageByVoice() {
        Host host = Driver.phone();
        PhoneProvider.contact("Alexa", "111");
        PhoneProvider.contact("Max", "222");
        PhoneProvider.contact("Alexis", "333");
        PhoneProvider.sms("10086", "Your bill", 1000);
        PhoneProvider.sms("333", "Are you coming?", 2000);
        host.start(new Intent(host.app, MainActivity.class));
        host.advance(1000);

        say(host, "hi honey");
        say(host, "phone");
        say(host, "alex");
        assertTrue(host.screen(), host.screen().endsWith("1\nAlexa\n2\nAlexis\n"));
        say(host, "number two");
        assertEquals("333", called(host));

        // the call over, back to the menu
        host.tap("at_tv_back");
        host.advance(1000);
        say(host, "message");
        assertEquals("Are you coming?", ((TextView) host.view("am_tv_content")).getText().toString());
        say(host, "reply");
        say(host, "on my way");
        say(host, "send");
        assertEquals(1, PhoneSms.sent().size());
        assertEquals("333", PhoneSms.sent().get(0).getDestinationAddress());
        assertEquals("on my way", PhoneSms.sent().get(0).getText());
        assertEquals("Message sent", lastSpoken());
        host.advance(1500);
        assertTrue(host.top() instanceof MessageActivity);
    }
}
