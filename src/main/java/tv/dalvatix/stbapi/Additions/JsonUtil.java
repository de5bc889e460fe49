/*
 * Converts a model graph to JSON text by recursion: toJson maps each value to a JSON-ready form
 * and getJSONString prints the result. Plain values pass through, enums become their names and
 * dates formatted text. JSON arrays and collections become arrays. JSON objects, maps and any
 * other object become objects, the last read through its public instance fields.
 */
package tv.dalvatix.stbapi.Additions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialises models to JSON text: a model is an object of its public fields by name, a list an
 * array, a map an object, a date the text "yyyy-MM-dd HH:mm:ss" that the models parse back.
 */
public class JsonUtil {

    /**
     * A top-level plain value prints without JSON quoting, so a String prints as itself, and null
     * prints as "null".
     */
    public static String getJSONString(Object object) throws InstantiationException, IllegalAccessException {
        return String.valueOf(toJson(object));
    }

    private static Object toJson(Object object) throws IllegalAccessException {
        // Both nulls become JSONObject.NULL, so a null field still appears under its key with a
        // null value instead of being dropped.
        if (object == null || object == JSONObject.NULL) {
            return JSONObject.NULL;
        }
        if (object instanceof String || object instanceof Number || object instanceof Boolean || object instanceof Character) {
            return object;
        }
        if (object instanceof Enum) {
            return ((Enum) object).name();
        }
        if (object instanceof Date) {
            // Formatted in the JVM's default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) object);
        }
        try {
            if (object instanceof JSONArray) {
                JSONArray source = (JSONArray) object;
                JSONArray array = new JSONArray();
                for (int i = 0; i < source.length(); i++) {
                    array.put(toJson(source.opt(i)));
                }
                return array;
            }
            if (object instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection) object) {
                    array.put(toJson(item));
                }
                return array;
            }
            JSONObject json = new JSONObject();
            if (object instanceof JSONObject) {
                JSONObject source = (JSONObject) object;
                Iterator<String> keys = source.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    json.put(key, toJson(source.opt(key)));
                }
            } else if (object instanceof Map) {
                // Keys go through String.valueOf, so a null key becomes "null", and two keys with
                // the same text leave only the later one's value.
                for (Object entry : ((Map) object).entrySet()) {
                    Map.Entry e = (Map.Entry) entry;
                    json.put(String.valueOf(e.getKey()), toJson(e.getValue()));
                }
            } else {
                // getFields gives public fields, inherited ones included, in no set order; private
                // fields are skipped.
                for (Field field : object.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        json.put(field.getName(), toJson(field.get(object)));
                    }
                }
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
