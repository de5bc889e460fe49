package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

import tv.dalvatix.stbapi.Additions.UserDefaults;
import tv.dalvatix.stbapi.Enum.HIG_NOTIFY_EVENT;
import tv.dalvatix.stbapi.Model.PartitonModel;
import tv.dalvatix.stbapi.Model.PvrInfoModel;
import tv.dalvatix.stbapi.Model.RecordModel;

public class PvrTest extends BoxTest {

    private static final String MOUNT = "/mnt/usb/sda1";
    private static final String OK = "{\"return\":\"1\"}";
    private static final String META = "Ünïcødé 東京 news";

    private PartitonModel pvrPath() {
        AtomicReference<PartitonModel> path = new AtomicReference<>();
        api.hIG_GetPvrRecordPath((ok, partition) -> path.set(partition));
        return await(path);
    }

    private static RecordModel record(String name, int lcn, int duration) {
        RecordModel record = new RecordModel();
        record.recordName = name;
        record.lCN = lcn;
        record.startTime = new Date(1767384900000L);
        record.duration = duration;
        return record;
    }

    /** Connects, sets the PVR path to the box's partition and records one programme. */
    private void connectAndRecord(String name, String metaData) {
        connect("phone-pvr");
        assertEquals("ok", done(cb -> api.hIG_SetPvrPath(pvrPath(), cb)));
        assertEquals("ok", done(cb -> api.hIG_RecordPvrStart(record(name, 101, 1800), metaData, cb)));
        assertEquals("ok", done(cb -> api.hIG_RecordPvrStop(cb)));
    }

    @Test
    public void recordPathOnANewBoxAndOnceSet() throws Exception {
        UserDefaults.standardUserDefaults().setObject(null, "PvrRecordPath");
        connect("phone-pvr");
        PartitonModel partition = pvrPath();
        assertEquals(MOUNT, partition.partitionMountPoint);
        String partitionJson = new JSONObject(json(cb -> api.hIG_GetPvrRecordPath(cb))).getString("Partiton");
        assertEquals(MOUNT, new JSONObject(partitionJson).getString("partitionMountPoint"));
        // GetPvrRecordPath sends the path back unasked; one more round trip lets that reply pass
        json(cb -> api.hIG_GetPvrList(cb));
        partition.partitionMountPoint = "/mnt/usb/sdb1";
        assertEquals("00000001", done(cb -> api.hIG_SetPvrPath(partition, cb)));
        assertEquals(OK, json(cb -> api.hIG_SetPvrPath(partitionJson, cb)));
    }

    @Test
    public void recordsAndTellsOfTheEvents() throws Exception {
        connect("phone-pvr");
        AtomicReference<String> events = new AtomicReference<>("");
        api.hIG_ReceiverNotifyEvent((HIG_NOTIFY_EVENT event, String content) -> events.set(events.get() + event + " " + content + ";"));
        AtomicReference<String> jsonEvent = new AtomicReference<>();
        api.hIG_ReceiverNotifyEvent((String text) -> jsonEvent.set(text));
        // no PVR path set on this box yet
        assertEquals("00000001", done(cb -> api.hIG_RecordPvrStart(record("News", 101, 1800), "", cb)));
        assertEquals("ok", done(cb -> api.hIG_SetPvrPath(pvrPath(), cb)));

        // 20 three-byte characters: 60 bytes, more than the 59 the name field holds
        assertEquals("The record name may take at most 59 bytes",
                done(cb -> api.hIG_RecordPvrStart(record("東京".repeat(10), 101, 1800), "", cb)));
        assertEquals("ok", done(cb -> api.hIG_RecordPvrStart(record("News", 101, 1800), META, cb)));
        assertEquals("HIG_NOTIFY_EVENT_RECORD_START 00000065;", events.get());
        assertEquals("00000001", done(cb -> api.hIG_RecordPvrStart(record("Film", 102, 60), "", cb)));
        assertEquals("ok", done(cb -> api.hIG_RecordPvrStop(cb)));
        assertEquals("{\"return\":\"00000001\"}", json(cb -> api.hIG_RecordPvrStop(cb)));
        assertEquals("{\"return\":1}", json(cb -> api.hIG_RecordPvrStart("{\"record_parameter\":{\"lCN\":102,"
                + "\"startTime\":\"2026-01-02 21:00:00\",\"duration\":60,\"recordMode\":0,\"recordName\":\"Film\"},"
                + "\"metaData\":\"m\"}", cb)));
        assertEquals(OK, json(cb -> api.hIG_RecordPvrStop(cb)));
        assertEquals("HIG_NOTIFY_EVENT_RECORD_START 00000065;HIG_NOTIFY_EVENT_RECORD_STOP 00000065;"
                + "HIG_NOTIFY_EVENT_RECORD_START 00000066;HIG_NOTIFY_EVENT_RECORD_STOP 00000066;", events.get());
        JSONObject last = new JSONObject(jsonEvent.get());
        assertEquals("HIG_NOTIFY_EVENT_RECORD_STOP", last.getString("notify_event"));
        assertEquals("00000066", last.getString("eventContent"));
        assertTrue(new File(box.usbRoot, "News.pvr").length() > 0);
        assertTrue(new File(box.usbRoot, "Film.pvr").length() > 0);
    }

