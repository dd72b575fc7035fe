/*
 * Static helpers that turn the PHP server's responses into status codes, strings and beans. Every
 * entry point first passes the text through getRealJSON to drop anything before the first "{",
 * then reads named keys with org.json. Nested payloads are fetched as text with getData and parsed
 * again. On a JSONException the bean or list built so far is returned, with the fields before the
 * failing key filled. Several constants share values (200, 300), so a status only has meaning for
 * the request that produced it.
 */
package com.zalvetix.jkt.parser;

import com.zalvetix.jkt.javaBean.OrderExamRecord;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.javaBean.personalCenter.BaseUser;
import com.zalvetix.jkt.javaBean.personalCenter.Student;
import com.zalvetix.jkt.javaBean.personalCenter.UserLongInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Json为最终的实体类
 */
public class JSONParser_PHP {
	
	
	
	
	//---------------三个重复的状态码-----------------
	/**
	 * 解析过程中发生错误
	 */
	public static  final int STATUS_PARSER_FAIL_INNER = 400;
	
	/**
	 * 错误、登录失败、被N小时登录的错误
	 */
	public static  final int STATUS_ERROR= 300;
	
	
	/**
	 * 成功
	 */
	public static  final int STATUS_SUCCESS= 100;
	
	//-------------登陆过程的状态码----------
	
	public static  final int STATUS_REGISTOR_FAIL = 200;
	
	//-------------约车过程的状态码---------
	/**
	 * 创建失败
	 */
	public static final int STATUS_FAIL=200;
	
	/**
	 * 上次申请约车信息未清除，无法申请下一辆车
	 */
	public static final int YUECHE_LIMITED = 201;
	
	//-------------报名过程的状态码--------
	
	/**
	 * 用户名已存在
	 */
	public static  final int STATUS_FIAL3= 301;
	
	//----------获取请求进度的状态码----------
	/**
	 * 没进度代码
	 */
	public static  final int PROGRESS_NOSUCH_CODE= 10;
	
	
	/**
	 * 未申请教练
	 */
	public static  final int PROGRESS_NO_APPLY= 11;
	
	/**
	 * 已申请教练
	 */
	public static  final int PROGRESS_APPLY= 12;
	
	/**
	 * 已选择教练
	 */
	public static  final int PROGRESS_SELECT_COACH= 13;
	
	/**
	 * 等待回复
	 */
	public static  final int PROGRESS_WAIT_AGREE= 14;
	
