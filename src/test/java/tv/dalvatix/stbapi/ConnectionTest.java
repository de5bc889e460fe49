package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

import tv.dalvatix.stbapi.Enum.HIG_NOTIFY_EVENT;
import tv.dalvatix.stbapi.Model.ConfigureModel;
import tv.dalvatix.stbapi.Model.STBInfo;

/**
 * Connecting, takeover by another phone, the framing of pushed events, and connections that are
 * dropped.
 */
public class ConnectionTest extends BoxTest {

    @Test
    public void connectsRunsACommandUnderTheSessionKeyAndDisconnects() {
        connect("phone-1");
        assertTrue(api.hIG_IsConnect());
        assertEquals("1a2b3c4d", api.getCurrentSTBInfo().sTBID);

        AtomicReference<ConfigureModel> config = new AtomicReference<>();
        api.hIG_GetSTBConfigure(config::set);
        assertEquals("gbr", await(config).countryCode);

        api.hIG_DisconnectAll();
        assertFalse(api.hIG_IsConnect());
    }

    /** A name longer than the box's 64-byte field goes out cut to it, at a character's edge. */
    @Test
    public void connectsUnderANameLongerThanItsField() {
        String name = "a" + "\u00fc".repeat(40);
        connect(name);
        // In UTF-8, "a" takes 1 byte and each ü takes 2. The 64-byte field fits "a" plus 31 ü,
        // which is 63 bytes and 32 characters. A 32nd ü would need 65 bytes.
        assertEquals(name.substring(0, 32), box.userName());
    }

    @Test
    public void connectsInJson() throws Exception {
        String stb = "{\"stb\":{\"sTBID\":\"1a2b3c4d\",\"oUI\":\"00112233\",\"hardwareVersion\":258,"
                + "\"softwareVersion\":66051,\"loaderVersion\":7,\"iPAddress\":\"" + HOST + "\","
                + "\"macAddress\":\"02:1A:2B:3C:4D:5E\"},\"userName\":\"phone-1\"}";
        // A successful JSON connect returns "1" as a string.
        assertEquals("1", new JSONObject(json(cb -> api.hIG_ConnectSTB(stb, cb))).getString("return"));
        assertTrue(api.hIG_IsConnect());
    }

    /** A second phone takes the box over: the first hears the new user's name and lets go. */
    @Test
    public void reportsTheUserWhoTookTheBoxOver() throws Exception {
        AtomicReference<String> typed = new AtomicReference<>();
        AtomicReference<String> json = new AtomicReference<>();
        // Both takeover callbacks are registered before connecting, and each hears of the
        // takeover.
        api.hIG_DisconnectAndCallback(typed::set);
        api.hIG_DisconnectInJsonAndCallback(json::set);
        connect("phone-1");

        try (Socket second = new Socket(HOST, 13579)) {
            // The name fills the bytes after the four ints. The rest of the 80 bytes stays zero.
            second.getOutputStream().write(ByteBuffer.allocate(80).putInt(0x5AA5A55A).putInt(72)
                    .putInt(-524114810).putInt((int) (System.currentTimeMillis() / 1000))
                    .put("phone-2".getBytes("UTF-8")).array());
            assertEquals("phone-2", await(typed));
            assertEquals("phone-2", new JSONObject(await(json)).getString("newUserName"));
        }
        assertFalse(api.hIG_IsConnect());
    }

