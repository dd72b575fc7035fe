/*
 * Plain data holder with four String fields, each read and written through a matching getter and
 * setter.
 */
package com.zalvetix.jkt.javaBean.personalCenter_gsonBean;

public class YuecheNote {

	/**
	 * Each field starts as an empty string, so a getter returns "" rather than null until a setter
	 * stores another value; setters store whatever they are given, null included.
	 */
	private String CoachID="";
	private String Yuechedate="";
	private String Shijianduan="";
	private String Cartype="";
	
	
	public String getCoachID() {
		return CoachID;
	}
	public void setCoachID(String coachID) {
		CoachID = coachID;
	}
	public String getYuechedate() {
		return Yuechedate;
	}
	public void setYuechedate(String yuechedate) {
		Yuechedate = yuechedate;
	}
	public String getShijianduan() {
		return Shijianduan;
	}
	public void setShijianduan(String shijianduan) {
		Shijianduan = shijianduan;
	}
	public String getCartype() {
		return Cartype;
	}
	public void setCartype(String cartype) {
		Cartype = cartype;
	}
	
}
