package tv.dalvatix.stbapi.implementation;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.JsonUtil;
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

public class Api_Implementation implements Api
{

    private TaskCenter taskCenter = TaskCenter.sharedCenter();

    // cache
    public DatabaseModel currentDatabaseModel;
    private ArrayList serviceList;

    @Override
    public void hIG_SetServiceList(ArrayList<DatabaseServiceModel> array, final OnSuccessCallbackBlock callback)
    {

        DatabaseModel database = currentDatabaseModel;
        for (DatabaseServiceModel obj : array) {

            // satelliteID and transponderIndex are 1-based; 0 or a value past the end throws
            // IndexOutOfBoundsException. currentDatabaseModel must already be loaded.
            ArrayList<DatabaseServiceModel> arrTemp = ((DatabaseTransponderModel) ((DatabaseSatelliteModel) database.getSatelliteArr().get(obj.satelliteID - 1)).getTransponderModelArr().get(obj.transponderIndex - 1)).getServiceModelArr();
            for (DatabaseServiceModel serviceModel : arrTemp) {
                // Services are matched by name only, within their transponder. Every entry with
                // the same name is replaced.
                if (serviceModel.serviceName.equals(obj.serviceName)) {
                    // Only the list element is replaced; the list is not structurally modified, so
                    // iterating it is allowed. indexOf returns the first equal element, so
                    // duplicate equal entries all resolve to the same index.
                    int index = arrTemp.indexOf(serviceModel);
                    ((DatabaseTransponderModel) ((DatabaseSatelliteModel) database.getSatelliteArr().get(obj.satelliteID - 1)).getTransponderModelArr().get(obj.transponderIndex - 1)).getServiceModelArr().set(index, obj);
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

        // Malformed JSON is only logged; the callback is never called in that case.
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<DatabaseServiceModel> arrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = (JSONObject) jsonArray.getJSONObject(i);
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
            if (service.serviceName.equals(serviceModel.serviceName)) {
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
        ArrayList<DatabaseServiceModel> arrTemp = ((DatabaseTransponderModel) ((DatabaseSatelliteModel) currentDatabaseModel.getSatelliteArr().get(serviceModel.satelliteID - 1)).getTransponderModelArr().get(serviceModel.transponderIndex - 1)).getServiceModelArr();
        for (DatabaseServiceModel model : arrTemp) {
            if (model.serviceName.equals(serviceModel.serviceName)) {
                int index = arrTemp.indexOf(model);
                ((DatabaseTransponderModel) ((DatabaseSatelliteModel) currentDatabaseModel.getSatelliteArr().get(serviceModel.satelliteID - 1)).getTransponderModelArr().get(serviceModel.transponderIndex - 1)).getServiceModelArr().set(index, serviceModel);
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

        // Out-of-range audioDescription, volume or parental rating aborts the whole call silently:
        // nothing is sent and the callback is never invoked.
        if (model.audioDescription >= 0 && model.audioDescription <= 100) {
            data = WriteDataAdditions.writeByte(data, model.audioDescription);
        } else {
            return;
        }

        data = WriteDataAdditions.writeByte(data, model.digitalAudio);

        if (model.volume >= 0 && model.volume <= 100) {
            data = WriteDataAdditions.writeByte(data, model.volume);
        } else {
            return;
        }

        if (model.parentalGuideRating >= 0 && model.parentalGuideRating <= 18) {
            data = WriteDataAdditions.writeByte(data, model.parentalGuideRating);
        } else {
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

        // The cast binds before the multiplication, so only the integer part of timeShiftLimitSize
        // is scaled to bytes (e.g. 2.7 becomes 2 * 1024 * 1024 = 2097152). The int product
        // overflows for values of 2048 or more.
        int ltimeShiftLimitSizeTemp = (int) model.timeShiftLimitSize * 1024 * 1024;
        data = WriteDataAdditions.writeInt(data, ltimeShiftLimitSizeTemp);

        // The cast truncates before scaling, so the decimal place is lost: a longitude of 12.5 is
        // sent as 120, not 125.
        int longitudeTemp = (int) model.longitude * 10;
        data = WriteDataAdditions.writeShort(data, longitudeTemp);

        // Same truncation as longitude: only whole degrees survive, times ten (e.g. 45.9 becomes
        // 450).
        int latitudeTemp = (int) model.latitude * 10;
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

}
