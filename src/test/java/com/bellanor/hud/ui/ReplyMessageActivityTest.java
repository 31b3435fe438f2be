/*
 * Tests ReplyMessageActivity on a Host from Driver.phone. reply sets the voice flag, starts the
 * screen with the number in the "msg" extra when one is given, and waits one second. Sent messages
 * are read back from PhoneSms.sent(), and the outcome is checked through it, toasts and
 * lastSpoken. Covered are sending typed text and the screen closing afterwards, dictation and
 * "clear", long text sent in parts, and refusal when the text or the number is missing.
 */
package com.bellanor.hud.ui;

import static com.bellanor.hud.ui.Driver.lastSpoken;
import static com.bellanor.hud.ui.Driver.say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bellanor.hud.Host;
import com.bellanor.hud.PhoneSms;
import com.bellanor.hud.base.HUDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Writing a reply, typed or dictated, and sending it by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ReplyMessageActivityTest {

    private static void reply(Host host, String number, boolean voice) {
        HUDApplication.setIsOpenVoice(voice);
        Intent intent = new Intent(host.app, ReplyMessageActivity.class);
        // With a null number no extra is added, so the screen has no recipient; the last test
        // relies on this.
        if (number != null) {
            intent.putExtra("msg", number);
        }
        host.start(intent);
        host.advance(1000);
    }

    private static EditText content(Host host) {
        return host.view("arm_tv_content");
    }

    @Test
    public void typedTextIsSentByTapAndTheScreenClosesThreeSecondsLater() {
        Host host = Driver.phone();
        reply(host, "333", false);
        content(host).setText("On my way");
        host.tap("arm_tv_send");

        assertEquals(1, PhoneSms.sent().size());
        assertEquals("333", PhoneSms.sent().get(0).getDestinationAddress());
        assertEquals("On my way", PhoneSms.sent().get(0).getText());
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        // Still on top at 2.9 s and gone by 3.1 s, so the screen closes between the two.
        host.advance(2900);
        assertTrue(host.top() instanceof ReplyMessageActivity);
        host.advance(200);
        assertFalse(host.top() instanceof ReplyMessageActivity);
    }

    @Test
    public void dictatedChunksAreAppendedAndClearRemovesTheLastOne() {
        Host host = Driver.phone();
        reply(host, "333", true);
        say(host, "on my way");
        say(host, "running late");
        // Dictated chunks are joined with no separator.
        assertEquals("on my wayrunning late", content(host).getText().toString());
        say(host, "clear");
        // The first "clear" is answered with "Deleted".
        assertEquals("Deleted", lastSpoken());
        say(host, "clear");
        assertEquals("on my way", content(host).getText().toString());
    }

    @Test
    public void textOver70CharactersGoesInParts() {
        Host host = Driver.phone();
        reply(host, "333", false);
        // The text is longer than one message allows, so it must be sent in more than one part.
        String text = "我们今天晚上七点在老地方见面，记得带上那本书，还有上次借你的雨伞。"
                + "路上堵车的话给我打电话，我会在门口等你，不见不散。到了以后我们先去吃饭再去看电影好吗";
        content(host).setText(text);
        host.tap("arm_tv_send");

        assertEquals(2, PhoneSms.sent().size());
        // 67 characters is the size of each part of a multipart SMS in UCS-2, the encoding Chinese
        // text needs; joining the two parts must give back the whole text.
        assertEquals(67, PhoneSms.sent().get(0).getText().length());
        assertEquals(text, PhoneSms.sent().get(0).getText() + PhoneSms.sent().get(1).getText());
    }

    @Test
    public void noTextOrNoNumberIsRefused() {
        Host host = Driver.phone();
        reply(host, "333", false);
        // A number with no text is refused with a toast.
        host.tap("arm_tv_send");
        assertEquals("The message or the number is empty", ShadowToast.getTextOfLatestToast());

        // With voice on and no number, dictated text followed by "send" is refused aloud; neither
        // attempt sends anything.
        reply(host, null, true);
        say(host, "on my way");
        say(host, "send");
        assertEquals("The message or the number is empty", lastSpoken());
        assertTrue(PhoneSms.sent().isEmpty());
    }
}
