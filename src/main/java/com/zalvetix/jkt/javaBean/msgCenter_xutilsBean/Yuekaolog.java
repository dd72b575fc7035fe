/*
 * Holds one exam request as a row of yuekaolog, with id coming from EntityBase and values filled
 * through the setters before saving. Only examDate, examSubject and extra can be read back through
 * getters. Every string field starts as "".
 */
package com.zalvetix.jkt.javaBean.msgCenter_xutilsBean;

import com.lidroid.xutils.db.annotation.Table;
import com.zalvetix.jkt.javaBean.personalCenter.EntityBase;
import com.zalvetix.jkt.myConst.Const_JPush;

/**
 * 约考记录: the student's own exam requests, stored in table yuekaolog and listed by loginName
 * and service.
 */
@Table(name = "yuekaolog")
public class Yuekaolog extends EntityBase {
	private String requestDate = ""; // 约考发起的时间
	private String examDate = "";
	private String examSubject = "";
	private String extra = ""; // 给教练的留言
	private String name = "";
	private String sex = "";
	private String phone = "";
	private String email = "";
	private String QQ = "";
	private String age = "";
	private String loginName = "";
	/**
	 * Starts as the apply-exam service constant and has no setter, so every row built here carries
	 * it; the listing filters on it together with loginName.
	 */
	private int service = Const_JPush.JPush_SERVICE_BYSTUDENT_APPLYEXAM; // 约考服务

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}
	public String getExamDate() {
		return examDate;
	}
	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}
	public String getExamSubject() {
		return examSubject;
	}
	public void setExamSubject(String examSubject) {
		this.examSubject = examSubject;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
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
	/**
	 * loginName is the other listing key, so a row saved without it keeps "" and does not match a
	 * user's name.
	 */
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
