package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import tv.dalvatix.stbapi.Additions.JsonUtil;
import tv.dalvatix.stbapi.Model.DatabaseModel;
import tv.dalvatix.stbapi.Model.DatabaseSatelliteModel;
import tv.dalvatix.stbapi.Model.DatabaseServiceModel;
import tv.dalvatix.stbapi.Model.DatabaseTransponderModel;

/** The channel database, from the test's XML channel list to the stand-in box and back. */
public class ChannelDatabaseTest extends BoxTest {

    /**
     * The reply a JSON call gives on success.
     */
    private static final String OK = "{\"return\":\"1\"}";

    @Before
    public void startFromNoDatabase() {
        // The Api outlives each test's box, so its database and cached service list are cleared
        // before connecting.
        forgetDatabase();
        connect("phone-db");
    }

    @Test
    public void parsesXmlTypedAndJsonAndImportsItOnlyOverOlderData() throws Exception {
        AtomicReference<DatabaseModel> parsed = new AtomicReference<>();
        // The parameter type on the lambda picks the typed overload of hIG_ParseXML.
        api.hIG_ParseXML(xml(1), (DatabaseModel model) -> parsed.set(model));
        DatabaseModel model = await(parsed);
        DatabaseServiceModel film = service(model, "Film Two");
        // The values the XML gives Film Two, in the order service, network, transport stream,
        // channel number, scrambled.
        assertEquals(Arrays.asList(40001, 0x9001, 0x8441, 2, 1), Arrays.asList(film.serviceID, film.orginalNetworkID, film.transportStreamID, film.lCN, film.scrambled));
        // A second stream is needed because the first has been read; the JSON result must parse to
        // the same model.
        assertEquals(json(model), json(DatabaseModel.initWithJsonString(string(cb -> api.hIG_ParseXML(xml(1), cb)))));

        // an empty box: the XML is numbered (carrier = satellite << 10 | transponder) and saved
        DatabaseModel imported = importXml(1);
        // Satellite 1 with transponders 1 and 2 gives 1025 and 1026; satellite 2 with transponder
        // 1 gives 2049.
        assertEquals(Arrays.asList(1025, 1026, 2049), carriers(imported));
        assertEquals(Arrays.asList(2049, 2, 1), Arrays.asList(service(imported, "Sport Four").carrierID, service(imported, "Sport Four").satelliteID, service(imported, "Sport Four").transponderIndex));
        // The box holds exactly what the import returned.
        assertEquals(json(imported), json(stored()));

        // an XML no newer than the box's database leaves that database as it is
        service(imported, "News One").serviceName = "News Prime";
        // The renamed database goes to the box still under version 1.
        assertTrue(success(cb -> api.hIG_SetDataBase(imported, cb)));
        DatabaseModel kept = DatabaseModel.initWithJsonString(string(cb -> api.hIG_ParseXMLLast(xml(1), cb)));
        // The XML's version 1 is not newer than the box's 1, so the result is the box's database
        // with News Prime, not the XML's.
        assertEquals(json(imported), json(kept));
        assertEquals(json(kept), json(api.getCurrentDatabaseModel()));
    }

    @Test
    public void setsAndGetsTheDatabaseTypedAndJson() throws Exception {
        DatabaseModel numbered = importXml(1);
        // The import makes its result the Api's current model itself, not a copy.
        assertSame(numbered, api.getCurrentDatabaseModel());
        assertEquals(json(numbered), json(stored()));

        JSONObject reply = new JSONObject(string(api::hIG_GetDatabase));
        assertEquals("1", reply.getString("return"));
        // The database from the JSON reply is sent back with version 5.
        JSONObject database = reply.getJSONObject("Database").put("version", 5);
        assertEquals(OK, string(cb -> api.hIG_SetDataBase(database.toString(), cb)));
        DatabaseModel back = stored();
        assertEquals(5, back.version);
        // Read back, the database serialises to exactly the sent text.
        assertEquals(database.toString(), json(back));

        back.version = 6;
        service(back, "Sport Four").serviceName = "Sport Five";
        assertTrue(success(cb -> api.hIG_SetDataBase(back, cb)));
        // A typed set makes the passed object the current model.
        assertSame(back, api.getCurrentDatabaseModel());
        assertEquals(json(back), json(stored()));
    }

