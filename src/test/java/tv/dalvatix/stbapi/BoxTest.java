package tv.dalvatix.stbapi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import stbbox.StandInBox;
import tv.dalvatix.stbapi.Additions.UserDefaults;
import tv.dalvatix.stbapi.Model.STBInfo;
import tv.dalvatix.stbapi.implementation.Api_Implementation;

/**
 * Starts the stand-in box on this machine (127.0.0.1, or -Dstbapi.testhost), points the library's
 * fixed addresses at it and gives the phone a Wi-Fi connection; callbacks come through the main
 * looper, which await() idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoxTest {

    protected static final String HOST = System.getProperty("stbapi.testhost", "127.0.0.1");

    /**
     * One Api for the whole process: state from one test reaches the next unless it is cleared.
     */
    protected final Api api = Api.sharedApi();
    protected StandInBox box;

    @Before
    public void startBox() throws Exception {
        System.setProperty("stbapi.broadcast", HOST);
        System.setProperty("stbapi.ap", HOST);
        box = new StandInBox(HOST);
        // The default SSID; BoxControlTest shows a WLAN setup being refused on it.
        setWifi("HomeWifi");
        api.hIG_setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBox() throws Exception {
        api.hIG_DisconnectAll();
        box.close();
    }

    protected void setWifi(String ssid) throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Connects to the stand-in box under the given user name. */
    protected void connect(String userName) {
        STBInfo info = new STBInfo();
        info.iPAddress = HOST;
        info.sTBID = "1a2b3c4d";
        AtomicReference<Object> done = new AtomicReference<>();
        api.hIG_ConnectSTB(info, userName, () -> done.set(true), error -> done.set(error));
        await(done);
        // An Error handed to the failure callback is rethrown on the test thread, so the test
        // fails here.
        if (done.get() instanceof Error) {
            throw (Error) done.get();
        }
    }

    /** The Api outlives each test's box: start from no database and no cached service list. */
    protected void forgetDatabase() {
        ((Api_Implementation) api).currentDatabaseModel = null;
        ((Api_Implementation) api).getServiceList().clear();
        UserDefaults.standardUserDefaults().setArrayList(new ArrayList(), "ServiceList");
    }

    /** Success as "ok", a failure as its message. */
    protected static String done(Consumer<Api.OnSuccessCallbackBlock> call) {
        AtomicReference<String> result = new AtomicReference<>();
        // Success is reduced to "ok", so a test compares a single string either way.
        call.accept((ok, message) -> result.set(ok ? "ok" : message));
        return await(result);
    }

    /** "successful message" of a typed call. */
    protected static String result(Consumer<Api.OnSuccessCallbackBlock> call) {
        AtomicReference<String> result = new AtomicReference<>();
        call.accept((ok, message) -> result.set(ok + " " + message));
        return await(result);
    }

    protected static String json(Consumer<Api.OnStringCallbackBlock> call) {
        AtomicReference<String> result = new AtomicReference<>();
        call.accept(result::set);
        return await(result);
    }

    /** Idles the main looper until the callback has set the value (15 s at most). */
    protected static <T> T await(AtomicReference<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            // Run.onUiAsync posts callbacks to the main looper; idling runs them on this thread.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and goes on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // After 15 s with no value the test fails here.
        assertNotNull("no callback came", value.get());
        return value.get();
    }
}
