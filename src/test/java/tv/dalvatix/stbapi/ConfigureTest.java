/*
 * Exercises the box configuration through the library: whole-model reads and writes, each single
 * setting with its getter, and PIN change and check. Each is tried in its typed form, whose
 * callback is flattened to "ok message", and in its JSON form, whose reply string is compared.
 * Getters are checked only after read() has fetched the configuration again. Country and language
 * settings hold a code and an index that stay in step, so setting either one changes the other.
 */
package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;

import tv.dalvatix.stbapi.Enum.HIG_ASPECTRATIO;
import tv.dalvatix.stbapi.Enum.HIG_DIGITALAUDIO;
import tv.dalvatix.stbapi.Enum.HIG_REVOLUTION;
import tv.dalvatix.stbapi.Enum.HIG_VIDEOSTANDERD;
import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Model.ConfigureModel;

/** Box configuration, settings and PIN. */
public class ConfigureTest extends BoxTest {

    /**
     * Expected JSON reply on success; a refusal puts its message or status code in "return"
     * instead.
     */
    private static final String OK = "{\"return\":\"1\"}";

    @Test
    public void getsSetsAndResetsTheConfiguration() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Fixes the default zone at GMT+08:00 so the time offset, taken in minutes, is a known 8 ×
        // 60 = 480. The finally block restores the zone so later tests see the real one.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            connect("phone-1");
            ConfigureModel model = read();
            // The callback hands back the same object the library keeps as its current
            // configuration, not a copy.
            assertSame(model, api.getCurrentConfigureModel());
            // the stand-in has no offset of its own: the phone's zone, in minutes
            assertEquals(Arrays.asList("0000", "gbr", 50, 2, 480), Arrays.asList(model.pinCode, model.countryCode, model.volume, model.resolution, model.timeOffset));

            model.longitude = 51.5f;
            model.latitude = -0.1f;
            model.timeShiftLimitSize = 1.5f;
            model.volume = 64;
            assertEquals("true null", result(cb -> api.hIG_SetSTBConfigure(model, cb)));
            ConfigureModel back = read();
            // The floats and the volume come back as written after the edited model is sent and
            // read again.
            assertEquals(Arrays.asList(51.5f, -0.1f, 1.5f, 64, 480), Arrays.asList(back.longitude, back.latitude, back.timeShiftLimitSize, back.volume, back.timeOffset));

            JSONObject json = new JSONObject(json(api::hIG_GetSTBConfigure));
            assertEquals(64, json.getInt("volume"));
            // The JSON edit goes back in the shape the getter produced. Latitude is given as the
            // string "48.2" yet reads back as the float 48.2f, while longitude, left untouched,
            // keeps 51.5f.
            json.put("volume", 20).put("latitude", "48.2");
            assertEquals(OK, json(cb -> api.hIG_SetSTBConfigure(json.toString(), cb)));
            back = read();
            assertEquals(Arrays.asList(20, 48.2f, 51.5f), Arrays.asList(back.volume, back.latitude, back.longitude));
            assertEquals(20, new JSONObject(json(api::hIG_GetSTBConfigure)).getInt("volume"));

