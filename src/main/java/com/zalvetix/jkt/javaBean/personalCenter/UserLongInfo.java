/*
 * Extends UserInfo with school, current teacher, student and teacher IDs and a head-image URL. It
 * declares its own private email, phone, sex, QQ, password and login name fields, which hide the
 * parent's. The getters and setters written here use this class's copies, while inherited methods
 * such as getName, getUserName, getNickName and getIDCard keep reading the parent's fields, which
 * these constructors leave at "". setHeadimage builds the image URL that getRealHeadimage later
 * trims.
 */
package com.zalvetix.jkt.javaBean.personalCenter;

import java.util.Locale;

public class UserLongInfo extends UserInfo implements BaseUser{
	private static final long serialVersionUID = 1L;
	
	private String email="";//邮箱
	private String phone="";//电话
	private String sex="";//性别
	private String QQ="";//QQ号
	private String schoolID = "";//驾校id
	private String current_teacherName = "";//当前教练
	private String studentID = "";//学员id
	private String teacherID = "";//教练id
	private String password = "";//密码
	private String Loginname="";//用户名
	private String Headimage="";

	public UserLongInfo() {
		super();
	}

	/**
	 * The ID argument becomes studentID and teacherID stays ""; the argument order differs from
	 * the ten-argument form.
	 */
	public UserLongInfo(String name, String email, String phone, String sex,String qQ, String schoolID, String teacherName,String ID) {
		super();
		this.Loginname = name;
		this.studentID=ID;
		this.email = email;
		this.phone = phone;
		this.sex = sex;
		QQ = qQ;
		this.schoolID = schoolID;
		this.current_teacherName = teacherName;
	}

	public UserLongInfo(String email, String phone, String sex, String qQ,
			String schoolID, String current_teacherName, String studentID,
			String teacherID, String password,String Loginname) {
		super();
		this.email = email;
		this.phone = phone;
		this.sex = sex;
		QQ = qQ;
		this.schoolID = schoolID;
		this.current_teacherName = current_teacherName;
		this.studentID = studentID;
		this.teacherID = teacherID;
		this.password = password;
		this.Loginname=Loginname;
	}
	
	public String getRealHeadimage() {
		StringBuilder sb=new StringBuilder(Headimage);
		try{
			int index=sb.lastIndexOf("/");
			sb.replace(index+1, index+2, "");
		}catch(Exception e){
			e.printStackTrace();
		}
		return sb.toString();
	}

	public String getHeadimage() {
		return Headimage;
	}

	public void setHeadimage(String headimage) {
		// A null argument is ignored and the previous URL is kept.
		if(headimage!=null){
			if(!headimage.contains("http://")){
				Headimage="http://" + System.getProperty("jkt.server", "203.0.113.10") + "/jiaxiao2/";
			}else{
				Headimage="";
			}
			headimage=headimage.toLowerCase(Locale.getDefault());
			headimage=headimage.replace("_", "");
			Headimage+=headimage;
			if(Headimage.endsWith(".jp"))
				Headimage+="g";
		}
	}

	public String getLoginname() {
		return Loginname;
	}

	public void setLoginname(String Loginname) {
		this.Loginname = Loginname;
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

	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Overrides the parent so that BaseUser.getPassword returns this class's password field.
	 */
	@Override
	public String getPassword() {
		return password;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * @return the qQ
	 */
	public String getQQ() {
		return QQ;
	}

	/**
	 * @param qQ
	 *            the qQ to set
	 */
	public void setQQ(String qQ) {
		QQ = qQ;
	}

	/**
	 * @return the schoolID
	 */
	public String getSchoolID() {
		return schoolID;
	}

	/**
	 * @param schoolID
	 *            the schoolID to set
	 */
	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	/**
	 * @return the current_teacherName
	 */
	public String getTeacherName() {
		return current_teacherName;
	}

	/**
	 * @param teacherName
	 *            the teacherName to set
	 */
	public void setTeacherName(String teacherName) {
		this.current_teacherName = teacherName;
	}

	@Override
	public String toString() {
		// Labels Loginname as studentName.
		return "UserLongInfo [email=" + email + ", phone=" + phone + ", sex="
				+ sex + ", QQ=" + QQ + ", schoolID=" + schoolID
				+ ", current_teacherName=" + current_teacherName
				+ ", studentID=" + studentID + ", teacherID=" + teacherID
				+ ", studentName=" + Loginname + "]";
	}
}