    @Test
    public void listsAndSetsSatellitesTypedAndJson() throws Exception {
        importXml(1);
        ArrayList<DatabaseSatelliteModel> satellites = array(api::hIG_GetSatelliteList);
        // The satellites come in the XML's order.
        assertEquals(Arrays.asList("Sat East", "Sat West"), satellites.stream().map(s -> s.satelliteName).collect(Collectors.toList()));
        String text = string(api::hIG_GetSatelliteListInJson);
        // The JSON list is the JsonUtil text of the typed list.
        assertEquals(json(satellites), text);

        DatabaseSatelliteModel east = satellites.get(0);
        east.lNBType = 1;
        east.lowLOF = 9750;
        east.highLOF = 10600;
        assertTrue(success(cb -> api.hIG_SetSatellite(east, cb)));
        // The second satellite is changed in its JSON form only.
        JSONObject west = new JSONArray(text).getJSONObject(1).put("diSEqC10", 2).put("toneBurst", 1);
        assertEquals(OK, string(cb -> api.hIG_SetSatellite(west.toString(), cb)));

        DatabaseModel stored = stored();
        // Both changes reach the box: the typed one on the first satellite and the JSON one on the
        // second.
        assertEquals(Arrays.asList(1, 9750, 10600, 2, 1), Arrays.asList(stored.getSatelliteArr().get(0).lNBType, stored.getSatelliteArr().get(0).lowLOF,
                stored.getSatelliteArr().get(0).highLOF, stored.getSatelliteArr().get(1).diSEqC10, stored.getSatelliteArr().get(1).toneBurst));
        assertEquals(json(api.getCurrentDatabaseModel()), json(stored));
    }

    @Test
    public void listsAndSetsServicesTypedAndJson() throws Exception {
        importXml(1);
        ArrayList<DatabaseServiceModel> services = array(api::hIG_GetServiceList);
        // The full list, in the order the XML gives the services.
        assertEquals(Arrays.asList("News One", "Film Two", "Radio Three", "Sport Four"), names(services));
        String text = string(api::hIG_GetServiceListInJson);
        assertEquals(json(services), text);

        // a list of one with a new channel number, typed; a favourite with an HD number, in JSON
        DatabaseServiceModel radio = DatabaseServiceModel.initWithJsonString(json(services.get(2)));
        radio.lCN = 30;
        // The typed call takes an ArrayList, here holding one service.
        assertTrue(success(cb -> api.hIG_SetServiceList(new ArrayList<>(Collections.singletonList(radio)), cb)));
        JSONObject news = new JSONArray(text).getJSONObject(0).put("favorite", 1).put("hDLCN", 101);
        // The JSON call takes the list as JSON array text.
        assertEquals(OK, string(cb -> api.hIG_SetServiceList(new JSONArray().put(news).toString(), cb)));
        DatabaseModel stored = stored();
        assertEquals(Arrays.asList(30, 101), Arrays.asList(service(stored, "Radio Three").lCN, service(stored, "News One").hDLCN));
        ArrayList<DatabaseServiceModel> favourites = array(api::hIG_GetFavoriteServiceList);
        // Only News One has favorite set, so the favourite list holds it alone.
        assertEquals(Collections.singletonList("News One"), names(favourites));
        assertEquals(json(favourites), string(api::hIG_GetFavoriteServiceListInJson));

        // a hidden service leaves the zap list
        DatabaseServiceModel sport = DatabaseServiceModel.initWithJsonString(json(services.get(3)));
        sport.invisible = 1;
        assertTrue(success(cb -> api.hIG_SetService(sport, cb)));
        assertEquals(1, service(stored(), "Sport Four").invisible);
        ArrayList<DatabaseServiceModel> zap = array(api::hIG_GetZapServiceList);
        // With invisible set, Sport Four drops out of the zap list.
        assertEquals(Arrays.asList("News One", "Film Two", "Radio Three"), names(zap));
        assertEquals(json(zap), string(api::hIG_GetZapServiceListInJson));
    }

