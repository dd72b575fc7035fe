/*
 * Holds one school's details in public string fields that also have getters and setters. Only
 * getLogopath transforms its value, turning the stored relative logo path into a full server URL
 * each time it is called.
 */
package com.zalvetix.jkt.javaBean.baoMing_gsonBean;

public class School {
	public String SchoolID;
	public String Schoolname;
	public String Address;
	public String Headmaster;
	public String Tel;
	public String Email;
	public String Logopath;
	public String Description;
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getSchoolID() {
		return SchoolID;
	}
	public void setSchoolID(String schoolID) {
		SchoolID = schoolID;
	}
	public String getSchoolname() {
		return Schoolname;
	}
	public void setSchoolname(String schoolname) {
		Schoolname = schoolname;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getHeadmaster() {
		return Headmaster;
	}
	public void setHeadmaster(String headmaster) {
		Headmaster = headmaster;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getLogopath() {
		return "http://" + System.getProperty("jkt.server", "203.0.113.37") + "/jiaxiao2/"+Logopath;
	}
	public void setLogopath(String logopath) {
		Logopath = logopath;
	}
	@Override
	public String toString() {
		// Prints the raw Logopath, not the URL that getLogopath builds.
		return "JSONBean_school [SchoolID=" + SchoolID + ", Schoolname=" + Schoolname + ", Address=" + Address
				+ ", Headmaster=" + Headmaster + ", Tel=" + Tel + ", Email=" + Email + ", Logopath=" + Logopath
				+ ", Description=" + Description + "]";
	}
}
