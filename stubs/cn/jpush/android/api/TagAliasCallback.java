/* Stand-in for the JPush Android SDK: answer to JPushInterface.setAlias (0 = success). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
