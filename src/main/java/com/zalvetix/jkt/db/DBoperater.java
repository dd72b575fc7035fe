/*
 * Opens the DbUtils databases for the user named in the "user" shared preferences. They go in a
 * per-user folder under external storage when it is mounted, or under the app's files folder
 * otherwise. DBFirstCreat stores both handles in DBmamager.
 */
package com.zalvetix.jkt.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.lidroid.xutils.DbUtils;

/**
 * 数据库初始化类，新建并保存本地数据库
 */
public class DBoperater {
	/**
	 * This value is computed once, when the class loads, so it reflects the external storage root
	 * at that moment.
	 */
	public static final String sdDir = Environment
			.getExternalStorageDirectory().getPath()
			+ "/eLuTong/DataBase/";

	/**
	 * 当前手机是否插入SDcard
	 * 
	 * @return
	 */
	public static boolean isHasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 创建数据库db
	 * 
	 * @param context
	 * @param FileName
	 */
	public static void DBFirstCreat(Context context, String FileName) {
		DBmamager.commonDb = createCommonDBUtils(context, FileName);
		DBmamager.IMDb = createIMDbDBUtils(context, FileName);
	}

	/**
	 * 创建DBUtils
	 * 
	 * @param context
	 *            上下文
	 * @param FileName
	 *            数据库名
	 */
	public static DbUtils createCommonDBUtils(Context context, String FileName) {
		// The folder always uses the stored user name, and only the file name can be overridden.
		// For user u1 with a null FileName, the database is file u1 inside sdDir + u1.
		String userName = getUserName(context);
		if (FileName == null) {
			FileName = userName;
		}
		if (isHasSdcard()) {
			Log.i("DB初始化", "" + userName);
			// 使用sdcard
			return DbUtils.create(context, sdDir + userName, FileName);
		} else {
			// 存储在Files上
			return DbUtils.create(context, context.getFilesDir().getPath()
					+ "/DataBase/" + userName, FileName);
		}
	}

	/**
	 * 获取IMDbUtils,确保文件名不为空
	 * 
	 * @param context
	 *            上下文
	 * @param FileName
	 *            数据库名
	 * @return IMDbUtils
	 */
	public static DbUtils createIMDbDBUtils(Context context, String FileName) {
		String IMFileName;
		if (FileName != null) {
			IMFileName = FileName;
		} else {
			String userName = getUserName(context);
			// With no file name, the IM database gets the suffix _IM: for example, u1_IM next to
			// u1 in the same folder. A non-null FileName is used as it is, so it names the same
			// file as the common database.
			IMFileName = userName + "_" + "IM";
		}

		return createCommonDBUtils(context, IMFileName);
	}

	/**
	 * 得到帐户名,通过获取sp获得loginname
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user",
				Context.MODE_MULTI_PROCESS);
		return sp.getString("name", "");
	}

}
