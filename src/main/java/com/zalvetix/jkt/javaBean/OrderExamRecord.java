/*
 * Describes one exam booking row stored in the order_exam_record table through xUtils' @Table
 * mapping, on top of whatever EntityBase provides. Each public static string holds the exact name
 * of its matching private field, e.g. Yuekaoitem0 is "Yuekaoitem", letting query code name a
 * column by constant rather than a repeated literal. All eleven data fields are Strings, including
 * dates, IDs and the agree value. The getters and setters pass values through with no parsing or
 * checks.
 */
package com.zalvetix.jkt.javaBean;

import com.lidroid.xutils.db.annotation.Table;
import com.zalvetix.jkt.javaBean.personalCenter.EntityBase;

@Table(name = "order_exam_record")
public class OrderExamRecord extends EntityBase{
	/**
	 * 预约考试 字段名
	 */
	public static String Yuekaoitem0 = "Yuekaoitem";
	/**
	 * 留言 字段名
	 */
	public static String Message0 = "Message";
	/**
	 * 申请时间 字段名
	 */
	public static String Applytime0 = "Applytime";
	/**
	 * 预约考试时间 字段名
	 */
	public static String Yuekaodate0 = "Yuekaodate";
	/**
	 * 学员id 字段名
	 */
	public static String ID0 = "ID";
	/**
	 * 备注 字段名
	 */
	public static String Remarks0 = "Remarks";
	/**
	 * 教练id 字段名
	 */
	public static String CoachID0 = "CoachID";

	/**
	 * 同意 字段名
	 */
	public static String Agree0 = "Agree";
	/**
	 * 回复 字段名
	 */
	public static String Reply0 = "Reply";
	/**
	 * 驾校id 字段名
	 */
	public static String SchoolID0 = "SchoolID";
	/**
	 * IDcard 字段名
	 */
	public static String IDcard0 = "IDcard";
	
	/**
	 * 预约考试
	 */
	private String Yuekaoitem;
	/**
	 * 留言
	 */
	private String Message;
	/**
	 * 申请时间
	 */
	private String Applytime;
	/**
	 * 预约考试时间
	 */
	private String Yuekaodate;
	/**
	 * 学员id
	 */
	private String ID;
	/**
	 * 备注
	 */
	private String Remarks;
	/**
	 * 教练id
	 */
	private String CoachID;
	/**
	 * 同意
	 */
	private String Agree;
	/**
	 * 回复
	 */
	private String Reply;
	/**
	 * 驾校id
	 */
	private String SchoolID;
	/**
	 * IDcard
	 */
	private String IDcard;
	
	public String getYuekaoitem() {
		return Yuekaoitem;
	}
	public void setYuekaoitem(String yuekaoitem) {
		Yuekaoitem = yuekaoitem;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getApplytime() {
		return Applytime;
	}
	/**
	 * Dates such as Applytime and Yuekaodate are kept as raw strings, so any format is accepted
	 * and any ordering by them is textual.
	 */
	public void setApplytime(String applytime) {
		Applytime = applytime;
	}
	public String getYuekaodate() {
		return Yuekaodate;
	}
	public void setYuekaodate(String yuekaodate) {
		Yuekaodate = yuekaodate;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public String getCoachID() {
		return CoachID;
	}
	public void setCoachID(String coachID) {
		CoachID = coachID;
	}
	/**
	 * Agree is a String rather than a boolean, so callers must compare its text; a record whose
	 * Agree was never set returns null.
	 */
	public String getAgree() {
		return Agree;
	}
	public void setAgree(String agree) {
		Agree = agree;
	}
	public String getReply() {
		return Reply;
	}
	public void setReply(String reply) {
		Reply = reply;
	}
	public String getSchoolID() {
		return SchoolID;
	}
	public void setSchoolID(String schoolID) {
		SchoolID = schoolID;
	}
	public String getIDcard() {
		return IDcard;
	}
	public void setIDcard(String iDcard) {
		IDcard = iDcard;
	}
	
}
