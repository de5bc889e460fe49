/*
 * Answers questions about the phone's connection. The Wi-Fi address, name, access point, signal
 * and network type come from WifiManager and ConnectivityManager through the stored context. The
 * hotspot's clients come from the kernel ARP table. setContext must run before any of the Wi-Fi or
 * network lookups.
 */
package tv.dalvatix.stbapi.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The phone's own network state, read from the app's Context.
 */
public class NetworkInformation {

    private static final NetworkInformation ourInstance = new NetworkInformation();

    public static NetworkInformation sharedManager() {
        return ourInstance;
    }

    /**
     * Null until setContext; every Wi-Fi or network lookup throws NullPointerException before
     * then, while getConnectedHotIP does not use it.
     */
    private Context context;

    private NetworkInformation() {
    }

    public void setContext(Context context) {
        // The application context is kept instead of the one passed, so an Activity given here is
        // not held.
        this.context = context.getApplicationContext();
    }

    private WifiManager getWifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private WifiInfo getWifiInfo() {
        return getWifiManager().getConnectionInfo();
    }

    /**
     * The phone's Wi-Fi IPv4 address, dotted; "0.0.0.0" when it has none.
     */
    public String getIPAddress() {
        int ip = getWifiInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public String getWifiSSID() {
        String ssid = getWifiInfo().getSSID();
        // Android reports a named SSID inside double quotes; they are stripped only when both ends
        // carry one, so a quoted MyHome becomes MyHome.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getWifiMacAddress() {
        // The BSSID of the access point the phone is on.
        return getWifiInfo().getBSSID();
    }

    public int getWifiSignalStrength() {
        // The RSSI in dBm, for example -48.
        return getWifiInfo().getRssi();
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), or "NO DISPLAY" when none is known.
     */
    public String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || info.getTypeName() == null) {
            return "NO DISPLAY";
        }
        return info.getTypeName();
    }

    /**
     * Whether the phone's own hotspot is on.
     */
    public boolean isApEnabled() {
        return getWifiManager().getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED;
    }

    /**
     * The IPv4 addresses of the devices on the phone's hotspot, from the kernel's ARP table.
     */
    public ArrayList<String> getConnectedHotIP() {
        ArrayList<String> ips = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            // Skips the table's header line.
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                // Keeps only lines whose first column is a dotted IPv4 address.
                if (fields.length > 0 && fields[0].matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
                    ips.add(fields[0]);
                }
            }
        } catch (IOException e) {
            // On a read failure the addresses gathered so far are returned, possibly none.
            e.printStackTrace();
        }
        return ips;
    }
}