	//------------已存在约考的状态码------------
	public static final int ORDER_EXAM_REPEAT = 200;
	
	
	//----------用户不存在或者密码不对------------
	public static final int NOUSER_OR_ERROR = 300;
	
	
	/**
	 * Only static members are used; no instances are created.
	 */
	private JSONParser_PHP(){}
	/**
	 * 解析出来JSON状态码
	 */
	public static int getStatus(String JSON) {
		 // 400 is returned when the text cannot be parsed or has no int "status"; catching
		 // Exception also covers a null argument.
		 int status = STATUS_PARSER_FAIL_INNER;
		try {
			String s = getRealJSON(JSON);
			JSONObject jsonObject = new JSONObject(s);
			status = jsonObject.getInt("status");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}
	
	/**
	 * 解析出来JSON中的信息
	 * @return info
	 */
	public static String getInfo(String JSON){
		// Only JSONException is caught here, so a null argument throws from getRealJSON instead of
		// returning "".
		String info = "";
		try {
			String s = getRealJSON(JSON);
			JSONObject jsonObject = new JSONObject(s);
			
			info = jsonObject.getString("info");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 *	解析出来进度数据的JSON中的信息
	 * @return progress 数据
	 */
	public static int getProgress(String JSON){
		// Defaults to 10, the "no progress code" value, when parsing fails.
		int progress = PROGRESS_NOSUCH_CODE;
		try {
			String s = getRealJSON(JSON);
			JSONObject jsonObject = new JSONObject(s);
			progress = jsonObject.getInt("progress");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return progress;
	}

	/**
	 * 教练列表 请求后
	 * @return 教练列表
	 */
	public static ArrayList<TeacherBean> getTeacherList(String JSON){
			// Created outside the try, so a failure returns an empty list or the entries completed
			// before the first one with a missing key; that entry and all later ones are dropped.
			ArrayList<TeacherBean> teacherList = new ArrayList<TeacherBean>();
		try {
			String s = getRealJSON(JSON);
			JSONObject JSONO = new JSONObject(s);
			JSONArray  listData = JSONO.getJSONArray("data");//请求成功才有这个

			int  length= listData.length();

			for (int i = 0; i < length; i++) {
				TeacherBean teacherBean = new TeacherBean();
				JSONObject jsonO = (JSONObject) listData.get(i);
				//用setMethod来设值
				teacherBean.setTeacherName(jsonO.getString("Coachname"));
				teacherBean.setTeacherID(jsonO.getString("CoachID"));
				teacherBean.setEmail(jsonO.getString("Email"));
				teacherBean.setSex(jsonO.getString("Sex"));
				teacherBean.setQQ(jsonO.getString("QQ"));
				teacherBean.setPhone(jsonO.getString("Phone"));
				teacherBean.setImagepath(jsonO.getString("Imagepath"));
				teacherBean.setDescription(jsonO.getString("Description"));
				teacherBean.setPlace(jsonO.getString("Place"));
				teacherBean.setGrade(jsonO.getString("Grade"));
				teacherBean.setPosition(jsonO.getString("Position"));
				teacherBean.setSchoolID(jsonO.getString("SchoolID"));
				teacherBean.setStuselectsum(jsonO.getString("Stuselectsum"));

				teacherList.add(teacherBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return teacherList;
	}

	/**
	 * The bean is created first, so a parse failure returns a user with only the fields read
	 * before the missing key, not null.
	 */
	public static BaseUser JSONParserForUserInfo(String JSON){
		UserLongInfo userInfo = null;

		try {
			userInfo = new UserLongInfo();

			// "data" comes back as nested JSON text, which is trimmed and parsed a second time; a
			// missing "data" gives "", which fails to parse and leaves the user empty.
			String realJSON = JSONParser_PHP.getRealJSON(JSONParser_PHP.getData(JSON));
			JSONObject jsonObject = new JSONObject(realJSON);
			userInfo.setLoginname(jsonObject.getString("Loginname"));
			userInfo.setNickName(jsonObject.getString("Nickname"));
			userInfo.setEmail(jsonObject.getString("Email"));
			userInfo.setPhone(jsonObject.getString("Phone"));
			userInfo.setSex(jsonObject.getString("Sex"));
			userInfo.setQQ(jsonObject.getString("QQ"));
			userInfo.setStudentID(jsonObject.getString("IDcard"));
			userInfo.setIDCard(jsonObject.getString("IDcard"));
			userInfo.setPassword(jsonObject.getString("Password"));
			userInfo.setHeadimage(jsonObject.getString("Headimage"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userInfo;
	}
	
	 /**
	  * (JSON中有可能会有警告信息)定位出最终的JSON，看到 {就定位从这开始
	  */
	 public static String getRealJSON(String JSON){
		 // For example, "Warning: x{\"status\":100}" finds "{" at index 10 and returns
		 // "{\"status\":100}".
		 int index0 = JSON.indexOf("{");
		 // 没有 { 时原样返回，交给后续的JSON解析报错
		 if (index0 < 0) {
			 return JSON;
		 }
		 return JSON.substring(index0, JSON.length());
	 }
	
	 /**
	  * 获取JSON中的附加数据data
	  */
	 public static String getData(String JSON){
		 // org.json's getString coerces a nested object to its JSON text, which is how callers get
		 // a "data" payload they can parse again.
		 String data = "";
		 try {
			String s = getRealJSON(JSON);
			JSONObject JSONO = new JSONObject(s);
			data = JSONO.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		 return data;
	 }

	/**
	 * 用于解析学员信息
	 */
	public static Student getStudentInfo(String JSON){
		Student student = new Student();
		// getData has already trimmed the outer response, and the nested text is parsed as is.
		String data = JSONParser_PHP.getData(JSON);
		try {
			JSONObject JsonO = new JSONObject(data);
			student.setCoachID(JsonO.getString("CoachID"));
			student.setCoachname(JsonO.getString("Coachname"));
			student.setSchoolname(JsonO.getString("Schoolname"));
			student.setSchoolID(JsonO.getString("SchoolID"));
			student.setStudentname(JsonO.getString("Studentname"));
			student.setIDCard(JsonO.getString("IDcard"));
			student.setStudentID(JsonO.getString("StudentID"));
			student.setSex(JsonO.getString("Sex"));
			student.setNation(JsonO.getString("Nation"));
			student.setBirth(JsonO.getString("Birth"));
			student.setImagepath(JsonO.getString("Imagepath"));
			student.setHuji(JsonO.getString("Huji"));
			student.setPhone(JsonO.getString("Phone"));
			student.setQQ(JsonO.getString("QQ"));
			student.setEmail(JsonO.getString("Email"));
			student.setAddressnow(JsonO.getString("Addressnow"));
			student.setIntroducer(JsonO.getString("Introducer"));
			student.setSigndate(JsonO.getString("Signdate"));
			student.setSignplace(JsonO.getString("Signplace"));
			student.setSigngtype(JsonO.getString("Signgtype"));
			student.setCartype(JsonO.getString("Cartype"));
			student.setNickname(JsonO.getString("Nickname"));
			student.setStudyprogress(JsonO.getString("Studyprogress"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return  student;
	}

	/**
	 * 获取OrderExamRecord实体类带初始化
	 */
	public static OrderExamRecord getOrderExamRecord(String JSON){
			OrderExamRecord record = new OrderExamRecord();
			// Runs outside the try; getData yields "" rather than null on failure, so the later
			// parse throws a JSONException that is caught.
			String realJSON = JSONParser_PHP.getRealJSON(JSONParser_PHP.getData(JSON));
			
		try {
			JSONObject jsonObject = new JSONObject(realJSON);
			// The key names come from OrderExamRecord's constants, so renaming a server field
			// means changing them there.
			record.setYuekaoitem(jsonObject.getString(OrderExamRecord.Yuekaoitem0));
			record.setMessage(jsonObject.getString(OrderExamRecord.Message0));
			record.setApplytime(jsonObject.getString(OrderExamRecord.Applytime0));
			record.setYuekaodate(jsonObject.getString(OrderExamRecord.Yuekaodate0));
			record.setID(jsonObject.getString(OrderExamRecord.ID0));
			record.setRemarks(jsonObject.getString(OrderExamRecord.Remarks0));
			record.setCoachID(jsonObject.getString(OrderExamRecord.CoachID0));
			record.setAgree(jsonObject.getString(OrderExamRecord.Agree0));
			record.setReply(jsonObject.getString(OrderExamRecord.Reply0));
			record.setSchoolID(jsonObject.getString(OrderExamRecord.SchoolID0));
			record.setIDcard(jsonObject.getString(OrderExamRecord.IDcard0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
			
		return record;
	}

}