    @Test
    public void playsARecording() throws Exception {
        connectAndRecord("News", "");
        AtomicReference<String> events = new AtomicReference<>("");
        api.hIG_ReceiverNotifyEvent((HIG_NOTIFY_EVENT event, String content) -> events.set(events.get() + event + " " + content + ";"));
        assertEquals("ok", done(cb -> api.hIG_PlayPvrStart("News", 30, cb)));
        assertEquals("ok", done(cb -> api.hIG_PlayPvrPause(cb)));
        assertEquals("00000001", done(cb -> api.hIG_PlayPvrPause(cb)));
        assertEquals(OK, json(cb -> api.hIG_PlayPvrResume(cb)));
        assertEquals("ok", done(cb -> api.hIG_PlayPvrSetPosition(600, cb)));
        assertEquals("00000001", done(cb -> api.hIG_PlayPvrSetPosition(1801, cb)));
        AtomicReference<Integer> value = new AtomicReference<>();
        api.hIG_PlayPvrGetPosition((boolean ok, int position) -> value.set(position));
        assertEquals(600, (int) await(value));
        assertEquals(OK, json(cb -> api.hIG_PlayPvrSetPosition("{\"playPosition\":\"900\"}", cb)));
        assertEquals("{\"playPosition\":\"900\"}", json(cb -> api.hIG_PlayPvrGetPosition(cb)));
        assertEquals("ok", done(cb -> api.hIG_PlayPvrSetSpeed(4, cb)));
        value.set(null);
        api.hIG_PlayPvrGetSpeed((boolean ok, int speed) -> value.set(speed));
        assertEquals(4, (int) await(value));
        assertEquals(OK, json(cb -> api.hIG_PlayPvrSetSpeed("{\"speed\":\"-2\"}", cb)));
        assertEquals("{\"speed\":\"-2\"}", json(cb -> api.hIG_PlayPvrGetSpeed(cb)));
        assertEquals("{\"return\":1}", json(cb -> api.hIG_PlayPvrStop(cb)));
        assertEquals("{\"return\":\"00000001\"}", json(cb -> api.hIG_PlayPvrPause(cb)));
        assertEquals("{\"return\":1}", json(cb -> api.hIG_PlayPvrStart("{\"recordName\":\"News\",\"playPosition\":\"5\"}", cb)));
        assertEquals("ok", done(cb -> api.hIG_PlayPvrStop(cb)));
        assertEquals("00000001", done(cb -> api.hIG_PlayPvrStart("Missing", 0, cb)));
        assertEquals("HIG_NOTIFY_EVENT_PLAY_START 0000001e;HIG_NOTIFY_EVENT_PLAY_STOP 00000384;"
                + "HIG_NOTIFY_EVENT_PLAY_START 00000005;HIG_NOTIFY_EVENT_PLAY_STOP 00000005;", events.get());
    }

    @Test
    public void listsDescribesAndDeletesRecordings() throws Exception {
        String name = "Tagesschau Ä 東京";
        connectAndRecord(name, META);
        assertEquals("ok", done(cb -> api.hIG_RecordPvrStart(record("Film", 102, 60), "", cb)));
        assertEquals("ok", done(cb -> api.hIG_RecordPvrStop(cb)));

        AtomicReference<ArrayList> list = new AtomicReference<>();
        api.hIG_GetPvrList((ArrayList names) -> list.set(names));
        assertEquals("[Film, " + name + "]", await(list).toString());
        assertEquals("[\"Film\",\"" + name + "\"]", json(cb -> api.hIG_GetPvrList(cb)));

        AtomicReference<PvrInfoModel> info = new AtomicReference<>();
        api.hIG_GetPvrInfo(name, (ok, model) -> info.set(model));
        assertEquals(META, await(info).metaData);
        assertEquals(1800, info.get().duration);
        assertEquals(1767384900000L, info.get().recordTime.getTime());
        assertEquals(new File(box.usbRoot, name + ".pvr").length(), info.get().recordSize);
        JSONObject infoJson = new JSONObject(json(cb -> api.hIG_GetPvrInfo("{\"recordName\":\"Film\"}", cb)));
        assertEquals(60, infoJson.getInt("duration"));
        assertEquals("{\"return\":\"0\"}", json(cb -> api.hIG_GetPvrInfo("{\"recordName\":\"Missing\"}", cb)));

        assertEquals("ok", done(cb -> api.hIG_DeletePvr(name, cb)));
        assertEquals(OK, json(cb -> api.hIG_DeletePvr("{\"recordName\":\"Film\"}", cb)));
        assertEquals("00000001", done(cb -> api.hIG_DeletePvr("Film", cb)));
        assertEquals("[]", json(cb -> api.hIG_GetPvrList(cb)));
        assertFalse(new File(box.usbRoot, "Film.pvr").exists());
    }
}
