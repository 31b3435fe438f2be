/*
 * Robolectric tests that reach TelephoneActivity either by intent or by voice from the menu, fill
 * the contacts provider, and search by typing or by speaking. They check the listed rows, the
 * spoken replies and the number dialled. Driver supplies the prepared Host, the say helper, the
 * last spoken text and the called number, and PhoneProvider holds the contacts. Rows are numbered
 * across pages of three. Each test gives its contacts distinct numbers, so the called number shows
 * which contact was chosen.
 */
package com.bellanor.hud.ui;

import static com.bellanor.hud.ui.Driver.called;
import static com.bellanor.hud.ui.Driver.lastSpoken;
import static com.bellanor.hud.ui.Driver.say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bellanor.hud.Host;
import com.bellanor.hud.PhoneProvider;
import com.bellanor.hud.R;
import com.bellanor.hud.base.HUDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Finding a contact by name or number and calling it, typed or by voice. */
@RunWith(RobolectricTestRunner.class)
public class TelephoneActivityTest {

    /**
     * The voice flag is set before start so the screen starts in that mode; the one-second advance
     * lets start-up work finish.
     */
    private static Host open(Host host, boolean voice) {
        HUDApplication.setIsOpenVoice(voice);
        host.start(new Intent(host.app, TelephoneActivity.class));
        host.advance(1000);
        return host;
    }

    /**
     * Sets the search box text and advances a second, so a search triggered by the text change has
     * run and its list is drawn.
     */
    private static void type(Host host, String text) {
        ((EditText) host.view("at_et_input_name")).setText(text);
        host.advance(1000);
    }

    /**
     * Resolves the string through the top activity, so under a zh-rCN qualifier it gives the
     * Chinese text the screen speaks.
     */
    private static String string(Host host, int id) {
        return host.top().getString(id);
    }

    @Test
    public void withVoiceOffOnlyTheWakePhraseOpensIt() {
        Host host = Driver.phone();
        PhoneProvider.contact("Alexa", "111");
        open(host, false);
        say(host, "alexa");
        // With voice off, a contact's name is not acted on; only the wake phrase turns voice on.
        assertFalse(HUDApplication.getIsOpenVoice());
        say(host, "hi honey");
        assertTrue(HUDApplication.getIsOpenVoice());
    }

    @Test
    public void partOfANameListsTheMatchesAndATapCallsOne() {
        Host host = Driver.phone();
        PhoneProvider.contact("Alexa", "111");
        PhoneProvider.contact("Max", "222");
        PhoneProvider.contact("Alexis", "333");
        open(host, false);

        type(host, "alex");
        // Max does not match alex, and rows are numbered from 1; host.screen() doubles as the
        // failure message.
        assertTrue(host.screen(), host.screen().endsWith("1\nAlexa\n2\nAlexis\n"));
        // Position 1 is the second row, Alexis, whose number is 333; after the call the search box
        // must be empty.
        shadowOf((ListView) host.view("at_listview")).performItemClick(1);
        host.settle();
        assertEquals("333", called(host));
        assertEquals("", ((EditText) host.view("at_et_input_name")).getText().toString());
    }

    @Test
    public void onlyContactsWithANumberAtLeast60PercentAlikeBestFirst() {
        Host host = Driver.phone();
        PhoneProvider.contact("Alexine", "1");  // 0.57
        PhoneProvider.contact("Alexi", null);   // 0.8, no number
        PhoneProvider.contact("Aleks", "2");    // 0.6
        PhoneProvider.contact("Alexa", "3");    // 0.8
        open(host, false);

        type(host, "alex");
        // The cut-off is inclusive, since Aleks at 0.6 is listed. A contact without a number is
        // left out whatever its likeness, and Alexa outranks Aleks.
        assertTrue(host.screen(), host.screen().endsWith("alex\n1\nAlexa\n2\nAleks\n"));
    }

    @Test
    public void pagesOfThreeWithTheEndsAnnouncedAndRowNumbersPerPage() {
        Host host = Driver.phone();
        PhoneProvider.contact("Alexei", "1");
        PhoneProvider.contact("Alexis", "2");
        PhoneProvider.contact("Alec", "3");
        PhoneProvider.contact("Lex", "4");
        PhoneProvider.contact("Alexa", "5");
        open(host, true);
        type(host, "alex");
        // Page one holds rows 1 to 3; previous on the first page is refused with the no-choice
        // line.
        assertTrue(host.screen(), host.screen().endsWith("1\nAlexa\n2\nAlec\n3\nLex\n"));

        host.tap("at_iv_previous");
        assertEquals(string(host, R.string.no_choice_what_need), lastSpoken());
        host.tap("at_iv_next");
        assertTrue(host.screen(), host.screen().endsWith("4\nAlexei\n5\nAlexis\n"));
        host.advance(1000);
        // Next page on the last page is refused and the page stays. Row numbers carry on across
        // pages, so number five is Alexis, whose number is 2.
        say(host, "next page");
        assertEquals(string(host, R.string.no_choice_what_need), lastSpoken());
        assertTrue(host.screen(), host.screen().endsWith("4\nAlexei\n5\nAlexis\n"));
        say(host, "number five");
        assertEquals("2", called(host));

        // a new search starts again from the first page
        type(host, "alex");
        say(host, "number one");
        assertEquals("5", called(host));
    }

