package com.ixletor.core.config.exposed.util;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose factories return null instead of throwing on bad input, plus static helpers
 * that turn the checked JSONException into an unchecked RuntimeException. Parse failures in the
 * factories are logged through CoreManager.aLog().
 */
public class SafeJSONObject extends JSONObject {

    /**
     * Class c-tor. Creates blank SafeJSONObject
     */
    public SafeJSONObject() {
        // no-op
    }

    /**
     * Private class c-tor. Creates SafeJSONObject by passing String.
     * Exceptions thrown by the JSONObject class c-tor are passed on to the caller.
     * @param jsonAsString
     * @throws Exception
     */
    private SafeJSONObject(String jsonAsString) throws Exception {
        super(jsonAsString);
    }

    private SafeJSONObject(JSONObject json) throws Exception {
        // Copies by serializing the source through JSONObjectInstrumentation and parsing the text
        // again. A null json throws NullPointerException, which getInstanceFromJson catches,
        // returning null.
        this((json instanceof JSONObject) ? JSONObjectInstrumentation.toString(json) : json.toString());
    }

    /**
     * Static method which instantiate SafeJSONObject handling the JSONException
     * @param jsonAsString String to be SafeJSONObject
     * @return SafeJSONObject instance
     */
    public static SafeJSONObject getInstanceFromString(String jsonAsString) {

        SafeJSONObject safeJsonObject = null;

        try {
            // Any exception is caught, not only JSONException. The method then returns null and
            // logs the input text in full.
            safeJsonObject = new SafeJSONObject(jsonAsString);
        } catch(Exception exception) {
            CoreManager.aLog().e("Can not construct JSON from:" + jsonAsString + ", reason:" + exception.getMessage());
        }

        return safeJsonObject;

    }

    public static SafeJSONObject getInstanceFromJson(JSONObject json) {

        SafeJSONObject safeJsonObject = null;

        try {
            // The result is a separate copy, so later changes to json do not show in it.
            safeJsonObject = new SafeJSONObject(json);
        } catch (Exception exception) {
            CoreManager.aLog().e("Can not construct JSON from:" + json + ", reason:" + exception.getMessage());
        }

        return safeJsonObject;
    }

    public void putOptSafe(String name, Object value) {
        // putOpt stores nothing when the name or the value is null. Nothing is removed in that
        // case.
        putOptSafe(this, name, value);
    }

    /**
     * Helper method. Converts java string to JSON, rethrowing a JSONException as an unchecked RuntimeException.
     * @param strJsonNativeForm
     * @return
     */
    public static JSONObject newJSONObjectSafe(String strJsonNativeForm) {
        try {
            // Unlike the getInstance factories, a parse failure propagates as an unchecked
            // exception and nothing is logged.
            return new JSONObject(strJsonNativeForm);
        } catch (JSONException jsonError) {
            throw new RuntimeException(jsonError);
        }
    }

    /**
     * Creates a copy of the given JSON object from its string form.
     * @param JsonToCopy
     * @return
     */
    public static JSONObject clone(JSONObject JsonToCopy) {
        // Round-trips through text, so nested objects and arrays are copied as well. A null
        // argument throws NullPointerException.
        String strJsonNativeForm = JsonToCopy instanceof JSONObject ? JSONObjectInstrumentation.toString(JsonToCopy) : JsonToCopy.toString();
        return newJSONObjectSafe(strJsonNativeForm);
    }


    /**
     * The put helpers wrap any JSONException, such as a NaN or infinite number, in a
     * RuntimeException. Callers need no try block but must expect the unchecked exception.
     */
    public static void putOptSafe(JSONObject json, String name, Object value) {
        try {
            json.putOpt(name, value);
        } catch (JSONException jsonError) {
            throw new RuntimeException(jsonError);
        }
    }

    public static void putSafe(JSONObject json, String name, int value) {
        try {
            json.put(name, value);
        } catch (JSONException jsonError) {
            throw new RuntimeException(jsonError);
        }
    }

    public static void putSafe(JSONObject json, String name, boolean value) {
        try {
            json.put(name, value);
        } catch (JSONException jsonError) {
            throw new RuntimeException(jsonError);
        }
    }

    public static void putSafe(JSONObject json, String name, double value) {
        try {
            json.put(name, value);
        } catch (JSONException jsonError) {
            throw new RuntimeException(jsonError);
        }
    }

    public static void putSafe(JSONObject json, String name, String value) {
        try {
            json.put(name, value);
        } catch (JSONException jsonError) {
            throw new RuntimeException(jsonError);
        }
    }

    public static void putSafe(JSONObject json, String name, JSONArray value) {
        try {
            json.put(name, value);
        } catch (JSONException jsonError) {
            throw new RuntimeException(jsonError);
        }
    }

    public static void putSafe(JSONObject json, String name, JSONObject value) {
        try {
            json.put(name, value);
        } catch (JSONException jsonError) {
            throw new RuntimeException(jsonError);
        }
    }


    /**
     * non-exception-throwing method to get String from SafeJSONObject, return null on exception,
     * also puts exception message to trace
     * @param keyString
     * @return
     */
    public String getSafeString(String keyString) {

        try {
            // A missing key logs an error and returns null instead of throwing.
            return getString(keyString);
        } catch (JSONException exception) {
            CoreManager.aLog().e("Can not get String by:" + keyString + ", reason:" + exception.getMessage());
        }

        return null;
    }

