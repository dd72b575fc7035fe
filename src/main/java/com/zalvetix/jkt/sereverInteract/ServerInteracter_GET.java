/*
 * Builds HTTP GET requests for a student-facing server API and returns each response body as a
 * string. Every request method resets the shared static param field, appends name=value pairs
 * (URL-encoding some values as UTF-8), joins them to one of the endpoint constants and passes the
 * resulting URL to getString, which performs the blocking request. All endpoint constants derive
 * from ADDRESS, whose host comes from the jkt.server system property when it is set. Methods that
 * declare checked exceptions pass failures on to the caller, while the rest catch them, print the
 * stack trace and return an empty string, which is also what getString returns for any status
 * other than 200.
 */
package com.zalvetix.jkt.sereverInteract;

import android.util.Log;

import com.zalvetix.jkt.javaBean.personalCenter.BaseUser;
import com.zalvetix.jkt.javaBean.personalCenter.UserInfo;
import com.zalvetix.jkt.javaBean.personalCenter.UserLongInfo;
import com.zalvetix.jkt.utils.TimeHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * All members are static and the class holds no instance state, so callers use it without
 * constructing it.
 */
public class ServerInteracter_GET {

    /**
     * The host is read once, when the class initializes, so setting the jkt.server property after
     * that has no effect on ADDRESS or on any constant built from it.
     */
    public static final String ADDRESS = "http://" + System.getProperty("jkt.server", "203.0.113.10");
    /**
     * Most endpoint constants below append a path and then either a fixed ?Service=name query or a
     * bare ?, and that ending decides whether a method's param must begin with & or with the first
     * key.
     */
    public static final String REQUEST_HOST = ADDRESS + "/Jiaxiao2/admin.php/Appstudent/";
    /**
     * Public base for image paths that callers can use; no request in this class is built from it.
     */
    public static final String IMGBASEPATH = ADDRESS + "/jiaxiao2/";
    /**
     * Only the two public constants below use this base, and this class exposes them without
     * requesting them itself.
     */
    public static final String REQUEST_BASE_PATH = ADDRESS + "/jiaxiao2/index.php/Appstucoa/";

    // 找回密码
    public static final String REQUEST_PATH_FINDPASSWORD = REQUEST_BASE_PATH
            + "/findpassword/" + "?";
    // 邮件验证
    public static final String REQUEST_PATH_TESTEMAIL = REQUEST_BASE_PATH + "/validateuser/" + "?";
    // 登陆验证api
    private static final String REQUEST_PATH_CHECK = REQUEST_HOST
            + "/loginCheck" + "?Service=loginCheck";

    // 注册用户api
    private final static String REQUEST_PATH_REGIST = REQUEST_HOST + "/register" + "?Service=register";

    // 更新资料api
    private final static String REQUEST_PATH_UPDATE = REQUEST_HOST
            + "/update" + "?Service=update";
    /**
     * Requested by getUserLongInfo with a login name and password.
     */
    private static final String REQUEST_PATH_SEARTCH = REQUEST_HOST
            + "/select" + "?Service=select";
    // 获取教练列表api
    private static final String REQUEST_PATH_TEACHER_LIST = REQUEST_HOST
            + "/selectCoach" + "?Service=selectCoach";

    // 提交资料申请教练api
    private static final String REQUEST_PATH_APPLY = REQUEST_HOST
            + "/baoming" + "?Service=baoming";

    // 选择教练api
    private static final String REQUEST_PATH_SELECTTEACHER = REQUEST_HOST
            + "/selectedCoach";

    // 上传图片
    public static final String REQUEST_UPLOAD_IMG = REQUEST_HOST + "/uploadimgs";

