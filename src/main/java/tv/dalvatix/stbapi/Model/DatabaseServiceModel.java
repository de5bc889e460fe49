/*
 * Holds one service's identifiers and integer flags parsed from JSON. carrierID packs a satellite
 * ID above its low 10 bits and a transponder index within them. setCarrierID splits that packed
 * value, while the parser reads all three values from their own keys.
 */
package tv.dalvatix.stbapi.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseServiceModel {
    public int serviceID;
    public String serviceName;
    public int orginalNetworkID;
    public int transportStreamID;
    public int lCN;
    public int serviceType;
    public int scrambled;
    public int carrierID;
    public int satelliteID;
    public int transponderIndex;
    public int hDLCN;
    public int removed;
    public int locked;
    public int invisible;
    public int reserved;
    public int favorite;

    /**
     * satelliteID is carrierID shifted right by 10, and transponderIndex is what remains below
     * 1024. For 5123, satelliteID is 5 and transponderIndex is 3, since 5 << 10 is 5120.
     */
    public void setCarrierID(int carrierID) {
        this.carrierID = carrierID;
        this.satelliteID = carrierID >> 10;
        this.transponderIndex = carrierID - (satelliteID<<10);
    }

    public static DatabaseServiceModel initWithJsonString(String string) {
        DatabaseServiceModel serviceModel = new DatabaseServiceModel();
        try {
            JSONObject jsonInfo = new JSONObject(string);
            serviceModel.serviceID = jsonInfo.getInt("serviceID");
            serviceModel.serviceName = jsonInfo.getString("serviceName");
            serviceModel.orginalNetworkID = jsonInfo.getInt("orginalNetworkID");
            serviceModel.transportStreamID = jsonInfo.getInt("transportStreamID");
            serviceModel.lCN = jsonInfo.getInt("lCN");
            serviceModel.serviceType = jsonInfo.getInt("serviceType");
            serviceModel.scrambled = jsonInfo.getInt("scrambled");
            // Assigned directly rather than through setCarrierID, so satelliteID and
            // transponderIndex come from their own keys and are not checked against carrierID.
            serviceModel.carrierID = jsonInfo.getInt("carrierID");
            serviceModel.satelliteID = jsonInfo.getInt("satelliteID");
            serviceModel.transponderIndex = jsonInfo.getInt("transponderIndex");
            serviceModel.hDLCN = jsonInfo.getInt("hDLCN");
            serviceModel.removed = jsonInfo.getInt("removed");
            serviceModel.locked = jsonInfo.getInt("locked");
            serviceModel.invisible = jsonInfo.getInt("invisible");
            serviceModel.reserved = jsonInfo.getInt("reserved");
            serviceModel.favorite = jsonInfo.getInt("favorite");
        } catch (JSONException e) {
            // Fields after the failing key keep 0 or null, and the partial model is returned.
            e.printStackTrace();
        }
        return serviceModel;
    }
}
