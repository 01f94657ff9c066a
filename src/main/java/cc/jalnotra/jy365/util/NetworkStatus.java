/*
 * Reports whether the device has an active, connected network as 1 or 0, from
 * ConnectivityManager's active network info.
 */
package cc.jalnotra.jy365.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 * 
 */
public class NetworkStatus {

	/**
	 * @return 1 when a network is connected, else 0
	 */
	public static int getNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which reads as 0.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return 1;
		}
		return 0;
	}
}
