package com.zalvetix.jkt.tableColumns;

/**
 * Column names of the table "user" (javaBean.personalCenter.User), for Selector and WhereBuilder.
 */
public class Table_user {
	/** 登陆名, User's field loginname */
	public static final String LOGINNAME = "loginname";
}
