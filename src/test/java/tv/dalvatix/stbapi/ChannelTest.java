package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import stbbox.StandInBox;

/** J10 channel change, J11 tuning and signal. */
public class ChannelTest extends BoxTest {

    @Test
    public void zapsTypedAndJson() throws Exception {
        connect("phone-1");
        AtomicReference<String> typed = new AtomicReference<>();
        api.hIG_SetZap(12, (ok, message) -> typed.set(ok + " " + message));
        assertEquals("true null", await(typed));
        assertEquals(12, zapped());

        AtomicReference<String> json = new AtomicReference<>();
        api.hIG_SetZap("{\"lCN\":40001}", json::set);
        assertEquals("{\"return\":\"1\"}", await(json));
        assertEquals(40001, zapped());
    }

    /** The channel the stand-in box last zapped to. */
    private int zapped() throws Exception {
        java.lang.reflect.Field field = StandInBox.class.getDeclaredField("zappedLcn");
        field.setAccessible(true);
        return field.getInt(box);
    }
}
