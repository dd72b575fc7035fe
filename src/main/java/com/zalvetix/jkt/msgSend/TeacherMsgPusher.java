/*
 * Sends a student's request to one coach as a JPush custom message addressed by the coach's alias.
 * Each public method builds a Gson JsonObject holding the service code, an extra string,
 * request-specific fields and the send time. getJSONFromStudent then appends the student's profile
 * and the current user's head image path from the local database. buildPushObject_all_alias_alert
 * wraps the JSON string, and a new JPushClient sends it; connection and request failures are
 * printed and rethrown to the caller. The static block points the push host at the jkt.server
 * system property when that property is set.
 */
package com.zalvetix.jkt.msgSend;

import android.util.Log;

import cn.jpush.api.JPushClient;
import cn.jpush.api.common.ClientConfig;
import cn.jpush.api.common.resp.APIConnectionException;
import cn.jpush.api.common.resp.APIRequestException;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.Message;
import cn.jpush.api.push.model.Platform;
import cn.jpush.api.push.model.PushPayload;
import cn.jpush.api.push.model.audience.Audience;

import com.google.gson.JsonObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.personalCenter.Student;
import com.zalvetix.jkt.javaBean.personalCenter.User;
import com.zalvetix.jkt.myConst.Const_JPush;
import com.zalvetix.jkt.tableColumns.Table_user;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.utils.TimeHelper;

public class TeacherMsgPusher {

	/**
	 * Both credentials are read once, at class load, from system properties, and fall back to the
	 * built-in defaults when the property is unset.
	 */
	private final static String masterSecret = System.getProperty("jkt.push.masterSecret", "YOUR_JPUSH_MASTER_SECRET");
	private final static String appKey = System.getProperty("jkt.push.appKey", "YOUR_JPUSH_APP_KEY");
	static {
		// the push service's REST host follows the setting jkt.server (host:port) when it is given
		if (System.getProperty("jkt.server") != null)
			ClientConfig.getInstance().setPushHostName("http://" + System.getProperty("jkt.server"));
	}
	/**
	 * These have the same values as Const_JPush.JPush_SERVICE_BYSTUDENT_APPLYCOACH, APPLYCAR and
	 * APPLYEXAM (101 to 103).
	 */
	public static final int APPLY_COACH = 101;
	public static final int APPLY_CAR = 102;
	public static final int APPLY_EXAM = 103;
	
	/**
	 * Login name and name are added only when absent, so values already put in by
	 * pushToCoach_applyExam are kept; the other fields below are written unconditionally.
	 */
	private static void getJSONFromStudent(JsonObject json, Student info){
		// an exam request names its candidate itself: that login name and name stay
		if (!json.has(Const_JPush.JPush_LOGINNAME))
			json.addProperty(Const_JPush.JPush_LOGINNAME, HomeActivity.USER_NAME);
		if (!json.has("name"))
			json.addProperty("name", info.getStudentname());
		json.addProperty("sex", info.getSex());
		json.addProperty("age", info.getAge());
		json.addProperty("email", info.getEmail());
		json.addProperty("phone", info.getPhone());
		json.addProperty("QQ", info.getQQ());
		// Runs a database query on every call, and reads the row of HomeActivity.USER_NAME rather
		// than anything taken from the Student argument.
		json.addProperty("headImgPath", getUserHeadImgFromDb());
	}
	
