package stbbox;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the set-top box, which these machines lack: a small box written from the library's
 * own wire code, using only the JDK. It answers the UDP discovery probe on port 24680 and serves the
 * TCP commands on port 13579: CONNECT in clear, then every frame AES-128/ECB under the session key
 * both sides derive. Each group of commands lives in its own class beside this one and keeps state,
 * so what is set is what is read back. It is started in-process by the tests and the example.
 */
public class StandInBox implements AutoCloseable {

    static final int TAG = 0x5AA5A55A;
    static final int PROBE = 0xF1D3B597;
    static final int CMD_CONNECT = -524114810;
    static final int CMD_CONNECT_LOST = 1749691406;
    static final int CMD_HEARTBEAT = 56;

    /** Replies with the payload that follows the command word, or null to send no reply. */
    public interface Handler {
        byte[] handle(ByteBuffer payload) throws IOException;
    }

    public final String host;
    public final int sTBID;
    public final int oUI = 0x00112233;
    public final int hardwareVersion = 258;
    public final int softwareVersion = 0x00010203;
    public final int loaderVersion = 7;
    public final byte[] mac = {0x02, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E};
    /** The box's USB storage: a real folder, new for each box, mounted on the box at MOUNT. */
    public final File usbRoot;
    static final String MOUNT = "/mnt/usb/sda1";
    /** The channel number last zapped to (ZAP), 0 before any. */
    public volatile int zappedLcn;

    private final Map<Integer, Handler> handlers = new HashMap<>();
    final SettingsCommands settings;
    final DatabaseCommands database;
    final StorageCommands storage;
    final MediaCommands media;
    final BoxCommands commands;
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private final Thread udpThread;
    private final Thread tcpThread;
    private volatile Client client;
    private volatile boolean running = true;

    public StandInBox(String host) throws IOException {
        this(host, 0x1A2B3C4D);
    }

