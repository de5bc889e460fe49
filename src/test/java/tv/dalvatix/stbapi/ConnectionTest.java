package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import tv.dalvatix.stbapi.Model.ConfigureModel;

public class ConnectionTest extends BoxTest {

    @Test
    public void connectsReadsTheConfigurationAndDisconnects() {
        connect("phone-1");
        assertTrue(api.hIG_IsConnect());
        assertEquals("1a2b3c4d", api.getCurrentSTBInfo().sTBID);

        AtomicReference<ConfigureModel> config = new AtomicReference<>();
        api.hIG_GetSTBConfigure(config::set);
        await(config);

        api.hIG_DisconnectAll();
        assertFalse(api.hIG_IsConnect());
    }
}
