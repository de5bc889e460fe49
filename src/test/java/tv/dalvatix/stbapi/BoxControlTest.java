package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import stbbox.StandInBox;

public class BoxControlTest extends BoxTest {

    @Test
    public void standbyShowsInTheStatusAndAZeroClockGetsThePhonesTime() throws Exception {
        connect("control");
        api.hIG_STBStandby();
        // Waits until the box has taken the standby command.
        expect("standby", true);
        // standby empties the queue and goes out at once; its reply drops the queue's head, so let it come first
        Thread.sleep(300);
        AtomicReference<String> status = new AtomicReference<>();
        api.hIG_GetSTBStatus((ok, statuses, lcn, name) -> status.set(Arrays.asList(ok, statuses, lcn, name).toString()));
        // The status callback gives success, the status list, the channel number and an empty
        // name, in that order.
        assertEquals("[true, [ACTIVE_STANDBY], 0, ]", await(status));
        // Waits for the box's clock to become non-zero, then checks it lies within 2 s of the
        // phone's clock in seconds.
        long clock = (Integer) state("time", time -> !time.equals(0));
        assertTrue(Math.abs(clock - System.currentTimeMillis() / 1000) <= 2);

        // The JSON form of the same status carries return and the channel number as strings.
        assertEquals("{\"return\":\"1\",\"statuses\":[\"ACTIVE_STANDBY\"],\"lCN\":\"0\",\"infoName\":\"\"}",
                new JSONObject(json(api::hIG_GetSTBStatus)).toString());
    }

    @Test
    public void readsThePhonesWifiAndMobileNetwork() throws Exception {
        network("WIFI", "MyHome");
        AtomicReference<Map> info = new AtomicReference<>();
        api.hIG_GetMobileWifiInfo(info::set);
        // TreeMap sorts the keys so the map prints in a fixed order.
        assertEquals("{BSSID=02:1a:2b:3c:4d:5e, IPAddress=127.0.0.1, Network=WIFI, SSID=MyHome, SignalStrength=-48}",
                new TreeMap(await(info)).toString());
        // In JSON the signal strength stays a number.
        assertEquals(-48, new JSONObject(json(api::hIG_GetMobileWifiInfoInJson)).getInt("SignalStrength"));

        network("MOBILE", "MyHome");
        // On a mobile network the JSON holds only the network type.
        assertEquals("{\"Network\":\"MOBILE\"}", json(api::hIG_GetMobileWifiInfoInJson));
    }

    @Test
    public void setsTheBoxWlanThroughItsAccessPoint() throws Exception {
        // The phone is on a Wi-Fi named STB-4D5E, the name under which the call succeeds below.
        network("WIFI", "STB-4D5E");
        assertEquals("true null", result(cb -> api.hIG_STBWlanAP("HomeNet", "secret-key", cb)));
        expect("wlanSsid", "HomeNet");
        expect("wlanKey", "secret-key");
        // After the access-point call the Api reports no connection.
        assertFalse(api.hIG_IsConnect());

        // The JSON form takes SSID and Password keys and answers with return 1.
        assertEquals("{\"return\":\"1\"}", json(cb -> api.hIG_STBWlanAP("{\"SSID\":\"Office\",\"Password\":\"k2\"}", cb)));
        expect("wlanSsid", "Office");
        expect("wlanKey", "k2");

        network("MOBILE", "STB-4D5E");
        // Each failure names the check that failed: first the network type, then the Wi-Fi name.
        assertEquals("false Network type is MOBILE", result(cb -> api.hIG_STBWlanAP("HomeNet", "secret-key", cb)));
        network("WIFI", "HomeWifi");
        assertEquals("false Wi-Fi SSID is HomeWifi", result(cb -> api.hIG_STBWlanAP("HomeNet", "secret-key", cb)));
    }

    @Test
    public void pushesAvUpgradesAndSwitchesTheTsSource() throws Exception {
        connect("control");
        AtomicReference<String> done = new AtomicReference<>();
        api.hIG_STBSetPushAVStreamWithEnable(true, (ok, url, error) -> done.set(ok + " " + url + " " + error));
        // The callback's URL is built on the test host, port 8090.
        assertEquals("true http://" + HOST + ":8090/live.ts null", await(done));
        expect("pushAv", true);
        // enable 0 in JSON turns the push off again.
        assertEquals("1", new JSONObject(json(cb -> api.hIG_STBSetPushAVStreamWithEnable("{\"enable\":0}", cb))).getString("return"));
        expect("pushAv", false);

        api.hIG_STBUpgradeSoftware(0x00010300, "/mnt/usb/sda1/update.bin");
        expect("upgradeImage", "/mnt/usb/sda1/update.bin");
        expect("upgradeVersion", 0x00010300);
        // 66305 is 0x00010300 in decimal, so the JSON form sends the same version as the typed
        // call with a different image.
        api.hIG_STBUpgradeSoftware("{\"softwareVersion\":66305,\"imagePath\":\"/mnt/usb/sda1/next.bin\"}");
        expect("upgradeImage", "/mnt/usb/sda1/next.bin");
        expect("upgradeVersion", 66305);

        for (boolean source : new boolean[]{true, false}) {
            // Cleared before each call, because await returns as soon as the reference is non-null
            // and would otherwise hand back the previous round's answer.
            done.set(null);
            api.hIG_switchCodeStream(source, (ok, error) -> done.set(ok + " " + error));
            assertEquals("true null", await(done));
            // true sets the box's source to 1, false to 0.
            expect("tsSource", source ? 1 : 0);
        }
    }

    /** Puts the phone on a network of this type, with a Wi-Fi of this name. */
    private void network(String type, String ssid) throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setBSSID("02:1a:2b:3c:4d:5e");
        shadowOf(wifi).setRssi(-48);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Any type other than WIFI is given the mobile type.
        NetworkInfo active = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type.equals("WIFI") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written into the field directly, so getTypeName returns exactly the
        // given text, which NetworkInformation.getNetworkType passes on.
        ReflectionHelpers.setField(active, "mTypeName", type);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
    }

    /** Waits (5 s at most) until the stand-in's state of that name holds the expected value. */
    private void expect(String name, Object expected) throws Exception {
        // On timeout the last value is compared, so a failure shows what the box actually holds.
        assertEquals(expected, state(name, expected::equals));
    }

    /** The stand-in's state of that name, once it passes the test (5 s at most). */
    private Object state(String name, Predicate<Object> done) throws Exception {
        // Reaches the box's private commands object and then its field by name; renaming either in
        // StandInBox makes this throw NoSuchFieldException.
        Field commands = StandInBox.class.getDeclaredField("commands");
        commands.setAccessible(true);
        Object state = commands.get(box);
        Field field = state.getClass().getDeclaredField(name);
        field.setAccessible(true);
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for 5 s at most and returns the last value either way, leaving the
        // verdict to the caller's assertion.
        while (!done.test(field.get(state)) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return field.get(state);
    }
}
