/*
 * Parses a JSON object whose "record" value goes to RecordModel.initWithJsonString and whose
 * "metaData" value is kept as a string.
 */
package tv.dalvatix.stbapi.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListModel {
    public RecordModel record;
    public String metaData;

    public static BookListModel initWithJsonString(String string) {
        BookListModel bookListModel = new BookListModel();
        try {
            JSONObject jsonBookList = new JSONObject(string);
            // RecordModel catches its own parse errors, so record is set whenever this key can be
            // read; if reading it fails, record stays null and metaData is left unset.
            bookListModel.record = RecordModel.initWithJsonString(jsonBookList.getString("record"));
            bookListModel.metaData = jsonBookList.getString("metaData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookListModel;
    }
}
