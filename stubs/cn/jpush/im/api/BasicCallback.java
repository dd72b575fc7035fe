/* Stand-in for the JMessage IM SDK: result of an IM call (0 = success), run on the main thread. */
package cn.jpush.im.api;

public abstract class BasicCallback {
	public abstract void gotResult(int responseCode, String responseMessage);
}
