package stbbox;

import java.nio.ByteBuffer;

/**
 * Stand-in box: the configuration (CFG_SET, CFG_GET), kept as the 42-byte record the phone sends.
 */
final class SettingsCommands {

    static final int CFG_SET = 2;
    static final int CFG_GET = 3;

    /** pin 8, country 3, OSD / audio / subtitle language 3 each, 12 one-byte settings, offset 2, timeshift 4, longitude 2, latitude 2. */
    private byte[] configuration = ByteBuffer.allocate(42)
            .put(StandInBox.slot("0000", 8)).put(StandInBox.slot("gbr", 3)).put(StandInBox.slot("eng", 3))
            .put(StandInBox.slot("eng", 3)).put(StandInBox.slot("eng", 3))
            .put(new byte[]{0, 2, 1, 0, 0, 50, 0, 50, 50, 50, 50, 50})
            .putShort((short) 60).putInt(1024 * 1024 * 1024).putShort((short) 0).putShort((short) 0).array();

    SettingsCommands(StandInBox box) {
        box.handle(CFG_SET, payload -> {
            synchronized (this) {
                byte[] record = new byte[42];
                payload.get(record);
                configuration = record;
            }
            return status(0);
        });
        box.handle(CFG_GET, payload -> {
            synchronized (this) {
                return ByteBuffer.allocate(46).putInt(0).put(configuration).array();
            }
        });
    }

    static byte[] status(int status) {
        return ByteBuffer.allocate(4).putInt(status).array();
    }
}