    /**
     * Pushed 24-byte frames reach the app however TCP cuts and joins them: three in one read; a
     * frame short of 4 bytes, then its rest with two more; a frame's rest with the start of the
     * next, with only 4 bytes of the next one's header, then the rest; a last frame's final 2 bytes
     * in a read of their own.
     */
    @Test
    public void readsFramesHoweverTheNetworkCutsAndJoinsThem() throws Exception {
        AtomicReference<String> events = new AtomicReference<>("");
        // Events 1 to 15 show up here as the characters 1 to 9 and a to f, in the order they
        // arrive.
        api.hIG_ReceiverNotifyEvent((HIG_NOTIFY_EVENT event, String content) -> events.set(events.get() + content.charAt(7)));
        connect("phone-1");
        // Offsets at which each push cuts its 72 bytes, which hold three 24-byte frames. 20 leaves
        // the first frame 4 bytes short, 28 ends 4 bytes into the second frame, and 70 leaves the
        // last 2 bytes alone.
        int[][] cuts = {{}, {20}, {12, 40}, {12, 28}, {70}};
        for (int i = 0; i < cuts.length; i++) {
            box.push(cuts[i], 54, event(3 * i + 1), event(3 * i + 2), event(3 * i + 3));
        }
        // The reply to a command comes after the pushed frames on the same connection, so once it
        // is read all fifteen events have been passed on.
        AtomicReference<ConfigureModel> config = new AtomicReference<>();
        api.hIG_GetSTBConfigure(config::set);
        await(config);
        assertEquals("123456789abcdef", events.get());
    }

    private static byte[] event(int content) {
        return ByteBuffer.allocate(8).putInt(HIG_NOTIFY_EVENT.HIG_NOTIFY_EVENT_SIGNAL_LOCK.getValue()).putInt(content).array();
    }

    @Test
    public void aBoxThatIsNotThereReachesTheErrorCallback() throws Exception {
        // With the box closed, nothing listens on its address, so the connect fails.
        box.close();
        STBInfo info = new STBInfo();
        info.iPAddress = HOST;
        info.sTBID = "1a2b3c4d";
        AtomicReference<Error> error = new AtomicReference<>();
        // There is no success callback, so only the error callback is awaited.
        api.hIG_ConnectSTB(info, "phone-1", null, error::set);
        assertTrue(await(error).getMessage().contains("ConnectException"));
        // Puts a running box back in the field for what follows.
        box = new stbbox.StandInBox(HOST);
    }

    /** The box drops the phone; a connect made while the phone still retries is answered. */
    @Test
    public void aConnectWhileRetryingAfterADropCallsBack() throws Exception {
        connect("phone-1");
        box.close();
        // Gives the phone time to notice the drop and start retrying.
        Thread.sleep(1500);
        assertFalse(api.hIG_IsConnect());
        box = new stbbox.StandInBox(HOST);
        // A new name shows that this connect is the one that reached the box.
        connect("phone-2");
        assertEquals("phone-2", box.userName());
    }

    /** The box closes the connection, then one is reset: each time the phone lets go and, unable to reconnect, hears of it. */
    @Test
    public void aConnectionTheBoxClosesOrResetsIsLetGoAndReported() throws Exception {
        STBInfo info = new STBInfo();
        info.iPAddress = HOST;
        info.sTBID = "1a2b3c4d";
        AtomicReference<Boolean> up = new AtomicReference<>();
        AtomicReference<Error> closed = new AtomicReference<>();
        api.hIG_ConnectSTB(info, "phone-1", () -> up.set(true), closed::set);
        await(up);
        box.close();
        assertTrue(await(closed).getMessage().contains("ConnectException"));
        assertFalse(api.hIG_IsConnect());

        AtomicReference<Error> reset = new AtomicReference<>();
        // A bare listener on the box's port accepts the phone and answers nothing.
        try (ServerSocket server = new ServerSocket(13579, 1, InetAddress.getByName(HOST))) {
            api.hIG_ConnectSTB(info, "phone-1", null, reset::set);
            Socket socket = server.accept();
            // A linger time of 0 makes close send a reset instead of an orderly shutdown.
            socket.setSoLinger(true, 0);
            socket.close();
        }
        assertTrue(await(reset).getMessage().contains("ConnectException"));
        assertFalse(api.hIG_IsConnect());
        box = new stbbox.StandInBox(HOST);
    }
}
