package tv.dalvatix.stbapi.implementation;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.DateUtil;
import tv.dalvatix.stbapi.Additions.JsonUtil;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.UserDefaults;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Model.PvrInfoModel;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

/**
 * PVR playback control and PVR recording list/info operations, each with a
 * raw-data variant and a JSON-string variant.
 */
public class Api_Implementation implements Api {
    /**
     * All commands go through the one shared TaskCenter; each reply arrives in the
     * OnResponseCallbackBlock passed with that command.
     */
    private TaskCenter taskCenter = TaskCenter.sharedCenter();

    @Override
    public void hIG_PlayPvrStart(String jsonString, final OnStringCallbackBlock callback) {
        JSONObject jsonObject = null;
        try {
            // A JSONException from parsing or from a missing key is only printed, and the callback
            // is never called.
            jsonObject = new JSONObject(jsonString);
            String getPosition = jsonObject.getString("playPosition");
            // Integer.parseInt throws NumberFormatException for text like "12.5" or "abc". It is
            // not caught here, so it reaches the caller.
            int valuePosition = Integer.parseInt(getPosition);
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
            String getPosition = jsonObject.getString("playPosition");
            int valuePosition = Integer.parseInt(getPosition);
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
            String getSpeed = jsonObject.getString("speed");
            int valueSpeed = Integer.parseInt(getSpeed);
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
        recordName = String.format("%s.pvr\0", recordName);
        // getBytes uses the platform default charset. The encoded name plus its 5 added bytes must
        // fit in 64 bytes, or the padding array size below is negative and throws.
        byte[] recordNameData = recordName.getBytes();
        // Pad the name to a fixed 64-byte field
        byte[] recordNameData2 = new byte[64-recordNameData.length];
        // For "abc.pvr\0", 56 zero bytes are appended, making the fixed 64-byte field the device
        // expects.
        byte[] dataRecordName = WriteDataAdditions.byteMerger(recordNameData,recordNameData2);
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
                    String metaDataString = ReadDataAdditions.byteToUTF8String(metaData);
                    model.metaData = metaDataString;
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
            String getRecordName = jsonObject.getString("recordName");
            hIG_GetPvrInfo(getRecordName, new OnPvrInfoCallbackBlock() {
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
        }

    }
}
