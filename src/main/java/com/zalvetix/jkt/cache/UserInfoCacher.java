/*
 * Keeps the current user's profile in the common database, keyed by login name, and refreshes it
 * from the server. getUserFromServer runs the fetch on a background thread, turns the parsed
 * UserLongInfo into a User and hands it to saveOrupdateUserInfo, which keeps the stored head-image
 * local path. The caller learns the outcome through a Handler. The lookups for the current row
 * match HomeActivity.USER_NAME, so that value must be set and DBmamager.commonDb opened before
 * these methods run.
 */
package com.zalvetix.jkt.cache;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.personalCenter.User;
import com.zalvetix.jkt.javaBean.personalCenter.UserLongInfo;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.tableColumns.Table_user;
import com.zalvetix.jkt.ui.HomeActivity;

import java.io.File;

/**
 * 个人基本信息操作
 */
public final class UserInfoCacher {

	/**
	 * This field is shared across calls so that only one server fetch runs at a time. It is
	 * replaced with a new thread only after the previous one has finished.
	 */
	public static Thread singleThread_info;

	// 从本地获取个人信息
	public static User getFromLoacle() {
		// Returns null when no row matches the current login name or the query throws a
		// DbException.
		User user=null;
		try {
			user = DBmamager.commonDb.findFirst(Selector.from(User.class)
					.where(Table_user.LOGINNAME, "=", HomeActivity.USER_NAME));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return user;
	}
	/**
	 * 从服务器获取用户信息,解析成User后更新本地,结果通过handler通知
	 */
	public static void getUserFromServer(final Handler handler) {
		// 若singleThread_info还未开始或者已结束,则开始singleThread_info
		if (singleThread_info == null || !singleThread_info.isAlive()) {
			// A call made while the previous thread is still alive starts nothing and sends no
			// message to its handler.
			singleThread_info = new Thread() {
				@Override
				public void run() {
					super.run();
					//更新本地信息
					try {
						//从服务器获取用户信息
						UserLongInfo longInfo = new UserLongInfo();
						String json = ServerInteracter_GET.getUserLongInfo(HomeActivity.USER_NAME,
								HomeActivity.USER_PASSWORD);
						Log.i("TAG", "JSON="+json);
						longInfo = (UserLongInfo) JSONParser_PHP.JSONParserForUserInfo(json);
						User user=parseUserlonginfoToUser(longInfo);
						//更新本地user信息
						UserInfoCacher.saveOrupdateUserInfo(user);
						if (handler != null) {
							Message msg = new Message();
							// What 2 means the fetch and save went through, and what 3, sent from
							// the catch block, means an exception was thrown, including parse or
							// conversion failures. saveOrupdateUserInfo catches its own database
							// errors, so those still end with what 2.
							msg.what = 2;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						if (handler != null) {
							handler.sendEmptyMessage(3);
						}
						e.printStackTrace();
					}
				}
			};
			singleThread_info.start();
		}
	}

	/**
	 * 类型转换
	 */
	public static User parseUserlonginfoToUser(UserLongInfo userLongInfo) {
		// Fields are passed by position, so their order must match the User constructor's
		// parameters. A null argument throws NullPointerException.
		User user=new User(
				userLongInfo.getLoginname(), userLongInfo.getNickName(),
				userLongInfo.getEmail(), userLongInfo.getPhone(),
				userLongInfo.getSex(), userLongInfo.getQQ(),
				userLongInfo.getIDCard(), userLongInfo.getSchoolID(),
				userLongInfo.getTeacherName(), userLongInfo.getStudentID(),
				userLongInfo.getTeacherID(), userLongInfo.getHeadimage(),"");
		return user;
	}
 
	// 类型转换
	public static UserLongInfo parseUserToUserLongInfo(User user) {
		UserLongInfo userLongInfo = null;
		if (user == null) {
			userLongInfo = null;
		} else {
			userLongInfo = new UserLongInfo();
			try {
				userLongInfo.setLoginname(user.getLoginname());
				userLongInfo.setNickName(user.getNickName());
				userLongInfo.setEmail(user.getEmail());
				userLongInfo.setPhone(user.getPhone());
				userLongInfo.setSex(user.getSex());
				userLongInfo.setQQ(user.getQQ());
				userLongInfo.setStudentID(user.getStudentID());
				userLongInfo.setIDCard(user.getIDCard());
				userLongInfo.setHeadimage(user.getHeadimg_netpath());
				// The password comes from HomeActivity.USER_PASSWORD, not from the User. If any
				// setter throws, the fields after it stay unset.
				userLongInfo.setPassword(HomeActivity.USER_PASSWORD);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userLongInfo;
	}

	
	/**
	 * 保存用户信息
	 * 
	 * @param user
	 * @throws DbException
	 */
	public static void saveOrUpdateUser(User user) throws DbException {
		// The row count for this login name decides between insert and update, and the update
		// changes every row with that login name.
		long count = DBmamager.commonDb.count(Selector.from(User.class).where(
				Table_user.LOGINNAME, "=", user.getLoginname()));
		if (count > 0) {
			DBmamager.commonDb.update(user, WhereBuilder.b(Table_user.LOGINNAME,
					"=", user.getLoginname()));
		} else {
			DBmamager.commonDb.save(user);
		}

	}

	/**
	 * 将网络上获取的userLongInfo数据更新local的user个人信息
	 */
	public static void saveOrupdateUserInfo(User user) {
		try {
			// The lookup uses the current session name while the update below matches
			// user.getLoginname(), so the two must be equal for the stored row to change.
			User u = DBmamager.commonDb.findFirst(Selector.from(User.class).where(
					Table_user.LOGINNAME, "=", HomeActivity.USER_NAME));
			if (u != null) {
				String localPath=u.getHeadimg_localpath();
				//更新的user保存好本地的路径
				user.setHeadimg_localpath(localPath);
				user.setId(u.getId());
				DBmamager.commonDb.update(user, WhereBuilder.b(
						Table_user.LOGINNAME, "=", user.getLoginname()));
			} else {
				DBmamager.commonDb.save(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新数据库中头像的本地路径,头像下载后保存
	 */
	public static void saveUserLoacPath(String localPath) {
		try {
			User u = DBmamager.commonDb.findFirst(Selector.from(User.class).where(
					Table_user.LOGINNAME, "=", HomeActivity.USER_NAME));
			// When no row exists for the current user, the path is dropped and nothing is saved.
			if (u != null) {
				u.setHeadimg_localpath(localPath);
				saveOrUpdateUser(u);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 删除本地存储的头像
	 */
	public static void deleteLocalImg() {
		try {
			//通过USER_NAME来查询
			User u = DBmamager.commonDb.findFirst(Selector.from(User.class)
					.where(Table_user.LOGINNAME, "=", HomeActivity.USER_NAME));
			if (u != null) {
				String oldpath = u.getHeadimg_localpath();
				File f = new File(oldpath);
				if (f.exists()) {
					// Only the file is removed, and the row keeps the old path until
					// saveUserLoacPath writes a new one.
					f.delete();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
