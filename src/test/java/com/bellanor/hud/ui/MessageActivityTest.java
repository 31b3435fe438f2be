/*
 * Checks the message screen on a Host from Driver.phone, with messages added through
 * PhoneProvider.sms or the SMS provider removed with noSms. open turns voice on, starts
 * MessageActivity and waits one second; after that the newest message is shown and spoken. Moving
 * by tap and by Driver.say is checked against the shown text, lastSpoken and toasts, and replying
 * opens ReplyMessageActivity for the current message's sender.
 */
package com.bellanor.hud.ui;

import static com.bellanor.hud.ui.Driver.lastSpoken;
import static com.bellanor.hud.ui.Driver.say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bellanor.hud.Host;
import com.bellanor.hud.PhoneProvider;
import com.bellanor.hud.base.HUDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reading the SMS inbox, stepping through it and replying. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * The ending spoken after a message that is read on opening or after a tap; the voice command
     * "next" ends with "。What do you need?" instead.
     */
    private static final String DONE = ". That is all. What else do you need?";

    private static Host inbox(boolean withMessages) {
        Host host = Driver.phone();
        if (withMessages) {
            // The message from 333 has the larger third argument (2000 against 1000) and is the
            // one shown first.
            PhoneProvider.sms("10086", "Your bill", 1000);
            PhoneProvider.sms("333", "Are you coming?", 2000);
        }
        return open(host);
    }

    private static Host open(Host host) {
        // Voice is turned on before the activity starts, and these tests expect the newest message
        // to be spoken on opening.
        HUDApplication.setIsOpenVoice(true);
        host.start(new Intent(host.app, MessageActivity.class));
        host.advance(1000);
        return host;
    }

    private static String text(Host host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void readsTheNewestThenAnOlderOneAndRepliesToItsSender() {
        Host host = inbox(true);
        assertEquals("333", text(host, "am_tv_title"));
        assertEquals("Are you coming?", text(host, "am_tv_content"));
        assertEquals("Are you coming?" + DONE, lastSpoken());

        host.tap("am_tv_next");
        assertEquals("Your bill", text(host, "am_tv_content"));
        assertEquals("Your bill" + DONE, lastSpoken());
        host.tap("am_tv_reply");
        assertTrue(host.top() instanceof ReplyMessageActivity);
        // The expected title has two spaces before the number and must match the screen exactly.
        assertEquals("Reply to  10086", text(host, "arm_tv_title"));
    }

    @Test
    public void openedByVoiceItReadsTheNewest() {
        Host host = Driver.phone();
        PhoneProvider.sms("333", "Are you coming?", 2000);
        host.start(new Intent(host.app, SpeedViewActivity.class));
        host.advance(1000);
        // The wake phrase, then "message", opens the screen from the speed view without a tap.
        say(host, "hi honey");
        say(host, "message");
        assertEquals("Are you coming?" + DONE, lastSpoken());
    }

    @Test
    public void theEndsAreAnnouncedByTapAndVoiceAndReadAloudRepeats() {
        Host host = inbox(true);
        // The newest message is the first in the list, so going back from it only announces that
        // it is the first.
        host.tap("am_tv_previous");
        assertEquals("This is the first message", lastSpoken());
        host.advance(1000);
        say(host, "previous");
        assertEquals("This is the first message", lastSpoken());
        say(host, "next");
        // "next" moves to the older message, 10086's bill.
        assertEquals("Your bill。What do you need?", lastSpoken());
        say(host, "next");
        assertEquals("This is the last message", lastSpoken());
        host.tap("am_tv_next");
        assertEquals("This is the last message", lastSpoken());
        // At the end of the list a tap also shows a toast, besides the spoken notice.
        assertEquals("No more messages", ShadowToast.getTextOfLatestToast());
        host.advance(1000);
        say(host, "read aloud");
        // "read aloud" repeats the current message without the DONE ending.
        assertEquals("Your bill", lastSpoken());
    }

    @Test
    public void anEmptyInboxSaysSoAndHasNothingToReply() {
        Host host = inbox(false);
        assertEquals("No messages", text(host, "am_tv_content"));
        say(host, "reply");
        // With no messages, "reply" is answered by voice and the screen stays on top.
        assertEquals("There are no messages. What do you need?", lastSpoken());
        assertTrue(host.top() instanceof MessageActivity);
    }

    @Test
    public void aPhoneWithoutAnSmsProviderOpensWithNoMessages() {
        Host host = Driver.phone();
        // With no SMS provider at all, the screen still opens and shows the empty-inbox text.
        PhoneProvider.noSms();
        open(host);
        assertEquals("No messages", text(host, "am_tv_content"));
    }
}
