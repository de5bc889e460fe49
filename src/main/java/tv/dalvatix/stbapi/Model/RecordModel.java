/*
 * Parses a recording entry's lCN, start time, duration, recordMode and recordName from JSON;
 * BookListModel uses it for its record field.
 */
package tv.dalvatix.stbapi.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordModel {
    public int recordMode;
    public Date startTime;
    public int duration;
    public int lCN;
    public String recordName;

    public static RecordModel initWithJsonString(String string) {
        RecordModel recordModel = new RecordModel();
        try {
            JSONObject jsonObject = new JSONObject(string);
            // This is read before the timestamp, so a bad startTime still leaves lCN set while
            // duration, recordMode and recordName stay unset.
            recordModel.lCN = jsonObject.getInt("lCN");

            // Same pattern and default time zone as PvrInfoModel, with a new formatter on each
            // call.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            recordModel.startTime = sdf.parse(jsonObject.getString("startTime"));

            recordModel.duration = jsonObject.getInt("duration");
            recordModel.recordMode = jsonObject.getInt("recordMode");
            recordModel.recordName = jsonObject.getString("recordName");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return recordModel;
    }
}