    // 查询学员信息
    private static final String REQUEST_PATH_SEARCHSTUDENTINFO = REQUEST_HOST
            + "/selectstudent" + "?Service=selectstudent";
    // 获取车型api
    private static final String REQUEST_PATH_ALLCARTYPE = REQUEST_HOST
            + "/cartype" + "?";
    // 获取网上报名内容
    private static final String REQUEST_PATH_BAOMING = REQUEST_HOST
            + "/baomingonline" + "?";
    // 获取当前预约内容
    private static final String REQUEST_PATH_YUECHE = REQUEST_HOST
            + "/yueche" + "?";
    // 获取预约日志
    private static final String REQUEST_PATH_YUECHENOTE = REQUEST_HOST
            + "/yuechenote" + "?";

    // 更换教练
    private static final String REQUEST_PATH_CHANGETEACHER = REQUEST_HOST
            + "/changecoach/" + "?";

    // 教练评论
    private static final String REQUEST_PATH_COACHEJUDGE = REQUEST_HOST
            + "/coachjudge" + "?";

    // 获取所有学校
    private static final String REQUEST_PATH_ALLSCHOOL = REQUEST_HOST + "/schoolinfo" + "?";

    // 获得学校的URL的基本地址
    public static final String SHOOL_BASE_ADDRESS = ADDRESS + "/jiaxiao2/?n=";

    // 修改密码
    private static final String REQUEST_PATH_CHANGEPASSWORD = REQUEST_HOST
            + "/modifyPassword2/" + "?";


    /**
     * @param url param of url
     * @return get json string
     * @throws IOException
     */
    public static String getString(URL url) throws IOException {
        // the query carries passwords, so only the address without it is logged
        Log.i("url", url.getProtocol() + "://" + url.getHost() + url.getPath());
        StringBuilder s = new StringBuilder();
        // openConnection does not contact the server yet; the request goes out when
        // getResponseCode is called.
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // The 5000 ms limit applies only to establishing the connection; reading the body uses the
        // connection's default read timeout.
        con.setConnectTimeout(5 * 1000);
        con.setRequestMethod("GET");


        // getResponseCode sends the request and blocks until the status line arrives; on Android
        // this must run off the main thread, or NetworkOnMainThreadException is thrown.
        int code = con.getResponseCode();
        Log.i("code", "code=" + code);
        // Any status other than 200, including redirects or 204, yields an empty string rather
        // than an exception, so callers see a server error and an empty body the same way.
        if (code == HttpURLConnection.HTTP_OK) {
            InputStream is = con.getInputStream();
            // The body is decoded as UTF-8 whatever charset the response declares.
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while (true) {
                String temp = br.readLine();
                if (temp == null)
                    break;

                // readLine strips line terminators and the lines are joined with nothing between
                // them, so a body of {"a":1} on one line and {"b":2} on the next comes back as
                // {"a":1}{"b":2}.
                s.append(temp);
            }
            is.close();
            br.close();
            con.disconnect();
            // The whole response body is logged under the json tag.
            Log.i("json", s.toString());
            return s.toString();
        } else
            return "";
    }

    /**
     * Shared query buffer: each request builder first assigns it "" and then appends, so after a
     * call it holds the query of the last request built.
     */
    private static String param;

    // 注册用户
    public static String simpleInfoToServer(BaseUser user) throws Exception {
        // The argument must be a UserInfo; any other BaseUser subtype throws ClassCastException
        // before a request is made.
        UserInfo userInfo = (UserInfo) user;
        param = "";
        // The leading & joins onto the ?Service=register query already in the endpoint; a login
        // name of "ab c" makes the URL continue ?Service=register&Loginname=ab+c.
        String Loginname = URLEncoder.encode(userInfo.getUserName(), "UTF-8");
        param += "&Loginname=" + Loginname;

        String Nickname = URLEncoder.encode(userInfo.getNickName(), "UTF-8");
        param += "&Nickname=" + Nickname;

        String Email = userInfo.getEmail();
        param += "&Email=" + Email;

        String Phone = userInfo.getPhone();
        param += "&Phone=" + Phone;

        String Sex = URLEncoder.encode(userInfo.getSex(), "UTF-8");
        param += "&Sex=" + Sex;

        String Password = URLEncoder.encode(userInfo.getPassword(), "UTF-8");
        param += "&Password=" + Password;

        String IDcard = userInfo.getIDCard();
        param += "&IDcard=" + IDcard;

        String QQ = userInfo.getQQ();
        param += "&QQ=" + QQ;


        // MalformedURLException extends IOException, so a bad URL leaves through the declared
        // throws clause like a network failure.
        URL url = new URL(REQUEST_PATH_REGIST + param);
        return getString(url);
    }


