package com.zalvetix.jkt.javaBean.teacherInfo_gsonBean;

/**
 * The reply of the coach-info call: {"status":100,"data":{TeacherInfoGson}}.
 */
public class TeacherDataGson {
	private int status;
	private TeacherInfoGson data;


	public int getStatus() {
		return status;
	}
	public TeacherInfoGson getData() {
		return data;
	}

}
