/*
 * Holds the receiver's settings parsed from JSON, pairing the country code and three language
 * codes each with an index into lazily built lookup lists. The string setters store a code and
 * look it up, falling back to index 0 when it is absent. The index setters store an index and copy
 * the code found at that position. initWithJsonString goes through the string setters, reads the
 * numeric fields, then appends JSON-supplied "languageArr" and "countryArr" entries after the
 * built-in ones.
 */
package tv.dalvatix.stbapi.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureModel {
    public String pinCode;
    public String countryCode;
    public String oSDLanguageCode;
    public String audioLanguageCode;
    public String subtitleLanguageCode;
    public int aspectRatio;
    public int resolution;
    public int videoStandard;
    public int audioDescription;
    public int digitalAudio;
    public int volume;
    public int parentalGuideRating;
    public int brightness;
    public int sharpness;
    public int contrast;
    public int hue;
    public int saturation;
    public int timeOffset;
    public float timeShiftLimitSize;
    public float longitude;
    public float latitude;

    /**
     * Shared by the OSD, audio and subtitle lookups, so all three indexes point into this one
     * list.
     */
    public ArrayList<String> languageArr;

    public void setLanguageArr(ArrayList<String> languageArr) {
    }

    /**
     * On the first call fills 30 fixed codes in order, so "eng" is index 0 and "fra" is index 29;
     * later calls return the same list.
     */
    public ArrayList<String> getLanguageArr() {
        if(languageArr == null) {
            languageArr = new ArrayList<>();
            String[] array = {"eng", "spa", "grc", "fre", "csq", "ita", "hun", "dut", "nor", "pol", "por", "rus", "ron", "slo", "ser", "fin",
                    "swe", "bul", "gae", "wel", "per", "cat", "cze", "dsk", "ger", "qaa", "000", "chi", "und", "fra"};
            for (String item : array) {
                languageArr.add(item);
            }
        }
        return languageArr;
    }

    public void setCountryArr(ArrayList<String> countryArr) {
    }

    /**
     * Filled on the first call with five fixed codes, so "gbr" is index 0 and "rus" is index 4.
     */
    public ArrayList<String> getCountryArr() {
        if(countryArr == null) {
            countryArr = new ArrayList<>();
            String[] array = {"gbr", "fra", "ita", "deu", "rus"};
            for (String item : array) {
                countryArr.add(item);
            }
        }
        return countryArr;
    }

    /**
     * Null until the first getCountryArr call, like languageArr.
     */
    public ArrayList<String> countryArr;

    /**
     * Each index mirrors its matching code field, and 0 doubles as the fallback for an unknown
     * code.
     */
    public int countryCodeIndex;
    public int oSDLanguageCodeIndex;
    public int audioLanguageCodeIndex;
    public int subtitleLanguageCodeIndex;

    /**
     * Unlike the language index setters, this goes through setCountryCode, which looks the code up
     * again with indexOf. If JSON appended a second "fra" at index 5, setCountryCodeIndex(5) ends
     * with countryCodeIndex 1. An index outside the list throws IndexOutOfBoundsException after
     * the field is already changed.
     */
    public void setCountryCodeIndex(int countryCodeIndex) {
        this.countryCodeIndex = countryCodeIndex;
        if(countryCode != getCountryArr().get(countryCodeIndex) || countryCode == null) {
            this.setCountryCode(getCountryArr().get(countryCodeIndex));
        }
    }

    /**
     * Stores the index first and then copies the code at that position, so 0 gives "eng"; an
     * out-of-range index throws with the index field already changed.
     */
    public void setoSDLanguageCodeIndex(int oSDLanguageCodeIndex) {
        this.oSDLanguageCodeIndex = oSDLanguageCodeIndex;
        if(this.oSDLanguageCode == null || this.oSDLanguageCode != getLanguageArr().get(oSDLanguageCodeIndex)) {
            this.oSDLanguageCode = getLanguageArr().get(oSDLanguageCodeIndex);
        }
    }

    /**
     * Same steps as setoSDLanguageCodeIndex, applied to the audio language pair.
     */
    public void setAudioLanguageCodeIndex(int audioLanguageCodeIndex) {
        this.audioLanguageCodeIndex = audioLanguageCodeIndex;
        if(this.audioLanguageCode == null || this.audioLanguageCode != getLanguageArr().get(audioLanguageCodeIndex)) {
            this.audioLanguageCode = getLanguageArr().get(audioLanguageCodeIndex);
        }
    }

    /**
     * Same steps as setoSDLanguageCodeIndex, applied to the subtitle language pair.
     */
    public void setSubtitleLanguageCodeIndex(int subtitleLanguageCodeIndex) {
        this.subtitleLanguageCodeIndex = subtitleLanguageCodeIndex;
        if(this.subtitleLanguageCode == null || this.subtitleLanguageCode != getLanguageArr().get(subtitleLanguageCodeIndex)) {
            this.subtitleLanguageCode = getLanguageArr().get(subtitleLanguageCodeIndex);
        }
    }

    /**
     * The code is stored even when it is not listed; "ita" gives index 2, while an unknown or null
     * code resets the index to 0, which is also the index of "gbr".
     */
    public void setCountryCode(String countryName) {
        countryCode = countryName;
        if(getCountryArr().contains(countryName)) {
            int index = getCountryArr().indexOf(countryName);
            if(countryCodeIndex != index) {
                countryCodeIndex = index;
            }
        } else {
            countryCodeIndex = 0;
        }
    }
    /**
     * A code listed more than once resolves to its first position through indexOf; an unknown code
     * falls back to index 0, the same index as "eng".
     */
    public void setoSDLanguageCode(String languageName) {
        oSDLanguageCode = languageName;

        if(getLanguageArr().contains(languageName)) {

            int index = getLanguageArr().indexOf(languageName);
            if(oSDLanguageCodeIndex != index) {
                oSDLanguageCodeIndex = index;
            }
        } else {
            oSDLanguageCodeIndex = 0;
        }
    }
    /**
     * Same lookup and fallback as setoSDLanguageCode, for the audio pair.
     */
    public void setAudioLanguageCode(String languageName) {
        audioLanguageCode = languageName;

        if(getLanguageArr().contains(languageName)) {
            int index = getLanguageArr().indexOf(languageName);
            if(audioLanguageCodeIndex != index) {
                audioLanguageCodeIndex = index;
            }
        } else {
            audioLanguageCodeIndex = 0;
        }
    }
    /**
     * Same lookup and fallback as setoSDLanguageCode, for the subtitle pair.
     */
    public void setSubtitleLanguageCode(String languageName) {
        subtitleLanguageCode = languageName;

        if(getLanguageArr().contains(languageName)) {
            int index = getLanguageArr().indexOf(languageName);
            if(subtitleLanguageCodeIndex != index) {
                subtitleLanguageCodeIndex = index;
            }
        } else {
            subtitleLanguageCodeIndex = 0;
        }
    }

    public static ConfigureModel initWithJsonString(String string) {
        ConfigureModel configureModel = new ConfigureModel();
        try {
            JSONObject jsonConfigure = new JSONObject(string);
            configureModel.pinCode = jsonConfigure.getString("pinCode");
            // Through their setters, so each *Index field mirrors its code.
            configureModel.setCountryCode(jsonConfigure.getString("countryCode"));
            configureModel.setoSDLanguageCode(jsonConfigure.getString("oSDLanguageCode"));
            configureModel.setAudioLanguageCode(jsonConfigure.getString("audioLanguageCode"));
            configureModel.setSubtitleLanguageCode(jsonConfigure.getString("subtitleLanguageCode"));
            configureModel.aspectRatio = jsonConfigure.getInt("aspectRatio");
            configureModel.resolution = jsonConfigure.getInt("resolution");
            configureModel.videoStandard = jsonConfigure.getInt("videoStandard");
            configureModel.audioDescription = jsonConfigure.getInt("audioDescription");
            configureModel.digitalAudio = jsonConfigure.getInt("digitalAudio");
            configureModel.volume = jsonConfigure.getInt("volume");
            configureModel.parentalGuideRating = jsonConfigure.getInt("parentalGuideRating");
            configureModel.brightness = jsonConfigure.getInt("brightness");
            configureModel.sharpness = jsonConfigure.getInt("sharpness");
            configureModel.contrast = jsonConfigure.getInt("contrast");
            configureModel.hue = jsonConfigure.getInt("hue");
            configureModel.saturation = jsonConfigure.getInt("saturation");
            configureModel.timeOffset = jsonConfigure.getInt("timeOffset");
            // These three values are read as strings and converted with Float.valueOf; a
            // non-numeric string throws NumberFormatException, which the JSONException catch does
            // not handle, so it reaches the caller.
            configureModel.timeShiftLimitSize = Float.valueOf(jsonConfigure.getString("timeShiftLimitSize"));
            configureModel.longitude = Float.valueOf(jsonConfigure.getString("longitude"));
            configureModel.latitude = Float.valueOf(jsonConfigure.getString("latitude"));

            // Entries go after the 30 defaults, so a code present only here was already resolved
            // to index 0 by the setters above.
            JSONArray jsonLanguageArr = jsonConfigure.getJSONArray("languageArr");
            for(int i = 0; i < jsonLanguageArr.length(); i++) {
                configureModel.getLanguageArr().add((String) jsonLanguageArr.get(i));
            }

            // Country entries likewise go after the five defaults, so setCountryCode above only
            // matched the defaults.
            JSONArray jsonCountryArr = jsonConfigure.getJSONArray("countryArr");
            for(int i = 0; i < jsonCountryArr.length(); i++) {
                configureModel.getCountryArr().add((String) jsonCountryArr.get(i));
            }

        } catch (JSONException e) {
            // The partly filled model is still returned, and fields after the failing key keep
            // their defaults, such as 0 for ints and null for strings.
            e.printStackTrace();
        }
        return configureModel;
    }
}
