/*
 * Implements BaseUser by carrying a login name and password along with basic contact and ID card
 * data. getName and getUserName both read the same login name field. The constructors each fill a
 * different subset of fields and leave the rest at the empty-string default.
 */
package com.zalvetix.jkt.javaBean.personalCenter;

public class UserInfo implements BaseUser{
	private static final long serialVersionUID = 1L;
	
	private String Loginname="";//用户名
	private String nickName="";//昵称
	private String email="";//邮箱
	private String phone="";//电话
	private String sex="";//性别
	private String QQ="";//QQ号
	private String password = "";//密码
	private String IDCard = "";//身份证号

	public UserInfo() {
		super();
	}

	public UserInfo(String name, String password) {
		super();
		this.Loginname = name;
		this.password = password;
	}

	public UserInfo(String userName, String nickName, String password, String iDCard) {
		super();
		this.Loginname = userName;
		this.nickName = nickName;
		this.password = password;
		this.IDCard = iDCard;
	}

	/**
	 * Argument order differs from the four-argument form: name comes first and the last argument,
	 * ID, becomes IDCard.
	 */
	public UserInfo(String name, String email, String phone, String sex,String qQ, String schoolID, String password,String ID) {
		super();
		this.IDCard=ID;
		this.Loginname = name;
		this.email = email;
		this.phone = phone;
		this.sex = sex;
		QQ = qQ;
		this.password = password;
	}
	public String getUserName() {
		return Loginname;
	}

	public void setUserName(String userName) {
		Loginname = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}

	public void setPassword(String password) {
		this.password = password;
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

	/**
	 * setName, setUserName and their getters all share the Loginname field, so either pair reads
	 * what the other wrote.
	 */
	public void setName(String Loginname) {
		this.Loginname = Loginname;
	}
	
	@Override
	public String getName() {
		return Loginname;
	}

	@Override
	public String getPassword() {
		return password;
	}

	/**
	 * getID and setID are aliases for IDCard.
	 */
	public String getID() {
		return IDCard;
	}

	public void setID(String iD) {
		IDCard = iD;
	}

	/**
	 * Prints only the login name, email, phone, sex and QQ; the password, nickname and ID card are
	 * left out.
	 */
	@Override
	public String toString() {
		return "UserInfo [name=" + Loginname + ", email=" + email + ", phone="
				+ phone + ", sex=" + sex + ", QQ=" + QQ + "]";
	}

}
