/*
 * Turns a map into a JSON object string through org.json's JSONObject.
 */
package com.evvivio.adldfk.hykb.utils;

import org.json.JSONObject;

import java.util.Map;

public class JSON {

    public static String toJSONString(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