    @Test
    public void setsOneOfTwoServicesOfTheSameName() throws Exception {
        importXml(1);
        // Renames Sport Four in the Api's model in memory only, so two services now share the name
        // News One.
        service(api.getCurrentDatabaseModel(), "Sport Four").serviceName = "News One";
        DatabaseServiceModel news = DatabaseServiceModel.initWithJsonString(json(array(api::hIG_GetServiceList).get(0)));
        news.locked = 1;
        assertTrue(success(cb -> api.hIG_SetService(news, cb)));
        ArrayList<DatabaseServiceModel> services = array(api::hIG_GetServiceList);
        // Only the News One on carrier 1025 gets locked; the renamed one on 2049 stays unlocked,
        // so the name alone does not pick the service.
        assertEquals(Arrays.asList(1025, 1, 2049, 0), Arrays.asList(services.get(0).carrierID, services.get(0).locked, services.get(3).carrierID, services.get(3).locked));
    }

    @Test
    public void resetsTheDataSourceTypedAndJson() throws Exception {
        importXml(1);
        // Builds the cached service list before the reorder, so the reset has to build it again.
        array(api::hIG_GetServiceList);
        // Reverses the satellites in the Api's model only; the reset sends the new order.
        Collections.reverse(api.getCurrentDatabaseModel().getSatelliteArr());
        assertTrue(success(api::hIG_ResetDataSource));

        // renumbered in the new order, and the service list built again from it
        DatabaseModel stored = stored();
        assertEquals(Arrays.asList("Sat West", 1), Arrays.asList(stored.getSatelliteArr().get(0).satelliteName, stored.getSatelliteArr().get(0).satelliteID));
        // Sat West, now satellite 1 with one transponder, gives 1025; Sat East, now satellite 2,
        // gives 2049 and 2050.
        assertEquals(Arrays.asList(1025, 2049, 2050), carriers(stored));
        assertEquals(Arrays.asList("Sport Four", "News One", "Film Two", "Radio Three"), names(array(api::hIG_GetServiceList)));

        // a service of the rebuilt list is found under its new satellite and transponder
        DatabaseServiceModel film = DatabaseServiceModel.initWithJsonString(new JSONArray(string(api::hIG_GetServiceListInJson)).getJSONObject(2).toString());
        film.locked = 1;
        assertTrue(success(cb -> api.hIG_SetService(film, cb)));
        assertEquals(1, service(stored(), "Film Two").locked);
        stored = stored();
        // A second reset, in the JSON form, with nothing changed leaves the box's database as it
        // was.
        assertEquals(OK, string(api::hIG_ResetDataSource));
        assertEquals(json(stored), json(stored()));
    }

