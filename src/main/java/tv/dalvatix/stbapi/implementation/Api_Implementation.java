package tv.dalvatix.stbapi.implementation;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.UserDefaults;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Additions.XMLParsing;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Model.ConfigureModel;
import tv.dalvatix.stbapi.Model.DatabaseModel;
import tv.dalvatix.stbapi.Model.STBInfo;
import tv.dalvatix.stbapi.Model.ScanModel;
import tv.dalvatix.stbapi.Network.NetworkInformation;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

public class Api_Implementation implements Api {

    private Api_Implementation() {
        receiverBroadcastArr = new ArrayList<ScanModel>();
        receiveArray = new ArrayList<ScanModel>();
        writeDataAdditions = WriteDataAdditions.sharedManager();
        readDataAdditions = ReadDataAdditions.sharedManager();
        // Playback state in UserDefaults is reset each time the singleton is created. The key
        // "MeidaURL" must stay spelled as written to match its readers.
        UserDefaults.standardUserDefaults().setInt(0, "playPosition");
        UserDefaults.standardUserDefaults().setObject("", "MeidaURL");
        UserDefaults.standardUserDefaults().setBoolean(false, "PlayStatus");
    }

    private static Api_Implementation api;
    private static final String TAG = "Api";

    /**
     * Double-checked lazy singleton. Because api is not volatile, another thread can observe a
     * partly constructed instance.
     */
    public static Api_Implementation sharedManager() {
        if (api == null) {
            synchronized (Api_Implementation.class) {
                if (api == null) {
                    api = new Api_Implementation();
                }
            }
        }
        return api;
    }

    private UDPBuild udpBuild = UDPBuild.sharedManager();
    private TaskCenter taskCenter = TaskCenter.sharedCenter();
    private ArrayList<ScanModel> receiverBroadcastArr;
    private ArrayList<ScanModel> receiveArray;
    public STBInfo currentSTBInfo;
    public DatabaseModel currentDatabaseModel;
    public ConfigureModel currentConfigureModel;
    private byte[] broadcast;
    private WriteDataAdditions writeDataAdditions;
    private ReadDataAdditions readDataAdditions;
    private InputStream xmlPath;

    @Override
    public STBInfo getCurrentSTBInfo() {
        // Created lazily with empty strings and zero versions, so callers never receive null
        // before a connection is made.
        if (currentSTBInfo == null) {
            currentSTBInfo = new STBInfo();
            currentSTBInfo.sTBID = "";
            currentSTBInfo.oUI = "";
            currentSTBInfo.iPAddress = "";
            currentSTBInfo.macAddress = "";
            currentSTBInfo.hardwareVersion = 0;
            currentSTBInfo.softwareVersion = 0;
            currentSTBInfo.loaderVersion = 0;
        }
        return currentSTBInfo;
    }

    @Override
    public DatabaseModel getCurrentDatabaseModel() {
        return currentDatabaseModel;
    }

    @Override
    public ConfigureModel getCurrentConfigureModel() {
        // Defaults used until a configuration is loaded. For example, every picture level starts
        // at 50, the rating at 18 and the PIN at "0000".
        if (currentConfigureModel == null) {
            currentConfigureModel = new ConfigureModel();
            currentConfigureModel.countryCodeIndex = 0;
            currentConfigureModel.oSDLanguageCodeIndex = 0;
            currentConfigureModel.audioLanguageCodeIndex = 0;
            currentConfigureModel.subtitleLanguageCodeIndex = 0;
            currentConfigureModel.aspectRatio = 5;
            currentConfigureModel.resolution = 1;
            currentConfigureModel.videoStandard = 0;
            currentConfigureModel.audioDescription = 0;
            currentConfigureModel.digitalAudio = 0;
            currentConfigureModel.volume = 50;
            currentConfigureModel.parentalGuideRating = 18;
            currentConfigureModel.brightness = 50;
            currentConfigureModel.sharpness = 50;
            currentConfigureModel.contrast = 50;
            currentConfigureModel.hue = 50;
            currentConfigureModel.saturation = 50;
            currentConfigureModel.timeOffset = 0;
            currentConfigureModel.timeShiftLimitSize = 1.0f;
            currentConfigureModel.longitude = 0.0f;
            currentConfigureModel.latitude = 0.0f;
            currentConfigureModel.pinCode = "0000";
        }
        return currentConfigureModel;
    }

