/*
 * Holds a user's profile as a row of the "user" table, mapped through the xUtils @Table annotation
 * and the EntityBase superclass: login name, contact details, ID card number, school, student and
 * teacher IDs, and head-image paths. Every field starts as an empty string, so an object built by
 * the no-argument constructor reads "" rather than null until a setter runs.
 */
package com.zalvetix.jkt.javaBean.personalCenter;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "user")
public class User extends EntityBase {
	private String loginname = "";//登陆名
	private String nickName = "";//昵称
	private String email = "";//邮箱
	private String phone = "";//电话号码
	private String sex = "";//性别
	private String QQ = "";//QQ
	private String IDCard = "";//身份证号
	private String schoolID = "";//驾校id
	private String current_teacherName = "";//当前教练
	private String studentID = "";//学员id
	private String teacherID = "";//教练id
	private String headimg_netpath = "";//头像网络路径
	private String headimg_localpath = "";//头像本地路径

	public User() {
		super();
	}

	/**
	 * All thirteen arguments are Strings taken by position, in the same order as the field
	 * declarations, so swapping two still compiles. Nulls are stored as given.
	 */
	public User(String loginname, String nickName, String email, String phone,
			String sex, String qQ, String iDCard, String schoolID,
			String current_teacherName, String studentID, String teacherID,String headimg_netpath,String headimg_localpath) {
		super();
		this.loginname = loginname;
		this.nickName = nickName;
		this.email = email;
		this.phone = phone;
		this.sex = sex;
		// QQ and IDCard need no "this." because the parameter names differ from the field names in
		// case.
		QQ = qQ;
		IDCard = iDCard;
		this.schoolID = schoolID;
		this.current_teacherName = current_teacherName;
		this.studentID = studentID;
		this.teacherID = teacherID;
		this.headimg_netpath=headimg_netpath;
		this.headimg_localpath=headimg_localpath;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getNickName() {
		// Only this getter turns a stored null into ""; every other getter returns null if a
		// setter or the constructor stored one.
		return nickName==null?"":nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public String getCurrent_teacherName() {
		return current_teacherName;
	}

	public void setCurrent_teacherName(String current_teacherName) {
		this.current_teacherName = current_teacherName;
	}

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public String getHeadimg_netpath() {
		return headimg_netpath;
	}

	public void setHeadimg_netpath(String headimg_netpath) {
		this.headimg_netpath = headimg_netpath;
	}

	public String getHeadimg_localpath() {
		return headimg_localpath;
	}

	public void setHeadimg_localpath(String headimg_localpath) {
		this.headimg_localpath = headimg_localpath;
	}
}
