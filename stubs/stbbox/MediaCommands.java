package stbbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in box: media playback (kept, not decoded), media information and real downloads.
 */
final class MediaCommands {

    static final int PLAY_START = 33;
    static final int PLAY_STOP = 34;
    static final int PLAY_PAUSE = 35;
    static final int PLAY_RESUME = 36;
    static final int PLAY_SET_POS = 37;
    static final int PLAY_GET_POS = 38;
    static final int PLAY_SET_SPEED = 39;
    static final int PLAY_GET_SPEED = 40;
    static final int PLAY_SET_AUDIO = 41;
    static final int PLAY_GET_AUDIO = 42;
    static final int GET_INFO = 43;
    static final int DL_START = 44;
    static final int DL_STOP = 45;
    static final int DL_GET_PROGRESS = 46;

    static final List<String> MUSIC = Arrays.asList("mp3", "flac", "wma", "wav", "aac", "ape", "m4a", "ogg");
    /** Elementary video streams, which carry no audio track. */
    static final List<String> VIDEO_ONLY = Arrays.asList("m2v", "h264", "264");
    /** The audio tracks the stand-in gives any other movie: id, codec, language. */
    static final byte[] TRACKS = {1, 0, 'E', 'N', 'G', 2, 1, 'G', 'E', 'R'};

    private final StandInBox box;
    /** What plays: a box path or a URL, null when nothing plays. */
    private String playing;
    private String metaData;
    private int position;
    private int speed;
    private boolean paused;
    private int audioID;
    private final Map<String, Download> downloads = new HashMap<>();

    MediaCommands(StandInBox box) {
        this.box = box;
        box.handle(PLAY_START, payload -> {
            int start = payload.getInt();
            String url = lengthText(payload);
            String meta = lengthText(payload);
            synchronized (this) {
                if (url == null || meta == null) {
                    return StandInBox.status(2);
                }
                if (url.startsWith("/") && !box.file(url).isFile()) {
                    return StandInBox.status(1);
                }
                playing = url;
                metaData = meta;
                position = start;
                speed = 1;
                paused = false;
                audioID = isMusic() || videoOnly() ? 0 : TRACKS[0];
                return StandInBox.status(0);
            }
        });
        box.handle(PLAY_STOP, payload -> control(() -> playing = null));
        box.handle(PLAY_PAUSE, payload -> control(() -> paused = true));
        box.handle(PLAY_RESUME, payload -> control(() -> paused = false));
        box.handle(PLAY_SET_POS, payload -> control(() -> position = payload.getInt()));
        box.handle(PLAY_SET_SPEED, payload -> control(() -> speed = payload.getInt()));
        box.handle(PLAY_GET_POS, payload -> value(() -> ByteBuffer.allocate(4).putInt(position).array()));
        box.handle(PLAY_GET_SPEED, payload -> value(() -> ByteBuffer.allocate(4).putInt(paused ? 0 : speed).array()));
        box.handle(PLAY_GET_AUDIO, payload -> value(() -> new byte[]{(byte) audioID}));
        box.handle(PLAY_SET_AUDIO, payload -> {
            int id = payload.get() & 0xFF;
            synchronized (this) {
                if (playing == null || isMusic() || videoOnly() || (id != TRACKS[0] && id != TRACKS[5])) {
                    return StandInBox.status(1);
                }
                audioID = id;
                return StandInBox.status(0);
            }
        });
        box.handle(GET_INFO, payload -> value(this::info));
        box.handle(DL_START, payload -> startDownload(StandInBox.text(payload, 1024), lengthText(payload)));
        box.handle(DL_GET_PROGRESS, payload -> {
            Download download = download(StandInBox.text(payload, 1024), lengthText(payload), false);
            if (download == null) {
                return StandInBox.status(1);
            }
            byte[] url = (download.url + "\0").getBytes(StandardCharsets.UTF_8);
            return ByteBuffer.allocate(7 + url.length).putInt(0).putShort((short) url.length).put(url)
                    .put((byte) download.percent()).array();
        });
        box.handle(DL_STOP, payload -> {
            boolean remove = payload.get() != 0;
            Download download = download(StandInBox.text(payload, 1024), lengthText(payload), true);
            if (download == null) {
                return StandInBox.status(1);
            }
            download.stopped = true;
            if (remove) {
                download.file.delete();
            }
            return StandInBox.status(0);
        });
    }

