/*
 * Reads fields out of push messages about a coach's decisions. getInfoData unwraps the "info"
 * string from an outer message. getInfoStatus and getInfoService read an int either from that
 * unwrapped info (flag 0) or directly from the given JSON (any other flag). getNotifyString turns
 * a status into a user-facing notice. The three ToBean methods let Gson build a message bean and
 * stamp it unread with the current receive time. Parse failures are printed and yield "" or 0.
 */
package com.zalvetix.jkt.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.SelectTeacherMsg;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuecheMsg;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuekaoMsg;
import com.zalvetix.jkt.utils.TimeHelper;

import org.json.JSONObject;

public class JSONParser_JpushFromTeacher {
    /**
     * Any parse failure or missing key returns the empty string, which then fails to parse in the
     * callers below and gives them 0.
     */
    public String getInfoData(String JSONFromMsgCenter){
        String info = "";
        try {
            JSONObject jsonObject = new JSONObject(JSONFromMsgCenter);
            info= jsonObject.getString("info");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public int getInfoStatus(String JSONFromMsgCenter,int isJSONNeedParser){
        int status=0;
        String json2 ;
        // A flag of 0 means the argument is the outer message, so "info" is unwrapped first; any
        // other value treats it as the inner JSON already.
        if(isJSONNeedParser==0){
            json2 =getInfoData(JSONFromMsgCenter);}
        else {
            json2 = JSONFromMsgCenter;
        }
        Log.i("json","json2="+json2);
        try {
            JSONObject jsonObject = new JSONObject(json2);
            status= jsonObject.getInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public int getInfoService(String JSONFromMsgCenter,int isJSONNeedParser){
        int service=0;
        String json2 ;
        if(isJSONNeedParser==0){
            json2 =getInfoData(JSONFromMsgCenter);}
        else {
            json2 = JSONFromMsgCenter;
        }
        try {
            JSONObject jsonObject = new JSONObject(json2);
            service= jsonObject.getInt("service");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return service;
    }

    public String getNotifyString(String JSONFromMsgCenter){
        String notify=null;
        // The flag 1 means the argument must already be the inner info JSON, not the outer push
        // message.
        int status=getInfoStatus(JSONFromMsgCenter,1);
        // Pairs are acceptance and refusal per request kind: 21x coach selection, 22x practice,
        // 23x exam; any other status, including 0 from a failed parse, leaves null.
        switch (status) {
            case 211:
                notify = "教练已同意您的申请";
                break;
            case 212:
                notify = "教练未同意您的申请，建议您选择其他教练";
                break;
            case 231:
                notify = "教练已同意您的考试申请";
                break;
            case 232:
                notify = "教练未同意你的考试申请";
                break;

            case 221:
                notify = "教练已同意您的练车申请";
                break;
            case 222:
                notify = "教练未同意您的练车申请";
                break;
        }
        return notify;
    }


    public YuecheMsg yuecheMsgToBean(String infoJson){
        // The receive time is taken before parsing, so it marks arrival rather than the moment the
        // bean was stored.
        String receiveDate= TimeHelper.getDateTime();
        Gson gson = new Gson();
        //TypeToken：泛型；Type:类型
         java.lang.reflect.Type type = new TypeToken<YuecheMsg>() {}.getType();
        YuecheMsg Msg =   gson.fromJson(infoJson,type);
        // Gson returns null for empty input, so the read flag and date are only set when a bean
        // was produced.
        if(Msg!=null) {
            Msg.setRead(false);
            Msg.setReceiveDate(receiveDate);
        }
        return  Msg;
    }

    public YuekaoMsg YuekaoMsgToBean(String infoJson){
        String receiveDate= TimeHelper.getDateTime();
        Gson gson = new Gson();
        YuekaoMsg Msg = gson.fromJson(infoJson,YuekaoMsg.class);
        if(Msg!=null) {
            Msg.setRead(false);
            Msg.setReceiveDate(receiveDate);
        }
        return  Msg;
    }

    public SelectTeacherMsg YueteacherToBean(String infoJson){
        String receiveDate= TimeHelper.getDateTime();
        Gson gson = new Gson();
        SelectTeacherMsg Msg = gson.fromJson(infoJson,SelectTeacherMsg.class);
        if(Msg!=null) {
            Msg.setRead(false);
            Msg.setReceiveDate(receiveDate);
        }

        return  Msg;
    }
}
