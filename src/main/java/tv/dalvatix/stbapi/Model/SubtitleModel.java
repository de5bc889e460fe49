/*
 * Holds one subtitle track's settings and keeps a language code in step with its index in a list
 * of codes. The list is built lazily from a fixed table. The JSON parser sets the code through the
 * setter, then overwrites languageIndex straight from the JSON without updating the code. It also
 * appends the JSON's languageArr entries after the built-in table.
 */
package tv.dalvatix.stbapi.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubtitleModel {

    public int subtitleType;
    public int pID;
    public int ancillaryPageID;
    public int compositionPageID;

    public String languageCode;
    public int languageIndex;
    public ArrayList languageArr;

    public ArrayList<String> getLanguageArr() {
        if (languageArr == null) {
            languageArr = new ArrayList();
            String[] languageCodes = new String[]{"eng", "spa", "grc", "fre", "csq", "ita", "hun", "dut",
                    "nor", "pol", "por", "rus", "ron", "slo", "ser", "fin",
                    "swe", "bul", "gae" ,"wel",  "per", "cat", "cze", "dsk", "ger", "qaa", "000", "chi" , "und", "fra"};
            for (String str : languageCodes) {
                languageArr.add(str);
            }
        }
        return languageArr;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        // An unknown code leaves the previous index unchanged, which is 0 by default.
        if (getLanguageArr().contains(languageCode)) {
            languageIndex = getLanguageArr().indexOf(languageCode);
        }
    }

    public void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
        // The index must lie within the list size, or get throws IndexOutOfBoundsException. For
        // example, 0 gives "eng".
        if (languageCode == null|| languageCode != getLanguageArr().get(languageIndex)) {
            languageCode = getLanguageArr().get(languageIndex);
        }

    }

    public static SubtitleModel initWithJsonString(String jsonString) {
        SubtitleModel model = new SubtitleModel();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            model.setLanguageCode(jsonObject.getString("languageCode"));
            model.subtitleType = jsonObject.getInt("subtitleType");
            model.ancillaryPageID = jsonObject.getInt("ancillaryPageID");
            model.compositionPageID = jsonObject.getInt("compositionPageID");
            model.pID = jsonObject.getInt("pID");
            model.languageIndex = jsonObject.getInt("languageIndex");
            JSONArray languageArray = jsonObject.getJSONArray("languageArr");
            for (int i = 0; i < languageArray.length(); i++) {//遍历JSONArray
                // Entries are added after the built-in table rather than replacing it. Duplicates
                // are kept, so indexOf returns the first match.
                model.getLanguageArr().add((String) languageArray.get(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
