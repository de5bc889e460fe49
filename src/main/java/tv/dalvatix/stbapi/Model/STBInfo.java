/*
 * Builds a set-top box description from a JSON string: the sTBID and oUI strings, three integer
 * versions, an IP address and a MAC address.
 */
package tv.dalvatix.stbapi.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class STBInfo {

    public String sTBID;
    public String oUI;
    public int hardwareVersion;
    public int softwareVersion;
    public int loaderVersion;
    public String iPAddress;
    public String macAddress;

    public static STBInfo initWithJsonString(String jsonString) {
        STBInfo stbInfo = new STBInfo();
        try {
            JSONObject jsonInfo = new JSONObject(jsonString);
            stbInfo.sTBID = jsonInfo.getString("sTBID");
            stbInfo.oUI = jsonInfo.getString("oUI");
            stbInfo.hardwareVersion = jsonInfo.getInt("hardwareVersion");
            stbInfo.softwareVersion = jsonInfo.getInt("softwareVersion");
            stbInfo.loaderVersion = jsonInfo.getInt("loaderVersion");
            stbInfo.iPAddress = jsonInfo.getString("iPAddress");
            stbInfo.macAddress = jsonInfo.getString("macAddress");
        } catch (JSONException e) {
            // Parsing stops at the first missing or mistyped key. Fields read before it stay set,
            // later ones keep null or 0, and the object is still returned.
            e.printStackTrace();
        }
        return stbInfo;
    }
}
