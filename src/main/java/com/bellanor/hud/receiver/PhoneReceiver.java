/*
 * Reacts to phone-state broadcasts. When the state extra reports idle, it sets the system screen
 * brightness to BrightnessSettings.MAX_BRIGHTNESS through a new BrightnessSettings instance. Other
 * states, and broadcasts with no state extra, do nothing.
 */
package com.bellanor.hud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bellanor.hud.until.BrightnessSettings;

public class PhoneReceiver extends BroadcastReceiver {
	private String phoneNumber;

	@Override
	public void onReceive(Context context, Intent intent) {
		phoneNumber = intent
				.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// 监听电话状态
		if (stateStr != null && stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			/**
			 * 挂断电话的时候要做的事情
			 */
			BrightnessSettings brightnessSettings = new BrightnessSettings();
			brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, context);
		}
	}
}
