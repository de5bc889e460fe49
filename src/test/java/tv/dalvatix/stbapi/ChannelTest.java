/*
 * Drives channel zapping and front-end tuning through the library against the box set up by
 * BoxTest. Each call is checked in its typed form, whose callback is flattened to a string, and in
 * its JSON form, whose reply string is compared whole. Signal reads depend on the carrier last
 * tuned, so the steps within each test must stay in this order.
 */
package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;

/** Channel change, tuning and signal. */
public class ChannelTest extends BoxTest {

    /**
     * Reply every JSON setter here gives on success; a refusal puts its status code in "return"
     * instead.
     */
    private static final String OK = "{\"return\":\"1\"}";

    @Test
    public void zapsTypedAndJson() throws Exception {
        connect("phone-1");
        // The typed zap reports success with a null message, and the box records the LCN it was
        // asked for.
        assertEquals("true null", result(cb -> api.hIG_SetZap(12, cb)));
        assertEquals(12, box.zappedLcn);

        assertEquals(OK, json(cb -> api.hIG_SetZap("{\"lCN\":40001}", cb)));
        assertEquals(40001, box.zappedLcn);
    }

    @Test
    public void tunesAndReadsTheSignal() {
        connect("phone-1");
        // nothing tuned yet: the box has no signal to report
        assertEquals("false 00000001 0 0 0", signal(api::hIG_GetSignal));
        assertEquals("true null", result(cb -> api.hIG_SetFeTun(1025, cb)));
        // Once carrier 1025 is tuned, the signal read reports that carrier with level 45 and
        // quality 75.
        assertEquals("true null 1025 45 75", signal(api::hIG_GetSignal));
        assertEquals("{\"return\":\"1\",\"carrierID\":1025,\"signalLevel\":45,\"signalQuality\":75}", json(api::hIG_GetSignal));

        assertEquals(OK, json(cb -> api.hIG_SetFeTun("{\"carrierID\":3080}", cb)));
        assertEquals("true null 3080 60 30", signal(api::hIG_GetSignal));
        // This call tunes and reads in one step, so the carrier reported is the one just
        // requested, 3077, not the 3080 tuned before.
        assertEquals("true null 3077 57 97", signal(cb -> api.hIG_GetSignalAfterSetFeTun(3077, cb)));
        // The JSON reply here uses the keys "signal" and "quality", unlike the "signalLevel" and
        // "signalQuality" of hIG_GetSignal.
        assertEquals("{\"return\":\"1\",\"signal\":60,\"quality\":70,\"carrierID\":4100}", json(cb -> api.hIG_GetSignalAfterSetFeTun("{\"carrierID\":4100}", cb)));

        // a carrier whose transponder part is 0 is refused, and no signal is read after it
        assertEquals("false 00000001", result(cb -> api.hIG_SetFeTun(1024, cb)));
        assertEquals("false 00000001 0 0 0", signal(cb -> api.hIG_GetSignalAfterSetFeTun(1024, cb)));
        assertEquals("{\"return\":\"00000001\"}", json(cb -> api.hIG_GetSignalAfterSetFeTun("{\"carrierID\":1024}", cb)));
        // The refused carrier 1024 left the last good tuning, 4100 from the JSON call above, in
        // place.
        assertEquals("true null 4100 60 70", signal(api::hIG_GetSignal));
    }

    /** "successful message carrier level quality", in the order the library passes them. */
    private static String signal(Consumer<Api.OnGetSignalCallbackBlock> call) {
        AtomicReference<String> result = new AtomicReference<>();
        // Joins the five callback arguments in the order the lambda receives them, so a failure
        // shows its code as the message and zeros for the rest.
        call.accept((ok, message, carrier, level, quality) -> result.set(ok + " " + message + " " + carrier + " " + level + " " + quality));
        return await(result);
    }
}