    /** A 2-byte length and that many bytes of text, the last of them its NUL; null if the NUL is not there. */
    static String lengthText(ByteBuffer payload) {
        int length = payload.remaining() < 2 ? 0 : payload.getShort() & 0xFFFF;
        if (length == 0 || length > payload.remaining()) {
            return null;
        }
        byte[] bytes = new byte[length];
        payload.get(bytes);
        return bytes[length - 1] == 0 ? new String(bytes, 0, length - 1, StandardCharsets.UTF_8) : null;
    }


    private String extension() {
        return playing.substring(playing.lastIndexOf('.') + 1).toLowerCase();
    }

    private boolean isMusic() {
        return MUSIC.contains(extension());
    }

    private boolean videoOnly() {
        return VIDEO_ONLY.contains(extension());
    }

    /** Runs a change to what plays; refused when nothing plays. */
    private synchronized byte[] control(Runnable change) {
        if (playing == null) {
            return StandInBox.status(1);
        }
        change.run();
        return StandInBox.status(0);
    }

    private interface Value {
        byte[] get();
    }

    /** The status and a value of what plays; refused when nothing plays. */
    private synchronized byte[] value(Value value) {
        if (playing == null) {
            return StandInBox.status(1);
        }
        byte[] bytes = value.get();
        return ByteBuffer.allocate(4 + bytes.length).putInt(0).put(bytes).array();
    }

    /** Music: duration and tags, the title from the file name and the album from its folder; movie: plain video values and the tracks. */
    private byte[] info() {
        String[] parts = playing.split("/");
        String name = parts[parts.length - 1];
        if (isMusic()) {
            return ByteBuffer.allocate(101).put((byte) 1).putShort((short) 180)
                    .put(StandInBox.slot(name.substring(0, name.lastIndexOf('.')), 30))
                    .put(StandInBox.slot(parts.length > 1 ? parts[parts.length - 2] : "", 30))
                    .put(StandInBox.slot("", 30)).put(StandInBox.slot("", 8)).array();
        }
        byte[] tracks = videoOnly() ? new byte[0] : TRACKS;
        return ByteBuffer.allocate(10 + tracks.length).put((byte) 0).putShort((short) 5400).put((byte) 1)
                .putShort((short) 1920).putShort((short) 1080).putShort((short) tracks.length).put(tracks).array();
    }

    /** Opens the URL (only on this machine) and the file, then copies in the background. */
    private byte[] startDownload(String path, String url) {
        if (url == null) {
            return StandInBox.status(2);
        }
        try {
            URL source = new URL(url);
            if (!source.getProtocol().equals("file") && !source.getHost().startsWith("127.")) {
                return StandInBox.status(1);
            }
            URLConnection connection = source.openConnection(Proxy.NO_PROXY);
            InputStream in = connection.getInputStream();
            File file = box.file(path);
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            Download download = new Download(url, file, connection, in, out);
            synchronized (this) {
                downloads.put(path, download);
            }
            return StandInBox.status(0);
        } catch (IOException e) {
            return StandInBox.status(1);
        }
    }

    private synchronized Download download(String path, String url, boolean remove) {
        Download download = downloads.get(path);
        if (download == null || !download.url.equals(url)) {
            return null;
        }
        return remove ? downloads.remove(path) : download;
    }

    /** One download: copies the URL's bytes into the file and counts them, until it ends or is stopped. */
    private static final class Download {
        final String url;
        final File file;
        final InputStream in;
        final OutputStream out;
        final long total;
        volatile long done;
        volatile boolean finished;
        volatile boolean stopped;

        Download(String url, File file, URLConnection connection, InputStream in, OutputStream out) {
            this.url = url;
            this.file = file;
            this.in = in;
            this.out = out;
            this.total = connection.getContentLengthLong();
            Thread thread = new Thread(this::copy, "stand-in download");
            thread.setDaemon(true);
            thread.start();
        }

        void copy() {
            byte[] buffer = new byte[8192];
            try (InputStream input = in; OutputStream output = out) {
                for (int n; (n = input.read(buffer)) > 0 && !stopped; ) {
                    output.write(buffer, 0, n);
                    done += n;
                }
                finished = !stopped;
            } catch (IOException e) {
                // the source broke off: the count stays where it was
            }
        }

        int percent() {
            return total > 0 ? (int) (done * 100 / total) : finished ? 100 : 0;
        }
    }
}