    @Test
    public void hiddenAndLockedFlagsSurviveAJsonSetServiceAndANewerXml() throws Exception {
        importXml(1);
        // Film Two is second in the list; it is hidden and locked through the JSON form.
        JSONObject film = new JSONArray(string(api::hIG_GetServiceListInJson)).getJSONObject(1).put("invisible", 1).put("locked", 1);
        assertEquals(OK, string(cb -> api.hIG_SetService(film.toString(), cb)));
        assertEquals(Arrays.asList("News One", "Radio Three", "Sport Four"), names(array(api::hIG_GetZapServiceList)));

        // Film Two (service id 40001) is matched on its transponder and keeps its flags
        assertEquals(2, importXml(2).version);
        DatabaseModel stored = stored();
        // The newer version 2 replaces the database, and Film Two keeps both flags.
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(stored.version, service(stored, "Film Two").invisible, service(stored, "Film Two").locked));
        // News One was never hidden and stays visible.
        assertEquals(0, service(stored, "News One").invisible);
    }

    @Test
    public void emptyBoxAndEmptyListsAnswerWithoutThrowing() throws Exception {
        AtomicReference<Boolean> found = new AtomicReference<>();
        // With no database on the box the typed call reports failure.
        api.hIG_GetDatabase((boolean ok, DatabaseModel model) -> found.set(ok));
        assertFalse(await(found));
        // The JSON form reports it as return error.
        assertEquals("{\"return\":\"error\"}", string(api::hIG_GetDatabase));
        assertTrue(array(api::hIG_GetSatelliteList).isEmpty());

        // an XML without satellites: no service list, and nothing thrown
        api.hIG_ParseXML(new ByteArrayInputStream("<database><version>3</version></database>".getBytes(StandardCharsets.UTF_8)), (DatabaseModel model) -> { });
        // No database means no service list, so this callback must never run.
        api.hIG_GetServiceList(list -> fail("a service list of no database"));
        // Idling runs whatever has been posted by now, so a service list posted here would reach
        // fail().
        shadowOf(Looper.getMainLooper()).idle();

        // a satellite without transponders is sent and read back
        DatabaseModel database = new DatabaseModel();
        DatabaseSatelliteModel lone = new DatabaseSatelliteModel();
        lone.satelliteID = 1;
        lone.satelliteName = "Sat Lone";
        database.getSatelliteArr().add(lone);
        assertTrue(success(cb -> api.hIG_SetDataBase(database, cb)));
        DatabaseSatelliteModel back = stored().getSatelliteArr().get(0);
        assertEquals("Sat Lone", back.satelliteName);
        // The satellite comes back with an empty transponder list, not null.
        assertTrue(back.getTransponderModelArr().isEmpty());
    }

    /** The test's channel list under the given version number. */
    private static InputStream xml(int version) throws Exception {
        // A fresh stream on each call, since a stream can be read only once.
        try (InputStream in = ChannelDatabaseTest.class.getResourceAsStream("/channels.xml")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Every occurrence of the text <version>1< gets the given number, so the resource must
            // carry version 1 for the change to take effect.
            return new ByteArrayInputStream(text.replace("<version>1<", "<version>" + version + "<").getBytes(StandardCharsets.UTF_8));
        }
    }

    private DatabaseModel importXml(int version) throws Exception {
        AtomicReference<DatabaseModel> got = new AtomicReference<>();
        // hIG_ParseXMLLast imports the XML but keeps the box's database when the XML is not newer,
        // as the first test shows.
        api.hIG_ParseXMLLast(xml(version), (DatabaseModel model) -> got.set(model));
        return await(got);
    }

    /** The database the box holds, read with DB_GET. */
    private DatabaseModel stored() {
        AtomicReference<DatabaseModel> got = new AtomicReference<>();
        // The model is null when the box has none, and await then fails.
        api.hIG_GetDatabase((boolean ok, DatabaseModel model) -> got.set(model));
        return await(got);
    }

    /**
     * Lets the lambdas passed in throw checked exceptions, which Consumer does not allow.
     */
    private interface Call<T> {
        void with(T callback) throws Exception;
    }

    private static String string(Call<Api.OnStringCallbackBlock> call) throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        // Each helper returns once the callback has set a non-null value, or fails after await's
        // time limit.
        call.with(got::set);
        return await(got);
    }

    /**
     * The element type is not checked; the caller names it.
     */
    private static <T> ArrayList<T> array(Call<Api.OnArrayCallbackBlock> call) throws Exception {
        AtomicReference<ArrayList<T>> got = new AtomicReference<>();
        call.with(got::set);
        return await(got);
    }

    private static Boolean success(Call<Api.OnSuccessCallbackBlock> call) throws Exception {
        AtomicReference<Boolean> got = new AtomicReference<>();
        // Only the success flag is kept; the error text is dropped.
        call.with((ok, error) -> got.set(ok));
        return await(got);
    }

    private static DatabaseServiceModel service(DatabaseModel model, String name) {
        // The first match in satellite, transponder, service order; an AssertionError when none
        // matches.
        for (DatabaseSatelliteModel satellite : model.getSatelliteArr()) {
            for (DatabaseTransponderModel transponder : satellite.getTransponderModelArr()) {
                for (DatabaseServiceModel service : transponder.getServiceModelArr()) {
                    if (service.serviceName.equals(name)) {
                        return service;
                    }
                }
            }
        }
        throw new AssertionError("no service " + name);
    }

    private static List<Integer> carriers(DatabaseModel model) {
        // Carrier IDs of all transponders, satellite by satellite.
        return model.getSatelliteArr().stream().flatMap(s -> s.getTransponderModelArr().stream()).map(t -> t.carrierID).collect(Collectors.toList());
    }

    private static List<String> names(List<DatabaseServiceModel> services) {
        return services.stream().map(s -> s.serviceName).collect(Collectors.toList());
    }

    private static String json(Object model) throws Exception {
        // Models are compared through their JsonUtil text.
        return JsonUtil.getJSONString(model);
    }
}
