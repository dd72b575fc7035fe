/*
 * Holds the JSON keys and the integer service and status codes carried in push messages between
 * students and coaches.
 */
package com.zalvetix.jkt.myConst;

public class Const_JPush {
	/**
	 * The key under which TeacherMsgPusher attaches the JSON string to the message.
	 */
	public final static String JPush_INFO = "info";
	public final static int JPush_SERVICE_BYSTUDENT = 100;
	public final static int JPush_SERVICE_BYSTUDENT_APPLYCOACH = 101;
	public final static int JPush_SERVICE_BYSTUDENT_APPLYCAR = 102;
	public final static int JPush_SERVICE_BYSTUDENT_APPLYEXAM = 103;
	public final static int JPush_SERVICE_BYCOACH = 200;
	/**
	 * Coach reply codes follow the pattern 200 plus ten times the request type, e.g. the car
	 * request 102 is answered under 220.
	 */
	public final static int JPush_SERVICE_BYCOACH_APPLYCOACH = 210;
	public final static int JPush_SERVICE_BYCOACH_APPLYCAR = 220;
	public final static int JPush_SERVICE_BYCOACH_APPLYEXAM = 230;
	/**
	 * A status code adds 1 for agree and 2 for reject to its reply code, e.g. 220 gives 221 and
	 * 222.
	 */
	public final static int JPush_STATUS_APPLYCOACH_AGREE = 211;
	public final static int JPush_STATUS_APPLYCOACH_REJECT = 212;
	public final static int JPush_STATUS_APPLYCAR_AGREE = 221;
	public final static int JPush_STATUS_APPLYCAR_REJECT = 222;
	public final static int JPush_STATUS_APPLYEXAM_AGREE = 231;
	public final static int JPush_STATUS_APPLYEXAM_REJECT = 232;
	public final static String JPush_LOGINNAME = "loginName";	
	public final static String JPush_SERVICE = "service";
	public final static String JPush_STATUS = "status";
	public final static String JPush_EXTRA ="extra";
}
