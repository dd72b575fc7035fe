/*
 * Saves three kinds of teacher notification beans into the common database, one insert per call.
 * Each method opens the databases first when commonDb is null, so it can be called before other
 * code has opened them.
 */
package com.zalvetix.jkt.db;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.SelectTeacherMsg;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuecheMsg;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuekaoMsg;

public class TeacherMsgDbHelper {

	private Context context;
	
	
	public TeacherMsgDbHelper(Context context) {
		this.context=context;
	}
	
	/**
	 * 把yuechemsg存储到xutils数据库中
	 * @param bean
	 * @return 如果存储成功返回true,反之为false
	 */
	public boolean yuecheBeanToDb(YuecheMsg bean){
		boolean isSuccess=false;
		try {
			if(DBmamager.commonDb==null){
				// DBFirstCreat also reassigns DBmamager.IMDb and reads the user name from
				// preferences, so the database goes in that user's folder.
				DBoperater.DBFirstCreat(context, null);
			}
			
			// save always inserts, so storing the same message twice gives two rows.
			DBmamager.commonDb.save(bean);
			isSuccess=true;
			Log.e("JPUSH","存储成功");
		} catch (DbException e) {
			Log.e("JPUSH","存储失败");
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	
	/**
	 * 把 yueTeacherBean 存储到xutils数据库中
	 * @param bean
	 * @return 如果存储成功返回true,反之为false
	 */
	public boolean yueTeacherBeanToDb(SelectTeacherMsg bean){
		boolean isSuccess=false;
		try {
			if(DBmamager.commonDb==null){
				DBoperater.DBFirstCreat(context, null);
			}
			
			DBmamager.commonDb.save(bean);
			isSuccess=true;
			Log.e("JPUSH","存储成功");
		} catch (DbException e) {
			Log.e("JPUSH","存储失败");
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	
	/**
	 * 把yuekaoBean存储到xutils数据库中
	 * @param bean
	 * @return 如果存储成功返回true,反之为false
	 */
	public boolean yuekaoBeanToDb(YuekaoMsg bean){
		boolean isSuccess=false;
		try {
			if(DBmamager.commonDb==null){
				DBoperater.DBFirstCreat(context, null);
			}
			
			// As in the two methods above, the DbException is logged and swallowed, so a false
			// return is the only sign that the insert failed.
			DBmamager.commonDb.save(bean);
			isSuccess=true;
			Log.e("JPUSH","存储成功");
		} catch (DbException e) {
			Log.e("JPUSH","存储失败");
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	
	
}