    @Override
    public void hIG_setContext(Context context) {
        NetworkInformation.sharedManager().setContext(context);
    }

    private ArrayList serviceList;

    public ArrayList getServiceList() {
        if (serviceList == null) {
            serviceList = new ArrayList();
        }
        return serviceList;
    }

    @Override
    public void hIG_UdpOperation() {
        receiverBroadcastArr.clear();
        udpSendData("255.255.255.255");
    }

    @Override
    public void hIG_UdpOperationInWan() {
        receiverBroadcastArr.clear();

        // broadcast to the subnet of the hotspot this device provides
        if (NetworkInformation.sharedManager().isApEnabled()) {
            String ip = (String) NetworkInformation.sharedManager().getConnectedHotIP().get(0);
            String ips[] = ip.split("\\.");
            String currentIp = "" + ips[0] + "." + ips[1] + "." + ips[2] + ".255";
            udpSendData(currentIp);
        }
    }

    private void udpSendData(String host) {
        if (broadcast == null) {
            getBroadcast();
        }
        // The same probe is sent five times to the discovery port, since UDP may drop datagrams.
        // Repeated replies are merged by sTBID.
        for (int i = 0; i < 5; i++)
            udpBuild.udpSend(broadcast, host, 24680);
    }

    public byte[] getBroadcast() {
        if (broadcast == null) {
            // The probe is three 4-byte ints: a start marker, the value 4 (matching the single
            // 4-byte command that follows) and the command word. It is built once and then reused.
            broadcast = writeDataAdditions.writeInt(new byte[]{}, 0x5AA5A55A);
            broadcast = writeDataAdditions.writeInt(broadcast, 0x00000004);
            broadcast = writeDataAdditions.writeInt(broadcast, 0xF1D3B597);
        }
        return broadcast;
    }

