package com.zalvetix.jkt.javaBean.personalCenter;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Stored by xUtils DbUtils in the table "student". Every field is a String, including age and the
 * dates.
 */
@Table(name = "student")
public class Student extends EntityBase {
	/**
	 * The values spell the field names, not the constant names. Keep each value in step with its
	 * field when renaming.
	 */
	public static final String STUDENTNAME="Studentname";
	public static final String STUDENTID="StudentID";
	public static final String SIGNDATE="Signdate";
	public static final String IMAGEPATH="Imagepath";
	/**
	 * "IDcard" differs in case from the field IDCard, so a case-sensitive comparison with the
	 * field name will not match.
	 */
	public static final String IDCARD="IDcard";
	public static final String HUJI="Huji";
	public static final String SCHOOLNAME="Schoolname";
	/**
	 * The value keeps the spelling "Signgtype", matching the field and the
	 * getSigngtype/setSigngtype accessors.
	 */
	public static final String SIGNTYPE="Signgtype";
	public static final String SEX="Sex";
	public static final String NATION="Nation";
	public static final String BIRTH="Birth";
	/**
	 * The field is the lowercase age, while this value is "Age".
	 */
	public static final String AGE="Age";
	public static final String COACHNAME="Coachname";
	public static final String PHONE="Phone";
	public static final String QQ_="QQ";
	public static final String EMAIL="Email";
	public static final String COACHID="CoachID";
	public static final String INTRODUCER="Introducer";
	public static final String SCHOOLID="SchoolID";
	public static final String ADDRESSNOW="Addressnow";
	public static final String SIGNPLACE="Signplace";
	public static final String CARTYPE="Cartype";
	public static final String NICKNAME="Nickname";
	public static final String STUDYPROGRESS="Studyprogress";
	/**
	 * Every field starts as "", so a new Student returns empty strings, not null, until a setter
	 * stores null.
	 */
	private String CoachID = "";
	private String Coachname = "";
	private String Schoolname = "";
	private String SchoolID = "";
	private String Studentname = "";
	private String IDCard = "";
	private String StudentID = "";
	private String Sex = "";
	private String Nation = "";
	private String Birth = "";
	/**
	 * This field is lowercase, unlike the others; its accessors are getAge and setAge.
	 */
	private String age = "";
	private String Imagepath = "";
	private String Huji = "";
	private String Phone = "";
	private String QQ = "";
	private String Email = "";
	private String Addressnow = "";
	private String Introducer = "";
	private String Signdate = "";
	private String Signplace = "";
	private String Signgtype = "";
	private String Cartype = "";
	private String Nickname = "";
	private String Studyprogress = "";

	/**
	 * The public no-argument constructor lets reflection-based loaders such as xUtils create an
	 * instance before filling its fields.
	 */
	public Student() {
	}

	/**
	 * @return the coachID
	 */
	public String getCoachID() {
		return CoachID;
	}

	/**
	 * @param coachID
	 *            the coachID to set
	 */
	public void setCoachID(String coachID) {
		CoachID = coachID;
	}

	/**
	 * @return the coachname
	 */
	public String getCoachname() {
		return Coachname;
	}

	/**
	 * @param coachname
	 *            the coachname to set
	 */
	public void setCoachname(String coachname) {
		Coachname = coachname;
	}

	/**
	 * @return the schoolname
	 */
	public String getSchoolname() {
		return Schoolname;
	}

	/**
	 * @param schoolname
	 *            the schoolname to set
	 */
	public void setSchoolname(String schoolname) {
		Schoolname = schoolname;
	}

	/**
	 * @return the schoolID
	 */
	public String getSchoolID() {
		return SchoolID;
	}

	/**
	 * @param schoolID
	 *            the schoolID to set
	 */
	public void setSchoolID(String schoolID) {
		SchoolID = schoolID;
	}

	/**
	 * @return the studentname
	 */
	public String getStudentname() {
		return Studentname;
	}

	/**
	 * @param studentname
	 *            the studentname to set
	 */
	public void setStudentname(String studentname) {
		Studentname = studentname;
	}

	/**
	 * @return the iDCard
	 */
	public String getIDCard() {
		return IDCard;
	}

