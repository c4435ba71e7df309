/*
 * Converts objects to and from JSON with a new Gson instance per call; parse failures print the
 * stack trace and return null instead of throwing.
 */
package cn.peldarel.devlib.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON utility.
 */
public class BBJsonUtil {
    /**
     * Get json string with object.
     */
    public static String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * Get object from json string.
     */
    public static <T> T fromJson(String json, Class<? extends T> classOfT) {
        try {
            // Asking for String returns the input unchanged, without parsing.
            if (String.class.equals(classOfT)) {
                return (T) json;
            }
            Gson gson = new Gson();
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get object from json string.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        // Use this overload for generic types such as lists, where a plain Class loses the element
        // type.
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
