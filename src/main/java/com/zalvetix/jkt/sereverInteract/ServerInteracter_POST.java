/*
 * Builds each call's form body from alternating name and value arguments and posts it with a
 * 5-second connect timeout. The reply's lines are joined without line breaks. The public methods
 * differ only in endpoint and field names, and all of them go through post.
 */
package com.zalvetix.jkt.sereverInteract;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The calls sent as POST forms (UTF-8, url-encoded) to the server of ServerInteracter_GET. Each
 * returns the reply text, or "" when the reply is not 200 or the call fails.
 */
public class ServerInteracter_POST {

    // 获取教练信息
    private static final String REQUEST_PATH_COACHINFO = ServerInteracter_GET.REQUEST_HOST + "/coachinfo";
    // 学员申请约考
    private static final String REQUEST_PATH_ORDEREXAM = ServerInteracter_GET.REQUEST_HOST + "/yuekao";
    // 获取约考信息
    private static final String REQUEST_PATH_ORDEREXAMRECORD = ServerInteracter_GET.REQUEST_HOST + "/yuekaorecord";
    // 意见反馈
    private static final String REQUEST_PATH_FEEDBACK = ServerInteracter_GET.REQUEST_HOST + "/feedback";

    /**
     * @param params names and values in turn
     */
    private static String post(String path, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // params must hold an even count of name and value entries, since an odd count reads
            // past the end. Only values are URL-encoded, and a null value is sent as empty; e.g.
            // ("Loginname", "a b") gives Loginname=a+b.
            for (int i = 0; i < params.length; i += 2)
                body.append(i == 0 ? "" : "&").append(params[i]).append("=")
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            Log.i("url", path);
            HttpURLConnection con = (HttpURLConnection) new URL(path).openConnection();
            con.setConnectTimeout(5 * 1000);
            con.setRequestMethod("POST");
            // setDoOutput allows the body to be written, and the request completes when the
            // response code is read.
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = con.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            // Any status other than 200 returns "" just like a failure, so callers cannot tell a
            // server error from a network one.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "";
            StringBuilder s = new StringBuilder();
            InputStream is = con.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // readLine drops line ends, so a multi-line reply is joined into one line.
            for (String temp = br.readLine(); temp != null; temp = br.readLine())
                s.append(temp);
            br.close();
            con.disconnect();
            Log.i("json", s.toString());
            return s.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException.
        return "";
    }

    // 获取学员自己的教练
    public static String getCoachInfo(String loginName) {
        return post(REQUEST_PATH_COACHINFO, "Loginname", loginName);
    }

    // 获取教练信息
    public static String getCoachInfo(String loginName, String coachID) {
        return post(REQUEST_PATH_COACHINFO, "Loginname", loginName, "CoachID", coachID);
    }

    // 学员申请约考
    public static String orderExam(String IDcard, String examDate, String subject, String loginName, String message) {
        return post(REQUEST_PATH_ORDEREXAM, "IDcard", IDcard, "Yuekaodate", examDate, "Yuekaoitem", subject,
                "Loginname", loginName, "Message", message);
    }

    // 获取约考信息
    public static String orderExamRecord(String loginName) {
        return post(REQUEST_PATH_ORDEREXAMRECORD, "Loginname", loginName);
    }

    // 意见反馈
    public static String feedBack(String imei, String content, String contact, String versionName) {
        return post(REQUEST_PATH_FEEDBACK, "IMEI", imei, "Content", content, "Contact", contact, "Version", versionName);
    }
}
