/*
 * Reads and writes Friend rows in an IM database, matching records on the friendID column. Each
 * instance holds its own DbUtils handle, either opened for the current user's _IM file or passed
 * in. The save and update methods report success as a boolean and catch DbException.
 */
package com.zalvetix.jkt.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Friend;

/**
 * IM_db存储管理
 */
public class IMDB {
	private DbUtils db;
	private Context context;

	/**
	 * 创建IMDB
	 * 
	 * @param context
	 */
	public IMDB(Context context) {
		this.context = context;
		// With a null file name, this opens the current user's _IM database file.
		db = DBoperater.createIMDbDBUtils(this.context, null);
	}

	public IMDB(Context context, DbUtils db) {
		this.context = context;
		// Rejecting null here means no method needs its own check on db.
		if (db == null) {
			throw new RuntimeException("db不能为空");
		}
		this.db = db;
	}

	
	
	
	/**将教练数据保存到Friend表格中，已存在则更新*/
	public boolean saveOrUpdateTeacherToFriendDb(TeacherBean teacher) {
		boolean isSuccess=false;
		String teacherID = teacher.getTeacherID();// 用户Id
		try {
			Friend fi = db.findFirst(Selector.from(Friend.class).where(
					WhereBuilder.b("friendID", "=", teacherID)));
			// An existing row keeps its other columns: only the coach image, the name and the show
			// flag change. Show ends up true on both paths.
			if (fi != null) {
				fi.setCoachImg(teacher.getImagepath());
				fi.setCoachName(teacher.getTeacherName());
				fi.setShow(true);
				db.update(fi);
			} else {
				fi = new Friend(teacher.getTeacherID(), "", teacher.getTeacherName(), teacher.getImagepath(), null, null, true);
				db.save(fi);
			}
			isSuccess=true;
		} catch (DbException e) {
			e.printStackTrace();
			isSuccess=false;
		}
		return isSuccess;
	}
	
	
	
	/**更新Friend表格中已有的教练数据，不存在则返回false*/
	public boolean updateTeacherInFriendDb(TeacherBean teacher) {
		boolean isSuccess=false;
		String teacherID = teacher.getTeacherID();// 用户Id
		try {
			Friend fi = db.findFirst(Selector.from(Friend.class).where(
					WhereBuilder.b("friendID", "=", teacherID)));
			// Unlike saveOrUpdateTeacherToFriendDb, this method creates no row when none exists,
			// and it returns false.
			if (fi != null) {
				fi.setCoachImg(teacher.getImagepath());
				fi.setCoachName(teacher.getTeacherName());
				fi.setShow(true);
				db.update(fi);
				isSuccess=true;
			}
		} catch (DbException e) {
			e.printStackTrace();
			isSuccess=false;
		}
		return isSuccess;
	}	
	
	
	/**
	 * 更新（或新建）一个friend
	 * 
	 * @param f
	 * @return
	 */
	public boolean updateFriend(Friend f) {
		boolean isSuccess=false;
		String friendID = f.getCoachID();// 用户Id
		try {
			Friend fi = db.findFirst(Selector.from(Friend.class).where(
					WhereBuilder.b("friendID", "=", friendID)));
			if (fi != null) {
				// The coach ID is matched against the friendID column. Copying the stored id makes
				// update replace that row with all of f's values.
				f.setId(fi.getId());
				db.update(f);
			} else {
				db.save(f);
			}
			isSuccess=true;
		} catch (DbException e) {
			e.printStackTrace();
			isSuccess=false;
		}
		return isSuccess;
	}

	
	

	/**
	 * 根据唯一的Id，获取已经存入到数据库里面的Friend
	 * 
	 * @param friendId
	 * @return
	 */
	public Friend getFriendFromDbById(String friendId) {
		try {
			Friend fi = db.findFirst(Selector.from(Friend.class).where(
					WhereBuilder.b("friendID", "=", friendId)));
			// Null means either no matching row or a failed query, and callers cannot tell which.
			return fi;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

}
