package stbbox;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in box: USB storage on a real folder, recording (PVR) and playback, bookings and the box's event notices.
 */
final class StorageCommands {

    static final int PVR_SET_PATH = 17, PVR_GET_REC_LIST = 18, PVR_GET_REC_INFO = 19, PVR_DEL_REC = 20;
    static final int PVR_REC_START = 21, PVR_REC_STOP = 22, PVR_PLAY_START = 23, PVR_PLAY_STOP = 24;
    static final int PVR_PLAY_PAUSE = 25, PVR_PLAY_RESUME = 26, PVR_PLAY_SET_POS = 27, PVR_PLAY_GET_POS = 28;
    static final int PVR_PLAY_SET_SPEED = 29, PVR_PLAY_GET_SPEED = 30, PVR_SET_BOOK_LIST = 31, PVR_GET_BOOK_LIST = 32;
    static final int USB_GET_DISKS = 47, USB_READ_DIR = 48, USB_FORMAT = 49, USB_MKDIR = 50;
    static final int USB_COPY = 51, USB_REMOVE = 52, USB_RENAME = 53, STB_NOTIFY = 54;
    static final int RECORD_START = 6, RECORD_STOP = 7, PLAY_START = 8, PLAY_STOP = 9;
    static final String DEVICE = "/dev/sda1", LABEL = "STANDIN";
    static final int FILE_SYSTEM = 1, DIRECTORY = 0, FILE = 1, TS_PACKET = 188;

    private final StandInBox box;
    /** The folder recordings go to (set by PVR_SET_PATH), the recording under way, the one playing. */
    private File pvrDir;
    private String recording;
    private int recordingLcn;
    private String playing;
    private int position;
    private int speed;
    private boolean paused;
    /** The booking list, kept as the phone sent it. */
    private byte[] bookings = new byte[0];

    StorageCommands(StandInBox box) {
        this.box = box;
        box.handle(USB_GET_DISKS, p -> disks());
        box.handle(USB_READ_DIR, p -> readDir(StandInBox.text(p, 1024)));
        box.handle(USB_FORMAT, p -> status(partition(p) && empty(box.usbRoot)));
        box.handle(USB_MKDIR, p -> status(mkdir(usb(StandInBox.text(p, 1024)))));
        box.handle(USB_COPY, p -> copy(StandInBox.text(p, 1024), StandInBox.text(p, 1024)));
        box.handle(USB_REMOVE, p -> remove(usb(StandInBox.text(p, 1024))));
        box.handle(USB_RENAME, p -> rename(StandInBox.text(p, 1024), StandInBox.text(p, 1024)));
        box.handle(PVR_SET_PATH, p -> setPvrPath(partition(p)));
        box.handle(PVR_REC_START, this::recordStart);
        box.handle(PVR_REC_STOP, p -> recordStop());
        box.handle(PVR_GET_REC_LIST, p -> recordings());
        box.handle(PVR_GET_REC_INFO, p -> recordInfo(StandInBox.text(p, 64)));
        box.handle(PVR_DEL_REC, p -> deleteRecording(StandInBox.text(p, 64)));
        box.handle(PVR_PLAY_START, this::playStart);
        box.handle(PVR_PLAY_STOP, p -> playStop());
        box.handle(PVR_PLAY_PAUSE, p -> pause(true));
        box.handle(PVR_PLAY_RESUME, p -> pause(false));
        box.handle(PVR_PLAY_SET_POS, p -> setPosition(p.getInt()));
        box.handle(PVR_PLAY_GET_POS, p -> value(position));
        box.handle(PVR_PLAY_SET_SPEED, p -> setSpeed(p.getInt()));
        box.handle(PVR_PLAY_GET_SPEED, p -> value(speed));
        box.handle(PVR_SET_BOOK_LIST, this::setBookings);
        box.handle(PVR_GET_BOOK_LIST, p -> ByteBuffer.allocate(8 + bookings.length).putInt(0).putInt(bookings.length).put(bookings).array());
    }

    /** Status word alone: 0 done, 1 refused. */
    static byte[] status(boolean done) {
        return StandInBox.status(done ? 0 : 1);
    }

    /** Status and a value while a recording plays; refused otherwise. */
    private byte[] value(int value) {
        return playing == null ? status(false) : ByteBuffer.allocate(8).putInt(0).putInt(value).array();
    }

    /** Tells the phone of an event: its code and 4 bytes of content. */
    private void notify(int event, int content) throws IOException {
        box.push(STB_NOTIFY, ByteBuffer.allocate(8).putInt(event).putInt(content).array());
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

    /** Whether a partition record (type, sizes, device, label, mount point) names this box's partition. */
    private static boolean partition(ByteBuffer p) {
        p.position(9);
        String device = StandInBox.text(p, 64);
        StandInBox.text(p, 64);
        return device.equals(DEVICE) && StandInBox.text(p, 64).equals(StandInBox.MOUNT);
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

    private static boolean mkdir(File dir) {
        return dir != null && dir.mkdir();
    }

    /** FORMAT: everything on the partition goes; a recording or playback on it ends. */
    private boolean empty(File root) {
        for (File file : root.listFiles()) {
            StandInBox.deleteTree(file);
        }
        recording = null;
        playing = null;
        return root.list().length == 0;
    }

    /** Copies a file or folder to a new path, or into a folder that exists, as cp does. */
    private byte[] copy(String source, String destination) throws IOException {
        File from = usb(source);
        File to = usb(destination);
        if (to != null && to.isDirectory() && from != null) {
            to = new File(to, from.getName());
        }
        if (from == null || !from.exists() || to == null || to.exists() || to.toPath().startsWith(from.toPath())) {
            return status(false);
        }
        copyTree(from, to);
        return status(true);
    }

    private static void copyTree(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath());
        File[] children = from.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            copyTree(children[i], new File(to, children[i].getName()));
        }
    }

