/*
 * Keeps values in one shared map behind the singleton, and every access to the map is synchronized
 * on that instance. Lists are converted through JsonUtil when stored, so a reader gets JSON values
 * back instead of the objects put in.
 */
package tv.dalvatix.stbapi.Additions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A process-wide in-memory key-value store. Lists are kept as JSON arrays, so a list stored by
 * setArrayList or setObjectArrayList can be read back by either getter.
 */
public class UserDefaults {

    private static final UserDefaults ourInstance = new UserDefaults();

    public static UserDefaults standardUserDefaults() {
        return ourInstance;
    }

    /**
     * Nothing here is written to storage, so every value is gone when the process ends.
     */
    private final Map<String, Object> values = new HashMap<>();

    private UserDefaults() {
    }

    public synchronized void setInt(int value, String key) {
        values.put(key, value);
    }

    public synchronized void setBoolean(boolean value, String key) {
        values.put(key, value);
    }

    public synchronized void setObject(Object value, String key) {
        values.put(key, value);
    }

    public synchronized Object getObject(String key) {
        return values.get(key);
    }

    public void setArrayList(ArrayList list, String key) {
        setObjectArrayList(list, key);
    }

    public synchronized ArrayList getArrayList(String key) {
        // Null when the key was never set; a key holding a value that is not a JSON array throws
        // ClassCastException.
        JSONArray array = getObjectArrayList(key);
        if (array == null) {
            return null;
        }
        ArrayList list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            // Elements come back as JSON values: a stored model is a JSONObject here, not its own
            // class.
            list.add(array.opt(i));
        }
        return list;
    }

    public synchronized void setObjectArrayList(ArrayList list, String key) {
        try {
            // Serialising and reparsing makes a snapshot, so later changes to the passed list do
            // not show in the store.
            values.put(key, new JSONArray(JsonUtil.getJSONString(list)));
        } catch (InstantiationException | IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized JSONArray getObjectArrayList(String key) {
        // Cast on read, so a key set with setObject to anything else fails here.
        return (JSONArray) values.get(key);
    }
}