    /** The driver with the contacts opens the phone screen from the menu by voice. */
    private static Host byVoice(String... contacts) {
        Host host = Driver.phone();
        // Contact i gets the number i+1, so the called number tells which contact, by its place in
        // this list, was dialled.
        for (int i = 0; i < contacts.length; i++) {
            PhoneProvider.contact(contacts[i], String.valueOf(i + 1));
        }
        host.start(new Intent(host.app, MainActivity.class));
        host.advance(1000);
        say(host, "hi honey");
        say(host, "phone");
        return host;
    }

    @Test
    public void aTapOnPageTwoCallsThatRow() {
        Host host = byVoice("Alexei", "Alexis", "Alec", "Lex", "Alexa");
        say(host, "alex");
        say(host, "next page");
        // Reached by voice, page two lists Alec and Lex as rows 4 and 5.
        assertTrue(host.screen(), host.screen().endsWith("4\nAlec\n5\nLex\n"));
        // The click position counts within the page: position 1 is row 5, Lex, the fourth contact,
        // whose number is 4.
        shadowOf((ListView) host.view("at_listview")).performItemClick(1);
        host.settle();
        assertEquals("4", called(host));
    }

    @Test
    public void nextPageOnAFullLastPageListensForTheNumber() {
        Host host = byVoice("Alexa", "Alexis", "Alec");
        say(host, "alex");
        // Three matches fill exactly one page, so there is no page two. The refusal is spoken, and
        // the screen still takes a row number.
        say(host, "next page");
        assertEquals(string(host, R.string.no_choice_what_need), lastSpoken());
        say(host, "number three");
        assertEquals("3", called(host));
    }

    @Test
    public void backFromACallTheDroppedRowsAreGone() {
        Host host = byVoice("Alexa", "Alexis");
        say(host, "alex");
        say(host, "number one");
        assertEquals("1", called(host));
        // Another screen covers this one and it resumes; the rows from before the call must not be
        // shown again.
        host.coverAndReturn();
        assertEquals(View.GONE, host.view("at_listview").getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseNamesByTheirSoundAndRowNumbers() {
        Host host = Driver.phone();
        PhoneProvider.contact("张伟", "1");
        PhoneProvider.contact("张薇", "2");
        PhoneProvider.contact("李娜", "3");
        open(host, true);

        say(host, "张伟");
        assertTrue(host.screen(), host.screen().endsWith("1\n张伟\n2\n张薇\n"));
        // Only two rows are listed, so asking for a third gets the spoken not-found reply and no
        // call.
        say(host, "第三个");
        assertEquals("没有找到，请重新选择", lastSpoken());
        say(host, "第二个");
        assertEquals("2", called(host));
    }

    @Test
    public void spokenDigitsBecomeANumberAndClearEmptiesTheSearch() {
        Host host = Driver.phone();
        PhoneProvider.contact("Alexa", "111");
        open(host, true);

        say(host, "13800138000");
        // The spoken digits become the search text and a single row showing the number itself;
        // Alexa does not match.
        assertTrue(host.screen(), host.screen().endsWith("13800138000\n1\n13800138000\n"));
        say(host, "clear");
        assertEquals(string(host, R.string.continue_speak_phone_num), lastSpoken());
        assertEquals("", ((EditText) host.view("at_et_input_name")).getText().toString());
        assertEquals(View.GONE, host.view("at_listview").getVisibility());
        say(host, "13800138000");
        say(host, "number one");
        // A listed number with no contact behind it is dialled as it stands.
        assertEquals("13800138000", called(host));
    }

    @Test
    public void nothingFoundIsSaidAndNoCallWithoutThePermission() {
        Host host = Driver.phone();
        PhoneProvider.contact("Alexa", "111");
        open(host, false);

        type(host, "zed");
        // No contact matches zed: the reply is spoken, the error view is shown and the list is
        // hidden.
        assertEquals(string(host, R.string.unfound_say_again), lastSpoken());
        assertTrue(host.view("at_tv_search_error").isShown());
        assertEquals(View.GONE, host.view("at_listview").getVisibility());

        // With CALL_PHONE denied, a tap on a listed row sends nothing outside the app, so
        // host.outside stays empty.
        shadowOf(host.app).denyPermissions(Manifest.permission.CALL_PHONE);
        type(host, "alex");
        shadowOf((ListView) host.view("at_listview")).performItemClick(0);
        host.settle();
        assertTrue(host.outside.isEmpty());
    }
}
