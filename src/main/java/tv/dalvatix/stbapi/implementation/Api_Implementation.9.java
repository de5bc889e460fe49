package tv.dalvatix.stbapi.implementation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.JsonUtil;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.UserDefaults;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Enum.HIG_NOTIFY_EVENT;
import tv.dalvatix.stbapi.Model.DiskModel;
import tv.dalvatix.stbapi.Model.FileModel;
import tv.dalvatix.stbapi.Model.PartitonModel;
import tv.dalvatix.stbapi.Model.RecordModel;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

public class Api_Implementation implements Api {

    /**
     * All commands go through the single shared TaskCenter.
     */
    private TaskCenter taskCenter = TaskCenter.sharedCenter();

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
                        String fileName = ReadDataAdditions.byteToUTF8String(nameByte);
                        file.fileName = fileName;
                        offset += 128;
                        // Hidden names and the "." and ".." entries are left out of the result.
                        // Every name beginning with a dot is dropped, not only the two directory
                        // links.
                        if (!file.fileName.startsWith(".") && !file.fileName.endsWith("..")) {
                            fileArr.add(file);
                        }
                    }

                    // The array callback is delivered about 100 ms after parsing, on a new Timer,
                    // and then posted again to the UI thread. Callers must not expect the result
                    // in the same turn as the reply.
                    java.util.Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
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
            // Missing "dir_path" or invalid JSON is only logged, and the callback is never made.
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
        String dic = (String) UserDefaults.standardUserDefaults().getObject("PvrRecordPath");
        // The stored partition is parsed before the disk list arrives. A missing stored value
        // reaches initWithJsonString as null.
        PartitonModel model = PartitonModel.initWithJsonString(dic);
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
                        // A stored partition is kept only if every field matches a current
                        // partition, including the free size. Any change in free space therefore
                        // counts as a different partition.
                        if (pm.partitionLabel.equals(model.partitionLabel)
                                && pm.partitionDeviceName.equals(model.partitionDeviceName)
                                && pm.partitionMountPoint.equals(model.partitionMountPoint)
                                && pm.fileSystemType == model.fileSystemType
                                && pm.partitionTotalSize == model.partitionTotalSize
                                && pm.partitionFreeSize == model.partitionFreeSize) {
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
        data = WriteDataAdditions.writeInt(data, new Long(timeStamp).intValue());
        data = WriteDataAdditions.writeInt(data, record.duration);
        data = WriteDataAdditions.writeByte(data, record.recordMode);
        // The record name gets a ".pvr" suffix and a NUL terminator in a 64-byte field, so the
        // name may take at most 59 bytes.
        byte[] byte1 = String.format("%s.pvr\0", record.recordName).getBytes();
        byte[] dataMerger = WriteDataAdditions.byteMerger(byte1, new byte[64 - byte1.length]);
        data = WriteDataAdditions.byteMerger(data, dataMerger);
        String strTemp = String.format("%s\0", metaData);
        // The length prefix is the character count including the NUL, while the body is the
        // default-charset bytes. These differ once the metadata holds multi-byte characters.
        data = WriteDataAdditions.writeInt(data, strTemp.length());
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
        byte[] byte1 = String.format("%s.pvr\0", recordName).getBytes();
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

}
