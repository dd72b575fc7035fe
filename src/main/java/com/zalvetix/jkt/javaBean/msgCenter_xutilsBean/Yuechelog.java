/*
 * Holds one practice-car request as a database row, with id coming from EntityBase. Callers fill
 * it through the setters before saving, and nothing is read back through getters here. Every
 * string field starts as "", so a field that is never set holds an empty string rather than null.
 */
package com.zalvetix.jkt.javaBean.msgCenter_xutilsBean;

import com.lidroid.xutils.db.annotation.Table;
import com.zalvetix.jkt.javaBean.personalCenter.EntityBase;
import com.zalvetix.jkt.myConst.Const_JPush;

/**
 * 约车记录: the student's own practice-car requests, stored in table yuechelog. The daily limit
 * counts the rows by requestDate and service.
 */
@Table(name = "yuechelog")
public class Yuechelog extends EntityBase {
	private String requestDate = ""; // 约车发起的时间
	private String exerciseCarType = "";
	private String exerciseTime = "";
	private String exerciseDate = "";
	private String exerciseSubject = "";
	private String extra = ""; // 给教练的留言
	private String school = "";
	private String name = "";
	private String sex = "";
	private String phone = "";
	private String email = "";
	private String QQ = "";
	private String age = "";
	private String loginName = "";
	private String teacher = "";
	private String teacherID = "";
	/**
	 * Starts as the apply-car service constant and has no setter, so every row built here carries
	 * it; the daily limit relies on this value when counting rows.
	 */
	private int service = Const_JPush.JPush_SERVICE_BYSTUDENT_APPLYCAR; // 约车服务

	/**
	 * The daily limit counts rows by the value set here, together with service.
	 */
	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}
	public void setExerciseCarType(String exerciseCarType) {
		this.exerciseCarType = exerciseCarType;
	}
	public void setExerciseTime(String exerciseTime) {
		this.exerciseTime = exerciseTime;
	}
	public void setExerciseDate(String exerciseDate) {
		this.exerciseDate = exerciseDate;
	}
	public void setExerciseSubject(String exerciseSubject) {
		this.exerciseSubject = exerciseSubject;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}
}
