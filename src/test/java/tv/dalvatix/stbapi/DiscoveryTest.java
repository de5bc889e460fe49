/*
 * Checks UDP discovery against the StandInBox. scan binds the shared UDP manager, registers a list
 * callback, sends the probes and waits for a result. The tests then swap in a box with another ID,
 * connect and disconnect, or rebind, and check what each later scan reports. Results come back as
 * ScanModel entries wrapping STBInfo, or as a JSON array of the same shape. Callbacks may be
 * posted to the Robolectric main looper, so tests idle it before reading late results.
 */
package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;

import stbbox.StandInBox;
import tv.dalvatix.stbapi.Model.STBInfo;
import tv.dalvatix.stbapi.Model.ScanModel;
import tv.dalvatix.stbapi.implementation.UDPBuild;

public class DiscoveryTest extends BoxTest {

    /** Scans until the callback has the box's reply to all five probes; returns what it got. */
    private ArrayList scan() throws InterruptedException {
        AtomicReference<ArrayList> found = new AtomicReference<>();
        // Port 0 lets the system pick a free local port.
        UDPBuild.sharedManager().udpBind(0);
        api.hIG_UdpReceiveMessage(found::set);
        api.hIG_UdpOperation();
        await(found);
        // The pause and the looper idle let replies after the first callback arrive and their
        // posted callbacks run, so found holds the last list handed over rather than an early one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return found.get();
    }

    @Test
    public void scanFindsTheBoxOnceTypedAndInJson() throws Exception {
        ArrayList found = scan();
        assertEquals(1, found.size());
        STBInfo stb = ((ScanModel) found.get(0)).stb;
        assertEquals("1a2b3c4d", stb.sTBID);
        assertEquals("00112233", stb.oUI);
        assertEquals(HOST, stb.iPAddress);
        assertEquals("02:1A:2B:3C:4D:5E", stb.macAddress);

        AtomicReference<String> json = new AtomicReference<>();
        api.hIG_UdpReceiveMessageInJson(json::set);
        api.hIG_UdpOperation();
        JSONArray boxes = new JSONArray(await(json));
        assertEquals(1, boxes.length());
        assertEquals("1a2b3c4d", boxes.getJSONObject(0).getJSONObject("stb").getString("sTBID"));
        // The box gave no user name, so the JSON carries an empty string rather than leaving the
        // key out.
        assertEquals("", boxes.getJSONObject(0).getString("userName"));
    }

    /** A list a scan handed over stays as it was when the next scan finds another box. */
    @Test
    public void aNewScanLeavesTheListOfTheLastOneAlone() throws Exception {
        ArrayList first = scan();
        // Closing the first box and starting one with another ID at the same host changes what the
        // next scan finds.
        box.close();
        box = new StandInBox(HOST, 0x5E6F7081);
        assertEquals("5e6f7081", ((ScanModel) scan().get(0)).stb.sTBID);
        // Checking the old list after the new scan shows the earlier list object was not cleared
        // or refilled in place.
        assertEquals("1a2b3c4d", ((ScanModel) first.get(0)).stb.sTBID);
    }

    @Test
    public void aRememberedBoxMissingFromTheLastScanIsUndiscovered() throws Exception {
        STBInfo first = (STBInfo) ((ScanModel) scan().get(0)).stb;
        AtomicReference<Object> done = new AtomicReference<>();
        // done receives true on success or the failure value, so comparing it with true also
        // catches an error.
        api.hIG_ConnectSTB(first, "phone-1", () -> done.set(true), done::set);
        assertEquals(true, await(done));
        api.hIG_DisconnectAll();

        box.close();
        box = new StandInBox(HOST, 0x5E6F7081);
        assertEquals("5e6f7081", ((ScanModel) scan().get(0)).stb.sTBID);

        AtomicReference<ArrayList> missing = new AtomicReference<>();
        api.hIG_UndiscoveredSTBList(missing::set);
        // The box connected to earlier but absent from the last scan is reported, and the one the
        // scan found is not.
        assertTrue(await(missing).contains("1a2b3c4d"));
        assertFalse(missing.get().contains("5e6f7081"));
        assertTrue(json(api::hIG_UndiscoveredSTBListInJson).contains("\"1a2b3c4d\""));
    }

    /** Each bind right after a close keeps its socket: the receiver of the closed one leaves it alone. */
    @Test
    public void aBindRightAfterACloseKeepsItsSocket() throws Exception {
        // Ten rounds give a race between the old receiver shutting down and the new bind a chance
        // to show.
        for (int i = 0; i < 10; i++) {
            api.hIG_DisconnectAll();
            UDPBuild.sharedManager().udpBind(0);
            // The short pause lets the receiver of the closed socket finish before the probes go
            // out.
            Thread.sleep(50);
            AtomicReference<ArrayList> found = new AtomicReference<>();
            api.hIG_UdpReceiveMessage(found::set);
            api.hIG_UdpOperation();
            assertEquals(1, await(found).size());
        }
    }

    @Test
    public void scanOnTheHotspotSendsNothingWhileTheHotspotIsOff() throws Exception {
        AtomicReference<ArrayList> found = new AtomicReference<>();
        UDPBuild.sharedManager().udpBind(0);
        api.hIG_UdpReceiveMessage(found::set);
        api.hIG_UdpOperationInWan();
        // With the hotspot off nothing is sent, so after half a second and an idled looper the
        // callback has still not fired.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(found.get());
    }
}
