package stbbox;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in box: subtitles, audio tracks, standby and status, time, WLAN, push AV, TS source and upgrade.
 */
final class BoxCommands {

    static final int ZAP_SET_TS_SOURCE = 5;
    static final int SUBT_SET_LANG = 8;
    static final int SUBT_GET_LANG = 9;
    static final int SUBT_GET_LIST = 10;
    static final int AUDIO_SET_LANG = 11;
    static final int AUDIO_GET_LANG = 12;
    static final int AUDIO_GET_LIST = 13;
    static final int STB_STANDBY = 55;
    static final int STB_GET_STATUS = 57;
    static final int STB_SET_TIME = 58;
    static final int STB_SET_WLAN = 59;
    static final int STB_SET_PUSH_AV = 60;
    static final int STB_UPGRADE_SW = 61;
    static final int PLAY_DVB = 0x02;
    static final int ACTIVE_STANDBY = 0x40;

    /** The selected subtitle and audio track of each channel, by index in its list. */
    private final Map<Integer, Integer> subtitle = new HashMap<>();
    private final Map<Integer, Integer> audio = new HashMap<>();
    volatile boolean standby;
    /** The clock: the seconds SET_TIME sent and when, 0 before any. */
    volatile int time;
    volatile long timeSetAt;
    volatile String wlanSsid;
    volatile String wlanKey;
    volatile boolean pushAv;
    volatile int tsSource;
    volatile int upgradeVersion;
    volatile String upgradeImage;

    BoxCommands(StandInBox box) {
        box.handle(SUBT_GET_LIST, payload -> list(subtitles(box.zappedLcn)));
        box.handle(SUBT_GET_LANG, payload -> selected(subtitle, subtitles(box.zappedLcn), box.zappedLcn));
        box.handle(SUBT_SET_LANG, payload -> select(subtitle, subtitles(box.zappedLcn), box.zappedLcn, payload));
        box.handle(AUDIO_GET_LIST, payload -> list(audios(box.zappedLcn)));
        box.handle(AUDIO_GET_LANG, payload -> selected(audio, audios(box.zappedLcn), box.zappedLcn));
        box.handle(AUDIO_SET_LANG, payload -> select(audio, audios(box.zappedLcn), box.zappedLcn, payload));
        box.handle(STB_STANDBY, payload -> {
            standby = true;
            return StandInBox.status(0);
        });
        box.handle(STB_GET_STATUS, payload -> {
            int lcn = box.zappedLcn;
            String name = box.database.serviceName(lcn);
            byte[] info = (name == null ? "" : name).getBytes(StandardCharsets.UTF_8);
            int clock = time == 0 ? 0 : time + (int) ((System.currentTimeMillis() - timeSetAt) / 1000);
            return ByteBuffer.allocate(13 + info.length).putInt(0).putInt(clock)
                    .put((byte) ((lcn != 0 ? PLAY_DVB : 0) | (standby ? ACTIVE_STANDBY : 0)))
                    .putShort((short) lcn).putShort((short) info.length).put(info).array();
        });
        box.handle(STB_SET_TIME, payload -> {
            timeSetAt = System.currentTimeMillis();
            time = payload.getInt();
            return StandInBox.status(0);
        });
        box.handle(STB_SET_WLAN, payload -> {
            wlanSsid = StandInBox.text(payload, 32);
            wlanKey = StandInBox.text(payload, 32);
            return StandInBox.status(0);
        });
        box.handle(STB_SET_PUSH_AV, payload -> {
            pushAv = payload.get() == 1;
            return StandInBox.status(0);
        });
        box.handle(ZAP_SET_TS_SOURCE, payload -> {
            tsSource = payload.get();
            return StandInBox.status(0);
        });
        box.handle(STB_UPGRADE_SW, payload -> {
            upgradeVersion = payload.getInt();
            upgradeImage = StandInBox.text(payload, 1024);
            return StandInBox.status(0);
        });
    }

    /** A channel's subtitles, 10 bytes each: language 3, type 1, PID 2, composition page 2, ancillary page 2. */
    static List<byte[]> subtitles(int lcn) {
        return Arrays.asList(ByteBuffer.allocate(10).put(StandInBox.slot("eng", 3)).put((byte) 0x10)
                        .putShort((short) (0x100 + lcn)).putShort((short) 1).putShort((short) 1).array(),
                ByteBuffer.allocate(10).put(StandInBox.slot("ger", 3)).put((byte) 0x20)
                        .putShort((short) (0x200 + lcn)).putShort((short) 2).putShort((short) 2).array());
    }

    /** A channel's audio tracks, 8 bytes each: language 3, type 1, codec 1, soundtrack 1, PID 2. */
    static List<byte[]> audios(int lcn) {
        return Arrays.asList(ByteBuffer.allocate(8).put(StandInBox.slot("eng", 3)).put(new byte[]{0, 1, 2})
                        .putShort((short) (0x300 + lcn)).array(),
                ByteBuffer.allocate(8).put(StandInBox.slot("fre", 3)).put(new byte[]{1, 2, 0})
                        .putShort((short) (0x400 + lcn)).array());
    }

    /** Status, the byte length of the records, the records. */
    static byte[] list(List<byte[]> tracks) {
        ByteBuffer reply = ByteBuffer.allocate(6 + tracks.size() * tracks.get(0).length).putInt(0)
                .putShort((short) (tracks.size() * tracks.get(0).length));
        tracks.forEach(reply::put);
        return reply.array();
    }

    synchronized byte[] selected(Map<Integer, Integer> selection, List<byte[]> tracks, int lcn) {
        byte[] track = tracks.get(selection.getOrDefault(lcn, 0));
        return ByteBuffer.allocate(4 + track.length).putInt(0).put(track).array();
    }

    /** Selects the track the record names; a track the channel lacks is refused with status 1. */
    synchronized byte[] select(Map<Integer, Integer> selection, List<byte[]> tracks, int lcn, ByteBuffer payload) {
        byte[] record = new byte[tracks.get(0).length];
        payload.get(record);
        for (int i = 0; i < tracks.size(); i++) {
            if (Arrays.equals(tracks.get(i), record)) {
                selection.put(lcn, i);
                return StandInBox.status(0);
            }
        }
        return StandInBox.status(1);
    }
}
