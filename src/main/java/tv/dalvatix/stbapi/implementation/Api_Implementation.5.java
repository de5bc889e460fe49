package tv.dalvatix.stbapi.implementation;

import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.JsonUtil;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.UserDefaults;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Enum.HIG_ASPECTRATIO;
import tv.dalvatix.stbapi.Enum.HIG_DIGITALAUDIO;
import tv.dalvatix.stbapi.Enum.HIG_REVOLUTION;
import tv.dalvatix.stbapi.Enum.HIG_VIDEOSTANDERD;
import tv.dalvatix.stbapi.Model.ConfigureModel;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

/**
 * Implements the set-top-box API by sending commands through the shared TaskCenter and caching the
 * last configuration read in currentConfigureModel. Results are always delivered to callbacks
 * through Run.onUiAsync.
 */
public class Api_Implementation implements Api {

    /**
     * All commands go through the single shared TaskCenter instance, so every API object uses the
     * same channel.
     */
    private TaskCenter taskCenter = TaskCenter.sharedCenter();
    /**
     * The setters below change this cached model and then send the whole model back. It must be
     * filled, by reading the configuration, before any setter is called.
     */
    public ConfigureModel currentConfigureModel;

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
                        String string = ReadDataAdditions.byteToUTF8String(subData);
                        model.pinCode = string;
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

                    // A zero offset from the box falls back to the device's default time zone
                    int timeOffset = (int) ReadDataAdditions.readShortWithPos(data, p);
                    if (timeOffset == 0)
                    {
                        TimeZone tz = TimeZone.getDefault();
                        model.timeOffset = (int) (tz.getRawOffset() / 60);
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
                    int longitudeInt = (int) ReadDataAdditions.readShortWithPos(data, p);
                    if (longitudeInt < -1800 || longitudeInt > 1800)
                        longitudeInt = 0;
                    model.longitude = longitudeInt / 10.f;
                    p += 2;

                    // Stored in tenths like longitude and checked against the same ±1800 bound.
                    // For example, 515 becomes 51.5.
                    int latitudeInt = (int) ReadDataAdditions.readShortWithPos(data, p);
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
            // A missing or non-integer "lCN" throws here. The exception is only printed, and the
            // callback is never called.
            int lCN = (int) jsonObject.getInt("lCN");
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
            // {"return":...}. A parse error reaches no callback.
            int volume = (int) jsonObject.getInt("volume");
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
            // The cast requires the value to be an Integer. A string or decimal value throws
            // ClassCastException, which the JSONException handler does not catch.
            int aspectRatio = (Integer)jsonObject.get("aspectRatio");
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
            // Same Integer cast rule as for aspectRatio.
            int resolution = (Integer)jsonObject.get("resolution");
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
            // Same Integer cast rule as for aspectRatio.
            int videoStandard = (Integer)jsonObject.get("videoStandard");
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
            // Same Integer cast rule as for aspectRatio.
            int digitalAudio = (Integer)jsonObject.get("digitalAudio");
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
}
