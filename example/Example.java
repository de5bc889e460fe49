import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import stbbox.StandInBox;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Model.ConfigureModel;
import tv.dalvatix.stbapi.Model.ScanModel;
import tv.dalvatix.stbapi.implementation.UDPBuild;

/**
 * The library as an app uses it: find the box, connect, read the configuration, change the volume.
 * Robolectric plays the app; the stand-in box from stubs/ plays the box, on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        System.setProperty("stbapi.broadcast", "127.0.0.1");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        try (StandInBox box = new StandInBox("127.0.0.1")) {
            Api api = Api.sharedApi();
            api.hIG_setContext(app);

            AtomicReference<ArrayList> boxes = new AtomicReference<>();
            // The bind comes before the receive handler and the scan operation are registered.
            UDPBuild.sharedManager().udpBind(0);
            api.hIG_UdpReceiveMessage(boxes::set);
            api.hIG_UdpOperation();
            // If no scan result came, waitFor returns null and get(0) throws a
            // NullPointerException; otherwise the first box found is the one used.
            ScanModel found = (ScanModel) waitFor(boxes).get(0);
            System.out.println("found box " + found.stb.sTBID + " at " + found.stb.iPAddress);

            AtomicReference<Object> connected = new AtomicReference<>();
            // Success stores the text "connected" and failure stores the error object, so either
            // outcome ends the wait and is printed.
            api.hIG_ConnectSTB(found.stb, "example-phone", () -> connected.set("connected"), connected::set);
            System.out.println(waitFor(connected));

            AtomicReference<String> configuration = new AtomicReference<>();
            api.hIG_GetSTBConfigure(configuration::set);
            System.out.println("configuration " + waitFor(configuration));

            AtomicReference<String> set = new AtomicReference<>();
            // The callback joins the success flag and the error into one text, so a null error
            // prints as "null".
            api.hIG_SetVolume(70, (ok, error) -> set.set(ok + " " + error));
            System.out.println("set volume 70: " + waitFor(set));
            AtomicReference<ConfigureModel> readBack = new AtomicReference<>();
            api.hIG_GetSTBConfigure(readBack::set);
            // A second configuration read shows whether the box kept the volume 70.
            System.out.println("volume read back from the box: " + waitFor(readBack).volume);

            api.hIG_DisconnectAll();
            System.out.println("connected: " + api.hIG_IsConnect());
        }
    }

    /** Callbacks come on the app's main thread: let it run until one has come. */
    private static <T> T waitFor(AtomicReference<T> value) throws InterruptedException {
        // Up to 1500 rounds of idle plus a 10 ms sleep, so at least 15 s before giving up; on
        // timeout it returns null.
        for (int i = 0; i < 1500 && value.get() == null; i++) {
            // Runs the callbacks posted to the main looper, where callbacks for the main thread
            // wait until idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }
}
