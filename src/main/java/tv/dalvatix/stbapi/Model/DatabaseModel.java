/*
 * Parses a JSON database made of a version number and a list of satellites. Each element goes to
 * DatabaseSatelliteModel.initWithJsonString, which in turn parses that satellite's transponders
 * and their services.
 */
package tv.dalvatix.stbapi.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseModel {
    public int version;
    public ArrayList<DatabaseSatelliteModel> satelliteArr;

    /**
     * Created lazily so the parser and callers can add to it without a null check; it stays empty
     * when no satellites were parsed.
     */
    public ArrayList<DatabaseSatelliteModel> getSatelliteArr() {
        if(satelliteArr == null) {
            satelliteArr = new ArrayList<>();
        }
        return satelliteArr;
    }

    public static DatabaseModel initWithJsonString(String string) {
        DatabaseModel databaseModel = new DatabaseModel();
        try {
            JSONObject jsonInfo = new JSONObject(string);
            databaseModel.version = jsonInfo.getInt("version");

            JSONArray jsonSatelliteArr = jsonInfo.getJSONArray("satelliteArr");
            for(int i = 0; i < jsonSatelliteArr.length(); i++) {
                databaseModel.getSatelliteArr().add(DatabaseSatelliteModel.initWithJsonString(jsonSatelliteArr.getString(i)));
            }
        } catch (JSONException e) {
            // If "satelliteArr" is missing, version is still kept and the field stays null until
            // getSatelliteArr is first called.
            e.printStackTrace();
        }
        return databaseModel;
    }
}
