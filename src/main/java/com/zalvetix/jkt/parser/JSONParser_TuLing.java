/*
 * Reads the "code", "text" and "url" values from a chatbot reply JSON, one parse per call. A null
 * argument skips parsing, and a null argument or a parse failure returns -1 for the code or "" for
 * the strings. The key names are public non-final fields, so a caller can change which key each
 * getter reads.
 */
package com.zalvetix.jkt.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser_TuLing {
    public String CODE = "code";
    public String TEXT = "text";
    public String URL = "url";

    public int getCode(String json_TuLing){
        // -1 marks both a null argument and a reply that could not be read.
        int code = -1;
        if(json_TuLing!=null) {
            JSONObject jo;
            try {
                jo = new JSONObject(json_TuLing);
                code = jo.getInt(CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public String getText(String json_TuLing){
        String text = "";
        if(json_TuLing!=null) {
            JSONObject jo;
            try {
                jo = new JSONObject(json_TuLing);
                text = jo.getString(TEXT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    public String getUrl(String json_TuLing){
        String url = "";
        if(json_TuLing!=null) {
            JSONObject jo;
            try {
                jo = new JSONObject(json_TuLing);
                // Replies without a "url" key print the exception and return "".
                url = jo.getString(URL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return url;
    }
}