	/**
	 * Returns the network head image path of the first User row whose login name equals
	 * HomeActivity.USER_NAME. It returns "" when no row matches or the query throws DbException,
	 * whose stack trace is printed.
	 */
	private static String getUserHeadImgFromDb() {
		try {
			User dbInfo = DBmamager.commonDb.findFirst(Selector.from(User.class).where(Table_user.LOGINNAME, "=", HomeActivity.USER_NAME));
			if(null != dbInfo)
				return dbInfo.getHeadimg_netpath();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Targets every platform, with the audience limited to the alias equal to coachID. The body is
	 * a custom message with empty content, and the whole JSON string is attached under the extra
	 * key "info", the same text as Const_JPush.JPush_INFO.
	 */
	private static PushPayload buildPushObject_all_alias_alert(String coachID, String jsonData) {
		return PushPayload.newBuilder().setPlatform(Platform.all()).setAudience(Audience.alias(coachID))
				.setMessage(Message.newBuilder().setMsgContent("")
				.addExtra("info", jsonData)
				.build()).build();
	}

	/**
	 * @param extra
	 *            可null
	 */
	public static void pushToCoach_select(String coachID,int service,
			Student student, String extra) throws APIConnectionException,
			APIRequestException {

		// Each call builds its own client with the library's default retry count; no client is
		// shared between calls.
		JPushClient jpushClient = new JPushClient(masterSecret, appKey, ClientConfig.DEFULT_MAX_RETRY_TIMES);

		// Turning null into "" makes the extra field always a JSON string rather than a JSON null.
		if (extra == null)
			extra = "";

		JsonObject json = new JsonObject();
		// The service code is sent as text, e.g. 101 becomes "101".
		json.addProperty(Const_JPush.JPush_SERVICE, ""+service);
		json.addProperty(Const_JPush.JPush_EXTRA, extra);
		
		json.addProperty("requestDate", TimeHelper.getDateTime());
		getJSONFromStudent(json, student);
		
		Log.i("PushJSON", json.toString());
		
		// For push, all you need do is to build PushPayload object.
		PushPayload payload = buildPushObject_all_alias_alert(coachID, json.toString());

		try {
			PushResult result = jpushClient.sendPush(payload);
			System.out.println("Got result - " + result);

		} catch (APIConnectionException e) {
			// Connection error, should retry later
			System.out.println("Connection error. Should retry later. " + e);
			// The exception is rethrown after logging, so the caller decides whether and when to
			// retry.
			throw e;
		} catch (APIRequestException e) {
			// Should review the error, and fix the request
			System.out
					.println("Error response from JPush server. Should review and fix it. "
							+ e);
			System.out.println("HTTP Status: " + e.getStatus());
			System.out.println("Error Code: " + e.getErrorCode());
			System.out.println("Error Message: " + e.getErrorMessage());
			System.out.println("Msg ID: " + e.getMsgId());
			throw e;
		}
	}
	
	
	/**
	 * @param extra
	 *            可null
	 * @throws APIRequestException 
	 * @throws APIConnectionException 
	 */
	public static void pushToCoach_applyCar(String coachID,int service,Student student, String extra,
			String time, String subject, String carType,
			String date) throws APIConnectionException, APIRequestException{
		// Same flow as pushToCoach_select, with four exercise fields added before the student
		// profile.
		JPushClient jpushClient = new JPushClient(masterSecret, appKey, ClientConfig.DEFULT_MAX_RETRY_TIMES);

		if (extra == null)
			extra = "";

		JsonObject json = new JsonObject();
		json.addProperty(Const_JPush.JPush_SERVICE, ""+service);
		json.addProperty(Const_JPush.JPush_EXTRA, extra);
		// The parameters arrive in the order time, subject, carType, date, but each one is stored
		// under its own exercise key, so the order of the keys differs from the order of the
		// parameters.
		json.addProperty("exerciseDate", date);
		json.addProperty("exerciseTime", time);
		json.addProperty("exerciseSubject", subject);
		json.addProperty("exerciseCarType", carType);
		
		json.addProperty("requestDate", TimeHelper.getDateTime());
		getJSONFromStudent(json, student);
		
		Log.i("PushJSON", json.toString());
		
		// For push, all you need do is to build PushPayload object.
		PushPayload payload = buildPushObject_all_alias_alert(coachID, json.toString());

		try {
			PushResult result = jpushClient.sendPush(payload);
			System.out.println("Got result - " + result);

		} catch (APIConnectionException e) {
			// Connection error, should retry later
			System.out.println("Connection error. Should retry later. " + e);
			throw e;
		} catch (APIRequestException e) {
			// Should review the error, and fix the request
			System.out
					.println("Error response from JPush server. Should review and fix it. "
							+ e);
			System.out.println("HTTP Status: " + e.getStatus());
			System.out.println("Error Code: " + e.getErrorCode());
			System.out.println("Error Message: " + e.getErrorMessage());
			System.out.println("Msg ID: " + e.getMsgId());
			throw e;
		}
	}
	
	
	/**
	 * Unlike the other two senders, service comes before coachID here, so callers must pass them
	 * in this order.
	 */
	public static void pushToCoach_applyExam(int service,String coachID,Student student,String extra,
			String loginName_exam,String name_exam,String date,
			String subject, String carType) throws APIConnectionException, APIRequestException{
		JPushClient jpushClient = new JPushClient(masterSecret, appKey, ClientConfig.DEFULT_MAX_RETRY_TIMES);

		if (extra == null)
			extra = "";

		JsonObject json = new JsonObject();
		json.addProperty(Const_JPush.JPush_SERVICE, ""+service);
		json.addProperty(Const_JPush.JPush_EXTRA, extra);
		// Written before getJSONFromStudent runs, so the exam candidate's login name and name stay
		// in the JSON instead of the current user's.
		json.addProperty(Const_JPush.JPush_LOGINNAME, loginName_exam);
		json.addProperty("name", name_exam);
		json.addProperty("examDate", date);
		json.addProperty("examSubject", subject);
		json.addProperty("examCarType", carType);
		
		json.addProperty("requestDate", TimeHelper.getDateTime());
		getJSONFromStudent(json, student);
		
		Log.i("PushJSON", json.toString());
		
		// For push, all you need do is to build PushPayload object.
		PushPayload payload = buildPushObject_all_alias_alert(coachID,json.toString());

		try {
			PushResult result = jpushClient.sendPush(payload);
			System.out.println("Got result - " + result);

		} catch (APIConnectionException e) {
			// Connection error, should retry later
			System.out.println("Connection error. Should retry later. " + e);
			throw e;
		} catch (APIRequestException e) {
			// Should review the error, and fix the request
			System.out
					.println("Error response from JPush server. Should review and fix it. "
							+ e);
			System.out.println("HTTP Status: " + e.getStatus());
			System.out.println("Error Code: " + e.getErrorCode());
			System.out.println("Error Message: " + e.getErrorMessage());
			System.out.println("Msg ID: " + e.getMsgId());
			throw e;
		}
	}
}
