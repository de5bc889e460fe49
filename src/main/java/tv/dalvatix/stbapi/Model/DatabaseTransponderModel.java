/*
 * Holds one transponder's frequency, symbol rate and polarity, and owns the services parsed under
 * it. Each "serviceModelArr" element goes to DatabaseServiceModel.initWithJsonString, and the
 * carrier fields use the same 10-bit packing as in that class.
 */
package tv.dalvatix.stbapi.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseTransponderModel {
    public int frequency;
    public int symbolRate;
    public String polarity;
    public int carrierID;
    public int satelliteID;
    public int transponderIndex;

    public ArrayList<DatabaseServiceModel> serviceModelArr;
    /**
     * Created on first use, so services can be added without a null check.
     */
    public ArrayList<DatabaseServiceModel> getServiceModelArr() {
        if(serviceModelArr == null) {
            serviceModelArr = new ArrayList<>();
        }
        return serviceModelArr;
    }

    /**
     * For carrierID 2049, satelliteID is 2 and transponderIndex is 1, since 2 << 10 is 2048.
     */
    public void setCarrierID(int carrierID) {
        this.carrierID = carrierID;
        this.satelliteID = carrierID >> 10;
        this.transponderIndex = carrierID - (satelliteID<<10);
    }

    public static DatabaseTransponderModel initWithJsonString(String string) {
        DatabaseTransponderModel transponderModel = new DatabaseTransponderModel();
        try {
            JSONObject jsonInfo = new JSONObject(string);
            transponderModel.frequency = jsonInfo.getInt("frequency");
            transponderModel.symbolRate = jsonInfo.getInt("symbolRate");
            transponderModel.polarity = jsonInfo.getString("polarity");
            // The three carrier values are read from separate keys, not derived through
            // setCarrierID.
            transponderModel.carrierID = jsonInfo.getInt("carrierID");
            transponderModel.satelliteID = jsonInfo.getInt("satelliteID");
            transponderModel.transponderIndex = jsonInfo.getInt("transponderIndex");

            JSONArray jsonServiceModelArr = jsonInfo.getJSONArray("serviceModelArr");
            for(int i = 0; i < jsonServiceModelArr.length(); i++) {
                transponderModel.getServiceModelArr().add(DatabaseServiceModel.initWithJsonString(jsonServiceModelArr.getString(i)));
            }
        } catch (JSONException e) {
            // Fields read before the failing key and any services already added stay in the
            // returned model.
            e.printStackTrace();
        }
        return transponderModel;
    }
}
