package tv.dalvatix.stbapi.implementation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.ReadDataAdditions;
import tv.dalvatix.stbapi.Additions.UserDefaults;
import tv.dalvatix.stbapi.Additions.WriteDataAdditions;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Model.ConfigureModel;
import tv.dalvatix.stbapi.Model.DatabaseModel;
import tv.dalvatix.stbapi.Model.DatabaseSatelliteModel;
import tv.dalvatix.stbapi.Model.DatabaseServiceModel;
import tv.dalvatix.stbapi.Model.DatabaseTransponderModel;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

public class Api_Implementation implements Api{
    /**
     * All box commands go through the shared task center.
     */
    private TaskCenter taskCenter = TaskCenter.sharedCenter();

    //current DatabaseModel
    public DatabaseModel currentDatabaseModel;
    //current ConfigureModel
    public ConfigureModel currentConfigureModel;
    /**
     * This holds the cached service list. It is cleared to null when the data source is reset.
     */
    private ArrayList serviceList;
    //the reference of XML file
    private InputStream xmlPath;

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
            // On malformed JSON or a missing key, only the stack trace is printed and the callback
            // is never called.
            e.printStackTrace();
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
        // the cached model itself.
        final ConfigureModel model = currentConfigureModel;
        model.timeShiftLimitSize = timeshiftLimitSize;
        hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
            @Override
            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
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
            // The value is read as a string and then parsed, so both the number 1024 and the text
            // "1024" are accepted. Text that is not a number throws NumberFormatException, which
            // is not caught here.
            float timeshiftLimitSize = Float.parseFloat(jsonObject.getString("timeshiftLimitSize"));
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
            // The carrier ID is read as a string and parsed, so the numeric form {"carrierID":1}
            // is accepted too. Text that is not a number throws NumberFormatException.
            int carrierID = Integer.parseInt(jsonObject.getString("carrierID"));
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
            int carrierID = Integer.parseInt(jsonObject.getString("carrierID"));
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
                    DatabaseSatelliteModel  DMSat=databaseModel.satelliteArr.get(i);
                    // Satellite IDs are renumbered from 1 in list order, so the first satellite
                    // gets ID 1 no matter what ID it had stored before.
                    DMSat.satelliteID=databaseModel.satelliteArr.indexOf(DMSat)+1;
                    for (int j=0;j<DMSat.transponderModelArr.size();j++){
                        DatabaseTransponderModel Tpond = DMSat.transponderModelArr.get(j);
                        int CarrierId;
                        long position2 = 1;

                        // Transponder positions are also 1-based within their satellite, so the
                        // low bits of a carrier ID are never 0.
                        position2=DMSat.transponderModelArr.indexOf(Tpond)+1;
                        // carrier ID: satellite ID in the high bits, transponder index in the low 10 bits
                        CarrierId=(DMSat.satelliteID<<10)| (int)(position2);
                        Tpond.carrierID=CarrierId;

                        // Every service copies its transponder's new carrier ID, so services stay
                        // linked to the renumbered transponder.
                        for  (int k=0;k<Tpond.serviceModelArr.size();k++){
                            DatabaseServiceModel serv=Tpond.serviceModelArr.get(k);
                            serv.carrierID=Tpond.carrierID;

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
        //timeZone.getRawOffset() returns ms
        model.timeOffset = timeZone.getRawOffset() / 60;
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
                        // before the box confirms the write.
                        final ConfigureModel model = currentConfigureModel;
                        model.pinCode=newPIN;
                        hIG_SetSTBConfigure(model, new OnSuccessCallbackBlock() {
                            @Override
                            public void OnSuccessCallback(final Boolean isSuccess, final String error) {
                                if(isSuccess){
                                    currentConfigureModel=model;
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
        }
    }

}
