/*
 * Describes one satellite, with fields such as lowLOF, highLOF, lNBType and the diSEqC settings,
 * and owns the transponders parsed under it. initWithJsonString reads the scalar fields in order.
 * It then passes each "transponderModelArr" element to
 * DatabaseTransponderModel.initWithJsonString, which parses that transponder's services.
 */
package tv.dalvatix.stbapi.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseSatelliteModel {
    public int satelliteID;
    public String satelliteName;
    public float satelliteAngle;
    public int lowLOF;
    public int highLOF;
    public int lNBType;
    public int lNBPower;
    public int diSEqCLevel;
    public int diSEqC10;
    public int diSEqC11;
    public int diSEqC12;
    public int uSALS;
    public int toneBurst;
    public int lNBValue;

    public ArrayList<DatabaseTransponderModel> transponderModelArr;

    /**
     * Created on first use, so callers and the parser can add transponders without a null check.
     */
    public ArrayList<DatabaseTransponderModel> getTransponderModelArr() {
        if(transponderModelArr == null) {
            transponderModelArr = new ArrayList<>();
        }
        return transponderModelArr;
    }

    public static DatabaseSatelliteModel initWithJsonString(String string) {
        DatabaseSatelliteModel satelliteModel = new DatabaseSatelliteModel();
        try {
            JSONObject jsonInfo = new JSONObject(string);
            satelliteModel.satelliteName = jsonInfo.getString("satelliteName");
            // getDouble is narrowed to float, so the angle keeps about seven significant digits.
            satelliteModel.satelliteAngle = (float) jsonInfo.getDouble("satelliteAngle");
            satelliteModel.satelliteID = jsonInfo.getInt("satelliteID");
            satelliteModel.lowLOF = jsonInfo.getInt("lowLOF");
            satelliteModel.highLOF = jsonInfo.getInt("highLOF");
            satelliteModel.lNBType = jsonInfo.getInt("lNBType");
            satelliteModel.lNBPower = jsonInfo.getInt("lNBPower");
            satelliteModel.diSEqCLevel = jsonInfo.getInt("diSEqCLevel");
            satelliteModel.diSEqC10 = jsonInfo.getInt("diSEqC10");
            satelliteModel.diSEqC11 = jsonInfo.getInt("diSEqC11");
            satelliteModel.diSEqC12 = jsonInfo.getInt("diSEqC12");
            satelliteModel.uSALS = jsonInfo.getInt("uSALS");
            satelliteModel.toneBurst = jsonInfo.getInt("toneBurst");
            satelliteModel.lNBValue = jsonInfo.getInt("lNBValue");

            JSONArray jsonTransponderModelArr = jsonInfo.getJSONArray("transponderModelArr");
            for(int i = 0; i < jsonTransponderModelArr.length(); i++) {
                // The nested parser catches its own JSON errors, so a malformed element still adds
                // a partly filled transponder and this loop goes on.
                satelliteModel.getTransponderModelArr().add(DatabaseTransponderModel.initWithJsonString(jsonTransponderModelArr.getString(i)));
            }
        } catch (JSONException e) {
            // Fields read before the failing key and any transponders already added stay in the
            // returned model.
            e.printStackTrace();
        }
        return satelliteModel;
    }
}
