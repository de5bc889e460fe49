package stbbox;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * Stand-in box: the channel database (DB_SET, DB_GET), kept as the block DB_SET sends once its CRC checks.
 */
final class DatabaseCommands {

    static final int DB_SET = 0;
    static final int DB_GET = 1;
    static final int DATA = 0x44415441;
    static final int SERVICE = 0x3456789A;

    /** "DATA", version, body size, the body's sections, CRC32 of all before it; null before any DB_SET. */
    private byte[] database;

    DatabaseCommands(StandInBox box) {
        box.handle(DB_SET, payload -> {
            int size = payload.remaining() < 12 ? -1 : payload.getInt(8);
            if (size < 0 || size > payload.remaining() - 16 || payload.getInt(0) != DATA) {
                return StandInBox.status(1);
            }
            byte[] block = new byte[16 + size];
            payload.get(block);
            CRC32 crc = new CRC32();
            crc.update(block, 0, 12 + size);
            if ((int) crc.getValue() != ByteBuffer.wrap(block).getInt(12 + size)) {
                return StandInBox.status(2);
            }
            synchronized (this) {
                database = block;
            }
            return StandInBox.status(0);
        });
        // the stored block after a zero status word, its CRC read as the end tag; an empty box answers 1
        box.handle(DB_GET, payload -> {
            synchronized (this) {
                if (database == null) {
                    return StandInBox.status(1);
                }
                return ByteBuffer.allocate(4 + database.length).putInt(0).put(database).array();
            }
        });
    }

    /** The name of the stored service with this channel number, or null. */
    synchronized String serviceName(int lcn) {
        if (database == null) {
            return null;
        }
        ByteBuffer block = ByteBuffer.wrap(database);
        int end = 12 + block.getInt(8);
        block.position(12);
        while (block.position() < end) {
            int tag = block.getInt();
            int next = block.getInt() + block.position();
            // a service: carrier, service, network and stream ids, LCN, HD LCN, type, flags, 64-byte name
            while (tag == SERVICE && block.position() + 78 <= next) {
                block.position(block.position() + 8);
                int number = block.getShort() & 0xFFFF;
                block.position(block.position() + 4);
                String name = StandInBox.text(block, 64);
                if (number == lcn) {
                    return name;
                }
            }
            block.position(next);
        }
        return null;
    }
}
