package com.zalvetix.jkt.sereverInteract;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The assistant's chat robot. chatWhithText returns its JSON reply (code, text, url: read by
 * JSONParser_TuLing), or null when the call fails.
 */
public class Server_TuLing {

    public static final String ROBOT_HOST = "http://" + System.getProperty("jkt.server", "203.0.113.10") + "/robot/api";

    public Server_TuLing(Context context) {
    }

    public String chatWhithText(String text) {
        try {
            return ServerInteracter_GET.getString(new URL(ROBOT_HOST + "?info=" + URLEncoder.encode(text, "UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
