/*
 * Parses one partition's filesystem type, sizes, device name, label and mount point from JSON into
 * public fields. It is the element type of DiskModel's partition list.
 */
package tv.dalvatix.stbapi.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class PartitonModel {
    public int fileSystemType;
    /**
     * Held as int, while DiskModel keeps its disk sizes as long.
     */
    public int partitionTotalSize;
    public int partitionFreeSize;
    public String partitionDeviceName;
    public String partitionLabel;
    public String partitionMountPoint;

    public static PartitonModel initWithJsonString(String string) {
        PartitonModel partitonModel = new PartitonModel();
        try {
            JSONObject jsonObject = new JSONObject(string);
            partitonModel.fileSystemType = jsonObject.getInt("fileSystemType");
            partitonModel.partitionTotalSize = jsonObject.getInt("partitionTotalSize");
            partitonModel.partitionFreeSize = jsonObject.getInt("partitionFreeSize");
            partitonModel.partitionDeviceName = jsonObject.getString("partitionDeviceName");
            partitonModel.partitionLabel = jsonObject.getString("partitionLabel");
            partitonModel.partitionMountPoint = jsonObject.getString("partitionMountPoint");
        } catch (JSONException e) {
            // The model is returned with the fields read before the failing key, and the rest stay
            // 0 or null.
            e.printStackTrace();
        }
        return partitonModel;
    }
}
