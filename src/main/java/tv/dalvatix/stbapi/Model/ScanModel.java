/*
 * Parses a scan result JSON with a nested "stb" object and a "userName" string. The nested object
 * is turned back into text and handed to STBInfo's parser.
 */
package tv.dalvatix.stbapi.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanModel {

    public STBInfo stb;
    public String userName;

    public static ScanModel initWithJsonString(String jsonString) {
        ScanModel scanModel = new ScanModel();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            scanModel.stb = STBInfo.initWithJsonString(jsonObject.getJSONObject("stb").toString());
            scanModel.userName = jsonObject.getString("userName");

        } catch (JSONException e) {
            // On failure, stb or userName may stay null, and the partly filled model is still
            // returned.
            e.printStackTrace();
        }
        return scanModel;
    }
}
