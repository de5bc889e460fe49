package stbbox;

import java.nio.ByteBuffer;

/**
 * Stand-in box: the configuration (CFG_SET, CFG_GET) kept as the 42-byte record the phone sends, the channel change (ZAP), tuning (FE_TUNE) and signal (FE_GET_SIGNAL).
 */
final class SettingsCommands {

    static final int CFG_SET = 2;
    static final int CFG_GET = 3;
    static final int ZAP = 4;
    static final int FE_TUNE = 6;
    static final int FE_GET_SIGNAL = 7;

    /** pin 8, country 3, OSD / audio / subtitle language 3 each, 12 one-byte settings, offset 2 (0: none), timeshift 4, longitude 2, latitude 2. */
    private byte[] configuration = ByteBuffer.allocate(42)
            .put(StandInBox.slot("0000", 8)).put(StandInBox.slot("gbr", 3)).put(StandInBox.slot("eng", 3))
            .put(StandInBox.slot("eng", 3)).put(StandInBox.slot("eng", 3))
            .put(new byte[]{0, 2, 1, 0, 0, 50, 0, 50, 50, 50, 50, 50})
            .putShort((short) 0).putInt(1024 * 1024).putShort((short) 0).putShort((short) 0).array();

    /** The tuned carrier, 0 before any tune. */
    private volatile int carrier;

    SettingsCommands(StandInBox box) {
        box.handle(CFG_SET, payload -> {
            synchronized (this) {
                byte[] record = new byte[42];
                payload.get(record);
                configuration = record;
            }
            return StandInBox.status(0);
        });
        box.handle(CFG_GET, payload -> {
            synchronized (this) {
                return ByteBuffer.allocate(46).putInt(0).put(configuration).array();
            }
        });
        box.handle(ZAP, payload -> {
            box.zappedLcn = payload.getShort() & 0xFFFF;
            return StandInBox.status(0);
        });
        // a carrier ID's low 10 bits (the transponder's place on its satellite) are never 0
        box.handle(FE_TUNE, payload -> {
            int id = payload.getInt();
            if ((id & 0x3FF) == 0) {
                return StandInBox.status(1);
            }
            carrier = id;
            return StandInBox.status(0);
        });
        // the level and quality the tuned carrier gives here; nothing tuned is an error
        box.handle(FE_GET_SIGNAL, payload -> {
            int id = carrier;
            if (id == 0) {
                return StandInBox.status(1);
            }
            return ByteBuffer.allocate(8).putInt(0).putShort((short) id).put((byte) (40 + id % 60)).put((byte) (30 + id % 70)).array();
        });
    }
}