	/**
	 * @param iDCard
	 *            the iDCard to set
	 */
	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}

	/**
	 * @return the studentID
	 */
	public String getStudentID() {
		return StudentID;
	}

	/**
	 * @param studentID
	 *            the studentID to set
	 */
	public void setStudentID(String studentID) {
		StudentID = studentID;
	}

	/**
	 * @return the sex
	 */
	public String getSex() {
		return Sex;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(String sex) {
		Sex = sex;
	}

	/**
	 * @return the nation
	 */
	public String getNation() {
		return Nation;
	}

	/**
	 * @param nation
	 *            the nation to set
	 */
	public void setNation(String nation) {
		Nation = nation;
	}

	/**
	 * @return the birth
	 */
	public String getBirth() {
		return Birth;
	}

	/**
	 * @param birth
	 *            the birth to set
	 */
	public void setBirth(String birth) {
		Birth = birth;
	}

	/**
	 * @return the age
	 */
	public String getAge() {
		return age;
	}

	/**
	 * @param age
	 *            the age to set
	 */
	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * @return the imagepath
	 */
	public String getImagepath() {
		return Imagepath;
	}

	/**
	 * @param imagepath
	 *            the imagepath to set
	 */
	public void setImagepath(String imagepath) {
		Imagepath = imagepath;
	}

	/**
	 * @return the huji
	 */
	public String getHuji() {
		return Huji;
	}

	/**
	 * @param huji
	 *            the huji to set
	 */
	public void setHuji(String huji) {
		Huji = huji;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return Phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		Phone = phone;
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
	 * @return the email
	 */
	public String getEmail() {
		return Email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		Email = email;
	}

	/**
	 * @return the addressnow
	 */
	public String getAddressnow() {
		return Addressnow;
	}

	/**
	 * @param addressnow
	 *            the addressnow to set
	 */
	public void setAddressnow(String addressnow) {
		Addressnow = addressnow;
	}

	/**
	 * @return the introducer
	 */
	public String getIntroducer() {
		return Introducer;
	}

	/**
	 * @param introducer
	 *            the introducer to set
	 */
	public void setIntroducer(String introducer) {
		Introducer = introducer;
	}

	/**
	 * @return the signdate
	 */
	public String getSigndate() {
		return Signdate;
	}

	/**
	 * @param signdate
	 *            the signdate to set
	 */
	public void setSigndate(String signdate) {
		Signdate = signdate;
	}

	/**
	 * @return the signplace
	 */
	public String getSignplace() {
		return Signplace;
	}

	/**
	 * @param signplace
	 *            the signplace to set
	 */
	public void setSignplace(String signplace) {
		Signplace = signplace;
	}

	/**
	 * @return the signgtype
	 */
	public String getSigngtype() {
		return Signgtype;
	}

	/**
	 * @param signgtype
	 *            the signgtype to set
	 */
	public void setSigngtype(String signgtype) {
		Signgtype = signgtype;
	}
	
	/**
	 * @return the cartype
	 */
	public String getCartype() {
		return Cartype;
	}

	/**
	 * @param cartype
	 *            the cartype to set
	 */
	public void setCartype(String cartype) {
		Cartype = cartype;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return Nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	/**
	 * @return the studyprogress
	 */
	public String getStudyprogress() {
		return Studyprogress;
	}

	/**
	 * @param studyprogress
	 *            the studyprogress to set
	 */
	public void setStudyprogress(String studyprogress) {
		Studyprogress = studyprogress;
	}

	/**
	 * Fields are joined by hand in declaration order. A new field appears here only if it is added
	 * explicitly.
	 */
	@Override
	public String toString() {
		return "Student [CoachID=" + CoachID + ", Coachname=" + Coachname
				+ ", Schoolname=" + Schoolname + ", Studentname=" + Studentname
				+ ", IDCard=" + IDCard + ", StudentID=" + StudentID + ", Sex="
				+ Sex + ", Nation=" + Nation + ", Birth=" + Birth + ", age="
				+ age + ", Imagepath=" + Imagepath + ", Huji=" + Huji
				+ ", Phone=" + Phone + ", QQ=" + QQ + ", Email=" + Email
				+ ", Addressnow=" + Addressnow + ", Introducer=" + Introducer
				+ ", Signdate=" + Signdate + ", Signplace=" + Signplace
				+ ", Signgtype=" + Signgtype + ", Cartype=" + Cartype
				+ ", Nickname=" + Nickname + ", Studyprogress=" + Studyprogress
				+ "]";
	}

}
