/*
 * The setters store form values, and each request reads them when it starts, so they must be set
 * first. A request builds a GET URL from the encoded values, runs it on a new thread, maps the
 * reply status to a result and posts the callback to the main looper. setCallBack must be called
 * before either request, since the posted runnable calls it directly.
 */
package com.zalvetix.jkt.sereverInteract;

import android.os.Handler;
import android.os.Looper;

import com.zalvetix.jkt.parser.JSONParser_PHP;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 找回密码: checkEmailAndUser asks the server to mail a security code to the user's email and hands
 * the code to codeCallBack (null on failure); resetPassword sets the new password with that code
 * and calls resetCallBack with 1 on success. The calls run on a thread, the callbacks on the main
 * thread.
 */
public class PasswordFinder {

    /**
     * Each value starts as "", so a URL can be built before every setter has been called.
     */
    private String loginname = "", email = "", password = "", securityCode = "";
    private CallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface CallBack {
        void resetCallBack(int resultCode, String dataCallBack);

        void codeCallBack(String securityCode, String dataCallBack);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    // 邮件验证，获取验证码
    public void checkEmailAndUser() {
        // The path is built on the calling thread, so setter calls made after the request starts
        // do not change it.
        final String path = ServerInteracter_GET.REQUEST_PATH_TESTEMAIL + "Loginname=" + encode(loginname) + "&Email="
                + encode(email);
        new Thread() {
            @Override
            public void run() {
                final String json = get(path);
                // The code is the reply's data only when the status is success; otherwise
                // codeCallBack receives null.
                final String code = JSONParser_PHP.getStatus(json) == JSONParser_PHP.STATUS_SUCCESS
                        ? JSONParser_PHP.getData(json) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.codeCallBack(code, info(json));
                    }
                });
            }
        }.start();
    }

    // 找回密码，以验证码设置新密码
    public void resetPassword() {
        final String path = ServerInteracter_GET.REQUEST_PATH_FINDPASSWORD + "Loginname=" + encode(loginname)
                + "&Password=" + encode(password) + "&Securitycode=" + encode(securityCode);
        new Thread() {
            @Override
            public void run() {
                final String json = get(path);
                final int result = JSONParser_PHP.getStatus(json) == JSONParser_PHP.STATUS_SUCCESS ? 1 : 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.resetCallBack(result, info(json));
                    }
                });
            }
        }.start();
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the fallback to the raw string is
     * not expected to run.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    /**
     * A failed request yields "", which info turns into the fixed network-error text.
     */
    private static String get(String path) {
        try {
            return ServerInteracter_GET.getString(new URL(path));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String info(String json) {
        // An empty reply means the request failed, so the fixed text replaces the server's info.
        return json.isEmpty() ? "network error" : JSONParser_PHP.getInfo(json);
    }
}
