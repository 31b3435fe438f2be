package com.bellanor.hud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.bellanor.hud.R;
import com.bellanor.hud.base.HUDApplication;

/**
 * Shows a long toast on every connectivity broadcast it receives, whether the network came up or
 * went down, and keeps the app's network flag to match.
 */
public class NetReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetWorkInfo = manager.getActiveNetworkInfo();
		// Only a null active network counts as unconnected; any non-null network info shows the
		// connected message.
		HUDApplication.setIsNetAvailable(activeNetWorkInfo != null);
		if (activeNetWorkInfo == null) {
			String net_unconected = context.getResources().getString(
					R.string.net_unconected);
			Toast.makeText(context, net_unconected, Toast.LENGTH_LONG).show();
		} else {
			String net_conected = context.getResources().getString(
					R.string.net_conected);
			Toast.makeText(context, net_conected, Toast.LENGTH_LONG).show();
		}
	}

}
