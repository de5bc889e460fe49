package tv.dalvatix.stbapi.implementation;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.JsonUtil;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Network.NetworkInformation;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

/**
 * 机顶盒API实现类
 */
public class Api_Implementation implements Api{
    /**
     * All commands share the one TaskCenter instance, so they go over the same connection;
     * cutOffSocket in hIG_STBWlanAP therefore closes it for every caller.
     */
    private TaskCenter taskCenter = TaskCenter.sharedCenter();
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
        data = WriteDataAdditions.writeShort(data,urlString.length());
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
                // The first four bytes are a status code, compared as a lowercase-free hex string;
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
        // A missing key or malformed JSON is only printed; the callback is not called in that
        // case.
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
        data = WriteDataAdditions.writeShort(data,urlString.length());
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
        byte[] path = String.format("%s\0",destinationPath).getBytes();
        byte[] dataTemp = WriteDataAdditions.byteMerger(path,new byte[1024 - path.length]);
        data = WriteDataAdditions.byteMerger(data,dataTemp);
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
        // intValue keeps only the low 32 bits, so the value is correct only while the seconds
        // count fits in a signed int.
        data = WriteDataAdditions.writeInt(data, new Long(timeStamp).intValue());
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
            // If the SSID is null or does not start with "STB", nothing happens and the callback
            // is never called.
            if(currentSSID != null && currentSSID.startsWith("STB")){
                hIG_Connect("192.168.0.1", "", new OnVoidCallbackBlock() {
                    @Override
                    public void OnVoidCallback() {
                        hIG_STBWlan(ssid, password, new OnSuccessCallbackBlock() {
                            @Override
                            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
                                // The socket is closed only inside this block, so with a null
                                // callback the connection stays open after the settings are sent.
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
            }
        }
    }

}