    // 获得密码验证结果
    public static String checkPass(BaseUser user) throws IOException {
        param = "";
        // Reads getName from the BaseUser, so unlike simpleInfoToServer no cast to UserInfo is
        // needed.
        String Loginname = URLEncoder.encode(user.getName(), "UTF-8");
        param += "&Loginname=" + Loginname;

        String Password = URLEncoder.encode(user.getPassword(), "UTF-8");
        param += "&Password=" + Password;
        // Example: name "tom" and password "p w" give a URL ending
        // loginCheck?Service=loginCheck&Loginname=tom&Password=p+w.
        URL url = new URL(REQUEST_PATH_CHECK + param);
        return getString(url);
    }

    // 获得教练列表服务
    public static String getTeacherList(int page, int schoolID) throws IOException {
        param = "";
        // Page and SchoolID are ints and need no encoding; getTeacherList(2, 7) appends
        // &Page=2&SchoolID=7 to the selectCoach query.
        param += "&Page=" + page;
        param += "&SchoolID=" + schoolID;
        URL url = new URL(REQUEST_PATH_TEACHER_LIST + param);
        return getString(url);
    }

    // 选择教练
    public static String selectTeacher(String coachid,
                                       String loginName) throws IOException {
        param = "";
        // This builder starts with ? because REQUEST_PATH_SELECTTEACHER carries no query of its
        // own; the coach ID is appended as given.
        param += "?Loginname=" + URLEncoder.encode(loginName, "UTF-8");
        param += "&CoachID=" + coachid;
        URL url = new URL(REQUEST_PATH_SELECTTEACHER + param);
        return getString(url);
    }

    // 申请提交
    public static String applyCommit(UserLongInfo userLongInfo) throws Exception {

        param = "";

        String Loginname = URLEncoder.encode(userLongInfo.getLoginname(), "UTF-8");
        // Key spellings differ between methods (Idcard and SchoolId here, IDcard and SchoolID
        // elsewhere), so each endpoint's keys should be copied as they stand rather than shared.
        param += "&Loginname=" + Loginname;

        String Idcard = userLongInfo.getIDCard();
        param += "&Idcard=" + Idcard;


        String Email = userLongInfo.getEmail();
        param += "&Email=" + Email;


        String Phone = userLongInfo.getPhone();
        param += "&Phone=" + Phone;


        String QQ = userLongInfo.getQQ();
        param += "&QQ=" + QQ;


        String Sex = URLEncoder.encode(userLongInfo.getSex(), "UTF-8");
        param += "&Sex=" + Sex;


        String SchoolId = URLEncoder.encode(userLongInfo.getSchoolID(), "UTF-8");
        param += "&SchoolId=" + SchoolId;


        //地址拼接
        URL url = new URL(REQUEST_PATH_APPLY + param);
        return getString(url);
    }


    /**
     * get long info from server
     *
     * @throws Exception
     */
    public static String getUserLongInfo(String loginName, String pwd) throws Exception {
        // Sends the same two keys as checkPass but to the select endpoint; the returned body is
        // handed back unparsed.
        param = "";

        String Loginname = URLEncoder.encode(loginName, "UTF-8");
        param += "&Loginname=" + Loginname;
        param += "&Password=" + URLEncoder.encode(pwd, "UTF-8");


        URL url = new URL(REQUEST_PATH_SEARTCH + param);
        return getString(url);
    }


