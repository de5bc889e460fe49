/*
 * Drives media playback, media info, folder listings and downloads against the box, whose usbRoot
 * directory backs the mount point MOUNT. Each call is made in its typed form and usually in its
 * JSON form too. Small helpers turn callbacks into plain values: ok gives the success flag,
 * intValue and progress give a number or -1, and info gives the model. listed and listedJson
 * flatten a folder listing to "type+name" words, so both forms compare as one string. The partial
 * download test serves a file from a local HTTP server that stalls halfway.
 */
package tv.dalvatix.stbapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tv.dalvatix.stbapi.Model.AudioModel;
import tv.dalvatix.stbapi.Model.FileModel;
import tv.dalvatix.stbapi.Model.MediaInfoModel;

/** Media playback and media info, media folders, media downloads. */
public class MediaTest extends BoxTest {

    private static final String MOUNT = "/mnt/usb/sda1";
    /**
     * The JSON success reply; failures come back with the box's error code as the return value
     * instead, as the "00000001" checks show.
     */
    private static final String ONE = "{\"return\":\"1\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playsControlsAndDescribesMedia() throws Exception {
        connect("phone");
        // Names with umlauts and spaces check that paths reach the box unchanged.
        new File(box.usbRoot, "Musik").mkdir();
        new File(box.usbRoot, "Musik/Grüße aus Köln.mp3").createNewFile();
        assertTrue(ok(cb -> api.hIG_PlayMediaStart(30, MOUNT + "/Musik/Grüße aus Köln.mp3", "Künstlerin: Björk", cb)));
        MediaInfoModel song = info();
        assertEquals(1, song.infoType);
        assertNull(song.movie);
        // Title and album match the file name without ".mp3" and its folder, not the metadata
        // string passed to start.
        assertEquals("Grüße aus Köln", song.music.title);
        assertEquals("Musik", song.music.album);
        assertEquals("{\"playPosition\":30}", json(api::hIG_PlayMediaGetPosition));
        // The JSON set to 95 is overwritten by the typed set to 120 before any read.
        assertEquals(ONE, json(cb -> api.hIG_PlayMediaSetPosition("{\"playPosition\":95}", cb)));
        assertTrue(ok(cb -> api.hIG_PlayMediaSetPosition(120, cb)));
        assertEquals(120, intValue(api::hIG_PlayMediaGetPosition));
        assertTrue(ok(cb -> api.hIG_PlayMediaSetSpeed(4, cb)));
        assertEquals(ONE, json(cb -> api.hIG_PlayMediaSetSpeed("{\"speed\":8}", cb)));
        assertEquals(ONE, json(api::hIG_PlayMediaPause));
        // While paused the speed reads as 0.
        assertEquals(0, intValue(api::hIG_PlayMediaGetSpeed));
        assertTrue(ok(api::hIG_PlayMediaResume));
        assertTrue(ok(api::hIG_PlayMediaPause));
        assertEquals(ONE, json(api::hIG_PlayMediaResume));
        // After resume the speed reads back as 8, the last value set before pausing, not the 4 set
        // earlier.
        assertEquals("{\"speed\":8}", json(api::hIG_PlayMediaGetSpeed));

        // a movie, started in JSON: its audio tracks with their language indexes, and the chosen one
        new File(box.usbRoot, "Ärger im Paradies.mkv").createNewFile();
        JSONObject start = new JSONObject().put("playPosition", 0).put("url", MOUNT + "/Ärger im Paradies.mkv").put("metaData", "");
        assertEquals(ONE, json(cb -> api.hIG_PlayMediaStart(start.toString(), cb)));
        MediaInfoModel movie = info();
        assertEquals(0, movie.infoType);
        assertEquals(1080, movie.movie.videoHeight);
        // Index 1 is the second audio track; its language index 24 is checked again in the JSON
        // form below.
        AudioModel second = movie.movie.audioArr.get(1);
        assertEquals("ger", second.languageCode);
        assertEquals(24, second.languageIndex);
        // The movie starts on audio ID 1; ID 7 is refused and leaves ID 2 chosen.
        assertEquals(1, intValue(api::hIG_GetMediaAudio));
        assertEquals(ONE, json(cb -> api.hIG_SetMediaAudio("{\"audioID\":2}", cb)));
        assertFalse(ok(cb -> api.hIG_SetMediaAudio(7, cb)));
        assertEquals("{\"audioID\":2}", json(api::hIG_GetMediaAudio));
        // The movie and audioArr fields are nested JSON strings, not objects, so each is parsed
        // again.
        JSONObject jsonMovie = new JSONObject(new JSONObject(json(api::hIG_GetMediaInfo)).getString("movie"));
        assertEquals(24, new JSONArray(jsonMovie.getString("audioArr")).getJSONObject(1).getInt("languageIndex"));

