package com.zalvetix.jkt.utils;

/**
 * 新消息的计数
 */
public class MsgNumPool {
	/** 收到的教练批复数 */
	public static int NOTIFY_NUM = 0;
	/** 有新的批复, 消息中心需要刷新 */
	public static boolean UPDATA_MSG = false;
}
