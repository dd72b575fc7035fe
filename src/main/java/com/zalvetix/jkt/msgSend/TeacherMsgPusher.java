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

	private final static String masterSecret = System.getProperty("jkt.push.masterSecret", "YOUR_JPUSH_MASTER_SECRET");
	private final static String appKey = System.getProperty("jkt.push.appKey", "YOUR_JPUSH_APP_KEY");
	static {
		// the push service's REST host follows the setting jkt.server (host:port) when it is given
		if (System.getProperty("jkt.server") != null)
			ClientConfig.getInstance().setPushHostName("http://" + System.getProperty("jkt.server"));
	}
	public static final int APPLY_COACH = 101;
	public static final int APPLY_CAR = 102;
	public static final int APPLY_EXAM = 103;
	
	private static String getJSONFromStudent(Student info){
		String JSON = "";
		JSON += "\""+Const_JPush.JPush_LOGINNAME+"\":\""+HomeActivity.USER_NAME+"\",";
		JSON += "\"name\":\""+info.getStudentname()+"\",";
		JSON += "\"sex\":\""+info.getSex()+"\",";
		JSON += "\"age\":\""+info.getAge()+"\",";
		JSON += "\"email\":\""+info.getEmail()+"\",";
		JSON += "\"phone\":\""+info.getPhone()+"\",";
		JSON += "\"QQ\":\""+info.getQQ()+"\",";
		JSON += "\"headImgPath\":\""+getUserHeadImgFromDb()+"\"";
		return JSON;
	}
	
	private static String getUserHeadImgFromDb() {
		try {
			User dbInfo = (User) DBmamager.commonDb.findFirst(Selector.from(User.class).where(Table_user.LOGINNAME, "=", HomeActivity.USER_NAME));
			if(null != dbInfo)
				return dbInfo.getHeadimg_netpath();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static PushPayload buildPushObject_all_alias_alert(String coachID, String JSONdata) {
		return PushPayload.newBuilder().setPlatform(Platform.all()).setAudience(Audience.alias(coachID))
				.setMessage(Message.newBuilder().setMsgContent("")
				.addExtra("info", JSONdata)
				.build()).build();
	}

	/**
	 * @param extra
	 *            可null
	 */
	public static void pushToCoach_select(String coachID,int service,
			Student student, String extra) throws APIConnectionException,
			APIRequestException {

		JPushClient jpushClient = new JPushClient(masterSecret, appKey, 3);

		if (extra == null)
			extra = "";

		String JSON = "{";
		JSON += "\""+Const_JPush.JPush_SERVICE+"\":\""+service+"\",";
		JSON += "\""+Const_JPush.JPush_EXTRA+"\":\""+extra+"\",";
		
		JSON += "\"requestDate\":\""+TimeHelper.getDateTime()+"\",";
		JSON += getJSONFromStudent(student);
		
		JSON += "}";
		Log.i("PushJSON", JSON);
		
		// For push, all you need do is to build PushPayload object.
		PushPayload payload = buildPushObject_all_alias_alert(coachID, JSON);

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
	 * @param extra
	 *            可null
	 * @throws APIRequestException 
	 * @throws APIConnectionException 
	 */
	public static void pushToCoach_applyCar(String coachID,int service,Student student, String extra,
			String time, String subject, String carType,
			String date) throws APIConnectionException, APIRequestException{
		JPushClient jpushClient = new JPushClient(masterSecret, appKey, 3);

		if (extra == null)
			extra = "";

		String JSON = "{";
		JSON += "\""+Const_JPush.JPush_SERVICE+"\":\""+service+"\",";
		JSON += "\""+Const_JPush.JPush_EXTRA+"\":\""+extra+"\",";
		JSON += "\"exerciseDate\":\""+date+"\",";
		JSON += "\"exerciseTime\":\""+time+"\",";
		JSON += "\"exerciseSubject\":\""+subject+"\",";
		JSON += "\"exerciseCarType\":\""+carType+"\",";
		
		JSON += "\"requestDate\":\""+TimeHelper.getDateTime()+"\",";
		JSON += getJSONFromStudent(student);
		
		JSON += "}";
		Log.i("PushJSON", JSON);
		
		// For push, all you need do is to build PushPayload object.
		PushPayload payload = buildPushObject_all_alias_alert(coachID, JSON);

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
	
	
	public static void pushToCoach_applyExam(int service,String coachID,Student student,String extra,
			String loginName_exam,String name_exam,String date,
			String subject, String carType) throws APIConnectionException, APIRequestException{
		JPushClient jpushClient = new JPushClient(masterSecret, appKey, 3);

		if (extra == null)
			extra = "";

		String JSON = "{";
		JSON += "\""+Const_JPush.JPush_SERVICE+"\":\""+service+"\",";
		JSON += "\""+Const_JPush.JPush_EXTRA+"\":\""+extra+"\",";
		JSON += "\""+Const_JPush.JPush_LOGINNAME+"\":\""+loginName_exam+"\",";
		JSON += "\"name\":\""+name_exam+"\",";
		JSON += "\"examDate\":\""+date+"\",";
		JSON += "\"examSubject\":\""+subject+"\",";
		JSON += "\"examCarType\":\""+carType+"\",";
		
		JSON += "\"requestDate\":\""+TimeHelper.getDateTime()+"\",";
		JSON += getJSONFromStudent(student);
		
		JSON += "}";
		Log.i("PushJSON", JSON);
		
		// For push, all you need do is to build PushPayload object.
		PushPayload payload = buildPushObject_all_alias_alert(coachID,JSON);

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