    public SafeJSONObject getSafeJsonObjectCopy(String keyString) {

        try {
            // Only the lookup failure is caught here. A copy failure is handled inside
            // getInstanceFromJson, which also yields null. The result is a copy, so changes to it
            // do not reach this object.
            return getInstanceFromJson(getJSONObject(keyString));
        } catch (JSONException exception) {
            CoreManager.aLog().e("Can not get SafeJSON by:" + keyString + ", reason:" + exception.getMessage());
        }

        return null;
    }

    /**
     * Maps a Java value to one JSONObject can hold. Null becomes JSONObject.NULL; collections and
     * arrays become JSONArray, maps become JSONObject, and enums become their name. Boxed
     * primitives and strings pass through, and other java.* types become their toString. Anything
     * else, or any exception during conversion, gives null.
     */
    public static Object wrap(Object object) {

        if (object == null) {
            return JSONObject.NULL;
        }

        if (object instanceof JSONArray || object instanceof JSONObject) {
            return object;
        }

        // JSONObject.NULL is not in a java.* package, so without this check it would fall through
        // to the end and come back as null.
        if (object.equals(JSONObject.NULL)) {
            return object;
        }

        try {
            if (object instanceof Collection) {
                return new JSONArray((Collection) object);
            } else if (object.getClass().isArray()) {
                return getJSONArray(object);
            } else if (object instanceof Map) {
                return new JSONObject((Map) object);
            } else if (object instanceof Enum<?>) {
                return ((Enum<?>) object).name();
            } else if (object instanceof Boolean
                    || object instanceof Byte
                    || object instanceof Character
                    || object instanceof Double
                    || object instanceof Float
                    || object instanceof Integer
                    || object instanceof Long
                    || object instanceof Short
                    || object instanceof String) {
                return  object;
            } else if (object.getClass().getPackage().getName().startsWith("java.")) {
                return object.toString();
            }
        } catch (Exception ignored) {
            // fall through for ignored exception
        }

        return null;
    }

    /**
     * Creates a JSONArray for the first-level elements in the given array.
     *
     * @param array
     * @return JSONArray
     * @throws JSONException
     */
    public static JSONArray getJSONArray(Object array) throws JSONException {
        if (!array.getClass().isArray()) {
            throw new JSONException("Not a primitive array: " + array.getClass());
        }

        int length = Array.getLength(array);
        List<Object> values = new ArrayList<Object>(length);

        // result starts empty and is filled below. Each element is wrapped first, so nested arrays
        // become nested JSONArrays and unconvertible elements are stored as null entries.
        JSONArray result = new JSONArray(values);
        for (int i = 0; i < length; ++i) {
            result.put(wrap(Array.get(array, i)));
        }
        return result;
    }

    /**
     * Convert JSON array to List of Strings.
     *
     * @param jsonArray JSON array to convert
     */
    public static List<String> convertJsonArrayToListString(JSONArray jsonArray) throws JSONException {
        List<String> listStrings = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // An element that getString rejects aborts the whole conversion with JSONException.
            listStrings.add(jsonArray.getString(i));
        }
        return listStrings;
    }

    /**
     * Convert JSON array of Strings to EnumSet.
     * Invalid JSON elements are skipped.
     *
     * @param jsonArray JSON array consisting of strings (elements that are not strings will throw a JSONException)
     * @param enumType Enum class. If jsonArray contains valid elements then it must be same type.
     */
    public static <E extends Enum<E>> EnumSet<E> convertJsonArrayToEnumSet(JSONArray jsonArray, Class<E> enumType) throws JSONException {
        EnumSet<E> enumSet = EnumSet.noneOf(enumType);
        for (int i = 0; i < jsonArray.length(); i++) {
            String JsonElement = jsonArray.getString(i);
            try {
                // valueOf matches the constant name exactly, case included. Unmatched strings are
                // logged and skipped, and duplicates collapse in the set.
                enumSet.add(Enum.valueOf(enumType, JsonElement));
            } catch (IllegalArgumentException appError) {
                CoreManager.aLog().e("Could not convert: " + JsonElement + " to " + enumType.getName() + " due to " + appError);
            }
        }
        return enumSet;
    }

    /**
     * Convert map to JSON object.
     * Invalid JSON elements are skipped.
     *
     * @param map Map
     */
    public static JSONObject convertMapToJsonObject(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            String value = map.get(key);
            try {
                // putOpt skips a null key or value, so such entries are dropped without a log. The
                // catch only logs.
                jsonObject.putOpt(key, value);
            } catch (Exception appError) {
                CoreManager.aLog().w("Warning: Cannot store value " + value + " with key " + key + " due to " + appError);
            }
        }
        return jsonObject;
    }

    /**
     * Convert JSON object to Map.
     * Null values are logged and stored as null.
     *
     * @param jsonObject JSON object
     * @return Map of string-string key-value pairs
     */
    public static Map<String, String> convertJsonObjectToMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<String, String>();

        for (Iterator i = jsonObject.keys(); i.hasNext();) {
            String key = (String)i.next();
            // Non-string values come back as their text. The null fallback applies only when
            // optString finds no value or the value is an explicit JSON null. The resulting map
            // keeps no key order.
            String value = jsonObject.isNull(key) ? null : jsonObject.optString(key, null);
            if (value == null) {
                CoreManager.aLog().w("Warning: Cannot convert null value with " + key + " key");
            }
            map.put(key, value);
        }
        return map;
    }
}
