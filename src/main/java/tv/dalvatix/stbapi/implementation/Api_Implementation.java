package tv.dalvatix.stbapi.implementation;

import android.content.Context;
import android.util.Log;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.DataVerify;
import tv.dalvatix.stbapi.Additions.DateUtil;
import tv.dalvatix.stbapi.Additions.JsonUtil;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.UserDefaults;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Additions.XMLParsing;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Enum.HIG_ASPECTRATIO;
import tv.dalvatix.stbapi.Enum.HIG_DIGITALAUDIO;
import tv.dalvatix.stbapi.Enum.HIG_NOTIFY_EVENT;
import tv.dalvatix.stbapi.Enum.HIG_REVOLUTION;
import tv.dalvatix.stbapi.Enum.HIG_VIDEOSTANDERD;
import tv.dalvatix.stbapi.Model.AudioModel;
import tv.dalvatix.stbapi.Model.BookListModel;
import tv.dalvatix.stbapi.Model.ConfigureModel;
import tv.dalvatix.stbapi.Model.DatabaseModel;
import tv.dalvatix.stbapi.Model.DatabaseSatelliteModel;
import tv.dalvatix.stbapi.Model.DatabaseServiceModel;
import tv.dalvatix.stbapi.Model.DatabaseTransponderModel;
import tv.dalvatix.stbapi.Model.DiskModel;
import tv.dalvatix.stbapi.Model.FileModel;
import tv.dalvatix.stbapi.Model.MediaInfoModel;
import tv.dalvatix.stbapi.Model.MediaMovieModel;
import tv.dalvatix.stbapi.Model.MediaMusicModel;
import tv.dalvatix.stbapi.Model.PartitonModel;
import tv.dalvatix.stbapi.Model.PvrInfoModel;
import tv.dalvatix.stbapi.Model.RecordModel;
import tv.dalvatix.stbapi.Model.STBInfo;
import tv.dalvatix.stbapi.Model.ScanModel;
import tv.dalvatix.stbapi.Model.SubtitleModel;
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

    private static volatile Api_Implementation api;
    private static final String TAG = "Api";

    /**
     * Double-checked lazy singleton; api is volatile, so no thread sees a partly constructed
     * instance.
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
        synchronized (receiverBroadcastArr) {
            receiverBroadcastArr.clear();
        }
        udpSendData(System.getProperty("stbapi.broadcast", "255.255.255.255"));
    }

    @Override
    public void hIG_UdpOperationInWan() {
        synchronized (receiverBroadcastArr) {
            receiverBroadcastArr.clear();
        }

        // broadcast to the subnet of the hotspot this device provides
        if (NetworkInformation.sharedManager().isApEnabled()) {
            String ip = NetworkInformation.sharedManager().getConnectedHotIP().get(0);
            String ips[] = ip.split("\\.");
            udpSendData("" + ips[0] + "." + ips[1] + "." + ips[2] + ".255");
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
                boolean isSame = false;

                // Replies are de-duplicated by sTBID, so the five probes sent per scan, and
                // repeated answers, add each box once. The first reply for an id wins and later
                // ones do not update it. A new scan clears the list from another thread, so both
                // hold its lock.
                synchronized (receiverBroadcastArr) {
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
                }
                final ArrayList<ScanModel> snapshot = receiveArray;
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            // The callback gets that snapshot, not the live list, so the list it
                            // sees does not change when further replies or a new scan arrive.
                            callback.OnArrayCallback(snapshot);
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
                ArrayList<ScanModel> scanModels = (ArrayList<ScanModel>) arrayList.clone();
                final JSONArray jsonArray = new JSONArray();
                for (ScanModel model : scanModels) {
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
        final ArrayList undiscoveredIds = new ArrayList<>();
        ArrayList discoveredIds = new ArrayList();
        for (ScanModel model : receiveArray) {
            discoveredIds.add(model.stb.sTBID);
        }

        if (defaultArray != null) {
            for (String str : defaultArray) {
                if (!discoveredIds.contains(str)) {
                    undiscoveredIds.add(str);
                }
            }
        }
        if (callback != null) {
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    callback.OnArrayCallback(undiscoveredIds);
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
        // also while the socket is down, so the retries after a drop end
        taskCenter.cutOffSocket();
    }

    @Override
    public Boolean hIG_IsConnect() {
        return taskCenter.isConnected();
    }

    private void hIG_Connect(String ipAddress, final String userName, final OnVoidCallbackBlock successCallback, final OnErrorCallbackBlock failureCallback) {

        // Any earlier UDP or TCP session is torn down first, so only one box is connected at a
        // time and the old socket's callbacks are replaced.
        hIG_DisconnectAll();

        final long utc = System.currentTimeMillis() / 1000;
        byte[] data = new byte[]{};
        // The payload is the 4-byte UTC time in seconds followed by the 64-byte name, 68 bytes in
        // all. The time is narrowed to int, and the same value is stored in taskCenter.utc on
        // success.
        data = writeDataAdditions.writeInt(data, (int) utc);
        // The name field is always 64 bytes: the name's UTF-8 bytes, padded with zeros. A longer
        // name is cut to the field, before the character that would not fit whole.
        byte dataUserName[] = writeDataAdditions.cutToSize(userName, 64);
        dataUserName = writeDataAdditions.byteMerger(dataUserName, new byte[64 - dataUserName.length]);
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

        // Connects only once both callbacks are in place, so a fast connection cannot reach the
        // previous connect's callbacks.
        taskCenter.connect(ipAddress, 13579);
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

        // Each MAC byte is two hex digits, so 0x0A comes out as "0A".
        String mac_1 = String.format("%02X", readDataAdditions.readByteWithPos(data, pos++));
        String mac_2 = String.format("%02X", readDataAdditions.readByteWithPos(data, pos++));
        String mac_3 = String.format("%02X", readDataAdditions.readByteWithPos(data, pos++));
        String mac_4 = String.format("%02X", readDataAdditions.readByteWithPos(data, pos++));
        String mac_5 = String.format("%02X", readDataAdditions.readByteWithPos(data, pos++));
        String mac_6 = String.format("%02X", readDataAdditions.readByteWithPos(data, pos++));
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
            jsonError(callback);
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


    /**
     * Bridges the XML channel-database parser to callers. It can serialize a model to JSON, or
     * reconcile it with the stored database and keep the result in currentDatabaseModel.
     */

    @Override
    public void hIG_ParseXML(InputStream inputStream, final OnStringCallbackBlock callback) {
        this.hIG_ParseXML(inputStream, new OnDatabaseModelBlock() {
            @Override
            public void OnDatabaseModelCallback(DatabaseModel databaseModel) {
                JSONObject jsonObject = new JSONObject();

                try {
                    // The output nests satellites, then transponders, then services, mirroring the
                    // model tree. Empty lists come out as empty arrays.
                    jsonObject.put("version",databaseModel.version);

                    JSONArray sateArr = new JSONArray();

                    for (int s = 0;s < databaseModel.getSatelliteArr().size();s++){
                        DatabaseSatelliteModel databaseSatelliteModel = databaseModel.getSatelliteArr().get(s);

                        JSONObject satellite = new JSONObject();

                        satellite.put("satelliteName",databaseSatelliteModel.satelliteName);
                        satellite.put("satelliteAngle",databaseSatelliteModel.satelliteAngle);
                        satellite.put("satelliteID",databaseSatelliteModel.satelliteID);
                        satellite.put("lowLOF",databaseSatelliteModel.lowLOF);
                        satellite.put("highLOF",databaseSatelliteModel.highLOF);
                        satellite.put("lNBType",databaseSatelliteModel.lNBType);
                        satellite.put("lNBPower",databaseSatelliteModel.lNBPower);
                        satellite.put("diSEqCLevel",databaseSatelliteModel.diSEqCLevel);
                        satellite.put("diSEqC10",databaseSatelliteModel.diSEqC10);
                        satellite.put("diSEqC11",databaseSatelliteModel.diSEqC11);
                        satellite.put("diSEqC12",databaseSatelliteModel.diSEqC12);
                        satellite.put("uSALS",databaseSatelliteModel.uSALS);
                        satellite.put("toneBurst",databaseSatelliteModel.toneBurst);
                        satellite.put("lNBValue",databaseSatelliteModel.lNBValue);

                        JSONArray transponderArr = new JSONArray();

                        for (int t = 0;t < databaseSatelliteModel.getTransponderModelArr().size();t++){
                            DatabaseTransponderModel databaseTransponderModel = databaseSatelliteModel.getTransponderModelArr().get(t);

                            JSONObject transponder = new JSONObject();

                            transponder.put("frequency", databaseTransponderModel.frequency);
                            transponder.put("symbolRate", databaseTransponderModel.symbolRate);
                            transponder.put("polarity", databaseTransponderModel.polarity);
                            transponder.put("carrierID", databaseTransponderModel.carrierID);
                            transponder.put("satelliteID", databaseTransponderModel.satelliteID);
                            transponder.put("transponderIndex", databaseTransponderModel.transponderIndex);

                            JSONArray serviceArr = new JSONArray();

                            for (int s2 = 0;s2 < databaseTransponderModel.getServiceModelArr().size();s2++){
                                DatabaseServiceModel databaseServiceModel = databaseTransponderModel.getServiceModelArr().get(s2);

                                JSONObject service = new JSONObject();

                                service.put("serviceID",databaseServiceModel.serviceID);
                                service.put("serviceName",databaseServiceModel.serviceName);
                                service.put("orginalNetworkID",databaseServiceModel.orginalNetworkID);
                                service.put("transportStreamID",databaseServiceModel.transportStreamID);
                                service.put("lCN",databaseServiceModel.lCN);
                                service.put("serviceType",databaseServiceModel.serviceType);
                                service.put("scrambled",databaseServiceModel.scrambled);
                                service.put("carrierID",databaseServiceModel.carrierID);
                                service.put("satelliteID",databaseServiceModel.satelliteID);
                                service.put("transponderIndex",databaseServiceModel.transponderIndex);
                                service.put("hDLCN",databaseServiceModel.hDLCN);
                                service.put("invisible",databaseServiceModel.invisible);
                                service.put("removed",databaseServiceModel.removed);
                                service.put("locked",databaseServiceModel.locked);
                                service.put("reserved",databaseServiceModel.reserved);
                                service.put("favorite",databaseServiceModel.favorite);

                                serviceArr.put(service);
                            }

                            transponder.put("serviceModelArr",serviceArr);

                            transponderArr.put(transponder);
                        }

                        satellite.put("transponderModelArr",transponderArr);

                        sateArr.put(satellite);
                    }

                    jsonObject.put("satelliteArr",sateArr);

                    // The JSON is built on the thread that delivered the model, and only the
                    // callback is posted to the UI thread. A null callback means the work is done
                    // and the result thrown away.
                    if (callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(jsonObject.toString());
                            }
                        });
                    }

                } catch (JSONException e) {
                    // If any put fails, the callback is never invoked, so the caller receives no
                    // string at all.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void hIG_ParseXMLLast(InputStream inputStream, final OnDatabaseModelBlock callback) {
        this.hIG_ParseXML(inputStream, new OnDatabaseModelBlock() {
            @Override
            public void OnDatabaseModelCallback(DatabaseModel databaseModel) {
                comparedDatabase(databaseModel, new OnDatabaseModelBlock() {
                    @Override
                    public void OnDatabaseModelCallback(DatabaseModel reconciledModel) {
                        // This overwrites the assignment made inside comparedDatabase, so both
                        // paths end with the same model as current.
                        currentDatabaseModel = reconciledModel;

                        if (callback != null){
                            Run.onUiAsync(new Action() {
                                @Override
                                public void call() {
                                    callback.OnDatabaseModelCallback(currentDatabaseModel);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Reconciles a freshly parsed XML database with the stored one and hands the chosen model to
     * the callback on the UI thread. The three outcomes are: nothing stored (number the XML and
     * save it), a newer XML version (merge the stored settings into it and save), or otherwise
     * (keep the stored model).
     */
    private void comparedDatabase(final DatabaseModel xMLDatabaseModel, final OnDatabaseModelBlock callback){
        this.hIG_GetDatabase(new OnDatabaseSuccessCallbackBlock() {
            @Override
            public void OnDatabaseSuccessCallback(boolean isSuccess, DatabaseModel databaseModel) {
                // A failed read of the stored database is treated as "nothing stored yet". The
                // parsed XML is numbered from scratch and saved as is, with no favorites or user
                // flags carried over.
                if (!isSuccess){
                    for (int x = 0;x < xMLDatabaseModel.getSatelliteArr().size();x++){
                        DatabaseSatelliteModel xMLSatelliteModel = xMLDatabaseModel.getSatelliteArr().get(x);

                        // On first import, IDs come only from list position: the first satellite
                        // gets 1, the second gets 2, and so on. indexOf returns the first element
                        // equal to this one. If the model classes define equality so that two
                        // entries compare equal, both entries get the earlier position.
                        xMLSatelliteModel.satelliteID = xMLDatabaseModel.satelliteArr.indexOf(xMLSatelliteModel) + 1;

                        for (int t = 0;t < xMLSatelliteModel.getTransponderModelArr().size();t++){
                            DatabaseTransponderModel xMLTransponderModel = xMLSatelliteModel.getTransponderModelArr().get(t);

                            // carrier ID: satellite ID above the low 10 bits, 1-based transponder index below
                            int index = xMLSatelliteModel.transponderModelArr.indexOf(xMLTransponderModel) + 1;
                            // Worked example of the carrier ID: satellite 3 with its fifth
                            // transponder gives (3 << 10) | 5 = 3072 + 5 = 3077. The index has to
                            // stay below 1024; at 1024 or above it spills into the satellite bits,
                            // and two transponders could then share a carrier ID.
                            xMLTransponderModel.setCarrierID(xMLSatelliteModel.satelliteID << 10 | index);

                            for (int s = 0;s < xMLTransponderModel.getServiceModelArr().size();s++){
                                DatabaseServiceModel xMLServiceModel = xMLTransponderModel.getServiceModelArr().get(s);

                                xMLServiceModel.setCarrierID(xMLTransponderModel.carrierID);
                            }
                        }
                    }

                    // Same rule as the merge path: the callback runs only after a successful save,
                    // and a failure is just logged.
                    hIG_SetDataBase(xMLDatabaseModel, new OnSuccessCallbackBlock() {
                        @Override
                        public void OnSuccessCallback(Boolean isSuccess, String errorMessage) {
                            if (isSuccess){
                                if (callback != null) {
                                    Run.onUiAsync(new Action() {
                                        @Override
                                        public void call() {
                                            callback.OnDatabaseModelCallback(xMLDatabaseModel);
                                        }
                                    });
                                }
                            }else {
                                // The callback is not invoked on this path, so anything waiting on
                                // it must not assume a reply will come.
                                Log.i(TAG,"Error:" + errorMessage);
                            }
                        }
                    });
                }else {
                    // The XML replaces the stored database only when its version is strictly
                    // greater. On an equal or older version the stored model stays in use, and the
                    // XML is dropped.
                    if (xMLDatabaseModel.version > databaseModel.version){
                        for (int x = 0;x < xMLDatabaseModel.getSatelliteArr().size();x++){
                            DatabaseSatelliteModel xMLSatelliteModel = xMLDatabaseModel.getSatelliteArr().get(x);

                            for (int i = 0;i < databaseModel.getSatelliteArr().size();i++){
                                DatabaseSatelliteModel satelliteModel = databaseModel.getSatelliteArr().get(i);

                                // A satellite counts as the same one when both its name and its
                                // angle match. Only matched satellites inherit the stored LNB and
                                // DiSEqC settings; unmatched ones keep what the XML gave. If
                                // several stored satellites match, the last one in the list wins.
                                if (xMLSatelliteModel.satelliteName.equals(satelliteModel.satelliteName) && xMLSatelliteModel.satelliteAngle == satelliteModel.satelliteAngle){
                                    xMLSatelliteModel.satelliteID = satelliteModel.satelliteID;
                                    xMLSatelliteModel.lowLOF = satelliteModel.lowLOF;
                                    xMLSatelliteModel.highLOF = satelliteModel.highLOF;
                                    xMLSatelliteModel.lNBType = satelliteModel.lNBType;
                                    xMLSatelliteModel.lNBPower = satelliteModel.lNBPower;
                                    xMLSatelliteModel.diSEqCLevel = satelliteModel.diSEqCLevel;
                                    xMLSatelliteModel.diSEqC10 = satelliteModel.diSEqC10;
                                    xMLSatelliteModel.diSEqC11 = satelliteModel.diSEqC11;
                                    xMLSatelliteModel.diSEqC12 = satelliteModel.diSEqC12;
                                    xMLSatelliteModel.uSALS = satelliteModel.uSALS;
                                    xMLSatelliteModel.toneBurst = satelliteModel.toneBurst;
                                    xMLSatelliteModel.lNBValue = satelliteModel.lNBValue;

                                    for (int t = 0;t < xMLSatelliteModel.getTransponderModelArr().size();t++){
                                        DatabaseTransponderModel xMLTransponderModel = xMLSatelliteModel.getTransponderModelArr().get(t);

                                        for (int i1 = 0;i1 < satelliteModel.getTransponderModelArr().size();i1++){
                                            // This reads the same element as satelliteModel's
                                            // transponder list at i1, going through the database
                                            // root instead.
                                            DatabaseTransponderModel transponderModel = databaseModel.getSatelliteArr().get(i).getTransponderModelArr().get(i1);

                                            // Transponders are matched only inside the matched
                                            // satellite, by frequency, symbol rate and polarity
                                            // together. On a match the stored carrier ID,
                                            // satellite ID and transponder index are copied over.
                                            if (xMLTransponderModel.frequency == transponderModel.frequency && xMLTransponderModel.symbolRate == transponderModel.symbolRate && xMLTransponderModel.polarity.equals(transponderModel.polarity)){
                                                xMLTransponderModel.carrierID = transponderModel.carrierID;
                                                xMLTransponderModel.satelliteID = transponderModel.satelliteID;
                                                xMLTransponderModel.transponderIndex = transponderModel.transponderIndex;

                                                for (int s = 0;s < xMLTransponderModel.getServiceModelArr().size();s++){
                                                    DatabaseServiceModel xMLServiceModel = xMLTransponderModel.getServiceModelArr().get(s);

                                                    for (int s2 = 0;s2 < transponderModel.getServiceModelArr().size();s2++){
                                                        // This is the same element as transponderModel's
                                                        // service at s2, reached from the root.
                                                        DatabaseServiceModel serviceModel = databaseModel.getSatelliteArr().get(i).getTransponderModelArr().get(i1).getServiceModelArr().get(s2);

                                                        // A service must agree on all five identifying
                                                        // fields to count as the same. Its user-set flags
                                                        // (hidden, removed, locked, reserved) and its HD LCN
                                                        // then follow it into the new database. Favorite is
                                                        // not copied here; favorites are restored from the
                                                        // saved ServiceList below.
                                                        if (xMLServiceModel.serviceID == serviceModel.serviceID && xMLServiceModel.serviceName.equals(serviceModel.serviceName) && xMLServiceModel.orginalNetworkID == serviceModel.orginalNetworkID && xMLServiceModel.transportStreamID == serviceModel.transportStreamID && xMLServiceModel.serviceType == serviceModel.serviceType) {
                                                            xMLServiceModel.carrierID = serviceModel.carrierID;
                                                            xMLServiceModel.satelliteID = serviceModel.satelliteID;
                                                            xMLServiceModel.transponderIndex = serviceModel.transponderIndex;
                                                            xMLServiceModel.hDLCN = serviceModel.hDLCN;
                                                            xMLServiceModel.invisible = serviceModel.invisible;
                                                            xMLServiceModel.removed = serviceModel.removed;
                                                            xMLServiceModel.locked = serviceModel.locked;
                                                            xMLServiceModel.reserved = serviceModel.reserved;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // This numbering pass runs after the merge, so it overwrites the satellite
                        // IDs and carrier IDs that were just copied from the stored database with
                        // position-based values. The transponder satelliteID and transponderIndex,
                        // and the service satelliteID and transponderIndex, keep the copied
                        // values. Moving this loop above the merge would reverse which values
                        // survive.
                        for (int x = 0;x < xMLDatabaseModel.getSatelliteArr().size();x++){
                            DatabaseSatelliteModel xMLSatelliteModel = xMLDatabaseModel.getSatelliteArr().get(x);

                            xMLSatelliteModel.satelliteID = xMLDatabaseModel.satelliteArr.indexOf(xMLSatelliteModel) + 1;

                            for (int t = 0;t < xMLSatelliteModel.getTransponderModelArr().size();t++){
                                DatabaseTransponderModel xMLTransponderModel = xMLSatelliteModel.getTransponderModelArr().get(t);

                                // carrier ID: satellite ID above the low 10 bits, 1-based transponder index below
                                int index = xMLSatelliteModel.transponderModelArr.indexOf(xMLTransponderModel) + 1;
                                xMLTransponderModel.setCarrierID(xMLSatelliteModel.satelliteID << 10 | index);

                                for (int s = 0;s < xMLTransponderModel.getServiceModelArr().size();s++){
                                    DatabaseServiceModel xMLServiceModel = xMLTransponderModel.getServiceModelArr().get(s);

                                    xMLServiceModel.setCarrierID(xMLTransponderModel.carrierID);
                                }
                            }
                        }

                        // The saved ServiceList is read from UserDefaults and is null when nothing
                        // has been stored. Entries that fail to parse are logged and skipped, so
                        // one bad entry does not drop the others.
                        JSONArray arr = UserDefaults.standardUserDefaults().getObjectArrayList("ServiceList");

                        if (arr != null){
                            ArrayList<DatabaseServiceModel> arrayTemp = new ArrayList<DatabaseServiceModel>();

                            for (int i = 0; i < arr.length(); i++)
                            {
                                try {
                                    JSONObject jsonObject = arr.getJSONObject(i);
                                    DatabaseServiceModel serviceModel = DatabaseServiceModel.initWithJsonString(jsonObject.toString());

                                    arrayTemp.add(serviceModel);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }

                            for (DatabaseServiceModel service : arrayTemp){
                                if (service.favorite == 1){
                                    for (int x = 0;x < xMLDatabaseModel.getSatelliteArr().size();x++){
                                        DatabaseSatelliteModel xMLSatelliteModel = xMLDatabaseModel.getSatelliteArr().get(x);

                                        for (int t = 0;t < xMLSatelliteModel.getTransponderModelArr().size();t++){
                                            DatabaseTransponderModel xMLTransponderModel = xMLSatelliteModel.getTransponderModelArr().get(t);

                                            for (int s = 0;s < xMLTransponderModel.getServiceModelArr().size();s++){
                                                DatabaseServiceModel xMLServiceModel = xMLTransponderModel.getServiceModelArr().get(s);

                                                // Favorites are matched by service name alone, so
                                                // every service anywhere in the tree with that name
                                                // is marked. This step only ever sets favorite to 1;
                                                // it never clears a favorite the XML already
                                                // carried.
                                                if (xMLServiceModel.serviceName.equals(service.serviceName)){
                                                    xMLServiceModel.favorite = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The callback fires only after the merged model has been saved. On a
                        // failed save the error is only logged and the callback is never called,
                        // so the caller gets no reply.
                        hIG_SetDataBase(xMLDatabaseModel, new OnSuccessCallbackBlock() {
                            @Override
                            public void OnSuccessCallback(Boolean isSuccess, String errorMessage) {
                                if (isSuccess){
                                    if (callback != null) {
                                        Run.onUiAsync(new Action() {
                                            @Override
                                            public void call() {
                                                callback.OnDatabaseModelCallback(xMLDatabaseModel);
                                            }
                                        });
                                    }
                                }else {
                                    Log.i(TAG,"Error:" + errorMessage);
                                }
                            }
                        });
                    }else {
                        // When the stored database is kept, favorites are applied to it only in
                        // memory. Nothing is written back here, unlike the branch above that saves
                        // through hIG_SetDataBase.
                        currentDatabaseModel = databaseModel;

                        JSONArray arr = UserDefaults.standardUserDefaults().getObjectArrayList("ServiceList");

                        if (arr != null){
                            ArrayList<DatabaseServiceModel> arrayTemp = new ArrayList<DatabaseServiceModel>();

                            for (int i = 0; i < arr.length(); i++)
                            {
                                try {
                                    JSONObject jsonObject = arr.getJSONObject(i);
                                    DatabaseServiceModel serviceModel = DatabaseServiceModel.initWithJsonString(jsonObject.toString());

                                    arrayTemp.add(serviceModel);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }

                            for (DatabaseServiceModel service : arrayTemp){
                                if (service.favorite == 1){
                                    for (int i = 0;i < currentDatabaseModel.getSatelliteArr().size();i++){
                                        DatabaseSatelliteModel satelliteModel = currentDatabaseModel.getSatelliteArr().get(i);

                                        for (int t = 0;t < satelliteModel.getTransponderModelArr().size();t++){
                                            DatabaseTransponderModel transponderModel = satelliteModel.getTransponderModelArr().get(t);

                                            for (int s = 0;s < transponderModel.getServiceModelArr().size();s++){
                                                DatabaseServiceModel serviceModel = transponderModel.getServiceModelArr().get(s);

                                                if (serviceModel.serviceName.equals(service.serviceName)){
                                                    serviceModel.favorite = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (callback != null){
                            Run.onUiAsync(new Action() {
                                @Override
                                public void call() {
                                    callback.OnDatabaseModelCallback(currentDatabaseModel);
                                }
                            });
                        }
                    }
                }
            }
        });
    }


    @Override
    public void hIG_ParseXMLLast(InputStream inputStream, final OnStringCallbackBlock callback) {
        this.hIG_ParseXMLLast(inputStream, new OnDatabaseModelBlock() {
            @Override
            public void OnDatabaseModelCallback(DatabaseModel databaseModel) {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("version",databaseModel.version);

                    JSONArray sateArr = new JSONArray();

                    for (int s = 0;s < databaseModel.getSatelliteArr().size();s++){
                        DatabaseSatelliteModel databaseSatelliteModel = databaseModel.getSatelliteArr().get(s);

                        JSONObject satellite = new JSONObject();

                        satellite.put("satelliteName",databaseSatelliteModel.satelliteName);
                        satellite.put("satelliteAngle",databaseSatelliteModel.satelliteAngle);
                        satellite.put("satelliteID",databaseSatelliteModel.satelliteID);
                        satellite.put("lowLOF",databaseSatelliteModel.lowLOF);
                        satellite.put("highLOF",databaseSatelliteModel.highLOF);
                        satellite.put("lNBType",databaseSatelliteModel.lNBType);
                        satellite.put("lNBPower",databaseSatelliteModel.lNBPower);
                        satellite.put("diSEqCLevel",databaseSatelliteModel.diSEqCLevel);
                        satellite.put("diSEqC10",databaseSatelliteModel.diSEqC10);
                        satellite.put("diSEqC11",databaseSatelliteModel.diSEqC11);
                        satellite.put("diSEqC12",databaseSatelliteModel.diSEqC12);
                        satellite.put("uSALS",databaseSatelliteModel.uSALS);
                        satellite.put("toneBurst",databaseSatelliteModel.toneBurst);
                        satellite.put("lNBValue",databaseSatelliteModel.lNBValue);

                        JSONArray transponderArr = new JSONArray();

                        for (int t = 0;t < databaseSatelliteModel.getTransponderModelArr().size();t++){
                            DatabaseTransponderModel databaseTransponderModel = databaseSatelliteModel.getTransponderModelArr().get(t);

                            JSONObject transponder = new JSONObject();

                            transponder.put("frequency", databaseTransponderModel.frequency);
                            transponder.put("symbolRate", databaseTransponderModel.symbolRate);
                            transponder.put("polarity", databaseTransponderModel.polarity);
                            transponder.put("carrierID", databaseTransponderModel.carrierID);
                            transponder.put("satelliteID", databaseTransponderModel.satelliteID);
                            transponder.put("transponderIndex", databaseTransponderModel.transponderIndex);

                            JSONArray serviceArr = new JSONArray();

                            for (int s2 = 0;s2 < databaseTransponderModel.getServiceModelArr().size();s2++){
                                DatabaseServiceModel databaseServiceModel = databaseTransponderModel.getServiceModelArr().get(s2);

                                JSONObject service = new JSONObject();

                                service.put("serviceID",databaseServiceModel.serviceID);
                                service.put("serviceName",databaseServiceModel.serviceName);
                                service.put("orginalNetworkID",databaseServiceModel.orginalNetworkID);
                                service.put("transportStreamID",databaseServiceModel.transportStreamID);
                                service.put("lCN",databaseServiceModel.lCN);
                                service.put("serviceType",databaseServiceModel.serviceType);
                                service.put("scrambled",databaseServiceModel.scrambled);
                                service.put("carrierID",databaseServiceModel.carrierID);
                                service.put("satelliteID",databaseServiceModel.satelliteID);
                                service.put("transponderIndex",databaseServiceModel.transponderIndex);
                                service.put("hDLCN",databaseServiceModel.hDLCN);
                                service.put("invisible",databaseServiceModel.invisible);
                                service.put("removed",databaseServiceModel.removed);
                                service.put("locked",databaseServiceModel.locked);
                                service.put("reserved",databaseServiceModel.reserved);
                                service.put("favorite",databaseServiceModel.favorite);

                                serviceArr.put(service);
                            }

                            transponder.put("serviceModelArr",serviceArr);

                            transponderArr.put(transponder);
                        }

                        satellite.put("transponderModelArr",transponderArr);

                        sateArr.put(satellite);
                    }

                    jsonObject.put("satelliteArr",sateArr);

                    // The string reaches the callback only after reconciliation succeeded; a
                    // failed save upstream means this never runs.
                    if (callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(jsonObject.toString());
                            }
                        });
                    }

                } catch (JSONException e) {
                    // As in the plain parse, a JSON failure leaves the caller without a callback.
                    e.printStackTrace();
                }
            }
        });
    }





  /**
   * hIG_SetDataBase:设置数据库
   *
   * @param databaseModel 设置数据库参数
   * @param callback      接口处理结果
   */
  @Override
  public void hIG_SetDataBase(DatabaseModel databaseModel, final OnSuccessCallbackBlock callback) {
    // Kept in a final local so the response handler can store exactly the model that was sent, and
    // only once the box accepts it.
    final DatabaseModel databaseModelRet = databaseModel;
    byte[] data = new byte[0];
    // The body is written as three passes (all satellites, then all transponders, then all
    // services), because the reader attaches each record to parents it has already parsed.
    for (DatabaseSatelliteModel databaseSatelliteModel : databaseModel.getSatelliteArr()) {
      // Each satellite record is a tag, a declared size of 80, then the payload: 1 id + 2 angle +
      // 2 + 2 LOF + 9 single bytes + 64 name bytes = 80.
      data = WriteDataAdditions.writeInt(data, 0x12345678);
      data = WriteDataAdditions.writeInt(data, 80);
      // A satellite id above 63 aborts the whole call: nothing is sent and the callback is never
      // invoked.
      if (databaseSatelliteModel.satelliteID > 63)
        return;
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.satelliteID);
      // The angle travels in tenths of a degree. For example, 19.2 becomes 192; the cast
      // truncates, so 19.25 also becomes 192.
      int satelliteAngleTemp = (int) (databaseSatelliteModel.satelliteAngle * 10);
      data = WriteDataAdditions.writeShort(data, satelliteAngleTemp);
      data = WriteDataAdditions.writeShort(data, databaseSatelliteModel.lowLOF);
      data = WriteDataAdditions.writeShort(data, databaseSatelliteModel.highLOF);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.lNBType);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.lNBPower);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.diSEqCLevel);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.diSEqC10);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.diSEqC11);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.diSEqC12);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.uSALS);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.toneBurst);
      data = WriteDataAdditions.writeByte(data, databaseSatelliteModel.lNBValue);
      // The name is zero-padded to exactly 64 bytes in the platform default charset. A name longer
      // than 64 bytes makes the padding length negative, and array creation throws.
      byte[] dataTemp = databaseSatelliteModel.satelliteName.getBytes();
      byte[] dataSatelliteName = WriteDataAdditions.byteMerger(dataTemp, new byte[64 - dataTemp.length]);
      data = WriteDataAdditions.byteMerger(data, dataSatelliteName);
    }
    for (DatabaseSatelliteModel databaseSatelliteModel : databaseModel.getSatelliteArr()) {
      for (DatabaseTransponderModel databaseTransponderModel : databaseSatelliteModel.getTransponderModelArr()) {
        // Each transponder record is 2 carrier + 4 frequency + 4 symbol rate + 1 polarity = 11
        // bytes.
        data = WriteDataAdditions.writeInt(data, 0x23456789);
        data = WriteDataAdditions.writeInt(data, 11);
        data = WriteDataAdditions.writeShort(data, databaseTransponderModel.carrierID);
        data = WriteDataAdditions.writeInt(data, databaseTransponderModel.frequency);
        data = WriteDataAdditions.writeInt(data, databaseTransponderModel.symbolRate);
        byte[] polarityTemp = databaseTransponderModel.polarity.getBytes();
        // Polarity must encode to at most one byte. An empty string becomes a single zero byte,
        // and anything longer throws.
        byte[] dataPolarity = WriteDataAdditions.byteMerger(polarityTemp, new byte[1 - polarityTemp.length]);
        data = WriteDataAdditions.byteMerger(data, dataPolarity);
      }

    }
    for (DatabaseSatelliteModel databaseSatelliteModel : databaseModel.getSatelliteArr()) {
      for (DatabaseTransponderModel databaseTransponderModel : databaseSatelliteModel.getTransponderModelArr()) {
        for (DatabaseServiceModel databaseServiceModel : databaseTransponderModel.getServiceModelArr()) {
          // Each service record is six shorts (12) + type (1) + flag byte (1) + 64 name bytes =
          // 78.
          data = WriteDataAdditions.writeInt(data, 0x3456789A);
          data = WriteDataAdditions.writeInt(data, 78);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.carrierID);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.serviceID);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.orginalNetworkID);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.transportStreamID);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.lCN);
          data = WriteDataAdditions.writeShort(data, databaseServiceModel.hDLCN);
          data = WriteDataAdditions.writeByte(data, databaseServiceModel.serviceType);
          // Each flag is expected to be 0 or 1 and owns one bit; reserved fills the low bits. For
          // example, scrambled=1 and locked=1 give 0x80|0x10 = 0x90.
          int scrambledByte = databaseServiceModel.scrambled * 0x80;//1:0x80
          int invisibleByte = databaseServiceModel.invisible * 0x40;//1:0x40
          int removedByte = databaseServiceModel.removed * 0x20;//1:0x20
          int lockedByte = databaseServiceModel.locked * 0x10;//1:0x10
          int reservedByte = databaseServiceModel.reserved * 0x01;
          int flagByte = scrambledByte | invisibleByte | removedByte | lockedByte | reservedByte;
          data = WriteDataAdditions.writeByte(data, flagByte);
          // An empty or null name is replaced with "NULL" in the caller's model itself, not only
          // in the bytes sent.
          if (databaseServiceModel.serviceName == null || databaseServiceModel.serviceName.equals("")) {
            databaseServiceModel.serviceName = "NULL";
          }
          byte[] serviceNameData = databaseServiceModel.serviceName.getBytes();
          byte[] datasServiceName = WriteDataAdditions.byteMerger(serviceNameData, new byte[64 - serviceNameData.length]);
          data = WriteDataAdditions.byteMerger(data, datasServiceName);
        }
      }

    }
    // Envelope layout: marker, version, body length, body, then a CRC32 over every preceding byte,
    // so the checksum covers the header but not itself.
    byte[] sendData = new byte[0];
    sendData = WriteDataAdditions.writeInt(sendData, 0x44415441);//"DATA"
    sendData = WriteDataAdditions.writeInt(sendData, databaseModel.version);
    sendData = WriteDataAdditions.writeInt(sendData, data.length);
    sendData = WriteDataAdditions.byteMerger(sendData, data);
    // The CRC must be appended last; any write after this line would fall outside the checksum.
    sendData = WriteDataAdditions.writeInt(sendData, (int) DataVerify.CRC32Value(sendData));
    taskCenter.send(HIGCMD.HIG_CMD_DB_SET, sendData, new TaskCenter.OnResponseCallbackBlock() {
      @Override
      public void callback(byte[] data) {
        // Replies shorter than the 4-byte status word are dropped and the callback never fires.
        if (data.length < 4) {
          return;
        }
        int i = 0;
        final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
        i += 4;
        // An all-zero status word means success; any other value is passed to the callback as its
        // hex string.
        if (error.equals("00000000")) {
          // The cached model changes only on success, so a rejected write leaves the previous
          // database in place.
          currentDatabaseModel = databaseModelRet;
          if (callback != null) {
            Run.onUiAsync(new Action() {
              @Override
              public void call() {
                callback.OnSuccessCallback(true, null);
              }
            });
          }
          return;
        }
        if (callback != null) {
          Run.onUiAsync(new Action() {
            @Override
            public void call() {
              callback.OnSuccessCallback(false, error);
            }
          });
        }
      }
    });
  }

  @Override
  public void hIG_SetDataBase(String jsonString, final OnStringCallbackBlock callback) {
    // Wraps the model call. The result is {"return":"1"} on success, or the box's hex status as
    // "return" otherwise.
    DatabaseModel databaseModel = DatabaseModel.initWithJsonString(jsonString);
    hIG_SetDataBase(databaseModel, new OnSuccessCallbackBlock() {
      @Override
      public void OnSuccessCallback(final Boolean isSuccess, String error) {
        final JSONObject obj = new JSONObject();
        if (isSuccess) {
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
        } else {
          try {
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
      }
    });
  }

  @Override
  public void hIG_GetDatabase(final OnDatabaseSuccessCallbackBlock callback) {
    taskCenter.send(HIGCMD.HIG_CMD_DB_GET, null, new TaskCenter.OnResponseCallbackBlock() {
      @Override
      public void callback(byte[] data) {
        // Every early return in this parser ends without calling the callback, so a malformed
        // reply produces no notification at all.
        if (data.length < 4) {
          return;
        }
        int i = 0;
        String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
        i += 4;
        if (error.equals("00000000")) {
          // The header needs 12 bytes: start tag, version and body size.
          if (data.length - i < 12) {
            return;
          }
          // start tag
          ReadDataAdditions.readIntWithPos(data, i);
          i += 4;
          final DatabaseModel databaseModel = new DatabaseModel();
          databaseModel.version = ReadDataAdditions.readIntWithPos(data, i);
          i += 4;
          int databaseSize = ReadDataAdditions.readIntWithPos(data, i);
          i += 4;
          // The declared body size must fit inside the received bytes, which bounds every later
          // section.
          if (databaseSize < 0 || databaseSize > data.length - i) {
            return;
          }
          int length = i + databaseSize;
          // The body is a sequence of sections, each with an 8-byte tag and size header, followed
          // by fixed-size records.
          while (i < length) {
            if (length - i < 8) {
              return;
            }
            int dataTag = ReadDataAdditions.readIntWithPos(data, i);
            i += 4;

            int dataSize = ReadDataAdditions.readIntWithPos(data, i);
            i += 4;
            // A section may not claim more bytes than remain in the body.
            if (dataSize < 0 || dataSize > length - i) {
              return;
            }
            if (dataTag == 0x12345678) {
              // Records are consumed by subtracting the fixed size from the section size. A size
              // that is not a multiple of the record size still reads one more whole record, which
              // the check below keeps inside the received bytes.
              while (dataSize > 0) {
                if (data.length - i < 80) {
                  return;
                }
                dataSize = dataSize - 80;
                DatabaseSatelliteModel databaseSatelliteModel = new DatabaseSatelliteModel();
                databaseSatelliteModel.satelliteID = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                int satelliteAngleInt = ReadDataAdditions.readShortWithPos(data, i);
                // Converts tenths back to degrees. For example, 192 becomes 19.2, the inverse of
                // the write path.
                databaseSatelliteModel.satelliteAngle = satelliteAngleInt / 10.0f;
                i += 2;
                databaseSatelliteModel.lowLOF = ReadDataAdditions.readShortWithPos(data, i);
                i += 2;
                databaseSatelliteModel.highLOF = ReadDataAdditions.readShortWithPos(data, i);
                i += 2;
                databaseSatelliteModel.lNBType = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.lNBPower = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.diSEqCLevel = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.diSEqC10 = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.diSEqC11 = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.diSEqC12 = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.uSALS = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.toneBurst = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                databaseSatelliteModel.lNBValue = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                // Names occupy a fixed 64-byte field whatever their text length.
                byte[] satelliteNameData = readDataAdditions.subBytes(data, i, 0x40);
                databaseSatelliteModel.satelliteName = readDataAdditions.byteToUTF8String(satelliteNameData);
                if (databaseSatelliteModel.satelliteName == null || databaseSatelliteModel.satelliteName.equals(" ")) {
                  databaseSatelliteModel.satelliteName = "NULL";
                }
                if (databaseSatelliteModel.satelliteName.endsWith("\b") || databaseSatelliteModel.satelliteName.endsWith("\u0001")) {
                  String temp = databaseSatelliteModel.satelliteName;
                  temp = temp.substring(0, temp.length() - 1);
                  databaseSatelliteModel.satelliteName = temp;
                }

                i += 0x40;
                databaseModel.getSatelliteArr().add(databaseSatelliteModel);
              }

            } else if (dataTag == 0x23456789) {
              while (dataSize > 0) {
                if (data.length - i < 11) {
                  return;
                }
                dataSize = dataSize - 11;
                DatabaseTransponderModel databaseTransponderModel = new DatabaseTransponderModel();
                databaseTransponderModel.setCarrierID(ReadDataAdditions.readUShortWithPos(data, i));
                i += 2;
                databaseTransponderModel.frequency = ReadDataAdditions.readIntWithPos(data, i);
                i += 4;
                databaseTransponderModel.symbolRate = ReadDataAdditions.readIntWithPos(data, i);
                i += 4;
                databaseTransponderModel.polarity = readDataAdditions.byteToUTF8String(readDataAdditions.subBytes(data, i, 1));
                i++;
                // A transponder is attached only to satellites already parsed, so the satellite
                // section must come before this one.
                for (DatabaseSatelliteModel databaseSatelliteModel : databaseModel.getSatelliteArr()) {
                  if (databaseSatelliteModel.satelliteID == databaseTransponderModel.satelliteID) {
                    databaseSatelliteModel.getTransponderModelArr().add(databaseTransponderModel);
                  }
                }

              }
            } else if (dataTag == 0x3456789A) {
              while (dataSize > 0) {
                if (data.length - i < 78) {
                  return;
                }
                dataSize = dataSize - 78;
                final DatabaseServiceModel databaseServiceModel = new DatabaseServiceModel();
                databaseServiceModel.setCarrierID(ReadDataAdditions.readUShortWithPos(data, i));
                i += 2;
                databaseServiceModel.serviceID = ReadDataAdditions.readUShortWithPos(data, i);
                i += 2;
                databaseServiceModel.orginalNetworkID = ReadDataAdditions.readUShortWithPos(data, i);
                i += 2;
                databaseServiceModel.transportStreamID = ReadDataAdditions.readUShortWithPos(data, i);
                i += 2;
                databaseServiceModel.lCN = ReadDataAdditions.readShortWithPos(data, i);
                i += 2;
                databaseServiceModel.hDLCN = ReadDataAdditions.readShortWithPos(data, i);
                i += 2;
                databaseServiceModel.serviceType = ReadDataAdditions.readByteWithPos(data, i);
                i++;
                final int flagByte = ReadDataAdditions.readByteWithPos(data, i);
                // The flag byte is split from the high bit down, mirroring the packing in
                // hIG_SetDataBase: index 0 is 0x80 (scrambled), and indices 4..7 rebuild the low
                // four bits as reserved.
                ArrayList<String> tempArr = ReadDataAdditions.breakUpByte((byte) flagByte);
                databaseServiceModel.scrambled = Integer.parseInt(tempArr.get(0));
                databaseServiceModel.invisible = Integer.parseInt(tempArr.get(1));
                databaseServiceModel.removed = Integer.parseInt(tempArr.get(2));
                databaseServiceModel.locked = Integer.parseInt(tempArr.get(3));
                databaseServiceModel.reserved = Integer.parseInt(tempArr.get(4)) * 8 | Integer.parseInt(tempArr.get(5)) * 4 | Integer.parseInt(tempArr.get(6)) * 2 | Integer.parseInt(tempArr.get(7)) * 1;
                i++;
                byte[] serviceNameData = readDataAdditions.subBytes(data, i, 0x40);
                databaseServiceModel.serviceName = readDataAdditions.byteToUTF8String(serviceNameData);
                i += 0x40;
                // Favorite is not part of the wire record, so it always starts at 0 after a read.
                databaseServiceModel.favorite = 0;
                // A service is attached by matching satellite and carrier id against transponders
                // already parsed; one with no match is dropped.
                for (DatabaseSatelliteModel databaseSatelliteModel : databaseModel.getSatelliteArr()) {
                  if (databaseSatelliteModel.satelliteID == databaseServiceModel.satelliteID) {
                    for (DatabaseTransponderModel databaseTransponderModel : databaseSatelliteModel.getTransponderModelArr()) {
                      if (databaseTransponderModel.carrierID == databaseServiceModel.carrierID) {
                        databaseTransponderModel.getServiceModelArr().add(databaseServiceModel);
                      }
                    }
                  }
                }
              }

            } else {
              // An unknown section tag ends parsing without a callback, since its record size
              // cannot be known.
              return;
            }
          }
          // end tag
          if (data.length - i >= 4) {
            ReadDataAdditions.readIntWithPos(data, i);
          }
          i += 4;
          if (callback != null) {
            Run.onUiAsync(new Action() {
              @Override
              public void call() {
                callback.OnDatabaseSuccessCallback(true, databaseModel);
              }
            });
          }
          return;
        }
        // A non-zero status gives false with no model.
        if (callback != null) {
          Run.onUiAsync(new Action() {
            @Override
            public void call() {
              callback.OnDatabaseSuccessCallback(false, null);
            }
          });
        }
      }
    });
  }

  @Override
  public void hIG_GetDatabase(final OnStringCallbackBlock callback) {
    // Adapts the model result to JSON: "return" is "1" plus the model under "Database", or the
    // literal "error" on failure.
    OnDatabaseSuccessCallbackBlock onGetDatabaseCallback = new OnDatabaseSuccessCallbackBlock() {
      @Override
      public void OnDatabaseSuccessCallback(boolean isSuccess, DatabaseModel databaseModel) {
        final JSONObject obj = new JSONObject();
        if (isSuccess) {
          try {
            obj.put("return", "1");
            obj.put("Database", databaseModel);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          try {
            obj.put("return", "error");
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        if (callback != null) {
          Run.onUiAsync(new Action() {
            @Override
            public void call() {
              try {
                callback.OnStringCallback(JsonUtil.getJSONString(obj));
              } catch (InstantiationException e) {
                e.printStackTrace();
              } catch (IllegalAccessException e) {
                e.printStackTrace();
              }
            }
          });
        }
      }
    };
    hIG_GetDatabase(onGetDatabaseCallback);
  }

  /**
   * hIG_GetSatelliteList:获取卫星列表
   *
   * @param callback 接收卫星列表
   */
  @Override
  public void hIG_GetSatelliteList(final OnArrayCallbackBlock callback) {
    // With no database loaded the list is empty. An empty satellite list of a loaded database
    // falls back to parsing xmlPath instead of asking the box.
    ArrayList satelliteList = currentDatabaseModel == null ? new ArrayList() : currentDatabaseModel.getSatelliteArr();
    if (satelliteList.size() > 0 || currentDatabaseModel == null) {
      if (callback != null) {
        Run.onUiAsync(new Action() {
          @Override
          public void call() {
            callback.OnArrayCallback(satelliteList);
          }
        });
      }
      return;
    } else {
      hIG_ParseXMLLast(xmlPath, new OnDatabaseModelBlock() {
        @Override
        public void OnDatabaseModelCallback(DatabaseModel databaseModel) {
          if (callback != null) {
            Run.onUiAsync(new Action() {
              @Override
              public void call() {
                callback.OnArrayCallback(databaseModel.getSatelliteArr());
              }
            });
          }
        }
      });
    }
  }

  /**
   * hIG_GetSatelliteListInJson:Json格式获取当前卫星列表
   *
   * @param callback 接收卫星列表JSONString
   */
  @Override
  public void hIG_GetSatelliteListInJson(final OnStringCallbackBlock callback) {
    hIG_GetSatelliteList(new OnArrayCallbackBlock() {
      @Override
      public void OnArrayCallback(ArrayList satelliteArray) {
        try {
          final String jsonStr = JsonUtil.getJSONString(satelliteArray);
          if (callback != null) {
            Run.onUiAsync(new Action() {
              @Override
              public void call() {
                callback.OnStringCallback(jsonStr);
              }
            });
          }
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * hIG_SetSatellite:设置卫星
   *
   * @param satelliteModel 设置卫星参数
   * @param callback       接口处理结果
   */
  @Override
  public void hIG_SetSatellite(DatabaseSatelliteModel satelliteModel, final OnSuccessCallbackBlock callback) {
    final DatabaseModel databaseModel = currentDatabaseModel;
    // satelliteID is used as a 1-based list position. The whole database is then resent, not just
    // this satellite; a rejected write puts the old satellite back.
    final DatabaseSatelliteModel oldSatellite = databaseModel.getSatelliteArr().set(satelliteModel.satelliteID - 1, satelliteModel);
    hIG_SetDataBase(databaseModel, new OnSuccessCallbackBlock() {
      @Override
      public void OnSuccessCallback(final Boolean isSuccess, final String error) {
        if (!isSuccess) {
          databaseModel.getSatelliteArr().set(satelliteModel.satelliteID - 1, oldSatellite);
        }
        if (callback != null) {
          Run.onUiAsync(new Action() {
            @Override
            public void call() {
              callback.OnSuccessCallback(isSuccess, error);
            }
          });
        }
      }
    });
  }

  @Override
  public void hIG_SetSatellite(String jsonString, final OnStringCallbackBlock callback) {
    // Its JSON result has the same shape as the database setter: "1" or the hex status.
    final DatabaseSatelliteModel satelliteModel = DatabaseSatelliteModel.initWithJsonString(jsonString);
    hIG_SetSatellite(satelliteModel, new OnSuccessCallbackBlock() {
      @Override
      public void OnSuccessCallback(final Boolean isSuccess, final String error) {
        final JSONObject obj = new JSONObject();
        if (isSuccess) {
          try {
            obj.put("return", "1");
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          try {
            obj.put("return", error);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        if (callback != null) {
          Run.onUiAsync(new Action() {
            @Override
            public void call() {
              callback.OnStringCallback(obj.toString());
            }
          });
        }
      }
    });
  }

  /**
   * hIG_GetServiceList:获取当前卫星节目列表
   *  @param callback 接收节目列表
   */
  @Override
  public void hIG_GetServiceList(final OnArrayCallbackBlock callback) {

    // serviceList acts as a cache. Once filled it is returned as-is, so later database changes do
    // not appear here.
    if (getServiceList().size() > 0) {
      if (callback != null) {
        Run.onUiAsync(new Action() {
          @Override
          public void call() {
            callback.OnArrayCallback(serviceList);
          }
        });
      }
      return;
    } else {
      // With no database loaded this returns without calling the callback.
      if (currentDatabaseModel == null || currentDatabaseModel.getSatelliteArr().size() == 0) {
        return;
      }
      for (DatabaseSatelliteModel databaseSatelliteModel : currentDatabaseModel.getSatelliteArr()) {
        for (DatabaseTransponderModel databaseTransponderModel : databaseSatelliteModel.getTransponderModelArr()) {
          for (DatabaseServiceModel databaseServiceModel : databaseTransponderModel.getServiceModelArr()) {
            // Services flagged as removed are left out of the list.
            if (databaseServiceModel.removed == 0) {
              serviceList.add(databaseServiceModel);
            }
          }
        }
      }
      if (callback != null) {
        Run.onUiAsync(new Action() {
          @Override
          public void call() {
            callback.OnArrayCallback(serviceList);
          }
        });
      }
      return;
    }


  }

  /**
   * hIG_GetServiceListInJson:Json格式获取当前卫星节目列表
   *
   * @param callback 接收节目列表JSONString
   */
  @Override
  public void hIG_GetServiceListInJson(final OnStringCallbackBlock callback) {
    // Serialization failures are only logged, and the callback is then not called.
    hIG_GetServiceList(new OnArrayCallbackBlock() {
      @Override
      public void OnArrayCallback(ArrayList serviceArray) {
        try {
          final String jsonStr = JsonUtil.getJSONString(serviceArray);
          if (callback != null) {
            Run.onUiAsync(new Action() {
              @Override
              public void call() {
                callback.OnStringCallback(jsonStr);
              }
            });
          }
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    });
  }



    // cache

    @Override
    public void hIG_SetServiceList(ArrayList<DatabaseServiceModel> array, final OnSuccessCallbackBlock callback)
    {

        DatabaseModel database = currentDatabaseModel;
        for (DatabaseServiceModel obj : array) {

            // satelliteID and transponderIndex are 1-based; 0 or a value past the end throws
            // IndexOutOfBoundsException. currentDatabaseModel must already be loaded.
            ArrayList<DatabaseServiceModel> arrTemp = database.getSatelliteArr().get(obj.satelliteID - 1).getTransponderModelArr().get(obj.transponderIndex - 1).getServiceModelArr();
            for (DatabaseServiceModel serviceModel : arrTemp) {
                // Services are matched by name only, within their transponder. Every entry with
                // the same name is replaced.
                if (serviceModel.serviceName.equals(obj.serviceName)) {
                    // Only the list element is replaced; the list is not structurally modified, so
                    // iterating it is allowed. indexOf returns the first equal element, so
                    // duplicate equal entries all resolve to the same index.
                    int index = arrTemp.indexOf(serviceModel);
                    database.getSatelliteArr().get(obj.satelliteID - 1).getTransponderModelArr().get(obj.transponderIndex - 1).getServiceModelArr().set(index, obj);
                }
            }
        }

        // The whole database is written back, not just the changed services. The edits above
        // mutate currentDatabaseModel in place, because database is the same reference.
        hIG_SetDataBase(database, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(final Boolean isSuccess, final String error)
            {

                if (isSuccess) {
                    // Dropping the cached serviceList before reloading it makes the next read
                    // rebuild from the saved database instead of returning stale entries.
                    serviceList = null;
                    hIG_GetServiceList(null);
                }

                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call()
                        {

                            callback.OnSuccessCallback(isSuccess, error);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void hIG_SetServiceList(String jsonString, final OnStringCallbackBlock callback)
    {

        // Malformed JSON is answered with {"return":"error"}.
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<DatabaseServiceModel> arrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DatabaseServiceModel databaseServiceModel = DatabaseServiceModel.initWithJsonString(jsonObject.toString());
                arrayList.add(databaseServiceModel);
            }
            hIG_SetServiceList(arrayList, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error)
                {

                    JSONObject obj = new JSONObject();

                    if (isSuccess) {
                        try {
                            // Success is reported as the string "1"; on failure the "return" value
                            // carries the error text.
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call()
                            {

                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    @Override
    public void hIG_GetZapServiceList(final OnArrayCallbackBlock callback)
    {

        hIG_GetServiceList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arrayList)
            {

                // Services with invisible == 0 are the ones offered for zapping.
                ArrayList zapArr = new ArrayList<>();
                ArrayList<DatabaseServiceModel> arr = (ArrayList<DatabaseServiceModel>) arrayList;
                for (DatabaseServiceModel databaseServiceModel : arr) {
                    if (databaseServiceModel.invisible == 0) {
                        zapArr.add(databaseServiceModel);
                    }
                }
                if (callback != null)
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call()
                        {

                            callback.OnArrayCallback(zapArr);
                        }
                    });
            }
        });
    }

    @Override
    public void hIG_GetZapServiceListInJson(final OnStringCallbackBlock callback)
    {

        hIG_GetZapServiceList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arrayList)
            {

                try {
                    // Serialisation failures are only logged, and the callback is not invoked.
                    final String jsonStr = JsonUtil.getJSONString(arrayList);

                    if (callback != null)
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call()
                            {

                                callback.OnStringCallback(jsonStr);
                            }
                        });
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void hIG_GetFavoriteServiceList(final OnArrayCallbackBlock callback)
    {

        hIG_GetServiceList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arrayList)
            {

                ArrayList<DatabaseServiceModel> favoriteList = new ArrayList<>();
                ArrayList<DatabaseServiceModel> array = (ArrayList<DatabaseServiceModel>) arrayList;
                for (DatabaseServiceModel databaseServiceModel : array) {
                    // Only favorite == 1 counts as a favorite.
                    if (databaseServiceModel.favorite == 1) {
                        favoriteList.add(databaseServiceModel);
                    }
                }
                if (callback != null)
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call()
                        {

                            callback.OnArrayCallback(favoriteList);
                        }
                    });
            }
        });
    }

    @Override
    public void hIG_GetFavoriteServiceListInJson(final OnStringCallbackBlock callback)
    {

        hIG_GetFavoriteServiceList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arrayList)
            {

                try {
                    final String jsonStr = JsonUtil.getJSONString(arrayList);

                    if (callback != null)
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call()
                            {

                                callback.OnStringCallback(jsonStr);
                            }
                        });
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void hIG_SetService(final DatabaseServiceModel serviceModel, final OnSuccessCallbackBlock callback)
    {

        // Iterates a copy so that set() on serviceList cannot disturb the loop. serviceList must
        // already be populated, or this throws a NullPointerException.
        ArrayList<DatabaseServiceModel> arr = (ArrayList<DatabaseServiceModel>) serviceList.clone();
        for (DatabaseServiceModel service : arr) {
            // Matched on its transponder too, as in the database tree below.
            if (service.serviceName.equals(serviceModel.serviceName) && service.carrierID == serviceModel.carrierID) {
                int indexService = arr.indexOf(service);
                // The copy keeps the same element order, so its index is also valid in
                // serviceList.
                serviceList.set(indexService, serviceModel);
                // The cached list is persisted under "ServiceList" on each match so the stored
                // copy stays in step with memory.
                UserDefaults.standardUserDefaults().setObjectArrayList(serviceList, "ServiceList");
            }
        }

        // Applies the same edit to the database tree, which is what is written back below. The
        // cache and the tree must both be updated, or they diverge.
        ArrayList<DatabaseServiceModel> arrTemp = currentDatabaseModel.getSatelliteArr().get(serviceModel.satelliteID - 1).getTransponderModelArr().get(serviceModel.transponderIndex - 1).getServiceModelArr();
        for (DatabaseServiceModel model : arrTemp) {
            if (model.serviceName.equals(serviceModel.serviceName)) {
                int index = arrTemp.indexOf(model);
                currentDatabaseModel.getSatelliteArr().get(serviceModel.satelliteID - 1).getTransponderModelArr().get(serviceModel.transponderIndex - 1).getServiceModelArr().set(index, serviceModel);
            }
        }

        // The service list cache is not cleared here, unlike the bulk setter; it was updated
        // directly above.
        hIG_SetDataBase(currentDatabaseModel, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(final Boolean isSuccess, final String error)
            {

                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call()
                        {

                            callback.OnSuccessCallback(isSuccess, error);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_SetService(final String jsonString, final OnStringCallbackBlock callback)
    {

        // Unlike the list variant, parse failures here are handled by initWithJsonString, not by
        // this method.
        DatabaseServiceModel model = DatabaseServiceModel.initWithJsonString(jsonString);

        hIG_SetService(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String error)
            {

                JSONObject obj = new JSONObject();

                if (isSuccess) {
                    try {
                        obj.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        obj.put("return", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call()
                        {

                            callback.OnStringCallback(obj.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_SetSTBConfigure(final ConfigureModel model, final OnSuccessCallbackBlock callback)
    {

        // The payload is built field by field in a fixed order. Reordering or resizing any write
        // shifts every following field.
        byte[] data = new byte[0];

        if (model.pinCode == null) {
            // A missing pin is sent as "0000" and stored back on the model.
            model.pinCode = "0000";
        }

        byte[] dataTmpPinCode = model.pinCode.getBytes();
        // Pads the pin code with zero bytes to a fixed 8-byte field. A pin longer than 8 bytes
        // gives a negative array size and throws.
        byte[] dataPinCode = WriteDataAdditions.byteMerger(dataTmpPinCode, new byte[8 - dataTmpPinCode.length]);
        data = WriteDataAdditions.byteMerger(data, dataPinCode);

        model.setCountryCode(model.countryCode.toLowerCase());
        byte[] dataTmpCountryCode = model.countryCode.getBytes();
        // Country code is a fixed 3-byte field, zero-padded. Codes longer than 3 bytes throw. A
        // null countryCode throws at the toLowerCase call above.
        byte[] dataCountryCode = WriteDataAdditions.byteMerger(dataTmpCountryCode, new byte[3 - dataTmpCountryCode.length]);
        data = WriteDataAdditions.byteMerger(data, dataCountryCode);

        model.setoSDLanguageCode(model.oSDLanguageCode.toLowerCase());
        // "000" means no language; it is sent as three zero bytes rather than the ASCII digits.
        if (model.oSDLanguageCode.equals("000")) {
            data = WriteDataAdditions.writeByte(data, 0x00);
            data = WriteDataAdditions.writeByte(data, 0x00);
            data = WriteDataAdditions.writeByte(data, 0x00);
        } else {
            byte[] dataTmpOSDLanguage = model.oSDLanguageCode.getBytes();
            byte[] dataOSDLanguage = WriteDataAdditions.byteMerger(dataTmpOSDLanguage, new byte[3 - dataTmpOSDLanguage.length]);
            data = WriteDataAdditions.byteMerger(data, dataOSDLanguage);
        }

        model.setAudioLanguageCode(model.audioLanguageCode.toLowerCase());
        // Same "000" convention as the OSD language: three zero bytes.
        if (model.audioLanguageCode.equals("000")) {
            data = WriteDataAdditions.writeByte(data, 0x00);
            data = WriteDataAdditions.writeByte(data, 0x00);
            data = WriteDataAdditions.writeByte(data, 0x00);
        } else {
            byte[] dataTmpAudioLanguage = model.audioLanguageCode.getBytes();
            byte[] dataAudioLanguage = WriteDataAdditions.byteMerger(dataTmpAudioLanguage, new byte[3 - dataTmpAudioLanguage.length]);
            data = WriteDataAdditions.byteMerger(data, dataAudioLanguage);
        }

        model.setSubtitleLanguageCode(model.subtitleLanguageCode.toLowerCase());
        // Same "000" convention: three zero bytes.
        if (model.subtitleLanguageCode.equals("000")) {
            data = WriteDataAdditions.writeByte(data, 0x00);
            data = WriteDataAdditions.writeByte(data, 0x00);
            data = WriteDataAdditions.writeByte(data, 0x00);
        } else {
            byte[] dataTmpSubtitleLanguage = model.subtitleLanguageCode.getBytes();
            byte[] dataSubtitleLanguage = WriteDataAdditions.byteMerger(dataTmpSubtitleLanguage, new byte[3 - dataTmpSubtitleLanguage.length]);
            data = WriteDataAdditions.byteMerger(data, dataSubtitleLanguage);
        }

        data = WriteDataAdditions.writeByte(data, model.aspectRatio);

        data = WriteDataAdditions.writeByte(data, model.resolution);

        data = WriteDataAdditions.writeByte(data, model.videoStandard);

        // Out-of-range audioDescription, volume or parental rating aborts the whole call: nothing
        // is sent and the callback gets "Input errors".
        if (model.audioDescription >= 0 && model.audioDescription <= 100) {
            data = WriteDataAdditions.writeByte(data, model.audioDescription);
        } else {
            if (callback != null) callback.OnSuccessCallback(false, "Input errors");
            return;
        }

        data = WriteDataAdditions.writeByte(data, model.digitalAudio);

        if (model.volume >= 0 && model.volume <= 100) {
            data = WriteDataAdditions.writeByte(data, model.volume);
        } else {
            if (callback != null) callback.OnSuccessCallback(false, "Input errors");
            return;
        }

        if (model.parentalGuideRating >= 0 && model.parentalGuideRating <= 18) {
            data = WriteDataAdditions.writeByte(data, model.parentalGuideRating);
        } else {
            if (callback != null) callback.OnSuccessCallback(false, "Input errors");
            return;
        }

        // Out-of-range picture settings (brightness through saturation) do not abort. They are
        // replaced by 50 both in the payload and on the model.
        if (model.brightness >= 0 && model.brightness <= 100) {
            data = WriteDataAdditions.writeByte(data, model.brightness);
        } else {
            data = WriteDataAdditions.writeByte(data, 50);
            model.brightness = 50;
        }

        if (model.sharpness >= 0 && model.sharpness <= 100) {
            data = WriteDataAdditions.writeByte(data, model.sharpness);
        } else {
            data = WriteDataAdditions.writeByte(data, 50);
            model.sharpness = 50;
        }

        if (model.contrast >= 0 && model.contrast <= 100) {
            data = WriteDataAdditions.writeByte(data, model.contrast);
        } else {
            data = WriteDataAdditions.writeByte(data, 50);
            model.contrast = 50;
        }

        if (model.hue >= 0 && model.hue <= 100) {
            data = WriteDataAdditions.writeByte(data, model.hue);
        } else {
            data = WriteDataAdditions.writeByte(data, 50);
            model.hue = 50;
        }

        if (model.saturation >= 0 && model.saturation <= 100) {
            data = WriteDataAdditions.writeByte(data, model.saturation);
        } else {
            data = WriteDataAdditions.writeByte(data, 50);
            model.saturation = 50;
        }

        data = WriteDataAdditions.writeShort(data, model.timeOffset);

        // Scaled before the cast, so fractions survive (e.g. 1.5 becomes 1572864).
        int ltimeShiftLimitSizeTemp = (int) (model.timeShiftLimitSize * 1024 * 1024);
        data = WriteDataAdditions.writeInt(data, ltimeShiftLimitSizeTemp);

        // Sent in tenths of a degree: a longitude of 12.5 is sent as 125.
        int longitudeTemp = (int) (model.longitude * 10);
        data = WriteDataAdditions.writeShort(data, longitudeTemp);

        // In tenths like longitude (e.g. 45.9 becomes 459).
        int latitudeTemp = (int) (model.latitude * 10);
        data = WriteDataAdditions.writeShort(data, latitudeTemp);

        taskCenter.send(HIGCMD.HIG_CMD_CFG_SET, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data)
            {

                // A reply shorter than the 4-byte status is dropped without calling back.
                if (data.length < 4) {
                    return;
                }

                int i = 0;
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
                i += 4;

                // The first 4 bytes are a status code as hex; all zeros is success, anything else
                // is passed to the caller as the error string.
                if (error.equals("00000000")) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call()
                            {

                                callback.OnSuccessCallback(true, null);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call()
                            {

                                callback.OnSuccessCallback(false, error);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_SetSTBConfigure(String jsonString, final OnStringCallbackBlock callback)
    {

        // The model is passed on as-is; the setter below may normalise codes to lower case and
        // reset picture values on it.
        ConfigureModel model = ConfigureModel.initWithJsonString(jsonString);

        hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String error)
            {

                JSONObject obj = new JSONObject();

                if (isSuccess) {
                    try {
                        obj.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        obj.put("return", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call()
                        {

                            callback.OnStringCallback(obj.toString());
                        }
                    });
                }
            }
        });
    }


    /**
     * Implements the set-top-box API by sending commands through the shared TaskCenter and caching the
     * last configuration read in currentConfigureModel. Results are always delivered to callbacks
     * through Run.onUiAsync.
     */

	/**
	 * Get STB configure
	 *
	 * @param callback callback
	 */
	@Override
	public void hIG_GetSTBConfigure(final OnConfigureCallbackBlock callback){
		// Sends the configuration request with no payload. The reply is parsed in fixed field
		// order, and each offset depends on the widths of all the fields before it.
		taskCenter.send(HIGCMD.HIG_CMD_CFG_GET, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                // Replies shorter than the 4-byte status field are dropped, and the callback is
                // never invoked for them.
                if (data.length < 4)
                    return;
                int p = 0;
                // The first 4 bytes are a status code compared as hex text. Only "00000000" counts
                // as success; any other value reports a null model.
                String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, p, 4));
                p += 4;
                if (error.equals("00000000"))
                {
                    // Reply layout by byte offset: status 0-3, pin 4-11, country 12-14, OSD
                    // language 15-17, audio language 18-20, subtitle language 21-23, twelve
                    // single-byte settings 24-35, time offset 36-37, timeshift size 38-41,
                    // longitude 42-43, latitude 44-45. The reply therefore spans 46 bytes.
                    final ConfigureModel model = new ConfigureModel();

                    {
                        // The pin occupies 8 bytes and is decoded as UTF-8 without trimming.
                        byte[] subData = ReadDataAdditions.subBytes(data, p, 8);
                        model.pinCode = ReadDataAdditions.byteToUTF8String(subData);
                        p += 8;
                    }

                    {
                        // Three-letter code, lowercased. An empty result is replaced by "gbr".
                        byte[] subData = ReadDataAdditions.subBytes(data, p, 3);
                        String string = ReadDataAdditions.byteToUTF8String(subData);
                        model.setCountryCode(string.toLowerCase());
                        if (model.countryCode.equals("") || model.countryCode == null)
                            model.countryCode = "gbr";
                        p += 3;
                    }

                    {
                        // Three-letter code, lowercased. An empty result is replaced by "udf"; the
                        // audio and subtitle codes below follow the same rule.
                        byte[] subData = ReadDataAdditions.subBytes(data, p, 3);
                        String string = ReadDataAdditions.byteToUTF8String(subData);
                        model.setoSDLanguageCode(string.toLowerCase());
                        if (model.oSDLanguageCode.equals("") || model.oSDLanguageCode == null)
                            model.oSDLanguageCode = "udf";
                        p += 3;
                    }

                    {
                        byte[] subData = ReadDataAdditions.subBytes(data, p, 3);
                        String string = ReadDataAdditions.byteToUTF8String(subData);
                        model.setAudioLanguageCode(string.toLowerCase());
                        if (model.audioLanguageCode.equals("") || model.audioLanguageCode == null)
                            model.audioLanguageCode = "udf";
                        p += 3;
                    }

                    {
                        byte[] subData = ReadDataAdditions.subBytes(data, p, 3);
                        String string = ReadDataAdditions.byteToUTF8String(subData);
                        model.setSubtitleLanguageCode(string.toLowerCase());
                        if (model.subtitleLanguageCode.equals("") || model.subtitleLanguageCode == null)
                            model.subtitleLanguageCode = "udf";
                        p += 3;
                    }

                    // Each single-byte setting is range-checked. A value outside its allowed range
                    // is replaced by a default, so the model never holds an out-of-range value.
                    model.aspectRatio = ReadDataAdditions.readByteWithPos(data, p);
                    // Aspect ratio accepts 0-5.
                    if (model.aspectRatio < 0 || model.aspectRatio > 5)
                        model.aspectRatio = 0;
                    p += 1;

                    model.resolution = ReadDataAdditions.readByteWithPos(data, p);
                    // Resolution accepts 0-4.
                    if (model.resolution < 0 || model.resolution > 4)
                        model.resolution = 0;
                    p += 1;

                    model.videoStandard = ReadDataAdditions.readByteWithPos(data, p);
                    // Video standard accepts 0-3.
                    if (model.videoStandard < 0 || model.videoStandard > 3)
                        model.videoStandard = 0;
                    p += 1;

                    model.audioDescription = ReadDataAdditions.readByteWithPos(data, p);
                    // Audio description accepts 0-100.
                    if (model.audioDescription < 0 || model.audioDescription > 100)
                        model.audioDescription = 0;
                    p += 1;

                    model.digitalAudio = ReadDataAdditions.readByteWithPos(data, p);
                    // Digital audio accepts 0-2.
                    if (model.digitalAudio < 0 || model.digitalAudio > 2)
                        model.digitalAudio = 0;
                    p += 1;

                    model.volume = ReadDataAdditions.readByteWithPos(data, p);
                    // Volume accepts 0-100. Out-of-range values fall back to 36 instead of 0.
                    if (model.volume < 0 || model.volume > 100)
                        model.volume = 36;
                    p += 1;

                    model.parentalGuideRating = ReadDataAdditions.readByteWithPos(data, p);
                    // Parental rating accepts 0-18.
                    if (model.parentalGuideRating < 0 || model.parentalGuideRating > 18)
                        model.parentalGuideRating = 0;
                    p += 1;

                    model.brightness = ReadDataAdditions.readByteWithPos(data, p);
                    // Brightness, sharpness, contrast, hue and saturation each accept 0-100.
                    // Out-of-range values fall back to 50.
                    if (model.brightness < 0 || model.brightness > 100)
                        model.brightness = 50;
                    p += 1;

                    model.sharpness = ReadDataAdditions.readByteWithPos(data, p);
                    if (model.sharpness < 0 || model.sharpness > 100)
                        model.sharpness = 50;
                    p += 1;

                    model.contrast = ReadDataAdditions.readByteWithPos(data, p);
                    if (model.contrast < 0 || model.contrast > 100)
                        model.contrast = 50;
                    p += 1;

                    model.hue = ReadDataAdditions.readByteWithPos(data, p);
                    if (model.hue < 0 || model.hue > 100)
                        model.hue = 50;
                    p += 1;

                    model.saturation = ReadDataAdditions.readByteWithPos(data, p);
                    if (model.saturation < 0 || model.saturation > 100)
                        model.saturation = 50;
                    p += 1;

                    // A zero offset from the box falls back to the device's default time zone, in
                    // minutes
                    int timeOffset = ReadDataAdditions.readShortWithPos(data, p);
                    if (timeOffset == 0)
                    {
                        TimeZone tz = TimeZone.getDefault();
                        model.timeOffset = tz.getRawOffset() / 60000;
                    }
                    else
                        model.timeOffset = timeOffset;

                    // The time offset is a 2-byte field. This advance must stay in step with the
                    // read above it.
                    p += 2;

                    // A 4-byte integer scaled down by 1024 twice. For example, 1048576 becomes 1.0
                    // and 536870912 becomes 512.0.
                    int timeshiftLimitSizeInt = ReadDataAdditions.readIntWithPos(data, p);
                    model.timeShiftLimitSize = timeshiftLimitSizeInt / 1024.f / 1024.f;
                    p += 4;

                    // Stored in tenths of a degree. For example, 1234 becomes 123.4 and -1800
                    // becomes -180.0. Values outside ±1800 are reset to 0.
                    int longitudeInt = ReadDataAdditions.readShortWithPos(data, p);
                    if (longitudeInt < -1800 || longitudeInt > 1800)
                        longitudeInt = 0;
                    model.longitude = longitudeInt / 10.f;
                    p += 2;

                    // Stored in tenths like longitude and checked against the same ±1800 bound.
                    // For example, 515 becomes 51.5.
                    int latitudeInt = ReadDataAdditions.readShortWithPos(data, p);
                    if (latitudeInt < -1800 || latitudeInt > 1800)
                        latitudeInt = 0;
                    model.latitude = latitudeInt / 10.f;
                    p += 2;

                    // The cache is updated before the callback is scheduled, so the callback and
                    // later getters see the same model.
                    currentConfigureModel = model;
                    if(callback != null)
                    {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnConfigureCallback(model);
                            }
                        });
                    }
                }
                else
                {
                    // A nonzero status leaves the cached model unchanged and reports null.
                    if(callback != null)
                    {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnConfigureCallback(null);
                            }
                        });
                    }
                }
            }
        });
	}

	/**
	 * Get STB configure(return Json String)
	 *
	 * @param callback callback
	 */
	@Override
	public void hIG_GetSTBConfigure(final OnStringCallbackBlock callback){
        // If a model is already cached, it is serialized directly and no request is sent to the
        // box.
        if (currentConfigureModel!=null)
        {
            if (callback != null)
            {
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        try
                        {
                            callback.OnStringCallback(JsonUtil.getJSONString(currentConfigureModel));
                        }
                        catch (InstantiationException e) {e.printStackTrace();}
                        catch (IllegalAccessException e) {e.printStackTrace();}
                    }
                });
            }
        }
        else
        {
            // With nothing cached, the configuration is read first. On a failed read the
            // serializer receives a null model.
            hIG_GetSTBConfigure(new OnConfigureCallbackBlock() {
                @Override
                public void OnConfigureCallback(final ConfigureModel model) {
                    if (callback != null)
                    {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                try
                                {
                                    callback.OnStringCallback(JsonUtil.getJSONString(model));
                                }
                                catch (InstantiationException e) {e.printStackTrace();}
                                catch (IllegalAccessException e) {e.printStackTrace();}
                            }
                        });
                    }
                }
            });
        }
	}


	/**
	 * Set program.
	 *
	 * @param lCN channel lCN
	 * @param callback callback
	 */
    @Override
    public void hIG_SetZap(int lCN, final OnSuccessCallbackBlock callback) {
        // The channel number is written as a 2-byte short, so values outside that range do not
        // survive.
        byte[] data = WriteDataAdditions.writeShort(new byte[0], lCN);
        taskCenter.send(HIGCMD.HIG_CMD_ZAP, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(final byte[] data) {
                if (data.length < 4) return;
                int p = 0;
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, p, 4));
                p += 4;
                if (error.equals("00000000")) {
                    // A successful zap clears the stored "MeidaURL" entry. The key is spelled
                    // exactly as other code reads it.
                    UserDefaults.standardUserDefaults().setObject("", "MeidaURL");
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true, null);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                // On failure, the error passed on is the 4-byte status as hex
                                // text.
                                callback.OnSuccessCallback(false, error);
                            }
                        });
                    }
                }
            }
        });
    }

	/**
	 * Set program（Json String）.
	 *
	 * @param jsonString Json String
	 * @param callback callback
	 */
    @Override
    public void hIG_SetZap(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing or non-integer "lCN" throws here, and the caller gets {"return":"error"}.
            int lCN = jsonObject.getInt("lCN");
            hIG_SetZap(lCN, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess)
                    {
                        // This clear repeats the one already made in the numeric overload after
                        // the same success.
                        UserDefaults.standardUserDefaults().setObject("", "MeidaURL");
                        try {
                            // Success is reported as {"return":"1"}. Failure puts the hex status
                            // string in "return".
                            obj.put("return", "1");
                            if (callback != null)
                            {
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
                    else
                    {
                        try {
                            obj.put("return", error);
                            if (callback != null)
                            {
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
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

	/**
	 * Set volume.
	 *
	 * @param volume Volume 0 ~ 0x64. 0（lowest）～100（highest）
	 * @param callback callback
	 */
    @Override
    public void hIG_SetVolume(int volume, final OnSuccessCallbackBlock callback) {
        // Writes straight into the cached model and resends the full configuration. A failed send
        // leaves the new value in the cache anyway.
        currentConfigureModel.volume = volume;
        // The inner callback is already dispatched on the UI thread, so this posts a second hop
        // before reaching the caller.
        hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
                if (callback != null)
                {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnSuccessCallback(isSuccess, error);
                        }
                    });
                }
            }
        });
    }

	/**
	 * Set volume（Json String）.
	 *
	 * @param jsonString Json String
	 * @param callback callback
	 */
    @Override
    public void hIG_SetVolume(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // JSON overloads parse one key, call the typed setter, and wrap the result as
            // {"return":...}. A parse error is answered with {"return":"error"}.
            int volume = jsonObject.getInt("volume");
            hIG_SetVolume(volume, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess)
                    {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try {
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The reply is built in both branches before the single dispatch below.
                    if (callback != null)
                    {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

	/**
	 * Get volume.
	 *
	 * @return Volume 0 ~ 0x64. 0（lowest）～100（highest）
	 */
    @Override
    public int hIG_GetVolume() {
        // Reads from the cached configuration and does not query the box.
        return getCurrentConfigureModel().volume;
    }

	/**
	 * Get volume（Json String）.
	 *
	 * @return Json String
	 */
    @Override
    public String hIG_GetVolumeInJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("volume", getCurrentConfigureModel().volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

	/**
	 * Set the screen ratio of the program.
	 *
	 * @param aspectRatio the screen ratio of the program.
	 * @param callback callback
	 */
    @Override
    public void hIG_SetAspectRatio(HIG_ASPECTRATIO aspectRatio, final OnSuccessCallbackBlock callback) {
        currentConfigureModel.aspectRatio = aspectRatio.getValue();
        hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
                if (callback != null)
                {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnSuccessCallback(isSuccess, error);
                        }
                    });
                }
            }
        });
    }

	/**
	 * Set the screen ratio of the program（Json String）.
	 *
	 * @param jsonString Json String
	 * @param callback callback
	 */
    @Override
    public void hIG_SetAspectRatio(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getInt also takes a quoted number; a value that is no number throws JSONException.
            int aspectRatio = jsonObject.getInt("aspectRatio");
            // The integer is mapped to the enum through getType. The enum's getValue is what gets
            // stored back in the model.
            hIG_SetAspectRatio(HIG_ASPECTRATIO.getType(aspectRatio), new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess)
                    {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try {
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null)
                    {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

	/**
	 * Get the screen ratio of the program.
	 *
	 * @return the screen ratio of the program.
	 */
    @Override
    public HIG_ASPECTRATIO hIG_GetAspectRatio() {
        // The stored byte is converted back to the enum. Values read from the box were already
        // clamped to 0-5.
        return HIG_ASPECTRATIO.getType(getCurrentConfigureModel().aspectRatio);
    }

	/**
	 * Get the screen ratio of the program（Json String）.
	 *
	 * @return Json String
	 */
    @Override
    public String hIG_GetAspectRatioInJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The raw integer is returned rather than the enum name, matching the key the JSON
            // setter accepts.
            jsonObject.put("aspectRatio", getCurrentConfigureModel().aspectRatio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

	/**
	 * Set the resolution of the program.
	 *
	 * @param resolution The resolution of the program.
	 * @param callback callback
	 */
    @Override
    public void hIG_SetResolution(HIG_REVOLUTION resolution, final OnSuccessCallbackBlock callback) {
        // Same pattern as the aspect ratio setter: the cache is mutated, then the whole
        // configuration is pushed.
        currentConfigureModel.resolution = resolution.getValue();
        hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
                if (callback != null)
                {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnSuccessCallback(isSuccess, error);
                        }
                    });
                }
            }
        });
    }

	/**
	 * Set the resolution of the program（Json String）.
	 *
	 * @param jsonString Json String
	 * @param callback callback
	 */
    @Override
    public void hIG_SetResolution(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Read as for aspectRatio.
            int resolution = jsonObject.getInt("resolution");
            hIG_SetResolution(HIG_REVOLUTION.getType(resolution), new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess)
                    {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try {
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null)
                    {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

	/**
	 * Get the resolution of the program.
	 *
	 * @return The resolution of the program.
	 */
    @Override
    public HIG_REVOLUTION hIG_GetResolution() {
        // The parser clamps this value to 0-4 before it gets here.
        return HIG_REVOLUTION.getType(getCurrentConfigureModel().resolution);
    }

	/**
	 * Get the resolution of the program（Json String）.
	 *
	 * @return Json String
	 */
    @Override
    public String hIG_GetResolutionInJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resolution", getCurrentConfigureModel().resolution);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

	/**
	 * Set the video standard of the program.
	 *
	 * @param videoStandard The video standard of the program.
	 * @param callback callback
	 */
    @Override
    public void hIG_SetVideoStandard(HIG_VIDEOSTANDERD videoStandard, final OnSuccessCallbackBlock callback) {
        // Same pattern as the other setters: the cache is mutated, then the whole configuration is
        // pushed.
        currentConfigureModel.videoStandard = videoStandard.getValue();
        hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
                if (callback != null)
                {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnSuccessCallback(isSuccess, error);
                        }
                    });
                }
            }
        });
    }

	/**
	 * Set the video standard of the program（Json String）.
	 *
	 * @param jsonString Json String
	 * @param callback callback
	 */
    @Override
    public void hIG_SetVideoStandard(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Read as for aspectRatio.
            int videoStandard = jsonObject.getInt("videoStandard");
            hIG_SetVideoStandard(HIG_VIDEOSTANDERD.getType(videoStandard), new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess)
                    {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try {
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null)
                    {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

	/**
	 * Get the video standard of the program.
	 *
	 * @return The video standard of the program.
	 */
    @Override
    public HIG_VIDEOSTANDERD hIG_GetVideoStandard() {
        // The parser clamps this value to 0-3.
        return HIG_VIDEOSTANDERD.getType(getCurrentConfigureModel().videoStandard);
    }

	/**
	 * Get the video standard of the program（Json String）.
	 *
	 * @return Json String
	 */
    @Override
    public String hIG_GetVideoStandardInJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("videoStandard", getCurrentConfigureModel().videoStandard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

	/**
	 * Set the digital audio format of the program.
	 *
	 * @param digitalAudio The digital audio format of the program.
	 * @param callback callback
	 */
    @Override
    public void hIG_SetDigitalAudio(HIG_DIGITALAUDIO digitalAudio, final OnSuccessCallbackBlock callback) {
        // Same pattern as the other setters: the cache is mutated, then the whole configuration is
        // pushed.
        currentConfigureModel.digitalAudio = digitalAudio.getValue();
        hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
                if (callback != null)
                {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnSuccessCallback(isSuccess, error);
                        }
                    });
                }
            }
        });
    }

	/**
	 * Set the digital audio format of the program（Json String）.
	 *
	 * @param jsonString Json String
	 * @param callback callback
	 */
    @Override
    public void hIG_SetDigitalAudio(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Read as for aspectRatio.
            int digitalAudio = jsonObject.getInt("digitalAudio");
            hIG_SetDigitalAudio(HIG_DIGITALAUDIO.getType(digitalAudio), new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess)
                    {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try {
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null)
                    {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

	/**
	 * Get the digital audio format of the program.
	 *
	 * @return The digital audio format of the program.
	 */
    @Override
    public HIG_DIGITALAUDIO hIG_GetDigitalAudioFormat() {
        // The parser clamps this value to 0-2.
        return HIG_DIGITALAUDIO.getType(getCurrentConfigureModel().digitalAudio);
    }

	/**
	 * Get the digital audio format of the program（Json String）.
	 *
	 * @return Json String
	 */
    @Override
    public String hIG_GetDigitalAudioFormatInJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("digitalAudio", getCurrentConfigureModel().digitalAudio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Implements the Api settings calls on one shared ConfigureModel. Every setter changes
     * currentConfigureModel in place first and then pushes the whole model through
     * hIG_SetSTBConfigure, so a failed push leaves the in-memory value already changed. Each setting
     * has an object form (typed value plus OnSuccessCallbackBlock) and a JSON form (string in, JSON
     * string out).
     */
 
    /*
     * countryCode
     */
    @Override
    public void hIG_SetCountry(String countryCode, final OnSuccessCallbackBlock callback){
    	// Only codes already present in countryArr are accepted, matched with equals(). Any other
    	// code, including null, goes to the "Input errors" branch without touching the model.
    	boolean isExist = currentConfigureModel.countryArr.contains(countryCode);
    	if(isExist){
    		// This is the same object as currentConfigureModel, not a copy, so setCountryCode
    		// below changes the live model before the result of the push is known.
    		final ConfigureModel model=currentConfigureModel;
    		model.setCountryCode(countryCode);
    		hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					if(callback!=null){
		    			// The result is captured in final locals for the anonymous Action, which
		    			// runs later on the UI thread.
		    			final Boolean  isSuccess2=isSuccess;
		        		final String errorReturn2=returnString;

						// The success path reports through the UI thread asynchronously. The
						// rejection path calls back synchronously on the caller's thread, so
						// callers may see either threading.
						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
						    }
						});
		    			// Runs only when a callback was given, and runs whether or not the push
		    			// succeeded. Because model is the same object, the field ends up holding
		    			// the same reference either way.
		    			currentConfigureModel=model;
					}
					
				}
			});
    	}else{
    		if(callback!=null){
    			// Reported directly, without Run.onUiAsync, unlike the audio-language setter,
    			// which posts its rejection to the UI thread.
    			callback.OnSuccessCallback(false, "Input errors");
    		}
    		
    	}
    }
    @Override
	public void hIG_SetCountry(String jsonStr, final OnStringCallbackBlock callback) {
    	try {
			// Malformed JSON, or a missing "countryCode" key, throws JSONException. It is caught
			// below and the caller gets {"return":"error"}.
			JSONObject jsonObject=new JSONObject(jsonStr);
			String countryCode=jsonObject.getString("countryCode");
			hIG_SetCountry(countryCode, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					// The JSON reply is {"return":"1"} on success. Otherwise it carries the error
					// text, for example {"return":"Input errors"} for a code not in countryArr.
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnStringCallback(obj.toString());
						    }
						});
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
	}
    @Override
	public String hIG_GetCountry(){
		return getCurrentConfigureModel().countryCode;
	}
    @Override
	public String hIG_GetCountryInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("countryCode", getCurrentConfigureModel().countryCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
   /*
    * countryCodeIndex
    */

   @Override
   public void hIG_SetCountryCodeIndex(int countryCodeIndex, final OnSuccessCallbackBlock callback){
   		// The index is stored without any range check. Whatever int the caller passes is sent
   		// as-is.
   		currentConfigureModel.setCountryCodeIndex(countryCodeIndex);
   		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;
					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				
			}
		});
   }
   @Override
	public void hIG_SetCountryCodeIndex(String jsonStr, final OnStringCallbackBlock callback) {
	   try {
		JSONObject jsonObject=new JSONObject(jsonStr);
		// getInt, as in the audio-language and audio-description forms, also converts a quoted
		// number such as "3" or a value such as 3.0.
		int countryCodeIndex=jsonObject.getInt("countryCodeIndex");
		hIG_SetCountryCodeIndex(countryCodeIndex, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				final JSONObject obj=new JSONObject();
				if(isSuccess){
					try {
    					obj.put("return", "1");
    				} catch (JSONException e1) {
    					e1.printStackTrace();
    				}
				}else{
					try {
    					obj.put("return", returnString);
    				} catch (JSONException e1) {
    					e1.printStackTrace();
    				}
				}
				if(callback!=null){
					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnStringCallback(obj.toString());
					    }
					});
				}
				
				
			}
		});
	} catch (JSONException e) {
		e.printStackTrace();
		jsonError(callback);
	}
	   
	}
    @Override
	public int hIG_GetCountryCodeIndex(){
		return getCurrentConfigureModel().countryCodeIndex;
	}
    @Override
	public String hIG_GetCountryCodeIndexInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("countryCodeIndex", getCurrentConfigureModel().countryCodeIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
    
    
	/*
	 * osdLanguageCode
	 */
	@Override
    public void hIG_SetOSDLanguage(String osdLanguageCode, final OnSuccessCallbackBlock callback){
    	// Validated against languageArr, the same list used for the subtitle and audio language
    	// setters.
    	boolean isExist = currentConfigureModel.languageArr.contains(osdLanguageCode);
    	if(isExist){
    		// Aliases currentConfigureModel. Unlike the country and audio-language setters, the
    		// field is never reassigned afterwards.
    		final ConfigureModel model=currentConfigureModel;
    		model.setoSDLanguageCode(osdLanguageCode);
    		hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					if(callback!=null){
						final Boolean  isSuccess2=isSuccess;
		        		final String errorReturn2=returnString;

						Run.onUiAsync(new Action() {
							
						    @Override
						    public void call() {
						    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
						    }
						});
					}
				}
			});
    	}else{
    		if(callback!=null){
    			callback.OnSuccessCallback(false, "Input errors");
    		}
    		
    	}
    	
    }
	@Override
	public void hIG_SetOSDLanguage(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			String oSDLanguageCode=jsonObject.getString("oSDLanguageCode");
			hIG_SetOSDLanguage(oSDLanguageCode, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnStringCallback(obj.toString());
						    }
						});
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
	}
    
	@Override
    public String hIG_GetOSDLanguage(){
    	return getCurrentConfigureModel().oSDLanguageCode;
    }
	@Override
	public String hIG_GetOSDLanguageInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("oSDLanguageCode", getCurrentConfigureModel().oSDLanguageCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
    /*
	 * osdLanguageCodeIndex
	 */
	@Override
    public void hIG_SetOSDLanguageCodeIndex(int osdLanguageCodeIndex, final OnSuccessCallbackBlock callback){
		// Stored without a range check, as with the other index setters.
		currentConfigureModel.setoSDLanguageCodeIndex(osdLanguageCodeIndex);
		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;

					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				
			}
		});
	}
	@Override
	public void hIG_SetOSDLanguageCodeIndex(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			// Read with getInt as the country code index.
			int oSDLanguageCodeIndex=jsonObject.getInt("oSDLanguageCodeIndex");
			hIG_SetOSDLanguageCodeIndex(oSDLanguageCodeIndex, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnStringCallback(obj.toString());
						    }
						});
					}
					
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
		 
	}
	
    @Override
    public int hIG_GetOSDLanguageCodeIndex(){
    	return getCurrentConfigureModel().oSDLanguageCodeIndex;
    	
    }
    @Override
	public String hIG_GetOSDLanguageCodeIndexInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("oSDLanguageCodeIndex", getCurrentConfigureModel().oSDLanguageCodeIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
    /*
     * subtitleLanguageCode
     */
	@Override
    public void hIG_SetPreferSubtitleLanguage(String subtitleLanguageCode, final OnSuccessCallbackBlock callback){
		boolean isExist = currentConfigureModel.languageArr.contains(subtitleLanguageCode);
    	if(isExist){
    		// Mutates the live model directly. A failed push does not undo it.
    		currentConfigureModel.setSubtitleLanguageCode(subtitleLanguageCode);
    		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					if(callback!=null){
						final Boolean  isSuccess2=isSuccess;
		        		final String errorReturn2=returnString;

						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
						    }
						});
					}
					
				}
			});
    	}else{
    		if(callback!=null){
    			callback.OnSuccessCallback(false, "Input errors");
    		}
    		
    	}
    	
    }
	@Override
	public void hIG_SetPreferSubtitleLanguage(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			String subtitleLanguageCode=jsonObject.getString("subtitleLanguageCode");
			hIG_SetPreferSubtitleLanguage(subtitleLanguageCode, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnStringCallback(obj.toString());
						    }
						});
					}
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
	}
    
	@Override
    public String hIG_GetPreferSubtitleLanguage(){
    	return getCurrentConfigureModel().subtitleLanguageCode;	
    }
	@Override
	public String hIG_GetPreferSubtitleLanguageInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("subtitleLanguageCode", getCurrentConfigureModel().subtitleLanguageCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/*
	 * subtitleLanguageCodeIndex
	 */
	@Override
    public void hIG_SetSubtitleLanguageCodeIndex(int subtitleLanguageCodeIndex, final OnSuccessCallbackBlock callback){
		currentConfigureModel.setSubtitleLanguageCodeIndex(subtitleLanguageCodeIndex);
		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;

					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				
			}
		});
	}
	@Override
	public void hIG_SetSubtitleLanguageCodeIndex(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			// Read with getInt as the country code index.
			int subtitleLanguageCodeIndex=jsonObject.getInt("subtitleLanguageCodeIndex");
			hIG_SetSubtitleLanguageCodeIndex(subtitleLanguageCodeIndex, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnStringCallback(obj.toString());
						    }
						});
					}
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
	}
    
	@Override
    public int hIG_GetSubtitleLanguageCodeIndex(){
	    return getCurrentConfigureModel().subtitleLanguageCodeIndex;
	    	
	}
	@Override
	public String hIG_GetSubtitleLanguageCodeIndexInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("subtitleLanguageCodeIndex", getCurrentConfigureModel().subtitleLanguageCodeIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
  /*
   * audioLanguageCode
   */
	@Override
    public void hIG_SetPreferAudioLanguage(String audioLanguageCode,final OnSuccessCallbackBlock callback ){
		// Accepted only if the code is in languageArr. Rejection is posted to the UI thread,
		// so this setter always answers asynchronously.
		boolean isExist = currentConfigureModel.languageArr.contains(audioLanguageCode);
    	if(isExist){
    		// Same object as currentConfigureModel. The assignment below, made only on success,
    		// therefore does not change which model is current, and the new code is already in
    		// place even if the push fails.
    		final ConfigureModel model=currentConfigureModel;
    		model.setAudioLanguageCode(audioLanguageCode);
    		hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					if(callback!=null){
						final Boolean  isSuccess2=isSuccess;
		        		final String errorReturn2=returnString;

						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
						    }
						});
					}
					// Checked after the callback was only queued, so the reassignment happens
					// before the UI callback actually runs.
					if(isSuccess){
						currentConfigureModel=model;
					}
				}
			});
    	}else{
    		if(callback!=null){
    			Run.onUiAsync(new Action() {

				    @Override
				    public void call() {
				    	callback.OnSuccessCallback(false, "Input errors");
				    }
				});
    		}
    		
    	}
    }
	@Override
	public void hIG_SetPreferAudioLanguage(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			String audioLanguageCode=jsonObject.getString("audioLanguageCode");
			hIG_SetPreferAudioLanguage(audioLanguageCode, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnStringCallback(obj.toString());
						    }
						});
					}
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
	}
    
	@Override
    public  String hIG_GetPreferAudioLanguage(){
		return getCurrentConfigureModel().audioLanguageCode;
	}
	@Override
	public String hIG_GetPreferAudioLanguageInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("audioLanguageCode", getCurrentConfigureModel().audioLanguageCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/*
	 * audioLanguageCodeIndex
	 */
	@Override
    public void hIG_SetAudioLanguageCodeIndex(int audioLanguageCodeIndex, final OnSuccessCallbackBlock callback){
		currentConfigureModel.setAudioLanguageCodeIndex(audioLanguageCodeIndex);
		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;

					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				
			}
		});
		
	}
	@Override
	public void hIG_SetAudioLanguageCodeIndex(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			// getInt accepts numeric strings and truncates doubles, so "2" and 2.7 both become 2.
			// A non-numeric value throws JSONException, which is caught below, and the caller
			// gets {"return":"error"}.
			int audioLanguageCodeIndex=jsonObject.getInt("audioLanguageCodeIndex");
			hIG_SetAudioLanguageCodeIndex(audioLanguageCodeIndex, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnStringCallback(obj.toString());
						    }
						});
					}
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
		 
	}
	
	
    @Override
    public int hIG_GetAudioLanguageCodeIndex(){
    	return getCurrentConfigureModel().audioLanguageCodeIndex;
    }
    @Override
	public String hIG_GetAudioLanguageCodeIndexInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("audioLanguageCodeIndex", getCurrentConfigureModel().audioLanguageCodeIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
    /*
	 * audioDescription
	 */
	@Override
    public void hIG_SetAudioDescription(int audioDescription, final OnSuccessCallbackBlock callback){
		// Written straight to the field with no setter or validation. Any int is accepted and
		// pushed.
		currentConfigureModel.audioDescription = audioDescription;
		hIG_SetSTBConfigure(currentConfigureModel, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;

					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				
			}
		});
	}
	@Override
	public void hIG_SetAudioDescription(String jsonStr, final OnStringCallbackBlock callback) {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			// Same getInt conversion as in hIG_SetAudioLanguageCodeIndex.
			int audioDescription=jsonObject.getInt("audioDescription");
			hIG_SetAudioDescription(audioDescription, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String returnString) {
					final JSONObject obj=new JSONObject();
					if(isSuccess){
						try {
	    					obj.put("return", "1");
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}else{
						try {
	    					obj.put("return", returnString);
	    				} catch (JSONException e1) {
	    					e1.printStackTrace();
	    				}
					}
					if(callback!=null){
						Run.onUiAsync(new Action() {

						    @Override
						    public void call() {
						    	callback.OnStringCallback(obj.toString());
						    }
						});
					}
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
		 
	}
	@Override
    public int hIG_GetAudioDescription(){
    	return getCurrentConfigureModel().audioDescription;
    }
    @Override
	public String hIG_GetAudioDescriptionInJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("audioDescription", getCurrentConfigureModel().audioDescription);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
    
    /*
	 * parentalGuideRating
	 */
	@Override
    public void hIG_SetParentalGuideRating(int parentalGuideRating, final OnSuccessCallbackBlock callback){
		// Aliases currentConfigureModel. The rating is already applied to the live model before
		// the push, so a failure leaves it changed despite the success-only assignment below.
		final ConfigureModel model=currentConfigureModel;
		model.parentalGuideRating = parentalGuideRating;
		hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String returnString) {
				// The callback is queued on the UI thread before currentConfigureModel is
				// reassigned.
				if(callback!=null){
					final Boolean  isSuccess2=isSuccess;
	        		final String errorReturn2=returnString;

					Run.onUiAsync(new Action() {

					    @Override
					    public void call() {
					    	callback.OnSuccessCallback(isSuccess2,errorReturn2);
					    }
					});
				}
				if(isSuccess){
					currentConfigureModel=model;
				}
			}
		});
	}