        assertTrue(ok(api::hIG_PlayMediaStop));
        // A second stop has no playback to end and fails with the box's error code.
        assertEquals("{\"return\":\"00000001\"}", json(api::hIG_PlayMediaStop));
        // After stop the position query fails, which intValue turns into -1.
        assertEquals(-1, intValue(api::hIG_PlayMediaGetPosition));
    }

    @Test
    public void describesAMovieWithoutAudioAndRefusesAMissingFile() throws Exception {
        connect("phone");
        // A path to a file that does not exist is refused, and with nothing playing, pause then
        // fails too.
        assertFalse(ok(cb -> api.hIG_PlayMediaStart(0, MOUNT + "/missing.mkv", "", cb)));
        assertFalse(ok(api::hIG_PlayMediaPause));
        new File(box.usbRoot, "clip.m2v").createNewFile();
        assertTrue(ok(cb -> api.hIG_PlayMediaStart(0, MOUNT + "/clip.m2v", "", cb)));
        // Even with no audio tracks the movie info carries audioArr, as an empty JSON array in
        // string form.
        JSONObject info = new JSONObject(json(api::hIG_GetMediaInfo));
        assertEquals(0, info.getInt("infoType"));
        assertEquals("[]", new JSONObject(info.getString("movie")).getString("audioArr"));
    }

    @Test
    public void readsEachKindOfMediaFromAFolder() throws Exception {
        File folder = new File(box.usbRoot, "Medien");
        new File(folder, "Alben").mkdirs();
        // notes.txt and the extensionless Blogg show up in no listing, while the upper-case .JPG
        // still counts as a photo.
        for (String name : new String[]{"Grüße.mp3", "Strand.JPG", "Urlaub.m2ts", "notes.txt", "Blogg"}) {
            new File(folder, name).createNewFile();
        }
        connect("phone");
        String path = MOUNT + "/Medien";
        String request = new JSONObject().put("dir_path", path).toString();
        // The folder is listed first with type 0. Each read keeps only its own media kind, and
        // ReadMediaDir keeps all three.
        assertEquals("0Alben 1Grüße.mp3", listed(cb -> api.hIG_ReadMusicDir(path, cb)));
        assertEquals("0Alben 1Grüße.mp3", listedJson(cb -> api.hIG_ReadMusicDir(request, cb)));
        assertEquals("0Alben 1Strand.JPG", listed(cb -> api.hIG_ReadPhotoDir(path, cb)));
        assertEquals("0Alben 1Strand.JPG", listedJson(cb -> api.hIG_ReadPhotoDir(request, cb)));
        assertEquals("0Alben 1Urlaub.m2ts", listed(cb -> api.hIG_ReadMovieDir(path, cb)));
        assertEquals("0Alben 1Urlaub.m2ts", listedJson(cb -> api.hIG_ReadMovieDir(request, cb)));
        assertEquals("0Alben 1Grüße.mp3 1Strand.JPG 1Urlaub.m2ts", listed(cb -> api.hIG_ReadMediaDir(path, cb)));
        assertEquals("0Alben 1Grüße.mp3 1Strand.JPG 1Urlaub.m2ts", listedJson(cb -> api.hIG_ReadMediaDir(request, cb)));
    }

    @Test
    public void downloadsAFileIntact() throws Exception {
        connect("phone");
        // A fixed seed makes the 300000 bytes the same on every run.
        byte[] bytes = new byte[300000];
        new Random(7).nextBytes(bytes);
        File source = tmp.newFile("Grüße-aus-Köln.mp3");
        Files.write(source.toPath(), bytes);
        // A file: URL makes the download read from local disk.
        String url = "file:" + source.getPath();
        String destination = MOUNT + "/Lieder für Jörg.mp3";
        assertTrue(ok(cb -> api.hIG_MediaDownloadStart(destination, url, cb)));
        waitForProgress(destination, url, 100);
        assertArrayEquals(bytes, Files.readAllBytes(new File(box.usbRoot, "Lieder für Jörg.mp3").toPath()));
        JSONObject request = new JSONObject().put("destination_path", destination).put("url", url);
        JSONObject progress = new JSONObject(json(cb -> api.hIG_MediaDownloadGetProgress(request.toString(), cb)));
        assertEquals(url, progress.getString("url"));
        assertEquals(100, progress.getInt("progress"));
        // remove_flag 0 stops without deleting, so the file is still there afterwards.
        String stop = request.put("remove_flag", 0).toString();
        assertEquals(ONE, json(cb -> api.hIG_MediaDownloadStop(stop, cb)));
        assertTrue(new File(box.usbRoot, "Lieder für Jörg.mp3").exists());
        // Once stopped, the progress query fails and yields -1.
        assertEquals(-1, progress(destination, url));
    }

    @Test
    public void stopsAPartialDownloadAndRemovesItsFile() throws Exception {
        connect("phone");
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        server.createContext("/film.ts", exchange -> {
            // Announcing 2000 bytes and sending 1000 holds the download at 50 percent until
            // release is counted down.
            exchange.sendResponseHeaders(200, 2000);
            OutputStream body = exchange.getResponseBody();
            body.write(new byte[1000]);
            body.flush();
            try {
                // Waits at most ten seconds; an error or interruption here means the client closed
                // the connection.
                release.await(10, TimeUnit.SECONDS);
                body.write(new byte[1000]);
            } catch (InterruptedException | IOException e) {
                // the box hung up
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://" + HOST + ":" + server.getAddress().getPort();
            String destination = MOUNT + "/film.ts";
            // No context exists for /none.ts, so the server answers 404 and the start fails.
            JSONObject missing = new JSONObject().put("destination_path", destination).put("url", base + "/none.ts");
            assertEquals("{\"return\":\"00000001\"}", json(cb -> api.hIG_MediaDownloadStart(missing.toString(), cb)));
            // put changes missing in place, so from here on that object asks about film.ts.
            String film = missing.put("url", base + "/film.ts").toString();
            assertEquals(ONE, json(cb -> api.hIG_MediaDownloadStart(film, cb)));
            waitForProgress(destination, base + "/film.ts", 50);
            assertTrue(new File(box.usbRoot, "film.ts").exists());
            // The typed stop with remove flag 1 deletes the partly written file.
            assertTrue(ok(cb -> api.hIG_MediaDownloadStop(1, destination, base + "/film.ts", cb)));
            assertFalse(new File(box.usbRoot, "film.ts").exists());
            // Because missing now names film.ts, this asks about the stopped download, which has
            // no progress left to report.
            assertEquals("{\"url\":\"\",\"progress\":\"error\"}", json(cb -> api.hIG_MediaDownloadGetProgress(missing.toString(), cb)));
        } finally {
            // Counting down frees the handler thread blocked on release before the server stops.
            release.countDown();
            server.stop(0);
        }
    }

    private void waitForProgress(String destination, String url, int percent) throws InterruptedException {
        // Polls every 50 ms for up to ten seconds; the final assert reports the last value if the
        // target was never reached.
        long end = System.currentTimeMillis() + 10000;
        while (progress(destination, url) != percent && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(percent, progress(destination, url));
    }

    /** The typed progress, -1 on failure. */
    private int progress(String destination, String url) {
        AtomicReference<Integer> value = new AtomicReference<>();
        // A failure, or a reply for another URL, becomes -1, so callers compare against a plain
        // percent.
        api.hIG_MediaDownloadGetProgress(destination, url, (done, text, percent) -> value.set(done && url.equals(text) ? percent : -1));
        return await(value);
    }

    /** Type and name of each file listed, in order. */
    private String listed(Consumer<Api.OnArrayCallbackBlock> call) {
        AtomicReference<ArrayList> files = new AtomicReference<>();
        call.accept(files::set);
        StringBuilder names = new StringBuilder();
        for (Object file : await(files)) {
            // Each entry becomes its fileType digit followed by its name, e.g. "0Alben" for a
            // folder.
            names.append(' ').append(((FileModel) file).fileType).append(((FileModel) file).fileName);
        }
        return names.toString().trim();
    }

    private String listedJson(Consumer<Api.OnStringCallbackBlock> call) throws Exception {
        JSONArray files = new JSONArray(json(call));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < files.length(); i++) {
            names.append(' ').append(files.getJSONObject(i).getInt("fileType")).append(files.getJSONObject(i).getString("fileName"));
        }
        return names.toString().trim();
    }

    private boolean ok(Consumer<Api.OnSuccessCallbackBlock> call) {
        AtomicReference<Boolean> value = new AtomicReference<>();
        // Only the success flag is kept; the error is dropped.
        call.accept((done, error) -> value.set(done));
        return await(value);
    }

    /** The typed value, -1 on failure. */
    private int intValue(Consumer<Api.OnIntValueCallbackBlock> call) {
        AtomicReference<Integer> value = new AtomicReference<>();
        call.accept((done, number) -> value.set(done ? number : -1));
        return await(value);
    }

    private MediaInfoModel info() {
        AtomicReference<Object> value = new AtomicReference<>();
        // On failure a string is stored, so the cast below throws instead of handing back null.
        api.hIG_GetMediaInfo((done, model) -> value.set(done ? model : "failed"));
        return (MediaInfoModel) await(value);
    }
}
