/*
 * Represents one entry in the friends list, stored in the friends table through xUtils
 * annotations. Three fields map to differently named columns: coachID to friendID, coachName to
 * friendName and coachImg to fiendImg. Both constructors route the image through setCoachImg, so a
 * non-null image ends up either as a URL starting with http: or as the server prefix plus the
 * path.
 */
package com.zalvetix.jkt.javaBean.msgCenter_xutilsBean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.zalvetix.jkt.javaBean.personalCenter.EntityBase;

import java.util.Locale;

// 好友列表
@Table(name = "friends")
public class Friend extends EntityBase{
	@Column(column = "friendID")
	private String coachID = "";
	private String friendMark = "";
	
	@Column(column = "friendName")
	private String coachName = "";
	@Column(column = "fiendImg") 
	private String coachImg = "";
	private String lastMsg = "";
	private String lastReceiveDate = "";
	/**
	 * isShow has no initializer, so it stays false unless the seven-argument constructor or
	 * setShow sets it.
	 */
	private boolean isShow;
	
	public Friend() {
		super();
	}
	
	public Friend(String coachID, String friendMark, String coachName,
			String coachImg, String lastMsg, String lastReceiveDate) {
		super();
		this.coachID = coachID;
		this.friendMark = friendMark;
		this.coachName = coachName;
		this.setCoachImg(coachImg);
		this.lastMsg = lastMsg;
		this.lastReceiveDate = lastReceiveDate;
	}
	public Friend(String coachID, String friendMark, String coachName,
			String coachImg, String lastMsg, String lastReceiveDate, boolean isShow) {
		super();
		this.coachID = coachID;
		this.friendMark = friendMark;
		this.coachName = coachName;
		this.setCoachImg(coachImg);
		this.lastMsg = lastMsg;
		this.lastReceiveDate = lastReceiveDate;
		this.isShow = isShow;
	}

	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public String getFriendMark() {
		return friendMark;
	}
	public void setFriendMark(String friendMark) {
		this.friendMark = friendMark;
	}
	public String getCoachID() {
		return coachID;
	}
	public void setCoachID(String coachID) {
		this.coachID = coachID;
	}
	public String getCoachName() {
		return coachName;
	}
	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}
	public String getCoachImg() {
		return coachImg;
	}
	public void setCoachImg(String coachImg) {
		String prefix = "http://" + System.getProperty("jkt.server", "203.0.113.37") + "/jiaxiao2/";
		if (coachImg != null && coachImg.toLowerCase(Locale.getDefault()).startsWith("http:")) {
			this.coachImg = coachImg;
		} else if (coachImg != null) {
			coachImg = coachImg.replace("_", "");
			this.coachImg = prefix + coachImg;
		}
	}
	public String getLastMsg() {
		return lastMsg;
	}
	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}
	public String getLastReceiveDate() {
		return lastReceiveDate;
	}
	public void setLastReceiveDate(String lastReceiveDate) {
		this.lastReceiveDate = lastReceiveDate;
	}

}