//***********************************************Parental Rating*********************************************************
    /**
     * Set Parental Rating
     * @param jsonString {"parentalGuideRating": 18}
     * @param callback String return by JSON {"return":"1"}
     */
    @Override
    public void hIG_SetParentalGuideRating(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getInt requires the key to be present and numeric, or it throws JSONException, which
            // is caught below.
            int parentalGuideRating = jsonObject.getInt("parentalGuideRating");
            hIG_SetParentalGuideRating(parentalGuideRating, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj = new JSONObject();
                    if (isSuccess) {
                        try {
                            // Success is always reported as the string "1". Failure carries the
                            // error text under the same "return" key.
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            // On malformed JSON or a missing key the caller gets {"return":"error"}.
            e.printStackTrace();
            jsonError(callback);
        }
    }

    /**
     * Get the current restricted level
     * @return  Parental Rating
     */
    @Override
    public int hIG_GetParentalGuideRating() {
        // This reads through getCurrentConfigureModel rather than the field directly.
        return getCurrentConfigureModel().parentalGuideRating;
    }

    /**
     * Get the current restricted level
     * @return  String return by JSON {"parentalGuideRating":18}
     */
    @Override
    public String hIG_GetParentalGuideRatingInJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("parentalGuideRating", getCurrentConfigureModel().parentalGuideRating);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


//***********************************************Timeshift Size**********************************************************
    /**
     * Set timeshift size
     * @param timeshiftLimitSize    timeshift size
     */
    @Override
    public void hIG_SetTimeshiftLimitSize(float timeshiftLimitSize, final OnSuccessCallbackBlock callback) {
        // This is the same object as the cached configuration, not a copy, so the field is set on
        // the cached model itself and put back if the box refuses it.
        final ConfigureModel model = currentConfigureModel;
        final float oldSize = model.timeShiftLimitSize;
        model.timeShiftLimitSize = timeshiftLimitSize;
        hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
                if (!isSuccess) {
                    model.timeShiftLimitSize = oldSize;
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnSuccessCallback(isSuccess, error);
                        }
                    });
                }
                if (isSuccess) {
                    currentConfigureModel = model;
                }
            }
        });
    }

    /**
     * Set timeshift size
     * @param jsonString    {"timeshiftLimitSize":1024}
     * @param callback  String return by JSON {"return":"1"}
     */
    @Override
    public void hIG_SetTimeshiftLimitSize(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Both the number 1024 and the text "1024" are accepted. Text that is not a number
            // throws JSONException.
            float timeshiftLimitSize = (float) jsonObject.getDouble("timeshiftLimitSize");
            hIG_SetTimeshiftLimitSize(timeshiftLimitSize, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj = new JSONObject();
                    if (isSuccess) {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    /**
     * Get the current timeshift size
     * @return  timeshift size
     */
    @Override
    public float hIG_GetTimeshiftLimitSize() {
        return getCurrentConfigureModel().timeShiftLimitSize;
    }

    /**
     * Get the current timeshift size
     * @return  String return by JSON {"timeshiftLimitSize":1024.0}
     */
    @Override
    public String hIG_GetTimeshiftLimitSizeInJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeshiftLimitSize", getCurrentConfigureModel().timeShiftLimitSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

//***********************************************Tunning*****************************************************************
    /**
     * Set Tune
     * @param carrierID carrierID
     */
    @Override
    public void hIG_SetFeTun(int carrierID, final OnSuccessCallbackBlock callback) {
        // The carrier ID is encoded as a long and appended to an empty buffer, so it forms the
        // whole payload of the tune command.
        byte[] data = WriteDataAdditions.writeLong(new byte[0], carrierID);
        taskCenter.send(HIGCMD.HIG_CMD_FE_TUNE, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                // Any reply shorter than the 4-byte status word is dropped, and the callback is
                // never called for it.
                if (data.length < 4) {
                    return;
                }
                // The first 4 bytes of the reply are a status word. It is compared as a hex
                // string, and only "00000000" counts as success.
                byte[] subData = ReadDataAdditions.subBytes(data, 0, 4);
                // On failure this hex text, for example "00000001", is what the caller receives as
                // the error.
                final String error = ReadDataAdditions.bytesToHexString(subData);
                if (error.equals("00000000")) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true, null);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false, error);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Set Tune
     * @param jsonString    {"carrierID":1}
     * @param callback  String return by JSON {"return":"1"}
     */
    @Override
    public void hIG_SetFeTun(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Both {"carrierID":1} and {"carrierID":"1"} are accepted. Text that is not a number
            // throws JSONException.
            int carrierID = jsonObject.getInt("carrierID");
            hIG_SetFeTun(carrierID, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj = new JSONObject();
                    if (isSuccess) {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    /**
     * Get signal
     */
    @Override
    public void hIG_GetSignal(final OnGetSignalCallbackBlock callback) {
        // The signal request has no payload.
        taskCenter.send(HIGCMD.HIG_CMD_FE_GET_SIGNAL, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(final byte[] data) {
                if (data.length < 4) {
                    return;
                }
                byte[] subData = ReadDataAdditions.subBytes(data, 0, 4);
                final String error = ReadDataAdditions.bytesToHexString(subData);
                if (error.equals("00000000")) {
                    // After the 4-byte status, byte offsets 4 and 5 hold the carrier ID as an
                    // unsigned short, offset 6 holds the signal level and offset 7 holds the
                    // quality.
                    final long carrierID = ReadDataAdditions.readUShortWithPos(data, 4);
                    final int signalLevel = ReadDataAdditions.readByteWithPos(data, 6);
                    final int signalQuality = ReadDataAdditions.readByteWithPos(data, 7);
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnGetSignalCallback(true, null, carrierID, signalLevel, signalQuality);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                // On failure, the carrier, level and quality values are reported
                                // as zeros.
                                callback.OnGetSignalCallback(false, error, 0, 0, 0);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Get signal
     * @param callback  String return by JSON {"return":"1","carrierID":3,"signalLevel":1,"signalQuality":2}
     */
    @Override
    public void hIG_GetSignal(final OnStringCallbackBlock callback) {
        hIG_GetSignal(new OnGetSignalCallbackBlock() {
            @Override
            public void OnGetSignalCallback(boolean isSuccess, String error, long carrierID, int signalLevel, int signalQuality) {

                final JSONObject jsonObject = new JSONObject();
                if (isSuccess) {
                    try {
                        jsonObject.put("return", "1");
                        jsonObject.put("carrierID", carrierID);
                        jsonObject.put("signalLevel", signalLevel);
                        jsonObject.put("signalQuality", signalQuality);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonObject.put("return", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(jsonObject.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * Get signal after set Tune
     * @param carrierID carrierID
     */
    @Override
    public void hIG_GetSignalAfterSetFeTun(int carrierID, final OnGetSignalCallbackBlock callback) {
        // Tuning must succeed before the signal is read. On a failed tune the signal command is
        // never sent.
        hIG_SetFeTun(carrierID, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, final String error) {
                if (isSuccess) {
                    hIG_GetSignal(new OnGetSignalCallbackBlock() {
                        @Override
                        public void OnGetSignalCallback(final boolean isSuccess, final String error, final long carrierID, final int signalLevel, final int signalQuality) {
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnGetSignalCallback(isSuccess, error, carrierID, signalLevel, signalQuality);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnGetSignalCallback(false, error, 0, 0, 0);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Get signal after set Tune
     * @param jsonString    {"carrierID":1}
     * @param callback  String return by JSON {"return":"1","carrierID":1,"signal":1,"quality":2}
     */
    @Override
    public void hIG_GetSignalAfterSetFeTun(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int carrierID = jsonObject.getInt("carrierID");
            hIG_GetSignalAfterSetFeTun(carrierID, new OnGetSignalCallbackBlock() {
                @Override
                public void OnGetSignalCallback(boolean isSuccess, String error, long carrierID, int signalLevel, int signalQuality) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess) {
                        try {
                            obj.put("return", "1");
                            // This wrapper uses the keys "signal" and "quality", unlike
                            // hIG_GetSignal's JSON, which uses "signalLevel" and "signalQuality".
                            obj.put("signal", signalLevel);
                            obj.put("quality", signalQuality);
                            obj.put("carrierID", carrierID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

//************************************************ResetDataSource*********************************************************
    /**
     * Reset the data source and renumber satellites, transponders and services
     */
    @Override
    public void hIG_ResetDataSource(final OnSuccessCallbackBlock callback){
        /*
          Clear the saved service list
         */
        serviceList=null;
        // The saved service list is replaced with an empty list before the data source is rebuilt,
        // so stale services are not kept across the reset.
        UserDefaults.standardUserDefaults().setArrayList(new ArrayList(),"ServiceList");


        final DatabaseModel databaseModel = currentDatabaseModel;

        hIG_ParseXML(xmlPath, new OnDatabaseModelBlock() {
            @Override
            public void OnDatabaseModelCallback(DatabaseModel model) {
                // The renumbering walks the model captured before parsing, not the model handed to
                // this callback.
                for(int i=0;i<databaseModel.satelliteArr.size();i++){
                    DatabaseSatelliteModel  satellite=databaseModel.satelliteArr.get(i);
                    // Satellite IDs are renumbered from 1 in list order, so the first satellite
                    // gets ID 1 no matter what ID it had stored before.
                    satellite.satelliteID=databaseModel.satelliteArr.indexOf(satellite)+1;
                    for (int j=0;j<satellite.transponderModelArr.size();j++){
                        DatabaseTransponderModel transponder = satellite.transponderModelArr.get(j);
                        int carrierId;
                        int transponderPosition = 1;

                        // Transponder positions are also 1-based within their satellite, so the
                        // low bits of a carrier ID are never 0.
                        transponderPosition=satellite.transponderModelArr.indexOf(transponder)+1;
                        // carrier ID: satellite ID in the high bits, transponder index in the low 10 bits
                        carrierId=(satellite.satelliteID<<10)| transponderPosition;
                        transponder.setCarrierID(carrierId);

                        // Every service copies its transponder's new carrier ID, so services stay
                        // linked to the renumbered transponder.
                        for  (int k=0;k<transponder.serviceModelArr.size();k++){
                            DatabaseServiceModel serv=transponder.serviceModelArr.get(k);
                            serv.setCarrierID(transponder.carrierID);

                        }
                    }
                }

                // The renumbered database is written first. It is fetched back only when that
                // write succeeds, so the fetch never runs after a failed write.
                hIG_SetDataBase(databaseModel, new OnSuccessCallbackBlock() {
                    @Override
                    public void OnSuccessCallback(Boolean isSuccess, final String error) {

                        if (isSuccess) {

                            hIG_GetDatabase(new OnDatabaseSuccessCallbackBlock() {
                                @Override
                                public void OnDatabaseSuccessCallback(boolean isSuccess, DatabaseModel model) {
                                    if (callback != null) {
                                        // The write's error is reported here, which is null on
                                        // success. The fetch's own success flag is passed on, but
                                        // its error text is not.
                                        callback.OnSuccessCallback(isSuccess, error);
                                    }
                                }
                            });
                        } else {
                            if (callback != null) {
                                callback.OnSuccessCallback(isSuccess, error);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * @param callback  String return by JSON {"return":"1"}
     */
    @Override
    public void hIG_ResetDataSource(final OnStringCallbackBlock callback){
        hIG_ResetDataSource(new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String error) {
                final JSONObject jsonObject=new JSONObject();
                if(isSuccess){
                    try {
                        jsonObject.put("return","1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        jsonObject.put("return",error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(callback!=null){
                    // Unlike the other JSON wrappers, this callback runs on whatever thread
                    // delivered the result, not through Run.onUiAsync.
                    callback.OnStringCallback(jsonObject.toString());
                }
            }
        });

    }

//***********************************************ResetSTBConfigure*******************************************************
    /**
     * Reset STB Configure
     */
    @Override
    public void hIG_ResetConfigure(OnSuccessCallbackBlock callback){
        final ConfigureModel model = new ConfigureModel();
        model.setCountryCodeIndex(0);
        model.setoSDLanguageCodeIndex(0);
        model.setAudioLanguageCodeIndex(0);
        model.setSubtitleLanguageCodeIndex(0);
        // These are the fixed factory defaults written on a reset. The index setters reset every
        // language and country choice to the first entry.
        model.aspectRatio = 5;
        model.resolution = 1;
        model.videoStandard = 0;
        model.audioDescription = 0;
        model.digitalAudio = 0;
        model.volume= 50;
        model.parentalGuideRating=18;
        model.brightness = 50;
        model.sharpness = 50;
        model.contrast = 50;
        model.hue = 50;
        model.saturation = 50;
        TimeZone timeZone = TimeZone.getDefault();
        //timeZone.getRawOffset() returns ms; the field holds minutes
        model.timeOffset = timeZone.getRawOffset() / 60000;
        model.timeShiftLimitSize = 1;
        model.longitude = 0;
        model.latitude = 0;
        // The PIN is the one setting kept across a configuration reset. Every other field takes a
        // fixed default.
        model.pinCode=currentConfigureModel.pinCode;
        hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
                // The caller is notified before the cache is updated, both on the UI thread.
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnSuccessCallback(isSuccess, error);
                        }
                    });
                }
                // The cached configuration is replaced only after the box accepts the new one.
                if (isSuccess) {
                    currentConfigureModel = model;
                }
            }
        });
    }

    /**
     * Reset STB Configure
     * @param callback  String return by JSON {"return":"1"}
     */
    @Override
    public void hIG_ResetConfigure(OnStringCallbackBlock callback){
        hIG_ResetConfigure(new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String error) {
                JSONObject obj = new JSONObject();
                if (isSuccess) {
                    try {
                        obj.put("return","1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        obj.put("return",error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(obj.toString());
                        }
                    });
                }
            }
        });
    }

//***********************************************STBPIN******************************************************************
    /**
     * Get STB PIN
     * @return STB PIN
     */
    @Override
    public String hIG_GetSTBPIN(){
        return getCurrentConfigureModel().pinCode;
    }

    /**
     * Get current STB PIN
     * @return String return by JSON {"PinCode":"1234"}
     */
    @Override
    public String hIG_GetSTBPINInJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PinCode",hIG_GetSTBPIN());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Set STB PIN
     * @param oldPIN old PIN
     * @param newPIN new PIN
     */
    @Override
    public void hIG_ResetSTBPIN(String oldPIN,String newPIN,final OnSuccessCallbackBlock callback){

        String errorString=new String();
        boolean isCallback=false;
        // The checks run in a fixed order: digits only, then exactly 4 characters, then the old
        // PIN must match, then the new PIN must differ. Only the first check that fails is
        // reported.
        if(isNum(oldPIN)&&isNum(newPIN)){
            if(oldPIN.length()==4 && newPIN.length()==4){
                if(oldPIN.equals(currentConfigureModel.pinCode)){
                    if(oldPIN.equals(newPIN)){
                        isCallback=true;
                        errorString="New PIN cannot be the same as the old PIN";
                    }else {
                        // This is the cached model object itself, so the new PIN is set on it
                        // before the box confirms the write, and put back if the box refuses it.
                        final ConfigureModel model = currentConfigureModel;
                        model.pinCode=newPIN;
                        hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
                            @Override
                            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
                                if(isSuccess){
                                    currentConfigureModel=model;
                                }else {
                                    model.pinCode=oldPIN;
                                }
                                if(callback!=null){
                                    Run.onUiAsync(new Action() {
                                        @Override
                                        public void call() {
                                            callback.OnSuccessCallback(isSuccess,error);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }else {
                    isCallback=true;
                    errorString="Wrong old password";
                }
            }else {
                isCallback=true;
                errorString="The length of the PIN error";
            }
        }else {
            isCallback=true;
            errorString="The pin only Numbers";
        }
        // Validation failures are reported synchronously on the calling thread. Only the result of
        // the box write is posted to the UI thread.
        if(callback!=null&&isCallback){
            callback.OnSuccessCallback(false, errorString);
        }
    }

    /**
     * Set STB PIN
     * @param jsonString    {"oldPIN":"1234","newPIN":"4321"}
     * @param callback    String return by JSON {"return":"1"}
     */
    @Override
    public void hIG_ResetSTBPIN(String jsonString, final OnStringCallbackBlock callback){
        try {
            JSONObject jsonObject=new JSONObject(jsonString);
            String oldPIN=jsonObject.getString("oldPIN");
            String newPIN=jsonObject.getString("newPIN");
            hIG_ResetSTBPIN(oldPIN, newPIN, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj=new JSONObject();
                    if(isSuccess){
                        try {
                            obj.put("return","1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            obj.put("return",error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(callback!=null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }
    /**
     * This returns true only if every character is a digit. An empty string returns true, and a
     * null string throws.
     */
    private boolean isNum(String checkedNumString){
        int index = checkedNumString.length();
        while (--index >= 0) {
            if (!Character.isDigit(checkedNumString.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check STB PIN
     * @param pin   PIN
     */
    @Override
    public void hIG_CheckSTBPIN(String pin,OnSuccessCallbackBlock callback){
        Boolean isSuccess;
        String error;
        // The given PIN is compared only with the cached PIN. No command is sent to the box.
        if(pin.equals(currentConfigureModel.pinCode)){
            isSuccess=true;
            error=null;
        }else {
            isSuccess=false;
            // Any mismatch is reported with the fixed text "Error".
            error="Error";
        }
        final Boolean finalIsSuccess = isSuccess;
        final String finalError = error;
        if(callback!=null){
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    callback.OnSuccessCallback(finalIsSuccess,finalError);
                }
            });
        }
    }

    /**
     * Check STB PIN
     * @param jsonString    {"PIN":"1234"}
     * @param callback    String return by JSON {"return":"1"}
     */
    @Override
    public void hIG_CheckSTBPIN(String jsonString, final OnStringCallbackBlock callback){
        try {
            JSONObject jsonObject=new JSONObject(jsonString);
            String pin=jsonObject.getString("PIN");
            hIG_CheckSTBPIN(pin, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj=new JSONObject();
                    if(isSuccess){
                        try {
                            obj.put("return","1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            obj.put("return",error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(callback!=null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }


    /**
     * Each hIG_ method sends one HIGCMD through TaskCenter and parses the binary reply. Every reply
     * starts with a 4-byte status where 00000000 means success. Callbacks are posted to the UI thread
     * via Run.onUiAsync.
     */
    @SuppressWarnings("ALL")

    /**
     * All requests in this class share the single TaskCenter instance.
     */

    //region Subtitle

    @Override
    public void hIG_GetSubtitleList(final OnArrayCallbackBlock callback) {
        //指令
        HIGCMD cmd = HIGCMD.HIG_CMD_SUBT_GET_LIST;
        //任务中心发起请求
        taskCenter.send(cmd, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                //接收到的数据,正常情况下不会小于4
                if (data.length < 4) {
                    return;
                }
                //前4个字节为业务代码,为0无异常
                String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                // Only an all-zero 4-byte status counts as success. Any other value reaches the
                // callback as a null list.
                if (error.equals("00000000")) {
                    //业务代码无异常
                    int pos = 4;
                    // The 2-byte list length must be present after the status. Without it, nothing
                    // is delivered to the callback.
                    if (data.length < pos + 2) {
                        return;
                    }
                    //数组总字节长度
                    int allBytelength = ReadDataAdditions.readShortWithPos(data, pos);
                    pos += 2;
                    //临时数组
                    final ArrayList subtitleList = new ArrayList();
                    //只解析这么多字节
                    int endPos = Math.min(pos + allBytelength, data.length);
                    // Each subtitle record is exactly 10 bytes: 3 language, 1 type, 2 PID, 2
                    // composition page and 2 ancillary page. A trailing fragment under 10 bytes is
                    // dropped rather than read past endPos.
                    for (int i = pos; i + 10 <= endPos; ) {
                        SubtitleModel model = new SubtitleModel();
                        //语言代码
                        byte[] languageCodeData = ReadDataAdditions.subBytes(data, i, 3);
                        String languageCode = ReadDataAdditions.byteToUTF8String(languageCodeData);
                        // An empty language code is stored as "000", so callers always get a
                        // three-character code.
                        if (languageCode.equals("")) {
                            languageCode = "000";
                        }
                        i += 3;
                        model.setLanguageCode(languageCode.toLowerCase());

                        //字幕类型
                        model.subtitleType = ReadDataAdditions.readByteWithPos(data, i);
                        i += 1;
                        //PID
                        model.pID = ReadDataAdditions.readShortWithPos(data, i);
                        i += 2;
                        //字幕ID
                        model.compositionPageID = ReadDataAdditions.readShortWithPos(data, i);
                        i += 2;
                        //附加页ID
                        model.ancillaryPageID = ReadDataAdditions.readShortWithPos(data, i);
                        i += 2;

                        subtitleList.add(model);
                    }
                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnArrayCallback(subtitleList);
                            }
                        });
                    }
                } else {
                    //业务代码有异常
                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnArrayCallback(null);
                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    public void hIG_GetSubtitleList(final OnStringCallbackBlock callback) {
        // This adapts the list result into a JSON string for string-based callers.
        hIG_GetSubtitleList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arrayList) {
                ArrayList arrTemp = new ArrayList();
                // A null list from a failed request becomes an empty JSON array here, not null.
                if (arrayList != null) {
                    for (Object object : arrayList) {
                        SubtitleModel model = (SubtitleModel) object;
                        arrTemp.add(model);
                    }
                }

                // If serialization throws, the empty string is passed on to the callback.
                String str = new String();
                try {
                    str = JsonUtil.getJSONString(arrTemp);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    final String finalStr = str;
                    //异步主线程
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(finalStr);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_GetSubtitle(final OnSubtitleCallbackBlock callback) {
        HIGCMD cmd = HIGCMD.HIG_CMD_SUBT_GET_LANG;

        taskCenter.send(cmd, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) {
                    return;
                }
                int pos = 0;
                String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, pos, 4));
                pos += 4;
                if (error.equals("00000000")) {
                    // 4 status bytes plus one 10-byte subtitle record gives 14. A shorter success
                    // reply returns without calling the callback.
                    if (data.length < 14) {
                        return;
                    }
                    //返回模型
                    final SubtitleModel model = new SubtitleModel();

                    byte[] languageCodeData = ReadDataAdditions.subBytes(data, pos, 3);
                    String languageCode = ReadDataAdditions.byteToUTF8String(languageCodeData);
                    if (languageCode.equals("")) {
                        languageCode = "000";
                    }
                    model.setLanguageCode(languageCode.toLowerCase());
                    pos += 3;
                    model.subtitleType = ReadDataAdditions.readByteWithPos(data, pos);
                    pos += 1;

                    model.pID = ReadDataAdditions.readShortWithPos(data, pos);
                    pos += 2;
                    model.compositionPageID = ReadDataAdditions.readShortWithPos(data, pos);
                    pos += 2;
                    model.ancillaryPageID = ReadDataAdditions.readShortWithPos(data, pos);
                    pos += 2;

                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSubtitleCallback(true,model);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSubtitleCallback(false,null);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_GetSubtitle(final OnStringCallbackBlock callback) {
        // This wraps the typed result into a JSON object carrying a "return" flag.
        hIG_GetSubtitle(new OnSubtitleCallbackBlock() {
            @Override
            public void OnSubtitleCallback(boolean isSuccess, SubtitleModel model) {
                JSONObject jsonObject = new JSONObject();
                if (isSuccess) {
                    try {
                        // "return" is "1" with the model on success, and "0" with no model on
                        // failure.
                        jsonObject.put("return", "1");
                        jsonObject.put("model",model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonObject.put("return", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            try {
                                callback.OnStringCallback(JsonUtil.getJSONString(jsonObject));
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_SetSubtitle(SubtitleModel model, final OnSuccessCallbackBlock callback) {
        HIGCMD cmd = HIGCMD.HIG_CMD_SUBT_SET_LANG;
        byte[] data = new byte[0];

        // The code is lowercased in place, which changes the caller's model as well as the bytes
        // sent.
        model.languageCode = model.languageCode.toLowerCase();

        //language code ISO 639-2
        byte[] dataTmpLanguageCode = model.languageCode.getBytes();
        // The language code is zero-padded to exactly 3 bytes so the fixed-width fields after it
        // stay aligned. Example: "en" becomes 'e','n',0.
        byte[] dataLanguageCodee = WriteDataAdditions.byteMerger(dataTmpLanguageCode, new byte[3 - dataTmpLanguageCode.length]);
        data = WriteDataAdditions.byteMerger(data, dataLanguageCodee);
        // The field order must match the 10-byte record layout read back by the get methods:
        // language, type, PID, composition page, ancillary page.
        data = WriteDataAdditions.writeByte(data, model.subtitleType);
        data = WriteDataAdditions.writeShort(data, model.pID);
        data = WriteDataAdditions.writeShort(data, model.compositionPageID);
        data = WriteDataAdditions.writeShort(data, model.ancillaryPageID);

        taskCenter.send(cmd, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) {
                    return;
                }
                String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {
                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true, null);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                // On failure the hex form of the 4-byte status is handed back as
                                // the error string.
                                callback.OnSuccessCallback(false, error);
                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    public void hIG_SetSubtitle(String jsonString, final OnStringCallbackBlock callback) {
        SubtitleModel model = SubtitleModel.initWithJsonString(jsonString);
        // The model is built from JSON, then the reply is reduced to a JSON object holding only
        // "return".
        hIG_SetSubtitle(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String error) {
                JSONObject obj = new JSONObject();
                if (isSuccess) {
                    try {
                        obj.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        //业务错误代码
                        obj.put("return", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    //异步主线程
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(obj.toString());
                        }
                    });
                }
            }
        });

    }


    //endregion

    //region Audio

    @Override
    public void hIG_GetAudioList(final OnArrayCallbackBlock callback) {
        HIGCMD cmd = HIGCMD.HIG_CMD_AUDIO_GET_LIST;

        taskCenter.send(cmd, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) {
                    return;
                }
                String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {

                    //解析
                    int pos = 4;
                    if (data.length < pos + 2) {
                        return;
                    }
                    //字节数组的总字节长度
                    int allBytelength = ReadDataAdditions.readShortWithPos(data, pos);
                    pos += 2;
                    //存储数组
                    final ArrayList audioList = new ArrayList();
                    int endPos = Math.min(pos + allBytelength, data.length);
                    // Each audio record is exactly 8 bytes: 3 language, 1 type, 1 codec, 1
                    // soundtrack and 2 PID. Any trailing bytes short of a full record are ignored.
                    for (int i = pos; i + 8 <= endPos; ) {
                        AudioModel model = new AudioModel();
                        byte[] languageCodeData = ReadDataAdditions.subBytes(data, i, 3);
                        String languageCode = ReadDataAdditions.byteToUTF8String(languageCodeData);
                        i += 3;
                        model.setLanguageCode(languageCode.toLowerCase());
                        model.audioType = ReadDataAdditions.readByteWithPos(data, i);
                        i += 1;
                        model.audioCodec = ReadDataAdditions.readByteWithPos(data, i);
                        i += 1;
                        model.soundtrack = ReadDataAdditions.readByteWithPos(data, i);
                        i += 1;
                        model.pID = ReadDataAdditions.readShortWithPos(data, i);
                        i += 2;

                        audioList.add(model);
                    }

                    //成功
                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnArrayCallback(audioList);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnArrayCallback(null);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_GetAudioList(final OnStringCallbackBlock callback) {
        hIG_GetAudioList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arrayList) {

                final ArrayList arrTemp = new ArrayList();
                // A null list from an error reply serializes as an empty array.
                if (arrayList != null) {
                    for (Object object : arrayList) {
                        AudioModel model = (AudioModel) object;
                        arrTemp.add(model);
                    }
                }

                if (callback != null) {
                    //异步主线程
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            try {
                                callback.OnStringCallback(JsonUtil.getJSONString(arrTemp));
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_GetAudio(final OnAudioCallbackBlock callback) {
        HIGCMD cmd = HIGCMD.HIG_CMD_AUDIO_GET_LANG;

        taskCenter.send(cmd, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) {
                    return;
                }
                int pos = 0;
                String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, pos, 4));
                pos += 4;
                if (error.equals("00000000")) {
                    // 4 status bytes plus one 8-byte audio record gives 12. A shorter reply
                    // returns silently and the callback never fires.
                    if (data.length < 12) {
                        return;
                    }
                    //返回模型
                    final AudioModel model = new AudioModel();
                    byte[] languageCodeData = ReadDataAdditions.subBytes(data, pos, 3);
                    String languageCode = ReadDataAdditions.byteToUTF8String(languageCodeData);
                    pos += 3;
                    model.setLanguageCode(languageCode.toLowerCase());
                    model.audioType = ReadDataAdditions.readByteWithPos(data, pos);
                    pos += 1;
                    model.audioCodec = ReadDataAdditions.readByteWithPos(data, pos);
                    pos += 1;
                    model.soundtrack = ReadDataAdditions.readByteWithPos(data, pos);
                    pos += 1;
                    model.pID = ReadDataAdditions.readShortWithPos(data, pos);
                    pos += 2;

                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnAudioCallback(true, model);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnAudioCallback(false, null);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_GetAudio(final OnStringCallbackBlock callback) {
        hIG_GetAudio(new OnAudioCallbackBlock() {
            @Override
            public void OnAudioCallback(boolean isSuccess, AudioModel model) {
                JSONObject jsonObject = new JSONObject();
                if (isSuccess) {
                    try {
                        // Same JSON shape as the subtitle wrapper: "1" plus the model, or just
                        // "0".
                        jsonObject.put("return", "1");
                        jsonObject.put("model", model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonObject.put("return", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            try {
                                callback.OnStringCallback(JsonUtil.getJSONString(jsonObject));
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_SetAudio(AudioModel model, final OnSuccessCallbackBlock callback) {
        HIGCMD cmd = HIGCMD.HIG_CMD_AUDIO_SET_LANG;

        //region 合并
        byte[] data = new byte[0];

        model.languageCode = model.languageCode.toLowerCase();

        //language code ISO 639-2
        byte[] dataTmpLanguageCode = model.languageCode.getBytes();
        // The 3-byte padded language field comes first, followed by type, codec, soundtrack and
        // PID, giving 8 bytes in total. This matches the layout parsed in hIG_GetAudioList.
        byte[] dataLanguageCodee = WriteDataAdditions.byteMerger(dataTmpLanguageCode, new byte[3 - dataTmpLanguageCode.length]);
        data = WriteDataAdditions.byteMerger(data, dataLanguageCodee);
        //音频类型
        data = WriteDataAdditions.writeByte(data, model.audioType);
        //音频编码
        data = WriteDataAdditions.writeByte(data, model.audioCodec);
        //声道
        data = WriteDataAdditions.writeByte(data, model.soundtrack);
        //PID
        data = WriteDataAdditions.writeShort(data, model.pID);
        //endregion

        taskCenter.send(cmd, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) {
                    return;
                }
                String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {
                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true, null);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false, error);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_SetAudio(String jsonString, final OnStringCallbackBlock callback) {
        AudioModel model = AudioModel.initWithJsonString(jsonString);
        // This is the JSON entry point for hIG_SetAudio, and it gives the same "return" format as
        // hIG_SetSubtitle.
        hIG_SetAudio(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String error) {
                JSONObject obj = new JSONObject();
                if (isSuccess) {
                    try {
                        obj.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        //业务错误代码
                        obj.put("return", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    //异步主线程
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(obj.toString());
                        }
                    });
                }
            }
        });

    }

    //endregion

    //region USB

    @Override
    public void hIG_GetUSBDisks(final OnArrayCallbackBlock callback) {
        HIGCMD cmd = HIGCMD.HIG_CMD_USB_GET_DISKS;

        taskCenter.send(cmd, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) {
                    return;
                }
                String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {
                    int pos = 4;
                    if (data.length < pos + 2) {
                        return;
                    }
                    //字节数组的总字节长度
                    int allBytelength = ReadDataAdditions.readShortWithPos(data, pos);
                    pos += 2;
                    int endPos = Math.min(pos + allBytelength, data.length);

                    //存储数组
                    ArrayList diskArr = new ArrayList();

                    // A disk header is 11 bytes: 1 id, 4 total size, 4 free size and a 2-byte
                    // partition block length. The inner loop advances i past the partitions, so
                    // the next disk starts right after them.
                    for (int i = pos; i + 11 <= endPos; ) {
                        DiskModel disk = new DiskModel();
                        // disk id
                        disk.diskID = ReadDataAdditions.readCharWithPos(data, i);
                        i += 1;
                        //disk totalSize
                        disk.diskTotalSize = ReadDataAdditions.readIntWithPos(data, i);
                        i += 4;
                        //disk freeSize
                        disk.diskFreeSize = ReadDataAdditions.readIntWithPos(data, i);
                        i += 4;
                        // 磁盘 分区数组字节长度
                        disk.partitionListSize = ReadDataAdditions.readShortWithPos(data, i);
                        i += 2;
                        // The partition block cannot run past the disk list's end, so a
                        // partitionListSize that is too large is clamped to endPos. Example: i =
                        // 17, partitionListSize = 402 and endPos = 300 gives j = 300, which holds
                        // one partition.
                        int j = Math.min(i + disk.partitionListSize, endPos);
                        //磁盘分区
                        for (; i + 201 <= j; ) {
                            PartitonModel partition = new PartitonModel();
                            //filesystemType
                            partition.fileSystemType = ReadDataAdditions.readCharWithPos(data, i);
                            i += 1;
                            //partitionTotalSize
                            partition.partitionTotalSize = ReadDataAdditions.readIntWithPos(data, i);
                            i += 4;
                            //partitionFreeSize
                            partition.partitionFreeSize = ReadDataAdditions.readIntWithPos(data, i);
                            i += 4;
                            //partitionDeviceName
                            byte[] deviceNameData = ReadDataAdditions.subBytes(data, i, 64);
                            partition.partitionDeviceName = ReadDataAdditions.byteToUTF8String(deviceNameData);
                            i += 64;
                            //partitionLabel
                            byte[] labelData = ReadDataAdditions.subBytes(data, i, 64);
                            partition.partitionLabel = ReadDataAdditions.byteToUTF8String(labelData);
                            // An empty label is replaced with a single space, so the JSON output
                            // never carries an empty label.
                            if (partition.partitionLabel.isEmpty()) {
                                partition.partitionLabel = " ";
                            }
                            i += 64;
                            //partitionMountPoint
                            byte[] mountPointData = ReadDataAdditions.subBytes(data, i, 64);
                            partition.partitionMountPoint = ReadDataAdditions.byteToUTF8String(mountPointData);
                            i += 64;

                            //存储 分区对象
                            disk.getPartitionArr().add(partition);
                        }

                        //存储 硬盘对象
                        diskArr.add(disk);
                    }

                    //成功
                    if (callback != null) {
                        //异步主线程
                        final ArrayList arrTemp = diskArr;
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnArrayCallback(arrTemp);
                            }
                        });
                    }

                } else {
                    if (callback != null) {
                        //异步主线程
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                // On a non-zero status this method passes an empty list, unlike
                                // the subtitle and audio lists, which pass null. The string
                                // wrapper below relies on this, since it iterates without a null
                                // check.
                                callback.OnArrayCallback(new ArrayList());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_GetUSBDisks(final OnStringCallbackBlock callback) {
        // This serializes the disk list, including each disk's partitions, to a JSON string.
        hIG_GetUSBDisks(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arrayList) {
                final ArrayList arrTemp = new ArrayList();
                // The array version always delivers a non-null list: parsed disks on success and
                // an empty list on failure.
                for (Object object : arrayList) {
                    DiskModel model = (DiskModel) object;
                    arrTemp.add(model);
                }
                if (callback != null) {
                    //异步主线程
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            try {
                                callback.OnStringCallback(JsonUtil.getJSONString(arrTemp));
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    //endregion


    /**
     * All commands go through the single shared TaskCenter.
     */

    @Override
    public void hIG_ReadUSBDir(final String path, final OnArrayCallbackBlock callback) {
        byte[] data = new byte[]{};
        // The path is sent as a NUL-terminated string in a fixed 1024-byte field. The UTF-8
        // encoding plus the terminator must fit in 1024 bytes, or the padding length goes
        // negative.
        String strPath = String.format("%s\0", path);
        byte[] bytePath = WriteDataAdditions.writeUTF8(new byte[]{}, strPath);
        // The padding brings the field to exactly 1024 bytes, so the receiver can read it at a
        // fixed offset.
        bytePath = WriteDataAdditions.byteMerger(bytePath, new byte[1024 - bytePath.length]);
        data = WriteDataAdditions.byteMerger(data, bytePath);
        taskCenter.send(HIGCMD.HIG_CMD_USB_READ_DIR, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                // A reply shorter than the 4-byte status word is dropped, and no callback is ever
                // made.
                if (data.length < 4) return;
                String result = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                // Only an all-zero status word counts as success. On any other status this
                // overload never calls back.
                if (result.equals("00000000")) {
                    // Bytes 4 to 7 hold the declared listing size. A reply of 4 to 7 bytes is
                    // treated as an empty listing.
                    int fileSize = data.length >= 8 ? ReadDataAdditions.readIntWithPos(data, 4) : 0;
                    int offset = 8;
                    // The walk is capped at the smaller of the declared listing size and the bytes
                    // actually received, so a declared size larger than the payload never reads
                    // past the end, and a negative one yields an empty list. For example, with 300
                    // bytes received and a declared size of 1000, the walk stops at offset 300.
                    int maxCount = offset + Math.max(0, Math.min(fileSize, data.length - offset));
                    final ArrayList fileArr = new ArrayList();
                    // Each entry is exactly 129 bytes: a 1-byte type followed by a 128-byte name
                    // field. A trailing fragment shorter than that is ignored. For example, 8 + 2
                    // * 129 = 266, so a 300-byte reply yields two entries and drops the last 34
                    // bytes.
                    while (offset + 1 + 128 <= maxCount) {
                        FileModel file = new FileModel();
                        file.fileType = ReadDataAdditions.readCharWithPos(data, offset);
                        offset += 1;
                        byte[] nameByte = ReadDataAdditions.subBytes(data, offset, 128);
                        file.fileName = ReadDataAdditions.byteToUTF8String(nameByte);
                        offset += 128;
                        // Hidden names and the "." and ".." entries are left out of the result.
                        // Every name beginning with a dot is dropped, not only the two directory
                        // links.
                        if (!file.fileName.startsWith(".") && !file.fileName.equals("..")) {
                            fileArr.add(file);
                        }
                    }

                    // The array callback is delivered about 100 ms after parsing, on a new Timer
                    // that then ends, and posted again to the UI thread. Callers must not expect
                    // the result in the same turn as the reply.
                    java.util.Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnArrayCallback(fileArr);
                                    }
                                });
                            }
                        }
                    };
                    //延时100ms执行
                    timer.schedule(task, 100);
                }
            }
        });
    }

    @Override
    public void hIG_ReadUSBDir(String json, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing "dir_path" or invalid JSON is answered with {"return":"error"}.
            this.hIG_ReadUSBDir(jsonObject.getString("dir_path"), new OnArrayCallbackBlock() {
                @Override
                public void OnArrayCallback(ArrayList array) {
                    final ArrayList arrTemp = new ArrayList();
                    for (Object object : array) {
                        FileModel model = (FileModel) object;
                        arrTemp.add(model);
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                try {
                                    callback.OnStringCallback(JsonUtil.getJSONString(arrTemp));
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    @Override
    public void hIG_SetUSBFormatPartition(PartitonModel model, final OnSuccessCallbackBlock callback) {

        byte[] data = new byte[]{};

        // The partition record layout is: a 1-byte filesystem type, two ints for total and free
        // size, then three fixed 64-byte, NUL-terminated fields for device name, label and mount
        // point, in that order.
        data = WriteDataAdditions.writeChar(data, model.fileSystemType);
        data = WriteDataAdditions.writeInt(data, model.partitionTotalSize);
        data = WriteDataAdditions.writeInt(data, model.partitionFreeSize);
        // The string plus its terminator must be at most 64 bytes in the platform default charset,
        // or building the padding throws.
        byte[] byte1 = String.format("%s\0", model.partitionDeviceName).getBytes();
        byte[] dataMerger = WriteDataAdditions.byteMerger(byte1, new byte[64 - byte1.length]);
        data = WriteDataAdditions.byteMerger(data, dataMerger);
        byte[] byte2 = String.format("%s\0", model.partitionLabel).getBytes();
        byte[] dataMerger2 = WriteDataAdditions.byteMerger(byte2, new byte[64 - byte2.length]);
        data = WriteDataAdditions.byteMerger(data, dataMerger2);
        byte[] byte3 = String.format("%s\0", model.partitionMountPoint).getBytes();
        byte[] dataMerger3 = WriteDataAdditions.byteMerger(byte3, new byte[64 - byte3.length]);
        data = WriteDataAdditions.byteMerger(data, dataMerger3);
        taskCenter.send(HIGCMD.HIG_CMD_USB_FORMAT, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) return;
                String result = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (result.equals("00000000")) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true, null);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                // On failure, the raw status word is passed on as an 8-digit hex
                                // string.
                                callback.OnSuccessCallback(false, result);
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void hIG_SetUSBFormatPartition(String partiton, final OnStringCallbackBlock callback) {
        // The JSON is turned into a partition model and handled by the model overload. A result of
        // "1" means success; otherwise the hex status word is returned.
        final PartitonModel model = PartitonModel.initWithJsonString(partiton);
        hIG_SetUSBFormatPartition(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean success, String msg) {
                JSONObject jsonObject = new JSONObject();
                if (success) {
                    try {
                        jsonObject.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonObject.put("return", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(jsonObject.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_ReceiverNotifyEvent(Api.OnNotifyEventBlock callback) {
        taskCenter.registerTask(HIGCMD.HIG_CMD_STB_NOTIFY, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) return;
                // The first int is the event code and the next 4 bytes are the event content,
                // passed on as hex. A reply of 4 to 7 bytes reaches subBytes with fewer than 8
                // bytes.
                final HIG_NOTIFY_EVENT event = HIG_NOTIFY_EVENT.getType(ReadDataAdditions.readIntWithPos(data, 0));
                final String eventContent = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 4, 4));
                if (event == HIG_NOTIFY_EVENT.HIG_NOTIFY_EVENT_PLAY_STOP) {
                    //状态通知停止
                    UserDefaults.standardUserDefaults().setInt(0, "playPosition");
                    UserDefaults.standardUserDefaults().setObject("", "MeidaURL");
                    UserDefaults.standardUserDefaults().setObject("", "PVRName");
                    UserDefaults.standardUserDefaults().setBoolean(false, "PlayStatus");
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnNotifyEventBlock(event, eventContent);
                        }
                    });
                }
            }
        }, false);
    }

    @Override
    public void hIG_ReceiverNotifyEvent(final Api.OnStringCallbackBlock callback) {
        this.hIG_ReceiverNotifyEvent(new OnNotifyEventBlock() {
            @Override
            public void OnNotifyEventBlock(HIG_NOTIFY_EVENT notify_event, String eventContent) {
                final JSONObject obj = new JSONObject();
                try {
                    obj.put("notify_event", notify_event);
                    obj.put("eventContent", eventContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(obj.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_SetPvrPath(final PartitonModel partition, final OnSuccessCallbackBlock callback) {
        byte[] data = new byte[]{};
        data = WriteDataAdditions.writeChar(data, partition.fileSystemType);
        data = WriteDataAdditions.writeInt(data, partition.partitionTotalSize);
        data = WriteDataAdditions.writeInt(data, partition.partitionFreeSize);
        // Unlike the format request, these fields carry no explicit NUL terminator. A string of
        // exactly 64 bytes fills the field with no zero byte after it. The layout is otherwise the
        // same as for a format request.
        byte[] byte1 = partition.partitionDeviceName.getBytes();
        byte[] dataMerger = WriteDataAdditions.byteMerger(byte1, new byte[64 - byte1.length]);
        data = WriteDataAdditions.byteMerger(data, dataMerger);
        byte[] byte2 = partition.partitionLabel.getBytes();
        byte[] dataMerger2 = WriteDataAdditions.byteMerger(byte2, new byte[64 - byte2.length]);
        data = WriteDataAdditions.byteMerger(data, dataMerger2);
        byte[] byte3 = partition.partitionMountPoint.getBytes();
        byte[] dataMerger3 = WriteDataAdditions.byteMerger(byte3, new byte[64 - byte3.length]);
        data = WriteDataAdditions.byteMerger(data, dataMerger3);
        taskCenter.send(HIGCMD.HIG_CMD_PVR_SET_PATH, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) return;
                String result = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (result.equals("00000000")) {
                    try {
                        // The chosen partition is stored only after the box accepts it.
                        // hIG_GetPvrRecordPath later reads this stored value back.
                        UserDefaults.standardUserDefaults().setObject(JsonUtil.getJSONString(partition), "PvrRecordPath");
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true, null);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false, result);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_SetPvrPath(String jsonString, final OnStringCallbackBlock callback) {
        final PartitonModel model = PartitonModel.initWithJsonString(jsonString);
        hIG_SetPvrPath(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean success, String msg) {
                JSONObject jsonObject = new JSONObject();
                if (success) {
                    try {
                        jsonObject.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonObject.put("return", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(jsonObject.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_GetPvrRecordPath(final Api.OnGetPvrRecordPathCallbackBlock callback) {
        //判断当前设置过的路径是否是有效的路径
        String storedPartitionJson = (String) UserDefaults.standardUserDefaults().getObject("PvrRecordPath");
        // The stored partition is parsed before the disk list arrives. With none stored yet the
        // empty model matches no partition, so the first partition is used, as for a stale one.
        PartitonModel model = storedPartitionJson == null ? new PartitonModel() : PartitonModel.initWithJsonString(storedPartitionJson);
        final ArrayList partitonArr = new ArrayList();
        this.hIG_GetUSBDisks(new Api.OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList array) {
                for (Object object : array) {
                    DiskModel disk = (DiskModel) object;
                    for (PartitonModel partTemp : disk.getPartitionArr()) {
                        partitonArr.add(partTemp);
                    }
                }
                // With no disks, or only disks without partitions, the callback reports failure
                // with a null model.
                if (partitonArr.size() == 0) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnGetPvrRecordPathCallback(false, null);
                            }
                        });
                    }
                } else {
                    PartitonModel modelTemp = new PartitonModel();
                    boolean ret = false;
                    for (Object objTemp : partitonArr) {
                        PartitonModel pm = (PartitonModel) objTemp;
                        // A stored partition is kept if every field but the free size matches a
                        // current partition. The free size changes with each recording, so it is
                        // taken from the current partition.
                        if (pm.partitionLabel.equals(model.partitionLabel)
                                && pm.partitionDeviceName.equals(model.partitionDeviceName)
                                && pm.partitionMountPoint.equals(model.partitionMountPoint)
                                && pm.fileSystemType == model.fileSystemType
                                && pm.partitionTotalSize == model.partitionTotalSize) {
                            model.partitionFreeSize = pm.partitionFreeSize;
                            ret = true;
                        }
                    }
                    if (ret) {
                        modelTemp = model;
                    } else {
                        // When no exact match is found, the first partition from the first disk is
                        // used instead.
                        modelTemp = (PartitonModel) partitonArr.get(0);
                    }
                    // The selected partition is written back with no callback. The result is
                    // reported as a success before the box has confirmed it.
                    hIG_SetPvrPath(modelTemp, null);
                    if (callback != null) {
                        final PartitonModel finalModelTemp = modelTemp;
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnGetPvrRecordPathCallback(true, finalModelTemp);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_GetPvrRecordPath(final OnStringCallbackBlock callback) {
        this.hIG_GetPvrRecordPath(new Api.OnGetPvrRecordPathCallbackBlock() {
            @Override
            public void OnGetPvrRecordPathCallback(boolean success, PartitonModel model) {
                final JSONObject obj = new JSONObject();
                if (success) {
                    try {
                        obj.put("return", "1");
                        // The model object is put into the JSON as-is, and the whole object is
                        // then serialized through JsonUtil.
                        obj.put("Partiton", model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Failure is reported only as "0", with no status detail.
                        obj.put("return", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            try {
                                callback.OnStringCallback(JsonUtil.getJSONString(obj));
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public void hIG_RecordPvrStart(RecordModel record, String metaData, final OnSuccessCallbackBlock callback) {
        byte[] data = new byte[]{};
        data = WriteDataAdditions.writeShort(data, record.lCN);
        // The start time is sent as whole seconds since the epoch in a 4-byte int. For example,
        // 1,700,000,000,500 ms is sent as 1,700,000,000.
        long timeStamp = record.startTime.getTime() / 1000;
        data = WriteDataAdditions.writeInt(data, (int) timeStamp);
        data = WriteDataAdditions.writeInt(data, record.duration);
        data = WriteDataAdditions.writeByte(data, record.recordMode);
        // The record name gets a ".pvr" suffix and a NUL terminator in a 64-byte field, so the
        // name is cut to at most 59 bytes.
        byte[] byte1 = String.format("%s.pvr\0", pvrName(record.recordName)).getBytes();
        byte[] dataMerger = WriteDataAdditions.byteMerger(byte1, new byte[64 - byte1.length]);
        data = WriteDataAdditions.byteMerger(data, dataMerger);
        String strTemp = String.format("%s\0", metaData);
        // The length prefix is the byte count of the body that follows, NUL included.
        data = WriteDataAdditions.writeInt(data, strTemp.getBytes().length);
        data = WriteDataAdditions.byteMerger(data, strTemp.getBytes());
        taskCenter.send(HIGCMD.HIG_CMD_PVR_REC_START, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) return;
                String result = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (result.equals("00000000")) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true, null);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false, result);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_RecordPvrStart(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The "record_parameter" object and the "metaData" string are both required. If either
            // is missing, the request is not sent.
            RecordModel model = RecordModel.initWithJsonString(jsonObject.getJSONObject("record_parameter").toString());
            String meta = jsonObject.getString("metaData");
            this.hIG_RecordPvrStart(model, meta, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean success, String msg) {
                    JSONObject obj = new JSONObject();
                    if (success) {
                        try {
                            // Success is stored here as the number 1, whereas the other string
                            // wrappers store the string "1".
                            obj.put("return", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            obj.put("return", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    @Override
    public void hIG_RecordPvrStop(final OnSuccessCallbackBlock callback) {
        // The stop command carries no payload.
        taskCenter.send(HIGCMD.HIG_CMD_PVR_REC_STOP, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) return;
                String result = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (result.equals("00000000")) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true, null);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false, result);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_RecordPvrStop(final OnStringCallbackBlock callback) {
        this.hIG_RecordPvrStop(new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean success, String msg) {
                JSONObject jsonObject = new JSONObject();
                if (success) {
                    try {
                        jsonObject.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonObject.put("return", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(jsonObject.toString());
                        }
                    });
                }
            }
        });
    }



    @Override
    public void hIG_PlayPvrStart(final String recordName, int playPosition, final OnSuccessCallbackBlock callback) {
        byte[] data = new byte[]{};
        // The file name gets the same ".pvr" suffix and 64-byte field as hIG_RecordPvrStart. The
        // play position follows as a 4-byte int.
        byte[] byte1 = String.format("%s.pvr\0", pvrName(recordName)).getBytes();
        byte[] dataMerger = WriteDataAdditions.byteMerger(byte1, new byte[64 - byte1.length]);
        data = WriteDataAdditions.byteMerger(data, dataMerger);
        data = WriteDataAdditions.writeInt(data, playPosition);

        taskCenter.send(HIGCMD.HIG_CMD_PVR_PLAY_START, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) return;
                String result = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (result.equals("00000000")) {
                    // On success, the record becomes the current playback and any stored media URL
                    // is cleared, so only one source is marked as playing.
                    UserDefaults.standardUserDefaults().setObject(recordName, "PVRName");
                    UserDefaults.standardUserDefaults().setBoolean(true, "PlayStatus");
                    UserDefaults.standardUserDefaults().setObject("", "MeidaURL");
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true, null);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false, result);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * PVR playback control and PVR recording list/info operations, each with a
     * raw-data variant and a JSON-string variant.
     */
    /**
     * All commands go through the one shared TaskCenter; each reply arrives in the
     * OnResponseCallbackBlock passed with that command.
     */

    @Override
    public void hIG_PlayPvrStart(String jsonString, final OnStringCallbackBlock callback) {
        JSONObject jsonObject = null;
        try {
            // A JSONException from parsing or from a missing key is answered with
            // {"return":"error"}.
            jsonObject = new JSONObject(jsonString);
            // Text that is no number, like "abc", throws JSONException too.
            int valuePosition = jsonObject.getInt("playPosition");
            hIG_PlayPvrStart(jsonObject.getString("recordName"), valuePosition, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj = new JSONObject();
                    if (isSuccess)
                    {
                        try {
                            // On success "return" holds the integer 1, not the string "1" used by
                            // pause, resume, set position and set speed.
                            obj.put("return", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try {
                            // On failure "return" holds the 8-character hex status code from the
                            // device.
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback!=null) {
                        // The result is posted to the UI thread again, although the inner callback
                        // already runs there.
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    @Override
    public void hIG_PlayPvrStop(final OnSuccessCallbackBlock callback) {
        taskCenter.send(HIGCMD.HIG_CMD_PVR_PLAY_STOP, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                // A reply shorter than the 4-byte status is dropped, and the callback is never
                // called.
                if (data.length < 4) {
                    return;
                }
                // The status is compared as lowercase or digit hex text. For example, bytes 00 00
                // 00 00 give "00000000" and count as success.
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {
                    // The stored "PlayStatus" flag is updated only after the device confirms
                    // success, so a failed stop leaves it unchanged.
                    UserDefaults.standardUserDefaults().setBoolean(false, "PlayStatus");
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }
                else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_PlayPvrStop(final OnStringCallbackBlock callback) {
        hIG_PlayPvrStop(new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String error) {
                final JSONObject jsonObject = new JSONObject();
                if (isSuccess)
                {
                    try {
                        jsonObject.put("return", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        jsonObject.put("return", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback!=null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(jsonObject.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_PlayPvrPause(OnSuccessCallbackBlock callback) {
        taskCenter.send(HIGCMD.HIG_CMD_PVR_PLAY_PAUSE, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                // A reply shorter than 4 bytes is dropped, and the callback is not called.
                if (data.length < 4) {
                    return;
                }
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {
                    UserDefaults.standardUserDefaults().setBoolean(false, "PlayStatus");
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }
                else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_PlayPvrPause(final OnStringCallbackBlock callback) {
        hIG_PlayPvrPause(new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String error) {
                final JSONObject jsonObject = new JSONObject();
                if (isSuccess)
                {
                    try {
                        // Here "return" is the string "1". The stop variant uses the integer 1.
                        jsonObject.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        jsonObject.put("return", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback!=null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(jsonObject.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_PlayPvrResume(OnSuccessCallbackBlock callback) {
        taskCenter.send(HIGCMD.HIG_CMD_PVR_PLAY_RESUME, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                // A reply shorter than 4 bytes is dropped, and the callback is not called.
                if (data.length < 4) {
                    return;
                }
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {
                    UserDefaults.standardUserDefaults().setBoolean(true, "PlayStatus");
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }
                else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_PlayPvrResume(final OnStringCallbackBlock callback) {
        hIG_PlayPvrResume(new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String error) {
                final JSONObject jsonObject = new JSONObject();
                if (isSuccess)
                {
                    try {
                        jsonObject.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        jsonObject.put("return", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback!=null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(jsonObject.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_PlayPvrSetPosition(int position, final OnSuccessCallbackBlock callback) {
        // writeInt appends the int to an empty array, so the payload is just the 4 bytes of the
        // position.
        byte[] data = WriteDataAdditions.writeInt(new byte[0], position);
        taskCenter.send(HIGCMD.HIG_CMD_PVR_PLAY_SET_POS, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                // A reply shorter than 4 bytes is dropped, and the callback is not called.
                if (data.length < 4) {
                    return;
                }
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }
                else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_PlayPvrSetPosition(String jsonString, final OnStringCallbackBlock callback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            int valuePosition = jsonObject.getInt("playPosition");
            hIG_PlayPvrSetPosition(valuePosition, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj = new JSONObject();
                    if (isSuccess)
                    {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try {
                            obj.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback!=null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    @Override
    public void hIG_PlayPvrGetPosition(final OnIntValueCallbackBlock callback) {
        taskCenter.send(HIGCMD.HIG_CMD_PVR_PLAY_GET_POS, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) {
                    return;
                }
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {
                    // The position is read starting at byte 4, right after the status.
                    final int playPosition = ReadDataAdditions.readIntWithPos(data, 4);
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnIntValueCallback(true,playPosition);
                            }
                        });
                    }
                }
                else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                // On failure the value is 0. Check isSuccess, because 0 can also
                                // be a real position.
                                callback.OnIntValueCallback(false,0);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_PlayPvrGetPosition(final OnStringCallbackBlock callback) {
        hIG_PlayPvrGetPosition(new OnIntValueCallbackBlock() {
            @Override
            public void OnIntValueCallback(boolean isSuccess, int value) {
                final JSONObject jsonObject = new JSONObject();
                if (isSuccess) {
                    try {
                        // The position is sent as a decimal string, for example 125 becomes "125".
                        // On failure the same key holds "error".
                        jsonObject.put("playPosition", String.format("%d", value));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        jsonObject.put("playPosition", "error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback!=null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(jsonObject.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_PlayPvrSetSpeed(int speed, final OnSuccessCallbackBlock callback) {
        byte[] data = WriteDataAdditions.writeInt(new byte[0], speed);
        taskCenter.send(HIGCMD.HIG_CMD_PVR_PLAY_SET_SPEED, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                // A reply shorter than 4 bytes is dropped, and the callback is not called.
                if (data.length < 4) {
                    return;
                }
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }
                else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_PlayPvrSetSpeed(String jsonString, final OnStringCallbackBlock callback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            int valueSpeed = jsonObject.getInt("speed");
            hIG_PlayPvrSetSpeed(valueSpeed, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject jsonObject= new JSONObject();
                    if (isSuccess) {
                        try {
                            jsonObject.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try {
                            jsonObject.put("return", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback!=null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(jsonObject.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    @Override
    public void hIG_PlayPvrGetSpeed( final OnIntValueCallbackBlock callback) {
        taskCenter.send(HIGCMD.HIG_CMD_PVR_PLAY_GET_SPEED, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) {
                    return;
                }
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {
                    final int speed = ReadDataAdditions.readIntWithPos(data, 4);
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnIntValueCallback(true,speed);
                            }
                        });
                    }
                }
                else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                // On failure the speed is 0. Only isSuccess tells this apart from
                                // a real speed of 0.
                                callback.OnIntValueCallback(false,0);
                            }
                        });
                    }
                }
            }
        });
    }
    @Override
    public void hIG_PlayPvrGetSpeed(final OnStringCallbackBlock callback) {
        hIG_PlayPvrGetSpeed(new OnIntValueCallbackBlock() {
            @Override
            public void OnIntValueCallback(boolean isSuccess, int value) {
                final JSONObject jsonObject = new JSONObject();
                if (isSuccess) {
                    try {
                        jsonObject.put("speed", String.format("%d", value));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        // On failure this writes {"return":"error"} with no "speed" key. This
                        // differs from get position, which puts "error" under its own key.
                        jsonObject.put("return", "error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback!=null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(jsonObject.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_GetPvrList(final OnArrayCallbackBlock callback) {
        taskCenter.send(HIGCMD.HIG_CMD_PVR_GET_REC_LIST, null, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) {
                    return;
                }
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
                if (error.equals("00000000")) {
                    int pos = 4;
                    // If the reply ends before the 2-byte count, the list size is taken as 0 and
                    // the result is empty.
                    int pvrListSize = data.length >= pos + 2 ? ReadDataAdditions.readShortWithPos(data, pos) : 0;
                    pos += 2;
                    // The count is in bytes, not entries, and it is clamped to the reply length.
                    // For example, a count of 192 gives three 64-byte names, and a partial
                    // trailing field is skipped.
                    int end = Math.min(pos + pvrListSize, data.length);
                    final ArrayList recordArr = new ArrayList();
                    // Each entry is a 64-byte name; its 4-character extension is cut off
                    while (pos + 64 <= end) {
                        byte[] recordNameData = ReadDataAdditions.subBytes(data, pos, 64);
                        String recordName = ReadDataAdditions.byteToUTF8String(recordNameData);
                        // Dropping the last 4 characters removes the ".pvr" style extension, so
                        // "show1.pvr" becomes "show1". The name format must match what
                        // hIG_GetPvrInfo adds back.
                        recordName = recordName.substring(0, recordName.length() - 4);
                        pos += 64;
                        // Entries named "timeshift" are internal recordings and are left out of
                        // the returned list.
                        if (!recordName.equals("timeshift")) {
                            recordArr.add(recordName);
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnArrayCallback(recordArr);
                            }
                        });
                    }
                }
                else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                // On any failing status the callback gets a new empty list, so
                                // callers cannot tell "no recordings" from an error.
                                callback.OnArrayCallback(new ArrayList());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_GetPvrList(final OnStringCallbackBlock callback) {
        hIG_GetPvrList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(final ArrayList arrayList) {
                if (callback!=null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {

                            try {
                                callback.OnStringCallback(JsonUtil.getJSONString(arrayList));
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_GetPvrInfo(String recordName, final OnPvrInfoCallbackBlock callback) {
        byte[] data = new byte[0];
        // The name is followed by ".pvr" and a NUL terminator. For example, "abc" becomes
        // "abc.pvr\0", which is 8 bytes.
        recordName = String.format("%s.pvr\0", pvrName(recordName));
        // getBytes uses the platform default charset. The name was cut so that the encoded name
        // plus its 5 added bytes fit in 64 bytes.
        byte[] recordNameData = recordName.getBytes();
        // Pad the name to a fixed 64-byte field
        byte[] paddingData = new byte[64-recordNameData.length];
        // For "abc.pvr\0", 56 zero bytes are appended, making the fixed 64-byte field the device
        // expects.
        byte[] dataRecordName = WriteDataAdditions.byteMerger(recordNameData,paddingData);
        data = WriteDataAdditions.byteMerger(data, dataRecordName);

        taskCenter.send(HIGCMD.HIG_CMD_PVR_GET_REC_INFO, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4) {
                    return;
                }
                int pos = 0;
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, pos, 4));
                pos += 4;
                // 24 bytes is the fixed header: 4 status + 4 time + 4 duration + 4 size + 4
                // one-byte fields + 4 metadata length. A successful but shorter reply is reported
                // as a failure.
                if (error.equals("00000000") && data.length >= 24) {
                    final PvrInfoModel model = new PvrInfoModel();
                    // The time arrives as a 4-byte int and is widened to long before it is passed
                    // to DateUtil.longToDate.
                    long recordTime = ReadDataAdditions.readIntWithPos(data, pos);
                    model.recordTime = DateUtil.longToDate(recordTime);
                    pos+=4;
                    model.duration = ReadDataAdditions.readIntWithPos(data, pos);
                    pos+=4;
                    model.recordSize = ReadDataAdditions.readIntWithPos(data, pos);
                    pos+=4;
                    // These four fields take one byte each, which is why pos moves by 1 instead of
                    // 4.
                    model.videoCodec = ReadDataAdditions.readCharWithPos(data, pos);
                    pos++;
                    model.resolution = ReadDataAdditions.readCharWithPos(data, pos);
                    pos++;
                    model.maturity = ReadDataAdditions.readCharWithPos(data, pos);
                    pos++;
                    model.parentalGuideRating = ReadDataAdditions.readCharWithPos(data, pos);
                    pos++;
                    int metaDataSize = ReadDataAdditions.readIntWithPos(data, pos);
                    pos += 4;
                    // A negative length, or one longer than the bytes left, is cut to the rest of
                    // the reply. For example, with 30 bytes and pos at 24, any bad length becomes
                    // 6.
                    if (metaDataSize < 0 || metaDataSize > data.length - pos) {
                        metaDataSize = data.length - pos;
                    }
                    byte[] metaData = ReadDataAdditions.subBytes(data,pos,metaDataSize);
                    model.metaData = ReadDataAdditions.byteToUTF8String(metaData);
                    // pos is not read after this point; the metadata is the last field parsed.
                    pos += metaDataSize;
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnPvrInfoCallback(true,model);
                            }
                        });
                    }
                }
                else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                // Failure passes a null model, so callbacks must check isSuccess
                                // before using it.
                                callback.OnPvrInfoCallback(false,null);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_GetPvrInfo(String jsonString, final OnStringCallbackBlock callback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            String recordName = jsonObject.getString("recordName");
            hIG_GetPvrInfo(recordName, new OnPvrInfoCallbackBlock() {
                @Override
                public void OnPvrInfoCallback(boolean isSuccess, PvrInfoModel model) {
                    final  JSONObject obj = new JSONObject();
                    if (isSuccess){
                        // recordTime is written using Date.toString, not as a number.
                        String stringData = model.recordTime.toString();
                        try {
                            obj.put("recordTime", stringData);
                            // Success is marked with "return":"1" next to the fields. Failure
                            // returns only {"return":"0"}, with no device status code.
                            obj.put("return", "1");
                            obj.put("videoCodec", model.videoCodec);
                            obj.put("recordSize", model.recordSize);
                            obj.put("metaData", model.metaData);
                            obj.put("duration", model.duration);
                            obj.put("maturity", model.maturity);
                            obj.put("resolution", model.resolution);
                            obj.put("parentalGuideRating", model.parentalGuideRating);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            obj.put("return", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback!=null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }

    }

	
	
	
	/**
	 * The record name, cut to whole characters so that it, ".pvr" and a NUL fit the 64-byte field
	 * (59 bytes of name at most).
	 */
	private static String pvrName(String recordName) {
		return new String(WriteDataAdditions.cutToSize(recordName, 59));
	}

	@Override
	public void hIG_DeletePvr(String recordName,
			final OnSuccessCallbackBlock callback) {
		// record name padded to 64 bytes
		byte[] data = new byte[0];
		// record name
		byte[] recordNameData = String.format("%s.pvr\0", pvrName(recordName)).getBytes();
		// The name is sent as a fixed 64-byte field: the name, then ".pvr", a terminating NUL and
		// zero padding; a longer name is cut to fit. For example, "abc" becomes 8 bytes followed
		// by 56 zeros.
		byte[] dataRecordName = WriteDataAdditions.byteMerger(recordNameData, new byte[64-recordNameData.length]);
		data = WriteDataAdditions.byteMerger(data, dataRecordName);
		
		taskCenter.send(HIGCMD.HIG_CMD_PVR_DEL_REC, data, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				// The status is compared as hex text, and only all-zero bytes count as success.
				// Any other status is passed to the callback as its hex string.
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
				
				// Callbacks are posted to the UI thread, so the caller never runs on the thread
				// that delivered the reply.
				if (error.equals("00000000")) { // 成功
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnSuccessCallback(true, null);
							}
						});
   				 }
				}else if (callback != null){
					 Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							callback.OnSuccessCallback(false, error);
						}
					});
				}	
			}
		});
	};

		 
	@Override
	public void hIG_DeletePvr(String jsonString,
			final OnStringCallbackBlock callback) {
		// A missing "recordName" or malformed JSON sends no request; the caller gets
		// {"return":"error"}.
		try {
			JSONObject jObject = new JSONObject(jsonString);
			// recordName
			String recordName = jObject.getString("recordName");
			
			// This JSON variant turns the boolean result into {"return":"1"} on success or
			// {"return":<hex status>} on failure.
			hIG_DeletePvr(recordName, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String error) {
					final JSONObject objects = new JSONObject();
					if (isSuccess) {
						try {
							objects.put("return", "1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							objects.put("return", error);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				 
					if(callback != null){
						Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnStringCallback(objects.toString());
							}
						});
					}
     			};
        		}); 
			
 		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
	}

	
	@Override
	public void hIG_PlayMediaStart(int playPosition, String url,
			String metaData, final OnSuccessCallbackBlock callback) {
		
		// The request is a 4-byte position, then a 2-byte length and the NUL-terminated url, then
		// a 2-byte length and the NUL-terminated metadata. For example, url "ab" gives the length
		// 3 and the bytes a, b, 0.
		String urlString = String.format("%s\0", url);
		
		byte[] data = WriteDataAdditions.writeInt(new byte[0], playPosition);
		// The length written is the encoded byte count of the string including the NUL.
		data = WriteDataAdditions.writeShort(data, urlString.getBytes().length);
		byte[] urlData = urlString.getBytes();
		data = WriteDataAdditions.byteMerger(data, urlData);
		
		String meta = String.format("%s\0", metaData);
		// The metadata length is taken the same way, in bytes including the NUL.
		data = WriteDataAdditions.writeShort(data, meta.getBytes().length);
		data = WriteDataAdditions.byteMerger(data, meta.getBytes());
		
		
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_START, data, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				
				i += 4;
				if (error.equals("00000000")) { // 成功
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnSuccessCallback(true, null);
							}
						});
   				 }
				}else if (callback != null){
					 Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							callback.OnSuccessCallback(false, error);
						}
					});
				}	
			}
		});
	}

	
	@Override
	public void hIG_PlayMediaStart(String jsonString,
			final OnStringCallbackBlock callback) {
		
		// "playPosition", "url" and "metaData" are all required. If any is absent nothing is sent
		// and the caller gets {"return":"error"}.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			// playPosition
			int playPosition = jsonObject.getInt("playPosition");
			// url
			String url = jsonObject.getString("url");
			// metaData
			String metaData = jsonObject.getString("metaData");
			
			hIG_PlayMediaStart(playPosition, url, metaData, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String error) {
					final JSONObject obj = new JSONObject();
					if (isSuccess) {
						try {
							obj.put("return", "1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							obj.put("return", error);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
    			    
					if(callback != null){
						Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnStringCallback(obj.toString());
							}
						});
					}
   				  
        		};
    		});
			
 		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
	};

	 
	@Override
	public void hIG_PlayMediaStop(final OnSuccessCallbackBlock callback) {
 		// Stop, pause, resume and the get commands send no payload; only the command itself is
 		// sent.
 		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_STOP, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				 if (error.equals("00000000")) { // 成功
					 if(callback != null){
						 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								 callback.OnSuccessCallback(true, null);
								
							}
						});
					}
    				 
				}else if (callback != null){
					 Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							   callback.OnSuccessCallback(false, error);
							
						}
					});
				}	
			}
		});
	}

	 
	@Override
	public void hIG_PlayMediaStop(final OnStringCallbackBlock callback) {
 		
		hIG_PlayMediaStop(new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String error) {
				final JSONObject obj = new JSONObject();
				if (isSuccess) {
					try {
						obj.put("return", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						obj.put("return", error);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		    if(callback != null){  
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		               callback.OnStringCallback(obj.toString());
					}
				});
    		};
			}
    	});
	}

	 
	@Override
	public void hIG_PlayMediaPause(final OnSuccessCallbackBlock callback) {
		
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_PAUSE, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				 if (error.equals("00000000")) { // 成功
					 if(callback != null){
						 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								 callback.OnSuccessCallback(true, null);
								
							}
						});
					}
    				 
				}else if (callback != null){
					 Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							   callback.OnSuccessCallback(false, error);
							
						}
					});
				}	
			}
		});
	}


	@Override
	public void hIG_PlayMediaPause(final OnStringCallbackBlock callback) {
 		hIG_PlayMediaPause(new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String error) {
				final JSONObject obj = new JSONObject();
				if (isSuccess) {
					try {
						obj.put("return", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						obj.put("return", error);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		    if(callback != null){  
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		               callback.OnStringCallback(obj.toString());
					}
				});
    		};
			}
    	});
	}

	 
	@Override
	public void hIG_PlayMediaResume(final OnSuccessCallbackBlock callback) {
 		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_RESUME, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				
				i += 4;
				if (error.equals("00000000")) {
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnSuccessCallback(true, null);
							}
						});
   				 }
				}else if (callback != null){
					 Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							callback.OnSuccessCallback(false, error);
						}
					});
				}	
			}
		});
	}

	 
	@Override
	public void hIG_PlayMediaResume(final OnStringCallbackBlock callback) {
 		
		hIG_PlayMediaResume(new OnSuccessCallbackBlock() {
			
			@Override
			public void OnSuccessCallback(Boolean isSuccess, String error) {
				final JSONObject obj = new JSONObject();
				if (isSuccess) {
					try {
						obj.put("return", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						obj.put("return", error);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		    if(callback != null){  
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		               callback.OnStringCallback(obj.toString());
					}
				});
    		};
			}
    	});
	}

	 
	@Override
	public void hIG_PlayMediaSetPosition(int position,
			final OnSuccessCallbackBlock callback) {
		
		// The position goes out as a single 4-byte int, and its byte order is whatever writeInt
		// uses.
		byte[] data = WriteDataAdditions.writeInt(new byte[0], position);
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_SET_POS, data, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				if (error.equals("00000000")) { // 成功
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnSuccessCallback(true, null);
							}
						});
   				 }
				}else if (callback != null){
					 Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							callback.OnSuccessCallback(false, error);
						}
					});
				}	
			}
		});
	}

	 
	@Override
	public void hIG_PlayMediaSetPosition(String jsonString,
			final OnStringCallbackBlock callback) {
		
		// The key here is "playPosition", the same key used by play start.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// playPosition
			int playPosition = jsonObject.getInt("playPosition");
			
			hIG_PlayMediaSetPosition(playPosition, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String error) {
					final JSONObject obj = new JSONObject();
					if (isSuccess) {
						try {
							obj.put("return", "1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							obj.put("return", error);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			    if(callback != null){  
					Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
			               callback.OnStringCallback(obj.toString());
						}
					});
	    		};
   			     }
		      });
		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
		
 	}

	 
	@Override
	public void hIG_PlayMediaGetPosition(final OnIntValueCallbackBlock callback) {
		
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_GET_POS, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				
				if (error.equals("00000000")) { // 成功
					
					// On success the value is the 4-byte int that follows the status at offset 4.
					// If the reply holds only the status, how that read behaves depends on
					// readIntWithPos.
					final int playPosition = ReadDataAdditions.readIntWithPos(data, 4);
					
					if(callback != null){
						Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnIntValueCallback(true, playPosition);
							}
						});
   				 }
    			    
				}else if (callback != null){
					Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							// On failure the value reported is 0 with isSuccess false, so a caller
							// must check the flag before trusting the value.
							callback.OnIntValueCallback(false, 0);
						}
					});
				}	
			}
		});
 	}

	 
	@Override
	public void hIG_PlayMediaGetPosition(final OnStringCallbackBlock callback) {
 		
		hIG_PlayMediaGetPosition(new OnIntValueCallbackBlock() {
			
			@Override
			public void OnIntValueCallback(boolean isSuccess, int value) {
				final JSONObject obj = new JSONObject();
				if (isSuccess) {
					try {
						obj.put("playPosition", value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// On failure "playPosition" holds the string "error" instead of a number,
						// so JSON consumers must handle both types.
						obj.put("playPosition", "error");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	        if(callback != null){
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		              callback.OnStringCallback(obj.toString());
					}
				});
    		 };
			}
		});
	}

	 
	@Override
	public void hIG_PlayMediaSetSpeed(int speed,
			final OnSuccessCallbackBlock callback) {
		 
		// The speed goes out as one 4-byte int.
		byte[] data = WriteDataAdditions.writeInt(new byte[0], speed);
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_SET_SPEED, data, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {

				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				if (error.equals("00000000")) { // 成功
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnSuccessCallback(true, null);
							}
						});
   				 }
				}else if (callback != null){
					 Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							callback.OnSuccessCallback(false, error);
						}
					});
				}	
			}
		});
 	}

	 
	@Override
	public void hIG_PlayMediaSetSpeed(String jsonString,
			final OnStringCallbackBlock callback) {
		
		try {
 			JSONObject jsonObject = new JSONObject(jsonString);
			//   speed
			final int speed = jsonObject.getInt("speed");
			
			hIG_PlayMediaSetSpeed(speed, new OnSuccessCallbackBlock() {
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, String error) {
					final JSONObject obj = new JSONObject();
					if (isSuccess) {
						try {
							obj.put("return", "1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							obj.put("return", error);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
	        if(callback != null){
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		              callback.OnStringCallback(obj.toString());
					}
				});
   		    };
	    }
     });
			
  		} catch (JSONException e) {
			e.printStackTrace();
			jsonError(callback);
		}
   	}

	 
	@Override
	public void hIG_PlayMediaGetSpeed(final OnIntValueCallbackBlock callback) {
 		
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_GET_SPEED, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				if (error.equals("00000000")) { // 成功
					
					// The speed reply uses the same layout as position: a status followed by a
					// 4-byte int at offset 4.
					final int speed = ReadDataAdditions.readIntWithPos(data, 4);
					
					if(callback != null){
 					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
								callback.OnIntValueCallback(true, speed);
							}
						});
  				 }
    			    
				}else if (callback != null){
					 Run.onUiAsync(new Action() {
						
						@Override
						public void call() {
							callback.OnIntValueCallback(false, 0);
						}
					});
				}	
			}
		});
 	}

	 
	@Override
	public void hIG_PlayMediaGetSpeed(final OnStringCallbackBlock callback) {
		
		hIG_PlayMediaGetSpeed(new OnIntValueCallbackBlock() {
			
			@Override
			public void OnIntValueCallback(boolean isSuccess, int value) {
				final JSONObject obj = new JSONObject();
				if (isSuccess) {
					try {
						obj.put("speed", value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// On failure "speed" is the string "error", mirroring the position getter.
						obj.put("speed", "error");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	        if(callback != null){
				Run.onUiAsync(new Action() {
					
					@Override
					public void call() {
		              callback.OnStringCallback(obj.toString());
					}
				});
  		  };
			} 
		});
	}

	  
	@Override
	public void hIG_GetMediaInfo(final OnMediaInfoCallbackBlock callback) {
		 
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_GET_INFO, null, new TaskCenter.OnResponseCallbackBlock() {
			
			@Override
			public void callback(byte[] data) {
				
				if (data.length < 4) {
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;

				if (error.equals("00000000")) { // 成功
					
				// Layout after the 4-byte status is one type byte at offset 4. For a movie it
				// continues with duration (2), codec (1), width (2), height (2), an audio byte
				// count (2) and then the tracks, so the first track starts at offset 14.
				final MediaInfoModel info = new MediaInfoModel();
				// mediaType
				info.infoType = ReadDataAdditions.readCharWithPos(data, i);
				i += 1;
				
				MediaMovieModel movie = new MediaMovieModel();
				MediaMusicModel music = new MediaMusicModel();
				// After the status and the 1-byte type come the type-specific fields. Type 0 is a
				// movie and any other value is music; the model that does not apply is set to null
				// before being stored in info.
				if (info.infoType == 0) { // movie: video info followed by audio tracks
						music = null;
						movie.duration = ReadDataAdditions.readShortWithPos(data, i);
						i += 2;
						movie.videoCodec = ReadDataAdditions.readCharWithPos(data, i);
						i += 1;
						
						movie.videoWidth = ReadDataAdditions.readShortWithPos(data, i);
						i += 2;
						movie.videoHeight = ReadDataAdditions.readShortWithPos(data, i);
						i += 2;
						
						int audioSize = ReadDataAdditions.readShortWithPos(data, i);
						i += 2;
						
						// The audio block is bounded by the declared byte count and by the real
						// reply length, whichever is smaller. A count larger than the data
						// therefore cannot make the loop read past the end.
						int length = Math.min(i + audioSize, data.length);
						// Each audio entry is 5 bytes: 1 id, 1 codec and a 3-byte language code.
						// For example, audioSize 10 yields two entries, and any partial trailing
						// entry of fewer than 5 bytes is skipped.
						while (i + 5 <= length) {
							AudioModel audio = new AudioModel();
							audio.audioID = ReadDataAdditions.readCharWithPos(data, i); // audioID
							i += 1;
							audio.audioCodec = ReadDataAdditions.readByteWithPos(data, i); // audioCodec
							i += 1;
							byte[] languageCodeData = ReadDataAdditions.subBytes(data, i, 3); // languageCode
							String languageCode = ReadDataAdditions.byteToUTF8String(languageCodeData);
							// The language code is lower-cased so its case matches regardless of
							// how the device sends it.
							audio.setLanguageCode(languageCode.toLowerCase());
							i += 3;
							
							movie.getAudioArr().add(audio);
						}
					}else { // music: duration and tag fields
						movie = null;
						music.duration = ReadDataAdditions.readShortWithPos(data, i);
						i += 2;
						// The music tags are fixed-width fields of 30, 30, 30 and 8 bytes after
						// the 2-byte duration. Together with the status and type byte that makes a
						// 105-byte reply, and the fields must be read in this order.
						byte[] titleData = ReadDataAdditions.subBytes(data, i, 30); //title
						music.title = ReadDataAdditions.byteToUTF8String(titleData);
						i += 30;
						byte[] albumData = ReadDataAdditions.subBytes(data, i, 30); // album
						music.album = ReadDataAdditions.byteToUTF8String(albumData);
						i += 30;
						byte[] artistData = ReadDataAdditions.subBytes(data, i, 30); // artist
						music.artist = ReadDataAdditions.byteToUTF8String(artistData);
						i += 30;
						byte[] yearData = ReadDataAdditions.subBytes(data, i, 8); // year
						music.year = ReadDataAdditions.byteToUTF8String(yearData);
						i += 8;
					}
					  
					info.movie = movie;
					info.music = music;
					
					if(callback != null){
  					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
							  callback.OnMediaInfoCallback(true, info);
							}
						});
   				 }
   				
				}else {
					if(callback != null){
   					 Run.onUiAsync(new Action() {
							
							@Override
							public void call() {
							  // On a non-zero status the callback receives null instead of a
							  // partly filled model.
							  callback.OnMediaInfoCallback(false, null);
							}
						});
     				
   				 }
  				}	
			}
		});
	}   	

	
	
	@Override
	public void hIG_GetMediaInfo(final Api.OnStringCallbackBlock callback)
	{
		// This adapts the typed media-info result to JSON. Nested music, movie and audio objects
		// are stored as JSON strings rather than nested objects, and a missing part becomes "{}".
		hIG_GetMediaInfo(new Api.OnMediaInfoCallbackBlock()
		{
			
			@Override
			public void OnMediaInfoCallback(boolean isSuccess, final MediaInfoModel model)
			{
				
				final JSONObject obj = new JSONObject();
				if (isSuccess == true)
				{
					JSONObject movie = null;
					JSONObject music = null;
					try
					{
						movie = new JSONObject();
						music = new JSONObject();
						if (model.music != null)
						{
							music.put("duration", model.music.duration);
							music.put("title", model.music.title);
							music.put("album", model.music.album);
							music.put("artist", model.music.artist);
							music.put("year", model.music.year);
						}
						
						if (model.movie != null)
						{
							
							movie.put("duration", model.movie.duration);
							
							movie.put("videoCodec", model.movie.videoCodec);
							movie.put("videoWidth", model.movie.videoWidth);
							movie.put("videoHeight", model.movie.videoHeight);
							JSONArray jsonArray = new JSONArray();
							
							for (AudioModel audio : model.movie.getAudioArr())
							{
								JSONObject audioObj = new JSONObject();
								audioObj.put("languageCode", audio.languageCode);
								audioObj.put("audioType", audio.audioType);
								audioObj.put("audioCodec", audio.audioCodec);
								audioObj.put("soundtrack", audio.soundtrack);
								audioObj.put("pID", audio.pID);
								audioObj.put("audioID", audio.audioID);
								audioObj.put("languageIndex", audio.languageIndex);
								audioObj.put("languageArr", audio.languageArr);
								jsonArray.put(audioObj);
							}
							movie.put("audioArr", jsonArray.toString());
						}
						
						obj.put("infoType", model.infoType);
						obj.put("music", music.toString());
						obj.put("movie", movie.toString());
						
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						// On failure, only a "return" key with the value "error" is sent.
						obj.put("return", "error");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnStringCallback(obj.toString());
						}
					});
					
				}
			}
		});
	}
	
	@Override
	public void hIG_SetMediaAudio(int audioID, final OnSuccessCallbackBlock callback)
	{
		byte[] data = new byte[0];
		// The audio ID is written as a single char-sized field, so only its low-order value is
		// carried.
		data = WriteDataAdditions.writeChar(data, audioID);
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_SET_AUDIO, data, new TaskCenter.OnResponseCallbackBlock()
		{
			
			@Override
			public void callback(byte[] data)
			{
				// Replies shorter than the 4-byte error code are dropped silently, so the callback
				// is never invoked for them.
				if (data.length < 4)
				{
					return;
				}
				int i = 0;
				String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				// The first 4 bytes are an error code compared as hex text. Only all-zero counts
				// as success, and any other value is passed back as that hex string.
				if (error.equals("00000000"))
				{
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnSuccessCallback(true, null);
							}
						});
						
					}
				}
				else if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnSuccessCallback(false, error);
						}
					});
					
				}
				
			}
		});
	}
	
	@Override
	public void hIG_SetMediaAudio(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			// A missing or non-integer "audioID" throws JSONException before anything is sent, and
			// the caller gets {"return":"error"}.
			hIG_SetMediaAudio(jsonObject.getInt("audioID"), new OnSuccessCallbackBlock()
			{
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, final String error)
				{
					final JSONObject obj = new JSONObject();
					if (isSuccess == true)
					{
						try
						{
							obj.put("return", "1");
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						try
						{
							// On failure, "return" carries the device's hex error code. On success
							// it carries "1".
							obj.put("return", error);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnStringCallback(obj.toString());
								
							}
						});
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
			jsonError(callback);
		}
	}
	
	@Override
	public void hIG_GetMediaAudio(final OnIntValueCallbackBlock callback)
	{
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_PLAY_GET_AUDIO, null, new TaskCenter.OnResponseCallbackBlock()
		{
			
			@Override
			public void callback(byte[] data)
			{
				if (data.length < 4)
				{
					return;
				}
				int i = 0;
				final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				
				if (error.equals("00000000"))
				{
					// On success, the audio ID is the single byte right after the 4-byte error
					// code.
					if (data.length < 5)
					{
						return;
					}
					final int audioID = ReadDataAdditions.readCharWithPos(data, 4);
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnIntValueCallback(true, audioID);
							}
						});
						
					}
				}
				else if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnIntValueCallback(false, 0);
							
						}
					});
					
				}
			}
		});
	}
	
	@Override
	public void hIG_GetMediaAudio(final OnStringCallbackBlock callback)
	{
		hIG_GetMediaAudio(new OnIntValueCallbackBlock()
		{
			
			@Override
			public void OnIntValueCallback(boolean isSuccess, int value)
			{
				final JSONObject obj = new JSONObject();
				if (isSuccess == true)
				{
					try
					{
						obj.put("audioID", value);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						// On failure, audioID holds the text "error" instead of a number, so
						// readers must check its type.
						obj.put("audioID", "error");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnStringCallback(obj.toString());
						}
					});
					
				}
			}
		});
	}
	
	@Override
	public void hIG_ReadMusicDir(String dirPath, final OnArrayCallbackBlock callback)
	{
		hIG_ReadUSBDir(dirPath, new OnArrayCallbackBlock()
		{
			
			@Override
			public void OnArrayCallback(ArrayList arrayList)
			{
				final ArrayList musicArr = new ArrayList();
				for (Object objects : arrayList)
				{
					FileModel file = (FileModel) objects;
					if (file.fileType == 0)
					{
						musicArr.add(file);
					}
					else
					{
						String fileName = file.fileName.toLowerCase();
						// The file fileType 0 is always kept regardless of name. Other files are
						// kept when their lowercased name ends in one of these suffixes.
						String[] suffixArr =
						{ ".mp3", ".flac", ".wma", ".wav", ".aac", ".ape", ".m4a", ".ogg" };
						// This loop has no break, so a name matching two suffixes would be added
						// twice.
						for (String str : suffixArr)
						{
							if (fileName.endsWith(str) == true)
							{
								musicArr.add(file);
							}
						}
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnArrayCallback(musicArr);
						}
					});
					
				}
				
			}
		});
	}
	
	@Override
	public void hIG_ReadMusicDir(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jObject = new JSONObject(jsonString);
			// A missing "dir_path" sends nothing; the caller gets {"return":"error"}.
			hIG_ReadMusicDir(jObject.getString("dir_path"), new OnArrayCallbackBlock()
			{
				
				@Override
				public void OnArrayCallback(ArrayList arrayList)
				{
					final ArrayList<FileModel> arrTemp = new ArrayList<FileModel>();
					for (Object objects : arrayList)
					{
						FileModel model = (FileModel) objects;
						arrTemp.add(model);
					}
					if (callback != null)
					{
						try
						{
							// This is called directly on the thread that runs the filtered
							// callback. The photo, movie and media variants post through
							// Run.onUiAsync instead.
							callback.OnStringCallback(JsonUtil.getJSONString(arrTemp));
						} catch (java.lang.InstantiationException e)
						{
							e.printStackTrace();
						} catch (IllegalAccessException e)
						{
							e.printStackTrace();
						}
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
			jsonError(callback);
		}
	}
	
	@Override
	public void hIG_ReadPhotoDir(String dirPath, final OnArrayCallbackBlock callback)
	{
		hIG_ReadUSBDir(dirPath, new OnArrayCallbackBlock()
		{
			
			@Override
			public void OnArrayCallback(ArrayList arrayList)
			{
				final ArrayList photoArr = new ArrayList();
				for (Object objects : arrayList)
				{
					FileModel file = (FileModel) objects;
					if (file.fileType == 0)
					{
						photoArr.add(file);
					}
					else
					{
						String fileName = file.fileName.toLowerCase();
						String[] suffix =
						{ ".jpg", ".bmp", ".png", ".gif", ".jpeg", ".tif" };
						// Same rule as the music filter: fileType 0 is always kept, and other
						// files are matched by lowercased suffix.
						for (String str : suffix)
						{
							if (fileName.endsWith(str) == true)
							{
								photoArr.add(file);
							}
						}
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnArrayCallback(photoArr);
						}
					});
				}
				
			}
		});
	}
	
	@Override
	public void hIG_ReadPhotoDir(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jObject = new JSONObject(jsonString);
			hIG_ReadPhotoDir(jObject.getString("dir_path"), new OnArrayCallbackBlock()
			{
				
				@Override
				public void OnArrayCallback(ArrayList arrayList)
				{
					final ArrayList arrTemp = new ArrayList();
					for (Object objects : arrayList)
					{
						FileModel model = (FileModel) objects;
						arrTemp.add(model);
					}
					
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								try
								{
									callback.OnStringCallback(JsonUtil.getJSONString(arrTemp));
								} catch (java.lang.InstantiationException e)
								{
									e.printStackTrace();
								} catch (IllegalAccessException e)
								{
									e.printStackTrace();
								}
							}
						});
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
			jsonError(callback);
		}
	}
	
	@Override
	public void hIG_ReadMovieDir(String dirPath, final OnArrayCallbackBlock callback)
	{
		hIG_ReadUSBDir(dirPath, new OnArrayCallbackBlock()
		{
			
			@Override
			public void OnArrayCallback(ArrayList arrayList)
			{
				final ArrayList movieArr = new ArrayList();
				for (Object objects : arrayList)
				{
					FileModel file = (FileModel) objects;
					if (file.fileType == 0)
					{
						movieArr.add(file);
					}
					else
					{
						String fileName = file.fileName.toLowerCase();
						String[] suffix =
						{ ".mp4", ".flv", ".divx", ".avi", ".m2ts", ".tp", ".ts", ".wmv", ".3gp", ".vob", ".mkv", ".mov" };
						for (String str : suffix)
						{
							if (fileName.endsWith(str) == true)
							{
								movieArr.add(file);
								// ".m2ts" also ends with ".ts"; add each file once
								break;
							}
						}
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnArrayCallback(movieArr);
						}
					});
				}
			}
		});
	}
	
	@Override
	public void hIG_ReadMovieDir(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jObject = new JSONObject(jsonString);
			hIG_ReadMovieDir(jObject.getString("dir_path"), new OnArrayCallbackBlock()
			{
				
				@Override
				public void OnArrayCallback(ArrayList arrayList)
				{
					final ArrayList arrTemp = new ArrayList();
					for (Object objects : arrayList)
					{
						FileModel model = (FileModel) objects;
						arrTemp.add(model);
					}
					if (callback != null)
					{
						
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								try
								{
									callback.OnStringCallback(JsonUtil.getJSONString(arrTemp));
								} catch (java.lang.InstantiationException e)
								{
									e.printStackTrace();
								} catch (IllegalAccessException e)
								{
									e.printStackTrace();
								}
								
							}
						});
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
			jsonError(callback);
		}
	}
	
	@Override
	public void hIG_ReadMediaDir(String dirPath, final OnArrayCallbackBlock callback)
	{
		hIG_ReadUSBDir(dirPath, new OnArrayCallbackBlock()
		{
			
			@Override
			public void OnArrayCallback(ArrayList arrayList)
			{
				final ArrayList mediaArr = new ArrayList();
				for (Object objects : arrayList)
				{
					FileModel file = (FileModel) objects;
					if (file.fileType == 0)
					{
						mediaArr.add(file);
					}
					else
					{
						String fileName = file.fileName.toLowerCase();
						String[] suffix =
						{ ".mp3", ".flac", ".wma", ".wav", ".aac", ".ape", ".m4a", ".ogg", ".jpg", ".bmp", ".png", ".gif", ".jpeg", ".tif", ".mp4", ".flv", ".divx", ".avi", ".m2ts", ".tp", ".ts", ".wmv", ".3gp", ".vob", ".mkv", ".mov" };
						for (String str : suffix)
						{
							if (fileName.endsWith(str) == true)
							{
								mediaArr.add(file);
								// ".m2ts" also ends with ".ts"; add each file once
								break;
							}
						}
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnArrayCallback(mediaArr);
						}
					});
				}
			}
		});
	}
	
	@Override
	public void hIG_ReadMediaDir(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jObject = new JSONObject(jsonString);
			hIG_ReadMediaDir(jObject.getString("dir_path"), new OnArrayCallbackBlock()
			{
				
				@Override
				public void OnArrayCallback(ArrayList arrayList)
				{
					final ArrayList arrTemp = new ArrayList();
					for (Object objects : arrayList)
					{
						FileModel model = (FileModel) objects;
						arrTemp.add(model);
					}
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								try
								{
									callback.OnStringCallback(JsonUtil.getJSONString(arrTemp));
								} catch (java.lang.InstantiationException e)
								{
									e.printStackTrace();
								} catch (IllegalAccessException e)
								{
									e.printStackTrace();
								}
							}
						});
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
			jsonError(callback);
		}
	}
	
	@Override
	public void hIG_STBStandby()
	{
		int duration = -1;
		
		byte[] data = new byte[0];
		// -1 is sent as a 4-byte int duration field.
		data = WriteDataAdditions.writeInt(data, duration);
		taskCenter.send(HIGCMD.HIG_CMD_STB_STANDBY, data, null);
		
	}
	
	@Override
	public void hIG_GetSTBStatus(final OnSTBStatusCallbackBlock callback)
	{
		taskCenter.send(HIGCMD.HIG_CMD_STB_GET_STATUS, null, new TaskCenter.OnResponseCallbackBlock()
		{
			
			@Override
			public void callback(byte[] data)
			{
				if (data.length < 4)
				{
					return;
				}
				final
				String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, 0, 4));
				
				if (error.equals("00000000") == true)
				{
					// A success reply needs 4 error bytes, 4 time bytes, 1 status byte, 2 lCN
					// bytes and 2 infoSize bytes, which is 13 in total, before any field is read.
					if (data.length < 13)
					{
						return;
					}
					// 本地时间
					int i = 4;
					int time = ReadDataAdditions.readIntWithPos(data, i);
					i += 4;
					// 现在工作状态
					int status = ReadDataAdditions.readCharWithPos(data, i);
					i += 1;
					final ArrayList statuses = new ArrayList();
					// Each status bit maps to one name, and several can be set at once. For
					// example, status 0x05 yields PLAY_MEDIA and PVR_RECORD.
					if ((status & 0x01) == 0x01)
					{
						statuses.add("PLAY_MEDIA");
					}
					if ((status & 0x02) == 0x02)
					{
						statuses.add("PLAY_DVB");
					}
					if ((status & 0x04) == 0x04)
					{
						statuses.add("PVR_RECORD");
					}
					if ((status & 0x08) == 0x08)
					{
						statuses.add("PVR_PLAYBACK");
					}
					if ((status & 0x10) == 0x10)
					{
						statuses.add("PLAY_PAUSE");
					}
					if ((status & 0x20) == 0x20)
					{
						statuses.add("TIME_SHIFT");
					}
					if ((status & 0x40) == 0x40)
					{
						statuses.add("ACTIVE_STANDBY");
					}
					int lCN = ReadDataAdditions.readShortWithPos(data, i);
					i += 2;
					int infoSize = ReadDataAdditions.readShortWithPos(data, i);
					i += 2;
					// infoSize comes from the packet, so it is checked against the bytes left
					// after the 13-byte header. A negative or oversized length drops the whole
					// response instead of reading past the end.
					if (infoSize < 0 || infoSize > data.length - i)
					{
						return;
					}
					String infoName = "";
					if (infoSize != 0)
					{
						byte[] infoData = ReadDataAdditions.subBytes(data, i, infoSize);
						infoName = ReadDataAdditions.byteToUTF8String(infoData);
					}
					
					if (callback != null)
					{
						final String finalInfoName = infoName;
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnSTBStatusCallback(true, statuses, lCN, finalInfoName);
								
							}
						});
					}
					// A local time of 0 reported by the box triggers a time set after the status
					// callback has been queued. A failure is only logged and is not reported to
					// the caller.
					if (time == 0)
					{
						// 设置时间
						hIG_SetSTBTime(new OnSuccessCallbackBlock()
						{
							
							@Override
							public void OnSuccessCallback(Boolean isSuccess, String error)
							{
								if (isSuccess == false)
								{
									Log.i("Error", error);
								}
							}
						});
					}
				}
				else
				{
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnSTBStatusCallback(false, null, 0, null);
							}
						});
					}
				}
			}
		});
		
	}
	
	@Override
	public void hIG_GetSTBStatus(final OnStringCallbackBlock callback)
	{
		hIG_GetSTBStatus(new OnSTBStatusCallbackBlock()
		{
			
			@Override
			public void OnSTBStatusCallback(boolean isSuccess, ArrayList statuses, int lCN, String infoName)
			{
				final
				JSONObject jObject = new JSONObject();
				if (isSuccess == true)
				{
					try
					{
						jObject.put("return", "1");
						jObject.put("statuses", statuses);
						// lCN is sent as decimal text, not as a JSON number.
						jObject.put("lCN", String.format("%d", lCN));
						jObject.put("infoName", infoName);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						// On failure, "return" is "0" and no other keys are present.
						jObject.put("return", "0");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							try
							{
								callback.OnStringCallback(JsonUtil.getJSONString(jObject));
							} catch (java.lang.InstantiationException e)
							{
								e.printStackTrace();
							} catch (IllegalAccessException e)
							{
								e.printStackTrace();
							}
						}
					});
					
				}
			}
		});
	}
	
	@Override
	public void hIG_MediaDownloadStart(String destinationPath, String url, final OnSuccessCallbackBlock callback)
	{
		byte[] data = new byte[0];
		// The path field is fixed at 1024 bytes: the path plus a trailing NUL, then zero padding.
		// A path whose encoded length exceeds 1024 bytes makes the padding size negative and
		// throws NegativeArraySizeException before anything is sent.
		String path = String.format("%s\0", destinationPath);
		byte[] pathData = path.getBytes();
		// With a 10-byte path (including its NUL), 1014 zero bytes are appended, so the field is
		// always exactly 1024 bytes long.
		byte[] dataDirPath = WriteDataAdditions.byteMerger(pathData, new byte[1024 - pathData.length]);
		data = WriteDataAdditions.byteMerger(data, dataDirPath);
		
		String urlString = String.format("%s\0", url);
		
		// The length prefix is the UTF-8 byte count of the URL plus its NUL, written as a short
		// before those bytes.
		data = WriteDataAdditions.writeShort(data, WriteDataAdditions.writeUTF8(new byte[0], urlString).length);
		data = WriteDataAdditions.writeUTF8(data, urlString);
		taskCenter.send(HIGCMD.HIG_CMD_MEDIA_DL_START, data, new TaskCenter.OnResponseCallbackBlock()
		{
			
			@Override
			public void callback(byte[] data)
			{
				if (data.length < 4)
				{
					return;
				}
				int i = 0;
				String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data, i, 4));
				i += 4;
				if (error.equals("00000000"))
				{
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnSuccessCallback(true, null);
							}
						});
						
					}
				}
				else if (callback != null)
				{
					Run.onUiAsync(new Action()
					{
						
						@Override
						public void call()
						{
							callback.OnSuccessCallback(false, error);
						}
					});
					
				}
			}
		});
		
	}
	
	@Override
	public void hIG_MediaDownloadStart(String jsonString, final OnStringCallbackBlock callback)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			// Both "destination_path" and "url" are required. If either is missing, nothing is
			// sent and the caller gets {"return":"error"}.
			String destinationPath = jsonObject.getString("destination_path");
			String url = jsonObject.getString("url");
			hIG_MediaDownloadStart(destinationPath, url, new OnSuccessCallbackBlock()
			{
				
				@Override
				public void OnSuccessCallback(Boolean isSuccess, final String error)
				{
					final
					JSONObject obj = new JSONObject();
					if (isSuccess == true)
					{
						try
						{
							obj.put("return", "1");
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						try
						{
							obj.put("return", error);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					if (callback != null)
					{
						Run.onUiAsync(new Action()
						{
							
							@Override
							public void call()
							{
								callback.OnStringCallback(obj.toString());
								
							}
						});
						
					}
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
			jsonError(callback);
		}
	}
	

    /**
     * 机顶盒API实现类
     */
    /**
     * All commands share the one TaskCenter instance, so they go over the same connection;
     * cutOffSocket in hIG_STBWlanAP therefore closes it for every caller.
     */
    //---------------------------------------华丽的三条分割线------------------------------------//
    /**
     * 停止媒体下载
     * @param removeFlag         是否删除文档标识
     * @param destinationPath    文件存储位置
     * @param url                下载地址
     * @param callback           下载是否停止结果回调
     **/
    @Override
    public void hIG_MediaDownloadStop(int removeFlag, String destinationPath, String url, OnSuccessCallbackBlock callback) {
        // The request layout is: one byte removeFlag, a 1024-byte path slot, a two-byte length,
        // then the URL with its trailing NUL. The device reads it by position, so the order must
        // not change.
        byte[] data = new byte[0];
        data = WriteDataAdditions.writeByte(data, removeFlag);
        //---------------------------------------华丽的三条分割线------------------------------------//
        String path = String.format("%s\0",destinationPath);
        // getBytes() uses the platform default charset, so the byte count can be larger than the
        // character count for non-ASCII paths, and the 1024-byte limit applies to bytes.
        byte[] dataTemp = path.getBytes();
        // Each path field is a fixed 1024-byte slot: the path, a trailing NUL, then zero padding.
        // A 10-character ASCII path gives 11 bytes plus 1013 zeros. If the encoded path is 1024
        // bytes or longer, the array size is zero or negative, and a negative size throws
        // NegativeArraySizeException before anything is sent.
        byte[] dataDirPath = WriteDataAdditions.byteMerger(dataTemp,new byte[1024 - dataTemp.length]);
        data = WriteDataAdditions.byteMerger(data,dataDirPath);
        //---------------------------------------华丽的三条分割线------------------------------------//
        String urlString = String.format("%s\0",url);
        data = WriteDataAdditions.writeShort(data,WriteDataAdditions.writeUTF8(new byte[0], urlString).length);
        data = WriteDataAdditions.writeUTF8(data,urlString);
        //---------------------------------------华丽的三条分割线------------------------------------//
        taskCenter.send(HIGCMD.HIG_CMD_MEDIA_DL_STOP, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                // Replies shorter than the four-byte status are dropped without calling the
                // callback, so a caller waiting on it is never notified.
                if (data.length < 4){
                    return;
                }
                int i = 0;
                // The first four bytes are a status code, compared as a lowercase hex string;
                // only "00000000" counts as success, and any other value is passed on as the error
                // text.
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data,i,4));
                i += 4;
                if(error.equals("00000000") ){
                    if(callback != null){
                        // Results are always delivered on the UI thread, whichever thread the
                        // TaskCenter response arrives on.
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }else {
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * JSON form of the download stop: it reads remove_flag, destination_path and url, and replies
     * with {"return":"1"} on success or {"return":"<hex status>"} on failure.
     */
    @Override
    public void hIG_MediaDownloadStop(String jsonString, OnStringCallbackBlock callback) {
        // A missing key or malformed JSON is answered with {"return":"error"}.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int remove_flag = jsonObject.getInt("remove_flag");
            String destination_path = jsonObject.getString("destination_path");
            String url = jsonObject.getString("url");

            hIG_MediaDownloadStop(remove_flag, destination_path, url, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj=new JSONObject();
                    if(isSuccess){
                        try {
                            obj.put("return","1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            obj.put("return",error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // This posts to the UI thread a second time, after the inner method already
                    // posted there.
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }
    //---------------------------------------华丽的三条分割线------------------------------------//
    /**
     * 获取媒体下载进度
     * @param destinationPath   存储路径
     * @param url               url
     * @param callback          下载进度和url回调
     **/
    @Override
    public void hIG_MediaDownloadGetProgress(String destinationPath, String url, OnStringAndNumberCallbackBlock callback) {
        // The layout matches the stop command without the leading flag byte: a 1024-byte path
        // slot, a two-byte length, then the NUL-terminated URL.
        byte[] data = new byte[0];
        //---------------------------------------华丽的三条分割线------------------------------------//
        String path = String.format("%s\0",destinationPath);
        byte[] dataTemp = path.getBytes();
        byte[] dataDirPath = WriteDataAdditions.byteMerger(dataTemp,new byte[1024 - dataTemp.length]);
        data = WriteDataAdditions.byteMerger(data,dataDirPath);
        //---------------------------------------华丽的三条分割线------------------------------------//
        String urlString = String.format("%s\0",url);
        data = WriteDataAdditions.writeShort(data,WriteDataAdditions.writeUTF8(new byte[0], urlString).length);
        data = WriteDataAdditions.writeUTF8(data,urlString);
        //---------------------------------------华丽的三条分割线------------------------------------//
        taskCenter.send(HIGCMD.HIG_CMD_MEDIA_DL_GET_PROGRESS, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4){
                    return;
                }
                int i = 0;
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data,i,4));
                i += 4;
                // On success the reply after the status is a two-byte length, that many bytes of
                // UTF-8 text, then a one-byte progress value read as an unsigned character. With
                // size 9, progress sits at offset 4+2+9 = 15.
                if(error.equals("00000000")){
                    int size = ReadDataAdditions.readShortWithPos(data, i);
                    i += 2;
                    byte[] infoData = ReadDataAdditions.subBytes(data,i, size);
                    final String infoName = ReadDataAdditions.byteToUTF8String(infoData);
                    i += size;
                    final int progress = ReadDataAdditions.readCharWithPos(data, i);
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringAndNumberCallback(true,infoName,progress);
                            }
                        });
                    }
                }else {
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                // On a failure status the error code is not passed on; only false,
                                // null and 0 reach the caller.
                                callback.OnStringAndNumberCallback(false,null,0);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * On success this replies {"url":..., "progress":<number>}. On failure "progress" is the
     * string "error", so the field's type differs between the two cases.
     */
    @Override
    public void hIG_MediaDownloadGetProgress(String jsonString, OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String destination_path = jsonObject.getString("destination_path");
            String url = jsonObject.getString("url");

            hIG_MediaDownloadGetProgress(destination_path, url, new OnStringAndNumberCallbackBlock() {
                @Override
                public void OnStringAndNumberCallback(Boolean isSuccess, String info, int value) {
                    final JSONObject obj=new JSONObject();
                    if(isSuccess){
                        try {
                            obj.put("url",info);
                            obj.put("progress",value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            obj.put("url","");
                            obj.put("progress","error");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });}
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }
    //---------------------------------------华丽的三条分割线------------------------------------//
    /**
     * 机顶盒USB创建目录
     * @param path        文件路径
     * @param callback    USB创建目录是否成功结果回调
     **/
    @Override
    public void hIG_USBMakeDirectory(String path, OnSuccessCallbackBlock callback) {
        // The request is a single 1024-byte path slot holding the NUL-terminated path.
        byte[] dataTemp = String.format("%s\0",path).getBytes();
        byte[] data = WriteDataAdditions.byteMerger(dataTemp,new byte[1024 - dataTemp.length]);
        // Merging with an empty array leaves the contents as they are.
        data=WriteDataAdditions.byteMerger(new byte[0],data);
        //---------------------------------------华丽的三条分割线------------------------------------//
        taskCenter.send(HIGCMD.HIG_CMD_USB_MKDIR, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4){
                    return;
                }
                int i = 0;
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data,i,4));
                i += 4;
                if(error.equals("00000000") ){
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }else {
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_USBMakeDirectory(String jsonString, OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String path = jsonObject.getString("path");

            hIG_USBMakeDirectory(path, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj=new JSONObject();
                    if(isSuccess){
                        try {
                            obj.put("return","1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            obj.put("return",error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }
    //---------------------------------------华丽的三条分割线------------------------------------//
    /**
     * 机顶盒USB复制
     * @param sourcePath        源文件路径
     * @param destinationPath   目标文件路径
     * @param callback          USB复制是否成功结果回调
     **/
    @Override
    public void hIG_USBCopy(String sourcePath, String destinationPath, OnSuccessCallbackBlock callback) {
        // The request is two 1024-byte slots, source first and destination second, 2048 bytes in
        // all.
        byte[] dataTempSourcePath = String.format("%s\0",sourcePath).getBytes();
        byte[] dataSourcePath = WriteDataAdditions.byteMerger(dataTempSourcePath,new byte[1024 - dataTempSourcePath.length]);
        byte[] data = WriteDataAdditions.byteMerger(new byte[0],dataSourcePath);
        byte[] dataTempDestinationPath = String.format("%s\0",destinationPath).getBytes();
        byte[] dataDestinationPath = WriteDataAdditions.byteMerger(dataTempDestinationPath,new byte[1024 - dataTempDestinationPath.length]);
        data = WriteDataAdditions.byteMerger(data,dataDestinationPath);
        //---------------------------------------华丽的三条分割线------------------------------------//
        taskCenter.send(HIGCMD.HIG_CMD_USB_COPY, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4){
                    return;
                }
                int i = 0;
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data,i,4));
                i += 4;
                if(error.equals("00000000")){
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }else {
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_USBCopy(String jsonString, OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String source_path = jsonObject.getString("source_path");
            String destination_path = jsonObject.getString("destination_path");

            hIG_USBCopy(source_path, destination_path, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj=new JSONObject();
                    if(isSuccess){
                        try {
                            obj.put("return","1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            obj.put("return",error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }
    //---------------------------------------华丽的三条分割线------------------------------------//
    /**
     * 机顶盒USB移除
     * @param path          文件路径
     * @param callback      USB移除是否成功结果回调
     **/
    @Override
    public void hIG_USBRemove(String path, final OnSuccessCallbackBlock callback) {
        // The request is one 1024-byte slot holding the path to remove.
        byte[] dataTemp = String.format("%s\0",path).getBytes();
        byte[] dataDirPath = WriteDataAdditions.byteMerger(dataTemp,new byte[1024 - dataTemp.length]);
        byte[] data = WriteDataAdditions.byteMerger(new byte[0],dataDirPath);
        //---------------------------------------华丽的三条分割线------------------------------------//
        taskCenter.send(HIGCMD.HIG_CMD_USB_REMOVE, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4){
                    return;
                }
                int i = 0;
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data,i,4));
                i += 4;
                if(error.equals("00000000") ){
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }else {
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_USBRemove(String jsonString, final OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String path = jsonObject.getString("path");

            hIG_USBRemove(path, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj=new JSONObject();
                    if(isSuccess){
                        try {
                            obj.put("return","1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            obj.put("return",error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }
    //---------------------------------------华丽的三条分割线------------------------------------//
    /**
     * 机顶盒USB重命名
     * @param oldPath         原文件路径
     * @param newPath         新文件路径
     * @param callback        USB重命名是否成功结果回调
     **/
    @Override
    public void hIG_USBRename(String oldPath, String newPath, OnSuccessCallbackBlock callback) {
        // The request is two 1024-byte slots, old path first and new path second.
        byte[] oldPathDataTemp = String.format("%s\0",oldPath).getBytes();
        byte[] dataOldPath = WriteDataAdditions.byteMerger(oldPathDataTemp,new byte[1024 - oldPathDataTemp.length]);
        byte[] data = WriteDataAdditions.byteMerger(new byte[0],dataOldPath);
        byte[] newPathDataTemp = String.format("%s\0",newPath).getBytes();
        byte[] dataNewPath = WriteDataAdditions.byteMerger(newPathDataTemp,new byte[1024 - newPathDataTemp.length]);
        data = WriteDataAdditions.byteMerger(data,dataNewPath);
        //---------------------------------------华丽的三条分割线------------------------------------//
        taskCenter.send(HIGCMD.HIG_CMD_USB_RENAME, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4){
                    return;
                }
                int i = 0;
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data,i,4));
                i += 4;
                if(error.equals("00000000") ){
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }else {
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_USBRename(String jsonString, OnStringCallbackBlock callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String oldPath = jsonObject.getString("oldPath");
            String newPath = jsonObject.getString("newPath");

            hIG_USBRename(oldPath, newPath, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String error) {
                    final JSONObject obj=new JSONObject();
                    if(isSuccess){
                        try {
                            obj.put("return","1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            obj.put("return",error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }
    //---------------------------------------华丽的三条分割线------------------------------------//
    /**
     * 设置机顶盒时间
     * @param callback 设置时间结果回调
     **/
    private void hIG_SetSTBTime(final OnSuccessCallbackBlock callback) {
        // Sends the phone's current time as whole seconds since the epoch, written as a four-byte
        // int.
        byte[] data = new byte[0];
        long timeStamp = System.currentTimeMillis()/1000;
        // The cast keeps only the low 32 bits, so the value is correct only while the seconds
        // count fits in a signed int.
        data = WriteDataAdditions.writeInt(data, (int) timeStamp);
        //---------------------------------------华丽的三条分割线------------------------------------//
        taskCenter.send(HIGCMD.HIG_CMD_STB_SET_TIME, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4){
                    return;
                }
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data,0,4));
                if(error.equals("00000000")){
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }else {
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }
    //---------------------------------------华丽的三条分割线------------------------------------//

    /**
     * 获取手机网络连接信息
     * @param callback 手机网络连接信息回调
     **/
    @Override
    public void hIG_GetMobileWifiInfo(final OnMapCallbackBlock callback) {
        // The map always has "Network". The Wi-Fi fields are added only when the type is "WIFI" or
        // "NO DISPLAY", and each one only if the query returned a value.
        final Map map = new HashMap();
        final String network =  NetworkInformation.sharedManager().getNetworkType();
        map.put("Network",network);
        if(network.equals("WIFI") || network.equals("NO DISPLAY")){
            if(NetworkInformation.sharedManager().getWifiSSID() != null){
                map.put("SSID",NetworkInformation.sharedManager().getWifiSSID());
            }
            if(NetworkInformation.sharedManager().getWifiMacAddress() != null){
                map.put("BSSID",NetworkInformation.sharedManager().getWifiMacAddress());
            }
            // The signal strength is added only when it is zero or below, matching dBm readings; a
            // positive value is left out.
            if(NetworkInformation.sharedManager().getWifiSignalStrength() <= 0){
                map.put("SignalStrength",NetworkInformation.sharedManager().getWifiSignalStrength());
            }
            if(NetworkInformation.sharedManager().getIPAddress() != null){
                map.put("IPAddress",NetworkInformation.sharedManager().getIPAddress());
            }
        }

        if(callback != null){
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    callback.OnMapCallback(map);
                }
            });
        }
    }

    /**
     * Same data as hIG_GetMobileWifiInfo, turned into a JSON string on the UI thread. Conversion
     * errors are only printed, so the callback is skipped.
     */
    @Override
    public void hIG_GetMobileWifiInfoInJson(final OnStringCallbackBlock callback) {
        hIG_GetMobileWifiInfo(new OnMapCallbackBlock() {
            @Override
            public void OnMapCallback(final Map map) {
                if(callback != null){
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            try {
                                callback.OnStringCallback(JsonUtil.getJSONString(map));
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
    //---------------------------------------华丽的三条分割线------------------------------------//
    /**
     * 机顶盒设置Wlan
     * @param ssid      ssid
     * @param password  密码
     * @param callback  机顶盒设置Wlan结果回调
     **/
    private void hIG_STBWlan(String ssid, String password, final OnSuccessCallbackBlock callback){
        // The request is two fixed 32-byte slots, SSID then password, each NUL-terminated and
        // zero-padded. A value of 32 encoded bytes or more leaves no room for the NUL and makes
        // the padding size negative, which throws.
        byte[] ssidNameData = String.format("%s\0",ssid).getBytes();
        byte[] dataSsidName = WriteDataAdditions.byteMerger(ssidNameData,new byte[32 - ssidNameData.length]);
        byte[] data = WriteDataAdditions.byteMerger(new byte[0],dataSsidName);
        byte[] passwordData = String.format("%s\0",password).getBytes();
        byte[] dataPassword = WriteDataAdditions.byteMerger(passwordData,new byte[32 - passwordData.length]);
        data = WriteDataAdditions.byteMerger(data,dataPassword);
        //---------------------------------------华丽的三条分割线------------------------------------//
        taskCenter.send(HIGCMD.HIG_CMD_STB_SET_WLAN, data, new TaskCenter.OnResponseCallbackBlock() {
            @Override
            public void callback(byte[] data) {
                if (data.length < 4){
                    return;
                }
                int i = 0;
                final String error = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(data,i,4));
                i += 4;
                if(error.equals("00000000")){
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(true,null);
                            }
                        });
                    }
                }else {
                    if(callback != null){
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false,error);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 手机连到机顶盒热点（SSID以STB开头）时，连接机顶盒并设置其Wlan，完成后断开连接
     * @param ssid      ssid
     * @param password  密码
     * @param callback  设置结果回调
     **/
    @Override
    public void hIG_STBWlanAP(final String ssid, final String password, final OnSuccessCallbackBlock callback) {
        final String network = NetworkInformation.sharedManager().getNetworkType();
        // Any network type other than "WIFI" or "NO DISPLAY" fails at once, and the message
        // includes the type.
        if(!network.equals("WIFI") && !network.equals("NO DISPLAY")){
            if(callback != null){
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        callback.OnSuccessCallback(false,String.format("Network type is %s",network));
                    }
                });
            }
        }else {
            final String currentSSID = NetworkInformation.sharedManager().getWifiSSID();
            // If the SSID is null or does not start with "STB", the call fails at once, and the
            // message includes the SSID.
            if(currentSSID != null && currentSSID.startsWith("STB")){
                hIG_Connect(System.getProperty("stbapi.ap", "192.168.0.1"), "", new OnVoidCallbackBlock() {
                    @Override
                    public void OnVoidCallback() {
                        hIG_STBWlan(ssid, password, new OnSuccessCallbackBlock() {
                            @Override
                            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
                                // The socket is closed after the result, at once with a null
                                // callback.
                                if(callback != null){
                                    Run.onUiAsync(new Action() {
                                        @Override
                                        public void call() {
                                            callback.OnSuccessCallback(isSuccess, error);
                                            // The socket is closed after the result is delivered,
                                            // because the phone was connected to the device's own
                                            // access point only for this one command.
                                            taskCenter.cutOffSocket();
                                        }
                                    });
                                } else {
                                    taskCenter.cutOffSocket();
                                }
                            }
                        });
                    }
                }, new OnErrorCallbackBlock() {
                    @Override
                    public void OnErrorCallback(Error error) {
                        if(callback != null){
                            Run.onUiAsync(new Action() {
                                @Override
                                public void call() {
                                    // Connection errors are reduced to this fixed message; the
                                    // Error details are not passed on.
                                    callback.OnSuccessCallback(false,"The connection fails");
                                }
                            });
                        }
                    }
                });
            }else if(callback != null){
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        callback.OnSuccessCallback(false,String.format("Wi-Fi SSID is %s",currentSSID));
                    }
                });
            }
        }
    }



    @Override
    public void hIG_STBWlanAP(String jsonString,
                              final OnStringCallbackBlock callback) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
            String ssid = obj.getString("SSID");
            String password = obj.getString("Password");
            hIG_STBWlanAP(ssid, password, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess) {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            obj.put("return", errorStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    @Override
    public void hIG_SetPvrBookList(final 				ArrayList<BookListModel> bookList,
                                   final OnSuccessCallbackBlock callback) {
        if (bookList.size() > 10) {
            if (callback != null) {
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        callback.OnSuccessCallback(false,
                                String.format("The maximum number is 10"));
                    }
                });
            }
            return;
        }

        byte[] payloadData = new byte[0];
        for (int i = 0; i < bookList.size(); i++) {
            BookListModel bookListModel = bookList.get(i);

            RecordModel model = bookListModel.record;
            payloadData = WriteDataAdditions.writeShort(payloadData, model.lCN);
            long l = model.startTime.getTime() / 1000;

            payloadData = WriteDataAdditions.writeInt(payloadData, (int) l);
            payloadData = WriteDataAdditions.writeInt(payloadData, model.duration);
            payloadData = WriteDataAdditions.writeByte(payloadData, model.recordMode);
            byte[] tempData = String.format("%s.pvr\0", pvrName(model.recordName)).getBytes();
            byte[] comStrByte = new byte[64 - tempData.length];
            byte[] data1 = WriteDataAdditions.byteMerger(tempData, comStrByte);
            payloadData = WriteDataAdditions.byteMerger(payloadData, data1);
            String metaDataStr = String.format("%s\0", bookListModel.metaData);
            payloadData = WriteDataAdditions.writeInt(payloadData, metaDataStr.getBytes().length);
            payloadData = WriteDataAdditions.byteMerger(payloadData, metaDataStr.getBytes());
        }

        byte[] payload = new byte[0];
        payload = WriteDataAdditions.writeInt(payload, payloadData.length);
        payload = WriteDataAdditions.byteMerger(payload, payloadData);
        taskCenter.send(HIGCMD.HIG_CMD_PVR_SET_BOOK_LIST, payload,
                new TaskCenter.OnResponseCallbackBlock() {
                    @Override
                    public void callback(byte[] responseData) {
                        if (responseData.length < 4) {
                            return;
                        }

                        int startIndex = 0;

                        final String errorStr = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(responseData, startIndex, 4));
                        startIndex += 4;
                        if (errorStr.equals("00000000")) {

                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(true, null);
                                    }
                                });
                            }
                        } else {
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(false, errorStr);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void hIG_SetPvrBookList(String jsonString,
                                   final OnStringCallbackBlock callback) {
        JSONArray obj = null;
        try {
            obj = new JSONArray(jsonString);
            ArrayList<BookListModel> bookList = new ArrayList<>();
            for (int i = 0; i < obj.length(); i++) {
                JSONObject jsonObject = obj.getJSONObject(i);
                BookListModel model = BookListModel.initWithJsonString(jsonObject.toString());
                bookList.add(model);
            }
            hIG_SetPvrBookList(bookList, new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess) {
                        try {
                            obj.put("return", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            obj.put("return", errorStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    @Override
    public void hIG_GetPvrBookList(final OnArrayCallbackBlock callback) {
        taskCenter.send(HIGCMD.HIG_CMD_PVR_GET_BOOK_LIST, null,
                new TaskCenter.OnResponseCallbackBlock() {
                    @Override
                    public void callback(byte[] responseData) {
                        if (responseData.length < 4) {
                            return;
                        }

                        int startIndex = 0;

                        final String errorStr = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(responseData, startIndex, 4));
                        startIndex += 4;
                        if (errorStr.equals("00000000")) {
                            int bookListSize = 0;
                            if (responseData.length - startIndex >= 4) {
                                bookListSize = ReadDataAdditions.readIntWithPos(responseData, startIndex);
                            }
                            startIndex += 4;
                            int endIndex = startIndex + Math.max(0, Math.min(bookListSize, responseData.length - startIndex));

                            final ArrayList bookList = new ArrayList();
                            while (startIndex < endIndex) {
                                if (endIndex - startIndex < 2 + 4 + 4 + 1 + 64 + 4) {
                                    break;
                                }
                                BookListModel book = new BookListModel();
                                RecordModel record = new RecordModel();

                                record.lCN = ReadDataAdditions.readShortWithPos(responseData, startIndex);
                                startIndex += 2;

                                long date = ReadDataAdditions.readIntWithPos(responseData, startIndex);
                                record.startTime = DateUtil.longToDate(date);
                                startIndex += 4;

                                record.duration = ReadDataAdditions.readIntWithPos(responseData, startIndex);
                                startIndex += 4;

                                record.recordMode = ReadDataAdditions.readCharWithPos(responseData, startIndex);
                                startIndex += 1;


                                byte[] recordNameData = ReadDataAdditions.subBytes(responseData, startIndex, 64);
                                String name = ReadDataAdditions.byteToUTF8String(recordNameData);

                                record.recordName = name.substring(0,name.length() - 4);

                                startIndex += 64;

                                book.record = record;

                                int metaDataLength = ReadDataAdditions.readIntWithPos(responseData, startIndex);
                                startIndex += 4;
                                if (metaDataLength < 0 || metaDataLength > endIndex - startIndex) {
                                    break;
                                }

                                byte[] metaDatadData = ReadDataAdditions.subBytes(responseData, startIndex, metaDataLength);
                                book.metaData = ReadDataAdditions.byteToUTF8String(metaDatadData);
                                startIndex += metaDataLength;

                                bookList.add(book);
                            }

                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnArrayCallback(bookList);
                                    }
                                });
                            }

                        } else {
                            // An error status gives null, so that it is not taken for an empty list.
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnArrayCallback(null);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void hIG_GetPvrBookListInJson(final OnStringCallbackBlock callback) {
        hIG_GetPvrBookList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList array) {
                try {
                    // A list that could not be read stays an empty JSON array here, as the subtitle list.
                    final String jsonStr = JsonUtil.getJSONString(array == null ? new ArrayList() : array);
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(jsonStr);
                            }
                        });
                    }

                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void hIG_AddPvrBooKList(final BookListModel bookList,
                                   final OnSuccessCallbackBlock callback) {
        hIG_GetPvrBookList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arr) {
                if (arr != null && arr.size() == 0) {
                    arr.add(bookList);
                    hIG_SetPvrBookList(arr, new OnSuccessCallbackBlock() {
                        @Override
                        public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(isSuccess, errorStr);
                                    }
                                });
                            }
                        }
                    });
                }
                else if (arr == null || arr.size() == 10) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false, arr == null ? "The book list could not be read" : "Book list has a maximum of 10, has been reached.");
                            }
                        });
                    }
                } else {
                    boolean isSet = true;
                    Date startTime = bookList.record.startTime;
                    long current = startTime.getTime() / 1000;
                    long currentEnd = current + bookList.record.duration;
                    for (BookListModel bList : (ArrayList<BookListModel>)arr) {
                        Date startTime1 = bList.record.startTime;
                        long start = startTime1.getTime() / 1000;
                        long end = start + bList.record.duration;
                        if (end >= current && start <= currentEnd) {
                            isSet = false;
                        }
                    }
                    if (isSet) {
                        arr.add(bookList);
                        hIG_SetPvrBookList(arr, new OnSuccessCallbackBlock() {
                            @Override
                            public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                                if (callback != null) {
                                    Run.onUiAsync(new Action() {
                                        @Override
                                        public void call() {
                                            callback.OnSuccessCallback(isSuccess, errorStr);
                                        }
                                    });
                                }
                            }
                        });
                    }
                    else {
                        if (callback != null) {
                            Run.onUiAsync(new Action() {
                                @Override
                                public void call() {
                                    callback.OnSuccessCallback(false, "The current book time conflicts with the existing book time.");
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void hIG_AddPvrBooKList(String jsonString,
                                   final OnStringCallbackBlock callback) {
        BookListModel model = BookListModel.initWithJsonString(jsonString);
        hIG_AddPvrBooKList(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                JSONObject obj = new JSONObject();
                if (isSuccess) {
                    try {
                        obj.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        obj.put("return", errorStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(obj.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_DeletePvrBook(final BookListModel bookList,
                                  final OnSuccessCallbackBlock callback) {
        hIG_GetPvrBookList(new OnArrayCallbackBlock() {
            @Override
            public void OnArrayCallback(ArrayList arr) {
                boolean isExist = false;
                int index = 0;
                for (BookListModel book : arr == null ? new ArrayList<BookListModel>() : (ArrayList<BookListModel>)arr) {
                    if (book.record.recordName.equals(bookList.record.recordName)) {
                        isExist = true;
                        index = arr.indexOf(book);
                    }
                }
                if (isExist) {
                    arr.remove(index);
                    hIG_SetPvrBookList(arr, new OnSuccessCallbackBlock() {
                        @Override
                        public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(isSuccess, errorStr);
                                    }
                                });
                            }
                        }
                    });
                }
                else {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(false, "The book doesn‘t exist in the list");
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hIG_DeletePvrBook(String jsonString,
                                  final OnStringCallbackBlock callback) {
        BookListModel model = BookListModel.initWithJsonString(jsonString);
        hIG_DeletePvrBook(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                JSONObject obj = new JSONObject();
                if (isSuccess) {
                    try {
                        obj.put("return", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        obj.put("return", errorStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            callback.OnStringCallback(obj.toString());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hIG_STBSetPushAVStreamWithEnable(Boolean enable, final
    OnSuccessStringCallbackBlock callback) {
        int protoEnable;
        if (enable) {
            protoEnable = 1;
        } else {
            protoEnable = 0;
        }
        byte[] payload = new byte[0];
        byte[] data = WriteDataAdditions.writeChar(payload, protoEnable);
        taskCenter.send(HIGCMD.HIG_CMD_STB_SET_PUSH_AV, data,
                new TaskCenter.OnResponseCallbackBlock() {
                    @Override
                    public void callback(byte[] responseData) {
                        if (responseData.length < 4) {
                            return;
                        }

                        final String errorStr = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(responseData, 0, 4));
                        if (errorStr.equals("00000000")) {
                            final String streamUrl = String.format("http://%s:8090/live.ts", currentSTBInfo.iPAddress);

                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessStringCallback(true, streamUrl, null);
                                    }
                                });
                            }
                        }
                        else {
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessStringCallback(false,null,errorStr);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void hIG_STBSetPushAVStreamWithEnable(String jsonString,
                                                 final OnStringCallbackBlock callback) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
            int enable = obj.getInt("enable");
            boolean isEnabled ;
            if (enable == 1) {
                isEnabled = true;
            }
            else {
                isEnabled = false;
            }

            hIG_STBSetPushAVStreamWithEnable(isEnabled, new OnSuccessStringCallbackBlock() {
                @Override
                public void OnSuccessStringCallback(Boolean isSuccess, String url, String
                        errorStr) {
                    JSONObject obj = new JSONObject();
                    if (isSuccess) {
                        try {
                            obj.put("return", "1");
                            obj.put("url", url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            obj.put("return", errorStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnStringCallback(obj.toString());
                            }
                        });
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    @Override
    public void hIG_STBUpgradeSoftware(int softwareVersion, String imagePath) {
        byte[] payloadData = new byte[0];
        byte[] data1 = WriteDataAdditions.writeInt(payloadData, softwareVersion);
        byte[] strByte = imagePath.getBytes();
        byte[] comStrByte = new byte[1024-strByte.length];
        byte[] data2 = WriteDataAdditions.byteMerger(strByte, comStrByte);
        payloadData = WriteDataAdditions.byteMerger(data1, data2);
        taskCenter.send(HIGCMD.HIG_CMD_STB_UPGRADE_SW, payloadData,null);
    }

    @Override
    public void hIG_STBUpgradeSoftware(String jsonString) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
            int softwareVersion = obj.getInt("softwareVersion");
            String imagePath = obj.getString("imagePath");
            hIG_STBUpgradeSoftware(softwareVersion, imagePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hIG_switchCodeStream(final Boolean isSwitch,
                                     final OnSuccessCallbackBlock callback) {
        int isSwitchInt ;
        if (isSwitch) {
            isSwitchInt = 1;
        }
        else {
            isSwitchInt = 0;
        }
        byte[] payloadData = new byte[0];
        byte[] data = WriteDataAdditions.writeByte(payloadData, isSwitchInt);
        taskCenter.send(HIGCMD.HIG_CMD_ZAP_SET_TS_SOURCE, data,
                new TaskCenter.OnResponseCallbackBlock() {
                    @Override
                    public void callback(byte[] responseData) {
                        if (responseData.length < 4) {
                            return;
                        }
                        int startIndex = 0;
                        final String errorStr = ReadDataAdditions.bytesToHexString(ReadDataAdditions.subBytes(responseData, startIndex, 4));
                        startIndex += 4;
                        if (errorStr.equals("00000000")) {

                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(true, null);
                                    }
                                });
                            }
                        } else {

                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnSuccessCallback(false, errorStr);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void hIG_PlayVideo(String contentType, final String contentID,
                              final OnSuccessCallbackBlock callback) {
        contentType = contentType.toLowerCase();
        if (contentType.equals("channel")) {
            hIG_GetZapServiceList(new OnArrayCallbackBlock() {
                @Override
                public void OnArrayCallback(ArrayList array) {
                    boolean isExist = false;
                    for (DatabaseServiceModel model : (ArrayList<DatabaseServiceModel>)array) {
                        if (model.serviceName.equals(contentID)) {
                            isExist = true;
                            hIG_SetZap(model.lCN, new OnSuccessCallbackBlock() {
                                @Override
                                public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                                    if (callback != null) {
                                        Run.onUiAsync(new Action() {
                                            @Override
                                            public void call() {
                                                callback.OnSuccessCallback(isSuccess, errorStr);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                    if (!isExist) {
                        if (callback != null) {
                            Run.onUiAsync(new Action() {
                                @Override
                                public void call() {
                                    callback.OnSuccessCallback(false, "The content ID was not found.");
                                }
                            });
                        }
                    }
                }
            });
        }
        else if (contentType.equals("series") || contentType.equals("episode") || contentType.equals("standalone")) {
            hIG_PlayMediaStart(0, contentID, "", new OnSuccessCallbackBlock() {
                @Override
                public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                    if (callback != null) {
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                callback.OnSuccessCallback(isSuccess, errorStr);
                            }
                        });
                    }
                }
            });
        }
        else {
            final String message = String.format("There is no such type of %s.", contentType);
            if (callback != null) {
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        callback.OnSuccessCallback(false, message);
                    }
                });
            }
        }
    }

    @Override
    public void hIG_PlayVideo(String jsonString, final OnStringCallbackBlock
            callback) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
            hIG_PlayVideo(obj.getString("content_type"), obj.getString("content_id"), new
                    OnSuccessCallbackBlock() {
                        @Override
                        public void OnSuccessCallback(Boolean isSuccess, String errorStr) {
                            JSONObject obj = new JSONObject();
                            if (isSuccess) {
                                try {
                                    obj.put("return", "1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                try {
                                    obj.put("return", errorStr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (callback != null) {
                                Run.onUiAsync(new Action() {
                                    @Override
                                    public void call() {
                                        callback.OnStringCallback(obj.toString());
                                    }
                                });
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            jsonError(callback);
        }
    }

    /**
     * Tells a JSON wrapper's caller that its JSON could not be read (malformed, a key missing or a
     * value of the wrong type): {"return":"error"}, as the JSON getters report a failure.
     */
    private void jsonError(final OnStringCallbackBlock callback) {
        if (callback != null) {
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    callback.OnStringCallback("{\"return\":\"error\"}");
                }
            });
        }
    }

}
