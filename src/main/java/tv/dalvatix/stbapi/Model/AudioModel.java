/*
 * Holds one audio track's description parsed from JSON, and keeps languageCode and languageIndex
 * in step against a lazily built list of three-letter codes. initWithJsonString sets the code
 * through its setter, reads the integer fields, then appends any "languageArr" entries from the
 * JSON after the built-in ones.
 */
package tv.dalvatix.stbapi.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioModel {
    public int pID;
    public int audioID;
    public String languageCode;
    public int soundtrack;
    public int audioCodec;
    public int audioType;

    public ArrayList<String> languageArr;

    /**
     * Filled on the first call with 30 fixed codes, so "eng" is index 0; later calls return the
     * same list, and anything added goes after those 30, so their indexes hold.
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

    public int languageIndex;
    /**
     * The code is stored even when it is not listed; a listed code such as "ita" gives index 5,
     * while an unlisted code leaves languageIndex as it was.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        if(getLanguageArr().contains(languageCode)) {
            int index = getLanguageArr().indexOf(languageCode);
            if(this.languageIndex != index) {
                this.languageIndex = index;
            }
        }
    }

    /**
     * The index is stored before the lookup, so an index outside the list makes ArrayList.get
     * throw IndexOutOfBoundsException with languageIndex already changed.
     */
    public void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
        if(this.languageCode == null || this.languageCode != getLanguageArr().get(languageIndex)) {
            this.languageCode = getLanguageArr().get(languageIndex);
        }
    }

    public static AudioModel initWithJsonString(String string) {
        AudioModel audioModel = new AudioModel();
        try {
            JSONObject jsonAudio = new JSONObject(string);
            // Runs before the JSON language list is appended, so a code found only in that list
            // keeps index 0 here.
            audioModel.setLanguageCode(jsonAudio.getString("languageCode"));
            audioModel.pID = jsonAudio.getInt("pID");
            audioModel.soundtrack = jsonAudio.getInt("soundtrack");
            audioModel.audioCodec = jsonAudio.getInt("audioCodec");
            audioModel.audioType = jsonAudio.getInt("audioType");

            JSONArray jsonLanguageArr = jsonAudio.getJSONArray("languageArr");
            for(int i = 0; i < jsonLanguageArr.length(); i++) {
                audioModel.getLanguageArr().add((String) jsonLanguageArr.get(i));
            }

        } catch (JSONException e) {
            // The partly filled model is still returned, and every field after the failing key
            // keeps its default.
            e.printStackTrace();
        }
        return audioModel;
    }
}
