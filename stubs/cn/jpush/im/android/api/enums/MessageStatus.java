/* Stand-in for the JMessage IM SDK: where a message stands (sent ones, or received). */
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
	send_going, send_success, send_fail, receive_success
}
