/*
 * Checks what BaseActivity gives every screen, using the Host harness. Starting on
 * SpeedViewActivity and tapping its back icon leads to a menu screen that is a BaseActivity. The
 * tests check its window flags and scan service, EventBus registration that follows resume and
 * pause, the Bluetooth enable prompt when the adapter is off, destruction after the receiver was
 * already unregistered, and the stored language being applied on resume.
 */
package com.bellanor.hud.base;

import static com.bellanor.hud.ui.TpmsActivityTest.promptsAfterNo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellanor.hud.Host;
import com.bellanor.hud.ui.SpeedViewActivity;
import com.bellanor.hud.ui.TpmsActivity;
import com.bellanor.hud.until.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What every screen gets from BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void screenIsFullKeptOnBoundToTheTyreScanAndOnTheBusWhileResumed() {
        Host host = new Host();
        host.start(new Intent(host.app, SpeedViewActivity.class));
        host.tap("asv_iv_back");
        BaseActivity menu = (BaseActivity) host.top();
        int flags = menu.getWindow().getAttributes().flags;
        // Each flag is masked out on its own, so other window flags do not affect the comparison.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertNotNull(menu.myScanService);
        assertTrue(EventBus.getDefault().isRegistered(menu));
        host.tap("am_rl_tpm");
        assertTrue(host.top() instanceof TpmsActivity);
        // Opening the tyre screen pauses the menu, which drops its EventBus registration. Going
        // back resumes it, and it registers again.
        assertFalse(EventBus.getDefault().isRegistered(menu));
        host.back();
        assertTrue(EventBus.getDefault().isRegistered(menu));
    }

    @Test
    public void aDeclinedBluetoothPromptIsNotRaisedAgainOnReturn() {
        Host host = new Host();
        // The adapter is switched off before start, so the screen sends the request-enable intent,
        // which Host records in outside.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        host.start(new Intent(host.app, SpeedViewActivity.class));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.outside.get(host.outside.size() - 1).getAction());
        // Once the prompt is declined, returning to the screen must raise no further prompt.
        assertEquals(0, promptsAfterNo(host));
    }

    @Test
    public void aScreenThatUnregisteredItsReceiverIsDestroyedCleanly() {
        Host host = new Host();
        host.start(new Intent(host.app, SpeedViewActivity.class));
        host.tap("asv_iv_back");
        BaseActivity menu = (BaseActivity) host.top();
        // The receiver is unregistered by hand first; destroying the screen afterwards must still
        // finish.
        menu.unregisterReceiver();
        host.back();
        assertTrue(menu.isDestroyed());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void languageChosenInTheSettingsIsAppliedOnResume() {
        Host host = new Host();
        host.start(new Intent(host.app, SpeedViewActivity.class));
        // The device runs in Chinese, but "en" is stored while SpeedViewActivity is up. The menu
        // resumed afterwards must show the English text.
        PreferenceUtil.commitString(HUDApplication.TAG_LANGUAGE_CHANGE, "en");
        host.tap("asv_iv_back");
        assertEquals("Say \"hi honey\" to start voice control", ((TextView) host.view("am_tv_voice_control")).getText().toString());
    }
}
