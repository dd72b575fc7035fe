/*
 * Maps sign-up responses for schools and car types to Gson beans after dropping any text before
 * the first "{" with JSONParser_PHP.getRealJSON.
 */
package com.zalvetix.jkt.parser;

import com.google.gson.Gson;
import com.zalvetix.jkt.javaBean.baoMing_gsonBean.CarTypes;
import com.zalvetix.jkt.javaBean.baoMing_gsonBean.Schools;

public class JSONParser_baoMing {
    public Schools parseToSchools(String jsonString){
        String JSON = JSONParser_PHP.getRealJSON(jsonString);
        Gson gson = new Gson();
        // Gson fills only the fields it finds; a parse error throws from here, because nothing is
        // caught.
        Schools schools = gson.fromJson(JSON,Schools.class);
        return schools;
    }

    public CarTypes parseToCartypes(String jsonString){
        String JSON = JSONParser_PHP.getRealJSON(jsonString);
        Gson gson = new Gson();
        CarTypes carTypes = gson.fromJson(JSON, CarTypes.class);
        return carTypes;
    }
}
