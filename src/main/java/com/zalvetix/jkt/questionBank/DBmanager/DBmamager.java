/*
 * Holds one static xUtils DbUtils handle; clearBD closes it when set and leaves the field as it
 * is.
 */
package com.zalvetix.jkt.questionBank.DBmanager;

import com.lidroid.xutils.DbUtils;

/**
 * 数据库管理类
 * 
 */
public class DBmamager {

	/** 数据库 **/
	public static DbUtils db = null;

	/**
	 * 关闭数据库
	 */
	public static void clearBD() {
		if (db != null) {
			db.close();
		}
	}

}
