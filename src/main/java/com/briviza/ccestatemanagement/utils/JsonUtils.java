/*
 * Pulls the code, message and data members out of a server reply with org.json, and turns JSON
 * text into model objects with one shared Gson instance.
 */
package com.briviza.ccestatemanagement.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's replies: {"code":..., "message":..., "data":...}.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static int parseCode(String json) {
        try {
            // A missing or non-numeric code and unparseable text all give 0, so 0 cannot tell a
            // failure from a real code of 0.
            return new JSONObject(json).optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String parseMessage(String json) {
        try {
            return new JSONObject(json).optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The "data" member as JSON text.
     */
    public static String parseData(String json) {
        try {
            // An object or array member comes back as its JSON text; a missing member gives the
            // same empty string as unparseable input.
            return new JSONObject(json).optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static <T> T getInstanceByJson(Class<T> clazz, String json) {
        return gson.fromJson(json, clazz);
    }

    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        // Each array element is converted on its own with the given class, so the list holds real
        // T objects rather than Gson's generic maps.
        for (JsonElement element : gson.fromJson(json, JsonArray.class)) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
