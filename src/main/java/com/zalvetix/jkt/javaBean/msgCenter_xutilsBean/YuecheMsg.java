/*
 * Holds one message about a practice-car booking, stored in the teacherMsg table through xUtils
 * annotations. The five exercise fields map to shorter columns named date, time, carType, subject
 * and region. status and service are plain int codes whose values are not defined here. Every
 * accessor stores or returns its field without checks.
 */
package com.zalvetix.jkt.javaBean.msgCenter_xutilsBean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.zalvetix.jkt.javaBean.personalCenter.EntityBase;

@Table(name = "teacherMsg")
public class YuecheMsg extends EntityBase {
	private String extra = ""; // 额外的信息
	
	private String teacherName = "";
	private String teacherID = "";
	private String requestDate = ""; // 约车发起的时间
	@Column(column = "date")
	private String exerciseDate = ""; // 约车需要的日期
	@Column(column = "time")
	private String exerciseTime = ""; // 约车需要的时间
	@Column(column = "carType")
	private String exerciseCarType = ""; // 约车需要的车型
	@Column(column = "subject")
	private String exerciseSubject = ""; // 约车需要的科目
	@Column(column = "region")
	private String exerciseRegion = ""; // 约车需要的地区
	private int status; // 约车的状态
	
	/**
	 * Starts false; the accessor pair is isRead/setRead, which JavaBean introspection reads as a
	 * property named read.
	 */
	private boolean isRead;
	/**
	 * Unlike the other strings, receiveDate has no initializer, so it is null until setReceiveDate
	 * is called.
	 */
	private String receiveDate;
	private int service; // 该消息对应的功能服务
	
	
	public int getService() {
		return service;
	}
	public void setService(int service) {
		this.service = service;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * status, like service, starts at 0, and its setter accepts any int value.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getRequestDate() {
		return requestDate;
	}
	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}
	public String getExerciseDate() {
		return exerciseDate;
	}
	public void setExerciseDate(String exerciseDate) {
		this.exerciseDate = exerciseDate;
	}
	public String getExerciseTime() {
		return exerciseTime;
	}
	public void setExerciseTime(String exerciseTime) {
		this.exerciseTime = exerciseTime;
	}
	public String getExerciseCarType() {
		return exerciseCarType;
	}
	public void setExerciseCarType(String exerciseCarType) {
		this.exerciseCarType = exerciseCarType;
	}
	public String getExerciseSubject() {
		return exerciseSubject;
	}
	public void setExerciseSubject(String exerciseSubject) {
		this.exerciseSubject = exerciseSubject;
	}
	public String getExerciseRegion() {
		return exerciseRegion;
	}
	public void setExerciseRegion(String exerciseRegion) {
		this.exerciseRegion = exerciseRegion;
	}
	public String getTeacherID() {
		return teacherID;
	}
	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}
	public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	public String getReceiveDate() {
		return receiveDate;
	}
	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}
	
}
