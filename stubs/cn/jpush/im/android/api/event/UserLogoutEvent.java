/* Stand-in for the JMessage IM SDK: the user was logged out from elsewhere. */
package cn.jpush.im.android.api.event;

public class UserLogoutEvent {
}
