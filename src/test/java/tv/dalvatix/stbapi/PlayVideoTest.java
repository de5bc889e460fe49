/*
 * Checks PlayVideo, which picks an action by content type. A channel type zaps to the channel of
 * that name from an imported database. Series, episode and standalone types start media from a
 * path. Other types are refused with a message naming the type as given. The type matches
 * regardless of case, as "channel", "Channel", "Episode" and "series" show.
 */
package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;

import tv.dalvatix.stbapi.Model.DatabaseModel;

/** Playing a video by content type. */
public class PlayVideoTest extends BoxTest {

    @Before
    public void startFromNoDatabase() {
        // Dropping the stored database first makes each test import what it needs before
        // connecting.
        forgetDatabase();
        connect("phone-play");
    }

    @Test
    public void zapsToTheChannelOfThatName() throws Exception {
        AtomicReference<DatabaseModel> imported = new AtomicReference<>();
        api.hIG_ParseXMLLast(getClass().getResourceAsStream("/channels.xml"), (DatabaseModel model) -> imported.set(model));
        // Waits for the import callback so the channels exist before zapping.
        await(imported);

        // The typed form reads as "flag message", and a success carries a null message.
        assertEquals("true null", play("channel", "Film Two"));
        // The status lists success, the state set, the channel's LCN and its name.
        assertEquals("[true, [PLAY_DVB], 2, Film Two]", status());
        assertEquals("{\"return\":\"1\"}", play("{\"content_type\":\"Channel\",\"content_id\":\"News One\"}"));
        assertEquals("[true, [PLAY_DVB], 1, News One]", status());
        assertEquals("false The content ID was not found.", play("channel", "No Such Channel"));
    }

    @Test
    public void startsMediaForSeriesEpisodesAndStandaloneAndRefusesOtherTypes() throws Exception {
        new File(box.usbRoot, "episode.ts").createNewFile();
        assertEquals("true null", play("Episode", "/mnt/usb/sda1/episode.ts"));
        // A path to a file that does not exist fails with the box's error code.
        assertEquals("false 00000001", play("standalone", "/mnt/usb/sda1/missing.ts"));
        assertEquals("{\"return\":\"1\"}", play("{\"content_type\":\"series\",\"content_id\":\"/mnt/usb/sda1/episode.ts\"}"));

        assertEquals("false There is no such type of movie.", play("Movie", "Film Two"));
        assertEquals("{\"return\":\"There is no such type of clip.\"}", play("{\"content_type\":\"clip\",\"content_id\":\"x\"}"));
    }

    private String play(String type, String id) {
        return result(cb -> api.hIG_PlayVideo(type, id, cb));
    }

    private String play(String json) {
        return json(cb -> api.hIG_PlayVideo(json, cb));
    }

    private String status() {
        AtomicReference<String> status = new AtomicReference<>();
        api.hIG_GetSTBStatus((ok, statuses, lcn, name) -> status.set(Arrays.asList(ok, statuses, lcn, name).toString()));
        return await(status);
    }
}
