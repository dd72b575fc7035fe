/*
 * Carries a coach's profile as a Serializable bean whose string fields all start as empty strings.
 * Constructors fill the core contact fields, and the eight-argument one then runs setImagepath so
 * relative image paths become full server URLs. parseFromTeacherInfoGson copies a TeacherInfoGson
 * item field by field, cleaning the image path first, and getFloatGrade turns the string grade
 * into a number with a fallback.
 */
package com.zalvetix.jkt.javaBean;

import com.zalvetix.jkt.javaBean.teacherInfo_gsonBean.TeacherInfoGson;

import java.io.Serializable;

public class TeacherBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String teacherName = "";
	private String teacherID = "";
	private String email = "";   //邮箱
	private String sex = "";
	private String QQ = "";  //QQ号码
	private String phone = "";
	private String Imagepath = "";
	private String Description = "";   //个人描述
	private String Place = "";    //地点
	private String Grade = "";    //评分等级
	private String Position = "";   //位置
	private String SchoolID = "";  //驾校ID
	private String Stuselectsum = "";
	
	

	public TeacherBean() {
		super();
	}

	/**
	 * Sets only the six contact fields; Grade, Imagepath and the rest keep their empty-string
	 * defaults.
	 */
	public TeacherBean(String teacherName, String teacherID, String email, String sex, String QQ, String phone) {
		super();
		this.phone = phone;
		this.teacherName = teacherName;
		this.teacherID = teacherID;
		this.email = email;
		this.sex = sex;
		this.QQ = QQ;
	}

	public TeacherBean(String teacherName, String teacherID, String email, String sex, String QQ, String phone,
			String Grade) {
		super();
		this.phone = phone;
		this.teacherName = teacherName;
		this.teacherID = teacherID;
		this.email = email;
		this.sex = sex;
		this.QQ = QQ;
		this.Grade = Grade;
	}

	public String getImagepath() {
		return Imagepath;
	}

	public void setImagepath(String imagepath) {
		Imagepath = "";
		if (imagepath!=null && !imagepath.startsWith("http:")) {
			Imagepath = "http://" + System.getProperty("jkt.server", "203.0.113.37") + "/jiaxiao2/";
			Imagepath += imagepath;
		} else {
			Imagepath = imagepath;
		}
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getPlace() {
		return Place;
	}

	public void setPlace(String place) {
		Place = place;
	}

	public String getGrade() {
		return Grade;
	}
	
	/**
	 * Falls back to 5 when Grade does not parse: the default "" throws NumberFormatException and
	 * null throws NullPointerException, both caught and printed; "4.5" returns 4.5f.
	 */
	public float getFloatGrade() {
		float ret = 5;
		try {
			ret = Float.parseFloat(Grade);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public String getSchoolID() {
		return SchoolID;
	}

	public void setSchoolID(String schoolID) {
		SchoolID = schoolID;
	}

	public String getStuselectsum() {
		return Stuselectsum;
	}

	public void setStuselectsum(String stuselectsum) {
		Stuselectsum = stuselectsum;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Mind the argument order: imgPath comes before grade here, and the image path goes through
	 * setImagepath after the seven-argument constructor has run.
	 */
	public TeacherBean(String teacherName, String teacherID, String email, String sex, String QQ, String phone,
			String imgPath, String grade) {
		this(teacherName, teacherID, email, sex, QQ, phone, grade);
		setImagepath(imgPath);
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}
	
	/**
	 * A null item leaves the bean unchanged; otherwise item.getImagepath() must be non-null,
	 * because every underscore is stripped from it before setImagepath adds the prefix. CoachID
	 * and Coachname fill teacherID and teacherName, and Stuselectsum is not touched.
	 */
	public void parseFromTeacherInfoGson(TeacherInfoGson item) {
		if (item != null) {
			String imagepath = item.getImagepath().replaceAll("_", "");
			this.setDescription(item.getDescription());
			this.setEmail(item.getEmail());
			this.setGrade(item.getGrade());
			this.setImagepath(imagepath); //拼url
			this.setPhone(item.getPhone());
			this.setPlace(item.getPlace());
			this.setPosition(item.getPosition());
			this.setQQ(item.getQQ());
			this.setSchoolID(item.getSchoolID());
			this.setSex(item.getSex());
			this.setTeacherID(item.getCoachID());
			this.setTeacherName(item.getCoachname());
		}
	}

}
