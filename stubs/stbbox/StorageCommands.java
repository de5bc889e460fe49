package stbbox;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * Stand-in box: USB storage on a real folder, recording (PVR) and playback, bookings and the box's event notices.
 */
final class StorageCommands {

    static final int USB_GET_DISKS = 47, USB_READ_DIR = 48;
    static final String DEVICE = "/dev/sda1", LABEL = "STANDIN";
    static final int FILE_SYSTEM = 1, DIRECTORY = 0, FILE = 1;

    private final StandInBox box;

    StorageCommands(StandInBox box) {
        this.box = box;
        box.handle(USB_GET_DISKS, p -> disks());
        box.handle(USB_READ_DIR, p -> readDir(StandInBox.text(p, 1024)));
    }

    /** Status word alone: 0 done, 1 refused. */
    static byte[] status(boolean done) {
        return ByteBuffer.allocate(4).putInt(done ? 0 : 1).array();
    }

    /** The file a path on the partition names, or null for a path outside it. */
    private File usb(String path) {
        Path file = box.file(path).toPath().normalize();
        return path.startsWith(StandInBox.MOUNT) && file.startsWith(box.usbRoot.toPath()) ? file.toFile() : null;
    }

    /** One disk holding one partition, sizes in MiB from the folder's file system. */
    private byte[] disks() {
        int total = (int) (box.usbRoot.getTotalSpace() >> 20);
        int free = (int) (box.usbRoot.getUsableSpace() >> 20);
        ByteBuffer partition = ByteBuffer.allocate(201).put((byte) FILE_SYSTEM).putInt(total).putInt(free)
                .put(StandInBox.slot(DEVICE, 64)).put(StandInBox.slot(LABEL, 64)).put(StandInBox.slot(StandInBox.MOUNT, 64));
        ByteBuffer disk = ByteBuffer.allocate(11 + 201).put((byte) 0).putInt(total).putInt(free)
                .putShort((short) 201).put(partition.array());
        return ByteBuffer.allocate(6 + 212).putInt(0).putShort((short) 212).put(disk.array()).array();
    }

    /** The folder's entries, sorted by name: a type byte (0 folder, 1 file) and a 128-byte name each. */
    private byte[] readDir(String path) {
        File dir = usb(path);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return status(false);
        }
        Arrays.sort(files);
        ByteBuffer reply = ByteBuffer.allocate(8 + 129 * files.length).putInt(0).putInt(129 * files.length);
        for (File file : files) {
            reply.put((byte) (file.isDirectory() ? DIRECTORY : FILE)).put(StandInBox.slot(file.getName(), 128));
        }
        return reply.array();
    }
}
