/* Stand-in for Baidu's update SDK: told when the UI update check is over. */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
