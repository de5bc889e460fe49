package tv.dalvatix.stbapi.implementation;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.JsonUtil;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Model.AudioModel;
import tv.dalvatix.stbapi.Model.DiskModel;
import tv.dalvatix.stbapi.Model.PartitonModel;
import tv.dalvatix.stbapi.Model.SubtitleModel;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

/**
 * Each hIG_ method sends one HIGCMD through TaskCenter and parses the binary reply. Every reply
 * starts with a 4-byte status where 00000000 means success. Callbacks are posted to the UI thread
 * via Run.onUiAsync.
 */
@SuppressWarnings("ALL")
public class Api_Implementation implements Api {

    /**
     * All requests in this class share the single TaskCenter instance.
     */
    private TaskCenter taskCenter = TaskCenter.sharedCenter();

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
                    //数组字节数
                    final int arrayBytelength = allBytelength;
                    //字节长度
                    int length = arrayBytelength;
                    //临时数组
                    final ArrayList subtitleList = new ArrayList();
                    //只解析这么多字节
                    int endPos = Math.min(pos + length, data.length);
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
                    //数组字节长度
                    int arrayByteLength = allBytelength;
                    //存储数组
                    final ArrayList audioList = new ArrayList();
                    int endPos = Math.min(pos + arrayByteLength, data.length);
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
                    //数组字节长度
                    int arrayByteLength = allBytelength;
                    int endPos = Math.min(pos + arrayByteLength, data.length);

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
                            String deviceName = ReadDataAdditions.byteToUTF8String(deviceNameData);
                            partition.partitionDeviceName = deviceName;
                            i += 64;
                            //partitionLabel
                            byte[] labelData = ReadDataAdditions.subBytes(data, i, 64);
                            String label = ReadDataAdditions.byteToUTF8String(labelData);
                            partition.partitionLabel = label;
                            // An empty label is replaced with a single space, so the JSON output
                            // never carries an empty label.
                            if (partition.partitionLabel.isEmpty()) {
                                partition.partitionLabel = " ";
                            }
                            i += 64;
                            //partitionMountPoint
                            byte[] mountPointData = ReadDataAdditions.subBytes(data, i, 64);
                            String mountPoint = ReadDataAdditions.byteToUTF8String(mountPointData);
                            partition.partitionMountPoint = mountPoint;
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
}
