/*
 * Gson target for the yuechenote reply: status and Coachname stay "" when absent, while data stays
 * null if the reply has no data object.
 */
package com.zalvetix.jkt.javaBean.personalCenter_gsonBean;

/**
 * The reply of yuechenote: {"status":"100","Coachname":"…","data":{YuecheNote}}.
 */
public class YuecheNotes {

	private String status = "";
	private String Coachname = "";
	private YuecheNote data;


	public String getStatus() {
		return status;
	}
	public String getCoachname() {
		return Coachname;
	}
	public YuecheNote getData() {
		return data;
	}

}
