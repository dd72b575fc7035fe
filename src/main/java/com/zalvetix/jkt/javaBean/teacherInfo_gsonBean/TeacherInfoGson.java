/*
 * Gson fills each capitalised field from the JSON key of the same name, and the class only exposes
 * getters. Because every field starts as "", a key absent from the reply leaves an empty string
 * rather than null.
 */
package com.zalvetix.jkt.javaBean.teacherInfo_gsonBean;

/**
 * One coach as the server sends it; the fields are the JSON keys. A missing key stays "".
 */
public class TeacherInfoGson {
	private String Coachname = "";
	private String CoachID = "";
	private String Email = "";
	private String Sex = "";
	private String QQ = "";
	private String Phone = "";
	private String Imagepath = "";
	private String Description = "";
	private String Place = "";
	private String Grade = "";
	private String Position = "";
	private String SchoolID = "";


	public String getCoachname() {
		return Coachname;
	}
	public String getCoachID() {
		return CoachID;
	}
	public String getEmail() {
		return Email;
	}
	public String getSex() {
		return Sex;
	}
	public String getQQ() {
		return QQ;
	}
	public String getPhone() {
		return Phone;
	}
	public String getImagepath() {
		return Imagepath;
	}
	public String getDescription() {
		return Description;
	}
	public String getPlace() {
		return Place;
	}
	public String getGrade() {
		return Grade;
	}
	public String getPosition() {
		return Position;
	}
	public String getSchoolID() {
		return SchoolID;
	}

}