    /**
     * update profile to server
     *
     * @param userInfo
     * @return
     * @throws IOException
     */
    public static String updateProfile(UserLongInfo userInfo)
            throws IOException {

        // Declaring only IOException suffices because UnsupportedEncodingException and
        // MalformedURLException both extend it.
        param = "";
        String Loginname = URLEncoder.encode(userInfo.getLoginname(), "UTF-8");
        param += "&Loginname=" + Loginname;


        String Nickname = URLEncoder.encode(userInfo.getNickName(), "UTF-8");
        param += "&Nickname=" + Nickname;


        String Email = URLEncoder.encode(userInfo.getEmail(), "UTF-8");
        param += "&Email=" + Email;

        String Password = URLEncoder.encode(userInfo.getPassword(), "UTF-8");
        param += "&Password=" + Password;


        String Phone = userInfo.getPhone();
        param += "&Phone=" + Phone;


        String QQ = userInfo.getQQ();
        param += "&QQ=" + QQ;


        String Sex = URLEncoder.encode(userInfo.getSex(), "UTF-8");
        param += "&Sex=" + Sex;


        URL url = new URL(REQUEST_PATH_UPDATE + param);
        return getString(url);

    }

    /**
     * Takes no arguments and leaves param untouched; the request URL simply ends in a bare ?.
     */
    public static String getAllSchool() {
        try {
            URL url = new URL(REQUEST_PATH_ALLSCHOOL);
            return getString(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when building the URL or the request throws; a non-200 reply already
        // returns "" from getString.
        return "";
    }

    // 获取车型
    public static String getAllCartype() {
        try {
            URL url = new URL(REQUEST_PATH_ALLCARTYPE);
            return getString(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 获取网上报名内容
    public static String baoMingOnline(String CartypeID, String Studentname, String Sex, String Phone, String IDcard, String Addressnow, String QQ, String Email, String Birth, String Local, String Remarks, String SchoolID) {
        try {

            // REQUEST_PATH_BAOMING ends in ? and the first key starts with &, so the query begins
            // ?&CartypeID= and then carries all twelve fields in argument order.
            param = "";

            param += "&CartypeID=" + CartypeID;

            // Studentname, Sex, Addressnow and Local are encoded; reassigning them changes only
            // this method's local copies, not the caller's strings.
            Studentname = URLEncoder.encode(Studentname, "UTF-8");
            param += "&Studentname=" + Studentname;

            Sex = URLEncoder.encode(Sex, "UTF-8");
            param += "&Sex=" + Sex;

            param += "&Phone=" + Phone;

            param += "&IDcard=" + IDcard;

            Addressnow = URLEncoder.encode(Addressnow, "UTF-8");
            param += "&Addressnow=" + Addressnow;

            param += "&QQ=" + QQ;

            param += "&Email=" + Email;

            param += "&Birth=" + Birth;

            Local = URLEncoder.encode(Local, "UTF-8");
            param += "&Local=" + Local;

            param += "&Remarks=" + Remarks;

            param += "&SchoolID=" + SchoolID;

            URL url = new URL(REQUEST_PATH_BAOMING + param);
            return getString(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getStudentInfo(String Loginname, String Password) {
        // param is reset before the try here, unlike the methods below; nothing before the try can
        // throw, so the outcome is the same.
        param = "";

        try {
            Loginname = URLEncoder.encode(Loginname, "UTF-8");
            param += "&Loginname=" + Loginname;

            param += "&Password=" + URLEncoder.encode(Password, "UTF-8");

            URL url = new URL(REQUEST_PATH_SEARCHSTUDENTINFO + param);
            return getString(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 获取当前预约内容
    public static String yueche(String Loginname, String IDCard, String Yuecheitem, String Yuechedate, String Shijianduan, String Cartype, String CoachID, String extra) {
        try {
            param = "";

            Loginname = URLEncoder.encode(Loginname, "UTF-8");
            // REQUEST_PATH_YUECHE ends with ?, so the first pair has no leading & and the URL
            // reads ...yueche?Loginname=...
            param += "Loginname=" + Loginname;

            Yuecheitem = URLEncoder.encode(Yuecheitem, "UTF-8");
            param += "&Yuecheitem=" + Yuecheitem;

            Yuechedate = URLEncoder.encode(Yuechedate, "UTF-8");
            param += "&Yuechedate=" + Yuechedate;

            Shijianduan = URLEncoder.encode(Shijianduan, "UTF-8");
            param += "&Shijianduan=" + Shijianduan;

            // The extra argument is sent under the key Message.
            String Message = URLEncoder.encode(extra, "UTF-8");
            param += "&Message=" + Message;

            Cartype = URLEncoder.encode(Cartype, "UTF-8");
            param += "&Cartype=" + Cartype;

            // The apply time is taken from the device clock when the request is built, in whatever
            // format TimeHelper.getDateTime returns.
            String Applytime = TimeHelper.getDateTime();
            param += "&Applytime=" + Applytime;

            CoachID = URLEncoder.encode(CoachID, "UTF-8");
            param += "&CoachID=" + CoachID;

            // IDCard is sent last, under the key IDcard.
            IDCard = URLEncoder.encode(IDCard, "UTF-8");
            param += "&IDcard=" + IDCard;

            URL url = new URL(REQUEST_PATH_YUECHE + param);
            return getString(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 教练评论
    public static String judgeCoach(String Loginname, String Yuechedate, String Shijianduan, String Grade, String Judgement, String SchoolID) {
        try {
            param = "";

            Loginname = URLEncoder.encode(Loginname, "UTF-8");
            // Same ?-ending layout as yueche, so the first key carries no & prefix.
            param += "Loginname=" + Loginname;

            Yuechedate = URLEncoder.encode(Yuechedate, "UTF-8");
            param += "&Yuechedate=" + Yuechedate;

            Shijianduan = URLEncoder.encode(Shijianduan, "UTF-8");
            param += "&Shijianduan=" + Shijianduan;

            Grade = URLEncoder.encode(Grade, "UTF-8");
            param += "&Grade=" + Grade;

            Judgement = URLEncoder.encode(Judgement, "UTF-8");
            param += "&Judgement=" + Judgement;

            SchoolID = URLEncoder.encode(SchoolID, "UTF-8");
            param += "&SchoolID=" + SchoolID;

            // Judgetime is stamped from the device clock at the moment the query is built, not
            // when the server receives it.
            String Judgetime = TimeHelper.getDateTime();
            param += "&Judgetime=" + Judgetime;

            URL url = new URL(REQUEST_PATH_COACHEJUDGE + param);
            // Logs the full query, login name included, in addition to the address-only line that
            // getString logs.
            Log.i("json", "param=" + param);
            return getString(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 获取预约日志
    public static String getYuecheNote(String Loginname, String password) {
        try {

            param = "";

            Loginname = URLEncoder.encode(Loginname, "UTF-8");
            param += "Loginname=" + Loginname;

            // Encoding keeps characters such as & or = in the password from splitting it into
            // extra query pairs.
            password = URLEncoder.encode(password, "UTF-8");
            param += "&Password=" + password;

            URL url = new URL(REQUEST_PATH_YUECHENOTE + param);
            return getString(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 更换教练
    public static String changeTeacher(String coach, String loginName) {


        try {
            param = "";
            // The endpoint path ends with /? so the URL reads ...changecoach/?CoachID=...; the
            // coach value goes in as given, ahead of the encoded login name.
            param += "CoachID=" + coach;
            param += "&Loginname=" + URLEncoder.encode(loginName, "UTF-8");


            URL url = new URL(REQUEST_PATH_CHANGETEACHER + param);
            return getString(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 修改密码
    public static String changePassword(String username, String oldpsd, String newPassword) {

        try {
            param = "";
            // All three values are encoded; a new password of "a&b" is sent as a%26b and so stays
            // one parameter.
            param += "Loginname=" + URLEncoder.encode(username, "UTF-8");
            param += "&oldPassword=" + URLEncoder.encode(oldpsd, "UTF-8");
            param += "&newPassword=" + URLEncoder.encode(newPassword, "UTF-8");

            URL url = new URL(REQUEST_PATH_CHANGEPASSWORD + param);
            return getString(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when building the URL or the request throws.
        return "";

    }
}