    /** A box with another id, as a second box on the network would have. */
    public StandInBox(String host, int sTBID) throws IOException {
        this.host = host;
        this.sTBID = sTBID;
        usbRoot = Files.createTempDirectory("stand-in-usb").toFile();
        handle(CMD_HEARTBEAT, p -> new byte[0]);
        settings = new SettingsCommands(this);
        database = new DatabaseCommands(this);
        storage = new StorageCommands(this);
        media = new MediaCommands(this);
        commands = new BoxCommands(this);
        udp = new DatagramSocket(new InetSocketAddress(host, 24680));
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(host, 13579));
        udpThread = start("stand-in udp", this::serveUdp);
        tcpThread = start("stand-in tcp", this::serveTcp);
    }

    /** Routes a command word to its handler; each command group registers its own. */
    public void handle(int cmd, Handler handler) {
        handlers.put(cmd, handler);
    }

    /** Sends an unasked frame (a notification) to the connected phone, encrypted. */
    public void push(int cmd, byte[] payload) throws IOException {
        Client c = client;
        if (c != null) {
            c.send(cmd, payload, true);
        }
    }

    /**
     * Sends unasked frames in one burst, the way TCP may deliver a burst: the frames joined and
     * cut at the given offsets of the joined bytes, each piece a write of its own.
     */
    public void push(int[] cuts, int cmd, byte[]... payloads) throws IOException {
        Client c = client;
        if (c != null) {
            ByteArrayOutputStream burst = new ByteArrayOutputStream();
            for (byte[] payload : payloads) {
                burst.write(c.frame(cmd, payload, true));
            }
            c.write(burst.toByteArray(), cuts);
        }
    }

    /** The file that a path on the box names: MOUNT and what is under it live in usbRoot. */
    File file(String path) {
        String relative = path.startsWith(MOUNT) ? path.substring(MOUNT.length()) : path;
        return new File(usbRoot, relative);
    }

    public String userName() {
        Client c = client;
        return c == null ? "" : c.userName;
    }

    /** Stops the box; its ports are free again when this returns. */
    @Override
    public void close() throws IOException {
        running = false;
        udp.close();
        tcp.close();
        Client c = client;
        if (c != null) {
            c.socket.close();
        }
        try {
            udpThread.join(2000);
            tcpThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        deleteTree(usbRoot);
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static Thread start(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** The 30-byte box-info block: id, OUI, three versions, IPv4 address, MAC. */
    byte[] infoBlock() throws IOException {
        return ByteBuffer.allocate(30).putInt(sTBID).putInt(oUI).putInt(hardwareVersion)
                .putInt(softwareVersion).putInt(loaderVersion)
                .put(InetAddress.getByName(host).getAddress()).put(mac).array();
    }

    /** A 4-byte status reply: 0 is success. */
    static byte[] status(int status) {
        return ByteBuffer.allocate(4).putInt(status).array();
    }

    /** Text in a fixed slot, NUL-padded. */
    static byte[] slot(String text, int size) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), size);
    }

    /** Text of a NUL-padded slot. */
    static String text(ByteBuffer buffer, int size) {
        byte[] bytes = new byte[size];
        buffer.get(bytes);
        int end = 0;
        while (end < size && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    private void serveUdp() {
        byte[] buffer = new byte[1024];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                ByteBuffer probe = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
                if (packet.getLength() == 12 && probe.getInt() == TAG && probe.getInt() == 4 && probe.getInt() == PROBE) {
                    byte[] reply = ByteBuffer.allocate(106).putInt(TAG).putInt(98).putInt(PROBE)
                            .put(infoBlock()).put(slot(userName(), 64)).array();
                    udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed: the loop ends
            }
        }
    }

    private void serveTcp() {
        while (running) {
            try {
                Socket socket = tcp.accept();
                start("stand-in client", new Client(socket)::serve);
            } catch (IOException e) {
                // closed: the loop ends
            }
        }
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(Arrays.copyOf(data, (data.length + 15) / 16 * 16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One phone's connection. */
    private class Client {
        final Socket socket;
        final OutputStream out;
        String userName = "";
        byte[] sessionKey;
        long lastWrite;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.socket.setTcpNoDelay(true);
            this.out = socket.getOutputStream();
        }

        void serve() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (running) {
                    if (in.readInt() != TAG) {
                        continue;
                    }
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    if (body.length % 16 != 0) {
                        connect(ByteBuffer.wrap(body));
                    } else if (sessionKey != null) {
                        ByteBuffer frame = ByteBuffer.wrap(aes(Cipher.DECRYPT_MODE, sessionKey, body));
                        int cmd = frame.getInt();
                        Handler handler = handlers.get(cmd);
                        byte[] reply = handler == null ? status(1) : handler.handle(frame.slice());
                        if (reply != null) {
                            send(cmd, reply, true);
                        }
                    }
                }
            } catch (IOException e) {
                // the phone closed the connection
            } finally {
                if (client == this) {
                    client = null;
                }
            }
        }

        /** CONNECT: 4-byte UTC seconds and a 64-byte user name; the box that takes it drops the last phone. */
        void connect(ByteBuffer frame) throws IOException {
            if (frame.getInt() != CMD_CONNECT) {
                return;
            }
            int utc = frame.getInt();
            userName = text(frame, 64);
            Client previous = client;
            if (previous != null && previous != this) {
                previous.send(CMD_CONNECT_LOST, slot(userName, 64), false);
                previous.socket.close();
            }
            client = this;
            send(CMD_CONNECT, ByteBuffer.allocate(34).putInt(0).put(infoBlock()).array(), false);
            sessionKey = sessionKey(utc, socket.getInetAddress().getAddress());
        }

        /**
         * The key the phone derives: AES under (OUI, id, MAC, hardware version) of (id, box
         * address, phone address, UTC), the multi-byte numbers little-endian.
         */
        byte[] sessionKey(int utc, byte[] phone) throws IOException {
            ByteBuffer key = ByteBuffer.allocate(16);
            key.put(reversed(ByteBuffer.allocate(4).putInt(oUI).array()));
            key.put(reversed(ByteBuffer.allocate(4).putInt(sTBID).array()));
            key.put(mac);
            // the version's decimal digits, read as hex
            key.put(reversed(ByteBuffer.allocate(4).putInt(Integer.parseInt(String.valueOf(hardwareVersion), 16)).array()), 0, 2);
            ByteBuffer data = ByteBuffer.allocate(16);
            data.put(reversed(ByteBuffer.allocate(4).putInt(sTBID).array()));
            data.put(reversed(InetAddress.getByName(host).getAddress()));
            data.put(reversed(phone));
            data.put(reversed(ByteBuffer.allocate(4).putInt(utc).array()));
            return Arrays.copyOf(aes(Cipher.ENCRYPT_MODE, key.array(), data.array()), 16);
        }

        /** Writes one frame. */
        synchronized void send(int cmd, byte[] payload, boolean encrypted) throws IOException {
            write(frame(cmd, payload, encrypted), new int[0]);
        }

        /** One frame's bytes. */
        byte[] frame(int cmd, byte[] payload, boolean encrypted) {
            byte[] body = ByteBuffer.allocate(4 + payload.length).putInt(cmd).put(payload).array();
            if (encrypted) {
                body = aes(Cipher.ENCRYPT_MODE, sessionKey, body);
            }
            return ByteBuffer.allocate(8 + body.length).putInt(TAG).putInt(body.length).put(body).array();
        }

        /**
         * Writes bytes in pieces cut at the given offsets. Writes are spaced a little apart, so
         * that each starts a read of the phone's own.
         */
        synchronized void write(byte[] bytes, int[] cuts) throws IOException {
            int start = 0;
            for (int i = 0; i <= cuts.length; i++) {
                int end = i < cuts.length ? cuts[i] : bytes.length;
                long wait = lastWrite + 40 - System.currentTimeMillis();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                out.write(bytes, start, end - start);
                out.flush();
                lastWrite = System.currentTimeMillis();
                start = end;
            }
        }
    }

    static byte[] reversed(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[bytes.length - 1 - i];
        }
        return result;
    }
}
