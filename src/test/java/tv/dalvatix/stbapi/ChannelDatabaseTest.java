package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import tv.dalvatix.stbapi.Additions.JsonUtil;
import tv.dalvatix.stbapi.Additions.UserDefaults;
import tv.dalvatix.stbapi.Model.DatabaseModel;
import tv.dalvatix.stbapi.Model.DatabaseServiceModel;
import tv.dalvatix.stbapi.implementation.Api_Implementation;

/** J3-J7: the channel database, from an XML channel list to the stand-in box and back. */
public class ChannelDatabaseTest extends BoxTest {

    /** The Api outlives each test's box: start from no database and no cached service list. */
    @Before
    public void forgetDatabase() {
        ((Api_Implementation) api).currentDatabaseModel = null;
        ((Api_Implementation) api).getServiceList().clear();
        UserDefaults.standardUserDefaults().setArrayList(new ArrayList(), "ServiceList");
        connect("phone-db");
    }

    @Test
    public void setsAndGetsTheDatabaseTypedAndJson() throws Exception {
        DatabaseModel numbered = importXml(1);
        assertSame(numbered, api.getCurrentDatabaseModel());
        assertEquals(json(numbered), json(stored()));

        AtomicReference<String> got = new AtomicReference<>();
        api.hIG_GetDatabase((String reply) -> got.set(reply));
        JSONObject reply = new JSONObject(await(got));
        assertEquals("1", reply.getString("return"));
        JSONObject database = reply.getJSONObject("Database").put("version", 5);
        assertEquals("{\"return\":\"1\"}", setDatabase(database.toString()));
        DatabaseModel back = stored();
        assertEquals(5, back.version);
        assertEquals(database.toString(), json(back));

        back.version = 6;
        back.getSatelliteArr().get(1).getTransponderModelArr().get(0).getServiceModelArr().get(0).serviceName = "Sport Five";
        AtomicReference<Boolean> done = new AtomicReference<>();
        api.hIG_SetDataBase(back, (ok, error) -> done.set(ok));
        assertEquals(true, await(done));
        assertSame(back, api.getCurrentDatabaseModel());
        assertEquals(json(back), json(stored()));
    }

    /** The test's channel list under the given version number. */
    private static InputStream xml(int version) throws Exception {
        try (InputStream in = ChannelDatabaseTest.class.getResourceAsStream("/channels.xml")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new ByteArrayInputStream(text.replace("<version>1<", "<version>" + version + "<").getBytes(StandardCharsets.UTF_8));
        }
    }

    private DatabaseModel importXml(int version) throws Exception {
        AtomicReference<DatabaseModel> got = new AtomicReference<>();
        api.hIG_ParseXMLLast(xml(version), (DatabaseModel model) -> got.set(model));
        return await(got);
    }

    /** The database the box holds, read with DB_GET. */
    private DatabaseModel stored() {
        AtomicReference<DatabaseModel> got = new AtomicReference<>();
        api.hIG_GetDatabase((boolean ok, DatabaseModel model) -> got.set(model));
        return await(got);
    }

    private String setDatabase(String json) {
        AtomicReference<String> got = new AtomicReference<>();
        api.hIG_SetDataBase(json, (String reply) -> got.set(reply));
        return await(got);
    }

    private static String json(Object model) throws Exception {
        return JsonUtil.getJSONString(model);
    }
}
