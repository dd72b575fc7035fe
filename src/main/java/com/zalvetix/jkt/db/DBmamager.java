/*
 * Holds the two process-wide DbUtils handles and closes them on request.
 */
package com.zalvetix.jkt.db;

import com.lidroid.xutils.DbUtils;

/**
 * 数据库连接集合
 */
public class DBmamager {
	public static DbUtils commonDb, IMDb;

	/**关闭所有Db连接*/
	public static void clearAllDB() {
		if (commonDb != null) {
			commonDb.close();
			// Setting the field to null after close lets callers' null checks see that the
			// database must be reopened.
			commonDb = null;
		}
		if (IMDb != null) {
			IMDb.close();
			IMDb = null;
		}
	}

	/**关闭commonDb连接*/
	public static void clearCommonDb() {
		if (commonDb != null) {
			commonDb.close();
			commonDb = null;
		}
	}

	/**关闭IMDb连接*/
	public static void clearIMDb() {
		if (IMDb != null) {
			IMDb.close();
			IMDb = null;
		}
	}
}