    @Override
    public void hIG_UdpReceiveMessage(final OnArrayCallbackBlock callback) {
        udpBuild.setUdpReceiveCallback(new UDPBuild.OnUDPReceiveCallbackBlock() {
            @Override
            public void OnParserComplete(byte[] data) {

                // Discovery replies are exactly 98 bytes: a 4-byte command word, a 30-byte STBInfo
                // block and a 64-byte user name (4 + 30 + 64 = 98). Any other length is dropped
                // silently.
                if (data.length != 98)
                    return;

                int pos = 0;
                ScanModel model = new ScanModel();
                int cmd = readDataAdditions.readIntWithPos(data, pos);
                pos += 4;
                // Only replies that carry the same command word that ends the broadcast probe are
                // accepted; other datagrams on the port are ignored.
                if (cmd != 0xF1D3B597)
                    return;
                model.stb = getSTBInfo(data, pos);
                pos += 30;
                model.userName = readDataAdditions.byteToUTF8String(readDataAdditions.subBytes(data, pos, 64));
                pos += 64;
                Boolean isSame = false;

                // Replies are de-duplicated by sTBID, so the five probes sent per scan, and
                // repeated answers, add each box once. The first reply for an id wins and later
                // ones do not update it.
                for (ScanModel temp : receiverBroadcastArr) {
                    if (temp.stb.sTBID.equals(model.stb.sTBID)) {
                        isSame = true;
                    }
                }

                if (isSame == false) {
                    receiverBroadcastArr.add(model);
                }
                // receiveArray holds a snapshot that hIG_UndiscoveredSTBList reads later, so it
                // shows the last completed update rather than a list still being appended to.
                receiveArray = (ArrayList) receiverBroadcastArr.clone();
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            // The callback gets the live receiverBroadcastArr, not the clone, so
                            // the list it sees can still change when further replies arrive.
                            callback.OnArrayCallback(receiverBroadcastArr);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_UdpReceiveMessageInJson(final OnStringCallbackBlock callback) {
        hIG_UdpReceiveMessage(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arrayList) {
                // The list is cloned before it is iterated, so replies that arrive while the JSON
                // is being built do not disturb the loop.
                ArrayList<ScanModel> receiverBroadcastArr = (ArrayList<ScanModel>) arrayList.clone();
                final JSONArray jsonArray = new JSONArray();
                for (ScanModel model : receiverBroadcastArr) {
                    JSONObject obj = new JSONObject();
                    try {
                        JSONObject info = new JSONObject();
                        info.put("sTBID", model.stb.sTBID);
                        info.put("oUI", model.stb.oUI);
                        info.put("hardwareVersion", model.stb.hardwareVersion);
                        info.put("softwareVersion", model.stb.softwareVersion);
                        info.put("loaderVersion", model.stb.loaderVersion);
                        info.put("iPAddress", model.stb.iPAddress);
                        info.put("macAddress", model.stb.macAddress);
                        obj.put("stb", info);
                        obj.put("userName", model.userName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(obj);
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(jsonArray.toString());
                        }
                    });
                }
            }
        });
    }


    @Override
    public void hIG_UndiscoveredSTBList(final OnArrayCallbackBlock callback) {
        // Lists remembered box ids (up to 4, see hIG_ConnectSTB) that were missing from the last
        // discovery snapshot. If no scan has run yet, every remembered id counts as undiscovered.
        ArrayList<String> defaultArray = UserDefaults.standardUserDefaults().getArrayList("STBName");
        final ArrayList dismissArray = new ArrayList<>();
        ArrayList nameArray = new ArrayList();
        for (ScanModel model : receiveArray) {
            nameArray.add(model.stb.sTBID);
        }

        if (defaultArray != null) {
            for (String str : defaultArray) {
                if (!nameArray.contains(str)) {
                    dismissArray.add(str);
                }
            }
        }
        if (callback != null) {
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    callback.OnArrayCallback(dismissArray);
                }
            });
        }
    }

    @Override
    public void hIG_UndiscoveredSTBListInJson(final OnStringCallbackBlock callback) {
        hIG_UndiscoveredSTBList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arrayList) {
                final JSONArray jsonArray = new JSONArray();
                ArrayList<String> strArr = (ArrayList<String>) arrayList;
                for (String string : strArr) {
                    jsonArray.put(string);
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(jsonArray.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_DisconnectAll() {
        udpBuild.closeConnected();
        if (taskCenter.isConnected()) {
            taskCenter.cutOffSocket();
        }
    }

    @Override
    public Boolean hIG_IsConnect() {
        return taskCenter.isConnected();
    }

    private void hIG_Connect(String ipAddress, final String userName, final OnVoidCallbackBlock successCallback, final OnErrorCallbackBlock failureCallback) {

        // Any earlier UDP or TCP session is torn down first, so only one box is connected at a
        // time and the old socket's callbacks are replaced.
        hIG_DisconnectAll();

        taskCenter.connect(ipAddress, 13579);
        final long utc = System.currentTimeMillis() / 1000;
        byte[] data = new byte[]{};
        // The payload is the 4-byte UTC time in seconds followed by the 64-byte name, 68 bytes in
        // all. The time is narrowed to int, and the same value is stored in taskCenter.utc on
        // success.
        data = writeDataAdditions.writeInt(data, new Long(utc).intValue());
        byte dataUserName[] = userName.getBytes();
        // The name field is always 64 bytes: the name's bytes, padded with zeros. A name longer
        // than 64 bytes makes this size negative and throws NegativeArraySizeException. getBytes()
        // uses the platform charset, so the length is measured in bytes, not characters.
        byte userNameTemp[] = new byte[64 - dataUserName.length];
        dataUserName = writeDataAdditions.byteMerger(dataUserName, userNameTemp);
        data = writeDataAdditions.byteMerger(data, dataUserName);
        final byte[] finalData = data;
        // The connect command is sent only after the socket reports it is connected, so the
        // request is never written to a socket that is not yet open.
        taskCenter.setConnectedCallback(new TaskCenter.OnServerConnectedCallbackBlock() {
            @Override
            public void callback() {
                taskCenter.send(HIGCMD.HIG_CMD_CONNECT, finalData, new TaskCenter.OnResponseCallbackBlock() {
                    @Override
                    public void callback(byte[] data) {
                        int pos = 0;
                        if (data.length < 4)
                            return;
                        // The reply starts with a 4-byte status shown as hex. "00000000" means
                        // success and is followed by the 30-byte STBInfo block. Any other status
                        // is passed on as the error text. Replies shorter than 4 bytes are ignored
                        // and neither callback fires.
                        String error = readDataAdditions.bytesToHexString(readDataAdditions.subBytes(data, 0, 4));
                        pos += 4;
                        if (error.equals("00000000")) {
                            taskCenter.userName = userName;
                            STBInfo info = getSTBInfo(data, pos);
                            pos += 30;
                            currentSTBInfo = info;
                            taskCenter.utc = utc;
                            taskCenter.setStbInfo(info);
                            if (successCallback != null)
                                successCallback.OnVoidCallback();
                        } else {
                            if (failureCallback != null) {
                                failureCallback.OnErrorCallback(new Error(error));
                            }
                        }
                    }
                });
            }
        });

        // A drop during or after the handshake reaches the same failure callback, so a caller may
        // see a failure after a success has already been reported.
        taskCenter.setDisconnectedCallback(new TaskCenter.OnServerDisconnectedCallbackBlock() {
            @Override
            public void callback(String e) {
                if (failureCallback != null) {
                    failureCallback.OnErrorCallback(new Error(e));
                }
            }
        });
    }

    // 30-byte block: id, OUI, three versions, IPv4 address, MAC address
    private STBInfo getSTBInfo(byte[] data, int begin) {
        int pos = begin;
        STBInfo info = new STBInfo();
        info.sTBID = readDataAdditions.bytesToHexString(readDataAdditions.subBytes(data, pos, 4));
        pos += 4;
        info.oUI = readDataAdditions.bytesToHexString(readDataAdditions.subBytes(data, pos, 4));
        pos += 4;
        info.hardwareVersion = readDataAdditions.readIntWithPos(data, pos);
        pos += 4;
        info.softwareVersion = readDataAdditions.readIntWithPos(data, pos);
        pos += 4;
        info.loaderVersion = readDataAdditions.readIntWithPos(data, pos);
        pos += 4;

        int ip_1 = readDataAdditions.readByteWithPos(data, pos++);
        int ip_2 = readDataAdditions.readByteWithPos(data, pos++);
        int ip_3 = readDataAdditions.readByteWithPos(data, pos++);
        int ip_4 = readDataAdditions.readByteWithPos(data, pos++);
        info.iPAddress = String.format("%d.%d.%d.%d", ip_1, ip_2, ip_3, ip_4);

        // Each MAC byte is hex-formatted without zero padding, so 0x0A comes out as "A" rather
        // than "0A".
        String mac_1 = Integer.toHexString(readDataAdditions.readByteWithPos(data, pos++)).toUpperCase();
        String mac_2 = Integer.toHexString(readDataAdditions.readByteWithPos(data, pos++)).toUpperCase();
        String mac_3 = Integer.toHexString(readDataAdditions.readByteWithPos(data, pos++)).toUpperCase();
        String mac_4 = Integer.toHexString(readDataAdditions.readByteWithPos(data, pos++)).toUpperCase();
        String mac_5 = Integer.toHexString(readDataAdditions.readByteWithPos(data, pos++)).toUpperCase();
        String mac_6 = Integer.toHexString(readDataAdditions.readByteWithPos(data, pos++)).toUpperCase();
        info.macAddress = mac_1 + ":" + mac_2 + ":" + mac_3 + ":" + mac_4 + ":" + mac_5 + ":" + mac_6;
        return info;
    }

    @Override
    public void hIG_ConnectSTB(final STBInfo sTBInfo, final String userName, final OnVoidCallbackBlock successCallback, final OnErrorCallbackBlock failureCallback) {
        hIG_Connect(sTBInfo.iPAddress, userName, new OnVoidCallbackBlock() {
            @Override
            public void OnVoidCallback() {

                ArrayList STBArray = UserDefaults.standardUserDefaults().getArrayList("STBName");
                if (STBArray == null) {
                    STBArray = new ArrayList();
                }
                if (!STBArray.contains(sTBInfo.sTBID)) {
                    // At most 4 box ids are remembered. When a new id arrives and the list is
                    // full, the oldest entry (index 0) is evicted, keeping the list in insertion
                    // order. An id already in the list is neither moved nor duplicated.
                    if (STBArray.size() == 4)
                        STBArray.remove(0);
                    STBArray.add(sTBInfo.sTBID);
                }

                UserDefaults.standardUserDefaults().setArrayList(STBArray, "STBName");

                if (successCallback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            successCallback.OnVoidCallback();
                        }
                    });
                }
                // This runs after hIG_Connect has stored the parsed reply, so currentSTBInfo ends
                // up holding the caller's STBInfo rather than the one the box reported.
                currentSTBInfo = sTBInfo;
            }
        }, new OnErrorCallbackBlock() {
            @Override
            public void OnErrorCallback(final Error error) {
                if (failureCallback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            failureCallback.OnErrorCallback(error);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_ConnectSTB(final String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject stb = jsonObject.getJSONObject("stb");
            STBInfo stbInfo = STBInfo.initWithJsonString(String.valueOf(stb));
            hIG_ConnectSTB(stbInfo, jsonObject.getString("userName"), new OnVoidCallbackBlock() {
                @Override
                public void OnVoidCallback() {
                    final JSONObject obj = new JSONObject();
                    try {
                        obj.put("return", "1");
                        if (callback != null) {
                            Run.onUiAsync(new Action() {
                                @Override
                                public void call() {
                                    callback.OnStringCallback(obj.toString());
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new OnErrorCallbackBlock() {
                @Override
                public void OnErrorCallback(final Error error) {
                    final JSONObject obj = new JSONObject();
                    try {
                        // The Error object itself is put under "return". The text it produces in
                        // the JSON comes from JSONObject's handling of a non-JSON value, not from
                        // a status code.
                        obj.put("return", error);
                        if (callback != null) {
                            Run.onUiAsync(new Action() {
                                @Override
                                public void call() {
                                    callback.OnStringCallback(obj.toString());
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hIG_DisconnectAndCallback(final OnStringCallbackBlock callback) {
        taskCenter.registerTask(HIGCMD.HIG_CMD_CONNECT_LOST, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                // A connection-lost notice carries exactly the 64-byte name of the user who took
                // over the box. Any other length is ignored, and in that case the socket is not
                // cut.
                if (data.length != 64) {
                    return;
                }
                final String userName = readDataAdditions.byteToUTF8String(data);
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(userName);
                        }
                    });
                }
                // The socket is cut after the callback has been queued. The callback still runs
                // afterwards on the UI thread.
                taskCenter.cutOffSocket();
            }
        }, false);
    }

    @Override
    public void hIG_DisconnectInJsonAndCallback(final OnStringCallbackBlock callback) {
        hIG_DisconnectAndCallback(new OnStringCallbackBlock() {
            @Override
            public void OnStringCallback(final String string) {
                final JSONObject obj = new JSONObject();
                try {
                    obj.put("newUserName", string);
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void hIG_ParseXML(final InputStream inputStream, final OnDatabaseModelBlock callback) {
        // Keeps the stream reference. Parsing runs synchronously on the calling thread, and only
        // the callback is posted to the UI thread.
        xmlPath = inputStream;
        final DatabaseModel model = XMLParsing.parsingXML(inputStream);
        currentDatabaseModel = model;
        if (callback != null) {
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    callback.OnDatabaseModelCallback(model);
                }
            });
        }
    }

}