    private byte[] remove(File file) {
        if (file == null || !file.exists() || file.equals(box.usbRoot)) {
            return status(false);
        }
        StandInBox.deleteTree(file);
        return status(!file.exists());
    }

    /** Renames to a full path, or to a bare name in the same folder. */
    private byte[] rename(String oldPath, String newPath) {
        File from = usb(oldPath);
        File to = usb(newPath.startsWith("/") ? newPath : oldPath.substring(0, oldPath.lastIndexOf('/') + 1) + newPath);
        boolean done = from != null && from.exists() && !from.equals(box.usbRoot) && to != null && !to.exists() && from.renameTo(to);
        return status(done);
    }

    private byte[] setPvrPath(boolean ours) {
        if (ours) {
            pvrDir = box.usbRoot;
        }
        return status(ours);
    }

    /** Where GET_REC_INFO's details of a recording are kept: a hidden file beside it. */
    private File info(File recording) {
        return new File(recording.getParentFile(), "." + recording.getName() + ".info");
    }

    private File recording(String name) {
        return pvrDir == null || !name.endsWith(".pvr") ? null : new File(pvrDir, name);
    }

    /**
     * REC_START: channel number, start (UTC seconds), duration, mode, 64-byte file name and
     * length-prefixed metadata; writes the recording and its details, one at a time, never over
     * another.
     */
    private byte[] recordStart(ByteBuffer p) throws IOException {
        int lcn = p.getShort() & 0xFFFF;
        int start = p.getInt();
        int duration = p.getInt();
        p.get();
        String name = StandInBox.text(p, 64);
        byte[] metaData = new byte[Math.max(0, Math.min(p.getInt(), p.remaining()))];
        p.get(metaData);
        File file = recording(name);
        if (file == null || file.exists() || recording != null) {
            return status(false);
        }
        byte[] packet = new byte[TS_PACKET];
        packet[0] = 0x47;
        Files.write(file.toPath(), packet);
        // time, duration, video codec, resolution, maturity, parental rating, metadata
        Files.write(info(file).toPath(), ByteBuffer.allocate(16 + metaData.length).putInt(start).putInt(duration)
                .putInt(0).putInt(metaData.length).put(metaData).array());
        recording = name;
        recordingLcn = lcn;
        notify(RECORD_START, lcn);
        return status(true);
    }

    private byte[] recordStop() throws IOException {
        if (recording == null) {
            return status(false);
        }
        recording = null;
        notify(RECORD_STOP, recordingLcn);
        return status(true);
    }

    /** The .pvr files in the PVR folder, as 64-byte names after a byte count. */
    private byte[] recordings() {
        List<String> names = new ArrayList<>();
        File[] files = pvrDir == null ? new File[0] : pvrDir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().endsWith(".pvr") && !file.getName().startsWith(".")) {
                names.add(file.getName());
            }
        }
        ByteBuffer reply = ByteBuffer.allocate(6 + 64 * names.size()).putInt(0).putShort((short) (64 * names.size()));
        for (String name : names) {
            reply.put(StandInBox.slot(name, 64));
        }
        return reply.array();
    }

    /** GET_REC_INFO: time, duration, the file's size, four one-byte codes and the metadata. */
    private byte[] recordInfo(String name) throws IOException {
        File file = recording(name);
        if (file == null || !file.isFile() || !info(file).isFile()) {
            return status(false);
        }
        ByteBuffer info = ByteBuffer.wrap(Files.readAllBytes(info(file).toPath()));
        return ByteBuffer.allocate(8 + info.capacity()).putInt(0).putInt(info.getInt()).putInt(info.getInt())
                .putInt((int) file.length()).put(info).array();
    }

    private byte[] deleteRecording(String name) {
        File file = recording(name);
        if (file == null || !file.isFile() || name.equals(recording) || name.equals(playing)) {
            return status(false);
        }
        return status(file.delete() & info(file).delete());
    }

    /** PLAY_START: 64-byte file name and the position to start at; playback runs at speed 1. */
    private byte[] playStart(ByteBuffer p) throws IOException {
        String name = StandInBox.text(p, 64);
        int from = p.getInt();
        File file = recording(name);
        if (file == null || !file.isFile() || from < 0) {
            return status(false);
        }
        playing = name;
        position = from;
        speed = 1;
        paused = false;
        notify(PLAY_START, from);
        return status(true);
    }

    private byte[] playStop() throws IOException {
        if (playing == null) {
            return status(false);
        }
        playing = null;
        notify(PLAY_STOP, position);
        return status(true);
    }

    /** PAUSE while playing, RESUME while paused. */
    private byte[] pause(boolean pause) {
        boolean done = playing != null && paused != pause;
        if (done) {
            paused = pause;
        }
        return status(done);
    }

    /** A position within the recording's duration. */
    private byte[] setPosition(int to) throws IOException {
        boolean done = playing != null && to >= 0
                && to <= ByteBuffer.wrap(Files.readAllBytes(info(recording(playing)).toPath())).getInt(4);
        if (done) {
            position = to;
        }
        return status(done);
    }

    private byte[] setSpeed(int to) {
        if (playing != null) {
            speed = to;
        }
        return status(playing != null);
    }

    /** SET_BOOK_LIST: the list's byte length, then the entries, kept as they came. */
    private byte[] setBookings(ByteBuffer p) {
        bookings = new byte[Math.max(0, Math.min(p.getInt(), p.remaining()))];
        p.get(bookings);
        return status(true);
    }
}