            assertEquals("true null", result(api::hIG_ResetConfigure));
            ConfigureModel reset = read();
            // After a reset the defaults are aspect ratio 5, resolution 1, volume 50, rating 18,
            // time-shift 1.0 and longitude 0.0, with the offset still taken from the zone.
            assertEquals(Arrays.asList(5, 1, 50, 18, 1.0f, 0.0f, 480), Arrays.asList(reset.aspectRatio, reset.resolution, reset.volume, reset.parentalGuideRating, reset.timeShiftLimitSize, reset.longitude, reset.timeOffset));
            reset.volume = 9;
            assertEquals("true null", result(cb -> api.hIG_SetSTBConfigure(reset, cb)));
            // Volume was written as 9 just above, so reading 50 afterwards shows the JSON form
            // resets too.
            assertEquals(OK, json(api::hIG_ResetConfigure));
            assertEquals(50, read().volume);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void walksEverySettingThroughTheBox() {
        connect("phone-1");
        read();
        // Typed setters, each expected to succeed. Their values are checked together after a
        // single read().
        for (Consumer<Api.OnSuccessCallbackBlock> set : Arrays.<Consumer<Api.OnSuccessCallbackBlock>>asList(
                cb -> api.hIG_SetVolume(70, cb),
                cb -> api.hIG_SetAspectRatio(HIG_ASPECTRATIO.HIG_ASPECTRATIO_169PILLARBOX, cb),
                cb -> api.hIG_SetResolution(HIG_REVOLUTION.HIG_REVOLUTION_1080I, cb),
                cb -> api.hIG_SetVideoStandard(HIG_VIDEOSTANDERD.HIG_VIDEOSTANDERD_NTSC, cb),
                cb -> api.hIG_SetDigitalAudio(HIG_DIGITALAUDIO.HIG_DIGITALAUDIO_BITSTREAM, cb),
                cb -> api.hIG_SetAudioDescription(1, cb),
                cb -> api.hIG_SetParentalGuideRating(12, cb),
                cb -> api.hIG_SetTimeshiftLimitSize(2.5f, cb),
                cb -> api.hIG_SetCountry("ita", cb),
                cb -> api.hIG_SetOSDLanguageCodeIndex(3, cb),
                cb -> api.hIG_SetPreferSubtitleLanguage("ger", cb),
                cb -> api.hIG_SetAudioLanguageCodeIndex(5, cb))) {
            assertEquals("true null", result(set));
        }
        read();
        // Each setter that takes a code also sets the matching index, and the reverse. Country
        // "ita" reads back index 2, OSD index 3 reads back "fre", subtitle "ger" gives index 24
        // and audio index 5 gives "ita". Country and language indexes come from separate lists, so
        // "ita" is 2 as a country but 5 as an audio language.
        assertEquals(Arrays.asList(70, HIG_ASPECTRATIO.HIG_ASPECTRATIO_169PILLARBOX, HIG_REVOLUTION.HIG_REVOLUTION_1080I,
                HIG_VIDEOSTANDERD.HIG_VIDEOSTANDERD_NTSC, HIG_DIGITALAUDIO.HIG_DIGITALAUDIO_BITSTREAM, 1, 12, 2.5f,
                "ita", 2, "fre", 3, "ger", 24, "ita", 5),
                Arrays.asList(api.hIG_GetVolume(), api.hIG_GetAspectRatio(), api.hIG_GetResolution(),
                api.hIG_GetVideoStandard(), api.hIG_GetDigitalAudioFormat(), api.hIG_GetAudioDescription(),
                api.hIG_GetParentalGuideRating(), api.hIG_GetTimeshiftLimitSize(),
                api.hIG_GetCountry(), api.hIG_GetCountryCodeIndex(), api.hIG_GetOSDLanguage(), api.hIG_GetOSDLanguageCodeIndex(),
                api.hIG_GetPreferSubtitleLanguage(), api.hIG_GetSubtitleLanguageCodeIndex(),
                api.hIG_GetPreferAudioLanguage(), api.hIG_GetAudioLanguageCodeIndex()));

        // Each JSON setter takes one key, the same key the matching InJson getter answers with.
        for (Consumer<Api.OnStringCallbackBlock> set : Arrays.<Consumer<Api.OnStringCallbackBlock>>asList(
                cb -> api.hIG_SetVolume("{\"volume\":30}", cb),
                cb -> api.hIG_SetAspectRatio("{\"aspectRatio\":1}", cb),
                cb -> api.hIG_SetResolution("{\"resolution\":4}", cb),
                cb -> api.hIG_SetVideoStandard("{\"videoStandard\":3}", cb),
                cb -> api.hIG_SetDigitalAudio("{\"digitalAudio\":2}", cb),
                cb -> api.hIG_SetAudioDescription("{\"audioDescription\":0}", cb),
                cb -> api.hIG_SetParentalGuideRating("{\"parentalGuideRating\":6}", cb),
                cb -> api.hIG_SetTimeshiftLimitSize("{\"timeshiftLimitSize\":0.5}", cb),
                cb -> api.hIG_SetCountryCodeIndex("{\"countryCodeIndex\":3}", cb),
                cb -> api.hIG_SetOSDLanguage("{\"oSDLanguageCode\":\"spa\"}", cb),
                cb -> api.hIG_SetSubtitleLanguageCodeIndex("{\"subtitleLanguageCodeIndex\":7}", cb),
                cb -> api.hIG_SetPreferAudioLanguage("{\"audioLanguageCode\":\"pol\"}", cb))) {
            assertEquals(OK, json(set));
        }
        read();
        // Each InJson getter returns a one-key object. The pairs derived from the JSON writes are
        // country index 3 → "deu", OSD "spa" → index 1, subtitle index 7 → "dut" and audio "pol" →
        // index 9.
        assertEquals("{\"volume\":30}{\"aspectRatio\":1}{\"resolution\":4}{\"videoStandard\":3}{\"digitalAudio\":2}"
                + "{\"audioDescription\":0}{\"parentalGuideRating\":6}{\"timeshiftLimitSize\":0.5}"
                + "{\"countryCode\":\"deu\"}{\"countryCodeIndex\":3}{\"oSDLanguageCode\":\"spa\"}{\"oSDLanguageCodeIndex\":1}"
                + "{\"subtitleLanguageCode\":\"dut\"}{\"subtitleLanguageCodeIndex\":7}{\"audioLanguageCode\":\"pol\"}{\"audioLanguageCodeIndex\":9}",
                api.hIG_GetVolumeInJson() + api.hIG_GetAspectRatioInJson() + api.hIG_GetResolutionInJson()
                + api.hIG_GetVideoStandardInJson() + api.hIG_GetDigitalAudioFormatInJson() + api.hIG_GetAudioDescriptionInJson()
                + api.hIG_GetParentalGuideRatingInJson() + api.hIG_GetTimeshiftLimitSizeInJson()
                + api.hIG_GetCountryInJson() + api.hIG_GetCountryCodeIndexInJson() + api.hIG_GetOSDLanguageInJson()
                + api.hIG_GetOSDLanguageCodeIndexInJson() + api.hIG_GetPreferSubtitleLanguageInJson()
                + api.hIG_GetSubtitleLanguageCodeIndexInJson() + api.hIG_GetPreferAudioLanguageInJson()
                + api.hIG_GetAudioLanguageCodeIndexInJson());

        // the other form of each language and country setter, typed and JSON
        assertEquals("true null", result(cb -> api.hIG_SetCountryCodeIndex(4, cb)));
        assertEquals("true null", result(cb -> api.hIG_SetOSDLanguage("nor", cb)));
        assertEquals(OK, json(cb -> api.hIG_SetPreferSubtitleLanguage("{\"subtitleLanguageCode\":\"rus\"}", cb)));
        assertEquals(OK, json(cb -> api.hIG_SetAudioLanguageCodeIndex("{\"audioLanguageCodeIndex\":16}", cb)));
        read();
        // Country index 4 gives "rus", subtitle "rus" is kept as given, and audio index 16 gives
        // "swe".
        assertEquals(Arrays.asList("rus", "nor", "rus", "swe"), Arrays.asList(api.hIG_GetCountry(), api.hIG_GetOSDLanguage(), api.hIG_GetPreferSubtitleLanguage(), api.hIG_GetPreferAudioLanguage()));
        assertEquals(OK, json(cb -> api.hIG_SetCountry("{\"countryCode\":\"fra\"}", cb)));
        assertEquals(OK, json(cb -> api.hIG_SetOSDLanguageCodeIndex("{\"oSDLanguageCodeIndex\":15}", cb)));
        assertEquals("true null", result(cb -> api.hIG_SetSubtitleLanguageCodeIndex(2, cb)));
        assertEquals("true null", result(cb -> api.hIG_SetPreferAudioLanguage("cze", cb)));
        // an unknown country is refused and nothing is sent
        assertEquals("false Input errors", result(cb -> api.hIG_SetCountry("usa", cb)));
        // The JSON form reports the same refusal text under "return".
        assertEquals("{\"return\":\"Input errors\"}", json(cb -> api.hIG_SetCountry("{\"countryCode\":\"usa\"}", cb)));
        read();
        // The refused "usa" left "fra" (index 1) in place; OSD index 15 reads as "fin" and
        // subtitle index 2 as "grc".
        assertEquals(Arrays.asList("fra", 1, "fin", "grc", "cze"), Arrays.asList(api.hIG_GetCountry(), api.hIG_GetCountryCodeIndex(), api.hIG_GetOSDLanguage(), api.hIG_GetPreferSubtitleLanguage(), api.hIG_GetPreferAudioLanguage()));
        // the configuration parsed from its JSON keeps each index in step with its code
        ConfigureModel parsed = ConfigureModel.initWithJsonString(json(api::hIG_GetSTBConfigure));
        // The parsed indexes match those set above, and the audio index for "cze", set only by its
        // code, is 22.
        assertEquals(Arrays.asList(1, 15, 2, 22), Arrays.asList(parsed.countryCodeIndex, parsed.oSDLanguageCodeIndex, parsed.subtitleLanguageCodeIndex, parsed.audioLanguageCodeIndex));
    }

