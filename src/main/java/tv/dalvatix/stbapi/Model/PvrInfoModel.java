/*
 * Parses a recording's metadata from JSON, turning the "recordTime" text into a Date and reading
 * the remaining values as ints and a metaData string.
 */
package tv.dalvatix.stbapi.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PvrInfoModel {
    public Date recordTime;
    public int duration;
    public int recordSize;
    public int videoCodec;
    public int resolution;
    public int maturity;
    public int parentalGuideRating;
    public String  metaData;

    public static PvrInfoModel initWithJsonString(String string) {
        PvrInfoModel pvrInfoModel = new PvrInfoModel();
        try {
            JSONObject jsonObject = new JSONObject(string);

            // The pattern expects a four-digit year, then month and day joined by hyphens, a
            // space, and 24-hour hours, minutes and seconds joined by colons. A new formatter is
            // built on each call and parses in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // This is parsed before every other field, so a bad timestamp leaves every field at
            // its default.
            pvrInfoModel.recordTime = sdf.parse(jsonObject.getString("recordTime"));

            pvrInfoModel.duration = jsonObject.getInt("duration");
            pvrInfoModel.recordSize = jsonObject.getInt("recordSize");
            pvrInfoModel.videoCodec = jsonObject.getInt("videoCodec");
            pvrInfoModel.resolution = jsonObject.getInt("resolution");
            pvrInfoModel.maturity = jsonObject.getInt("maturity");
            pvrInfoModel.parentalGuideRating = jsonObject.getInt("parentalGuideRating");
            pvrInfoModel.metaData = jsonObject.getString("metaData");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            // ParseException is caught apart from JSON errors but handled the same way: the trace
            // is printed and the partial model is returned.
            e.printStackTrace();
        }
        return pvrInfoModel;
    }
}
