package tv.dalvatix.stbapi.implementation;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tv.dalvatix.stbapi.Additions.UserDefaults;
import tv.dalvatix.stbapi.Api;
import tv.dalvatix.stbapi.Model.DatabaseModel;
import tv.dalvatix.stbapi.Model.DatabaseSatelliteModel;
import tv.dalvatix.stbapi.Model.DatabaseServiceModel;
import tv.dalvatix.stbapi.Model.DatabaseTransponderModel;
import tv.dalvatix.stbapi.handler.Run;
import tv.dalvatix.stbapi.handler.runable.Action;

/**
 * Bridges the XML channel-database parser to callers. It can serialize a model to JSON, or
 * reconcile it with the stored database and keep the result in currentDatabaseModel.
 */
public class Api_Implementation implements Api {
    /**
     * Set once a reconciliation finishes, to whichever model won: the stored one or the merged XML
     * one. It stays unset until then.
     */
    public DatabaseModel currentDatabaseModel;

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
                    public void OnDatabaseModelCallback(DatabaseModel databaseModel) {
                        // This overwrites the assignment made inside comparedDatabase, so both
                        // paths end with the same model as current.
                        currentDatabaseModel = databaseModel;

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
                                Log.i("Api","Error:" + errorMessage);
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
                                            if (xMLTransponderModel.frequency == transponderModel.frequency && xMLTransponderModel.symbolRate == transponderModel.symbolRate && xMLTransponderModel.polarity == transponderModel.polarity){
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
                                    Log.i("Api","Error:" + errorMessage);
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




}