    @Test
    public void getsResetsAndChecksThePin() {
        connect("phone-1");
        read();
        assertEquals("0000", api.hIG_GetSTBPIN());
        assertEquals("{\"PinCode\":\"0000\"}", api.hIG_GetSTBPINInJson());
        // Each refused change names its reason: a wrong old PIN, a new PIN with a non-digit, a
        // 3-digit one, or one equal to the old. None of them changes the PIN, as the later success
        // from "0000" shows.
        assertEquals("false Wrong old password", result(cb -> api.hIG_ResetSTBPIN("1111", "2468", cb)));
        assertEquals("false The pin only Numbers", result(cb -> api.hIG_ResetSTBPIN("0000", "24a8", cb)));
        assertEquals("false The length of the PIN error", result(cb -> api.hIG_ResetSTBPIN("0000", "246", cb)));
        assertEquals("false New PIN cannot be the same as the old PIN", result(cb -> api.hIG_ResetSTBPIN("0000", "0000", cb)));
        assertEquals("true null", result(cb -> api.hIG_ResetSTBPIN("0000", "2468", cb)));
        assertEquals("2468", read().pinCode);
        // The PIN is now 2468, so the old "0000" is refused in the JSON form too.
        assertEquals("{\"return\":\"Wrong old password\"}", json(cb -> api.hIG_ResetSTBPIN("{\"oldPIN\":\"0000\",\"newPIN\":\"1357\"}", cb)));
        assertEquals(OK, json(cb -> api.hIG_ResetSTBPIN("{\"oldPIN\":\"2468\",\"newPIN\":\"1357\"}", cb)));
        assertEquals("1357", read().pinCode);
        assertEquals("1357", api.hIG_GetSTBPIN());
        assertEquals("true null", result(cb -> api.hIG_CheckSTBPIN("1357", cb)));
        // A failed check reports only "Error", with no detail.
        assertEquals("false Error", result(cb -> api.hIG_CheckSTBPIN("2468", cb)));
        assertEquals(OK, json(cb -> api.hIG_CheckSTBPIN("{\"PIN\":\"1357\"}", cb)));
        assertEquals("{\"return\":\"Error\"}", json(cb -> api.hIG_CheckSTBPIN("{\"PIN\":\"0000\"}", cb)));

        // a change the box refuses leaves the PIN as it was
        box.handle(HIGCMD.HIG_CMD_CFG_SET.getValue(), p -> ByteBuffer.allocate(4).putInt(1).array());
        assertEquals("false 00000001", result(cb -> api.hIG_ResetSTBPIN("1357", "8642", cb)));
        assertEquals("true null", result(cb -> api.hIG_CheckSTBPIN("1357", cb)));
    }

    /** Reads the configuration from the box. */
    private ConfigureModel read() {
        // Stores the model the callback receives and returns it once set.
        AtomicReference<ConfigureModel> model = new AtomicReference<>();
        api.hIG_GetSTBConfigure(model::set);
        return await(model);
    }
}
