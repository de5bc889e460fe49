/*
 * Checks the subtitle and audio-track commands end to end. Each test reads the track list through
 * the model callback, checks the current track, selects one, and checks the selection by reading
 * it back. It then makes a record that matches no track and expects a refusal, and finally repeats
 * the select and read-back through the JSON-string overloads.
 */
package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import tv.dalvatix.stbapi.Model.AudioModel;
import tv.dalvatix.stbapi.Model.SubtitleModel;

public class TracksTest extends BoxTest {

    @Test
    public void listsSelectsAndReadsBackSubtitles() throws Exception {
        connect("tracks");
        AtomicReference<ArrayList> list = new AtomicReference<>();
        api.hIG_GetSubtitleList(list::set);
        SubtitleModel german = (SubtitleModel) await(list).get(1);
        assertEquals(2, list.get().size());
        assertEquals("ger", german.languageCode);
        assertEquals(0x200, german.pID);
        assertEquals(2, german.compositionPageID);
        // Before any selection, the current subtitle is the first list entry: English with PID
        // 0x100, which the helper formats as "eng 256".
        assertEquals("eng " + 0x100, subtitle());

        // The result string joins the success flag and the error code, so a success reads "true
        // null".
        assertEquals("true null", set(german));
        assertEquals("ger " + 0x200, subtitle());
        // With PID 0x300 the record no longer matches any subtitle in the list, so the box refuses
        // it with code 00000001.
        german.pID = 0x300;
        assertEquals("false 00000001", set(german));

        // Takes the English entry as JSON text from the list and sends it back through the String
        // overload, which switches the selection back from German.
        String english = new JSONArray(json(api::hIG_GetSubtitleList)).getJSONObject(0).toString();
        assertEquals("1", new JSONObject(json(cb -> api.hIG_SetSubtitle(english, cb))).getString("return"));
        JSONObject current = new JSONObject(json(api::hIG_GetSubtitle));
        assertEquals("1", current.getString("return"));
        // PID 0x100 confirms that the English track, not the German one, is selected again.
        assertEquals(0x100, current.getJSONObject("model").getInt("pID"));
    }

    @Test
    public void listsSelectsAndReadsBackAudioTracks() throws Exception {
        connect("tracks");
        AtomicReference<ArrayList> list = new AtomicReference<>();
        api.hIG_GetAudioList(list::set);
        AudioModel french = (AudioModel) await(list).get(1);
        assertEquals(2, list.get().size());
        // The fields of the second track, joined in this order, must read language fre, type 1,
        // codec 2, soundtrack 0 and PID 0x400 (1024).
        assertEquals("fre 1 2 0 " + 0x400, french.languageCode + " " + french.audioType + " "
                + french.audioCodec + " " + french.soundtrack + " " + french.pID);
        assertEquals("eng " + 0x300, audio());

        assertEquals("true null", result(cb -> api.hIG_SetAudio(french, cb)));
        assertEquals("fre " + 0x400, audio());
        // Changing only the soundtrack byte is enough to stop the record matching any listed
        // track.
        french.soundtrack = 1;
        assertEquals("false 00000001", result(cb -> api.hIG_SetAudio(french, cb)));

        String english = new JSONArray(json(api::hIG_GetAudioList)).getJSONObject(0).toString();
        assertEquals("1", new JSONObject(json(cb -> api.hIG_SetAudio(english, cb))).getString("return"));
        JSONObject current = new JSONObject(json(api::hIG_GetAudio));
        assertEquals("1", current.getString("return"));
        assertEquals("eng", current.getJSONObject("model").getString("languageCode"));
    }

    private String set(SubtitleModel model) {
        return result(cb -> api.hIG_SetSubtitle(model, cb));
    }

    /**
     * Reads the current subtitle as "language PID" in decimal, for example "ger 512" for PID
     * 0x200.
     */
    private String subtitle() {
        AtomicReference<String> current = new AtomicReference<>();
        api.hIG_GetSubtitle((ok, model) -> current.set(model.languageCode + " " + model.pID));
        return await(current);
    }

    private String audio() {
        AtomicReference<String> current = new AtomicReference<>();
        api.hIG_GetAudio((ok, model) -> current.set(model.languageCode + " " + model.pID));
        return await(current);
    }
}
