/*
 * Tracks connectivity. On each broadcast it reads the active network, stores the result in
 * HomeActivity.netIsWork and refreshes the home hint. It then calls netWorkConn or netWorkError on
 * every registered NetWorkChange. Listeners sit in a static list shared by all receiver instances.
 */
package com.zalvetix.jkt.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.baseInterface.NetWorkChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化(清单中注册 CONNECTIVITY_CHANGE): 更新 HomeActivity.netIsWork 和首页提示, 并通知登记的界面
 */
public class NetworkReceiver extends BroadcastReceiver {

	/**
	 * Static, so screens can register before any receiver instance exists; an entry stays until
	 * removeNetWorkChange is called with it.
	 */
	private static List<NetWorkChange> netWorkChanges = new ArrayList<NetWorkChange>();

	public static void addNetWorkChange(NetWorkChange netWorkChange) {
		netWorkChanges.add(netWorkChange);
	}

	public static void removeNetWorkChange(NetWorkChange netWorkChange) {
		netWorkChanges.remove(netWorkChange);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null info means there is no active network, so the flag becomes false.
		HomeActivity.netIsWork = info != null && info.isAvailable();
		HomeActivity.updateNetWorkText();
		// The loop walks a copy, so a listener may add or remove itself during its callback
		// without a ConcurrentModificationException.
		for (NetWorkChange netWorkChange : new ArrayList<NetWorkChange>(netWorkChanges)) {
			if (HomeActivity.netIsWork)
				netWorkChange.netWorkConn();
			else
				netWorkChange.netWorkError();
		}
	}
}
