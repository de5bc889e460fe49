/*
 * Checks the PVR booking list: setting, reading, adding and deleting bookings through typed models
 * and JSON. Every booking built here uses LCN 7 and a one-hour duration, with start times counted
 * in seconds from START, so overlaps are easy to place. Adds are checked against existing bookings
 * for time conflicts, and a whole list is limited to ten. A stubbed box reply shows how add and
 * delete behave when the list cannot be read.
 */
package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;

import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.Model.BookListModel;
import tv.dalvatix.stbapi.Model.RecordModel;

public class PvrBookingTest extends BoxTest {

    private static final String OK = "{\"return\":\"1\"}";
    private static final long START = 1767384900L;

    private ArrayList bookings() {
        AtomicReference<ArrayList> list = new AtomicReference<>();
        api.hIG_GetPvrBookList((ArrayList books) -> list.set(books));
        return await(list);
    }

    private static BookListModel booking(String name, long start, String metaData) {
        BookListModel book = new BookListModel();
        book.record = new RecordModel();
        book.record.recordName = name;
        book.record.lCN = 7;
        // Date takes milliseconds, START is in seconds.
        book.record.startTime = new Date(start * 1000);
        book.record.duration = 3600;
        book.record.recordMode = 1;
        book.metaData = metaData;
        return book;
    }

    @Test
    public void booksAddsAndDeletesRecordings() throws Exception {
        connect("phone-book");
        ArrayList<BookListModel> list = new ArrayList<>();
        list.add(booking("Krimi Ü", START, "Ünïcødé 東京"));
        // Two hours after the first, so the two one-hour bookings do not overlap.
        list.add(booking("Sport", START + 7200, "live"));
        assertEquals("ok", done(cb -> api.hIG_SetPvrBookList(list, cb)));
        ArrayList books = bookings();
        assertEquals(2, books.size());
        BookListModel first = (BookListModel) books.get(0);
        assertEquals("Krimi Ü", first.record.recordName);
        assertEquals("Ünïcødé 東京", first.metaData);
        // The start time survives the round trip to the second.
        assertEquals(START * 1000, first.record.startTime.getTime());
        assertEquals(3600, first.record.duration);
        assertEquals("Sport", ((BookListModel) books.get(1)).record.recordName);

        // "Late" starts half an hour into the first booking's hour.
        assertEquals("The current book time conflicts with the existing book time.",
                done(cb -> api.hIG_AddPvrBooKList(booking("Late", START + 1800, ""), cb)));
        // starts before "Krimi Ü" and runs into it
        assertEquals("The current book time conflicts with the existing book time.",
                done(cb -> api.hIG_AddPvrBooKList(booking("Early", START - 1800, ""), cb)));
        // The JSON form gives startTime as "yyyy-MM-dd HH:mm:ss" text.
        assertEquals(OK, json(cb -> api.hIG_AddPvrBooKList("{\"record\":{\"lCN\":9,\"startTime\":\"2026-02-01 20:00:00\","
                + "\"duration\":600,\"recordMode\":0,\"recordName\":\"Quiz\"},\"metaData\":\"q\"}", cb)));
        JSONArray json = new JSONArray(json(cb -> api.hIG_GetPvrBookListInJson(cb)));
        assertEquals(3, json.length());
        // The added booking comes last, after the two set before.
        assertEquals("Quiz", json.getJSONObject(2).getJSONObject("record").getString("recordName"));
        assertEquals("2026-02-01 20:00:00", json.getJSONObject(2).getJSONObject("record").getString("startTime"));

        // Both bookings are saved as JSON before deletion so they can be set back later.
        String krimi = json.getJSONObject(0).toString(), quiz = json.getJSONObject(2).toString();
        assertEquals("ok", done(cb -> api.hIG_DeletePvrBook(first, cb)));
        assertEquals(OK, json(cb -> api.hIG_DeletePvrBook(quiz, cb)));
        // Deleting the same booking again fails, since it is gone.
        assertEquals("The book doesn‘t exist in the list", done(cb -> api.hIG_DeletePvrBook(first, cb)));
        // Setting a list replaces the whole list, so "Sport" is gone and only the two restored
        // remain.
        assertEquals(OK, json(cb -> api.hIG_SetPvrBookList("[" + krimi + "," + quiz + "]", cb)));
        assertEquals("[Krimi Ü, Quiz]", names(bookings()));
    }

    private static String names(ArrayList books) {
        ArrayList<String> names = new ArrayList<>();
        for (Object book : books) {
            names.add(((BookListModel) book).record.recordName);
        }
        return names.toString();
    }

    @Test
    public void aListOfMoreThanTenIsRefusedAndNotSent() {
        connect("phone-book");
        ArrayList<BookListModel> list = new ArrayList<>();
        list.add(booking("One", START, ""));
        assertEquals("ok", done(cb -> api.hIG_SetPvrBookList(list, cb)));
        // Ten more bookings, two hours apart, make eleven, one over the limit.
        for (int i = 1; i <= 10; i++) {
            list.add(booking("More" + i, START + i * 7200L, ""));
        }
        AtomicInteger calls = new AtomicInteger();
        // The wrapper counts callbacks so the test can show the refusal is reported exactly once.
        assertEquals("The maximum number is 10", done(cb -> api.hIG_SetPvrBookList(list, (ok, message) -> {
            calls.incrementAndGet();
            cb.OnSuccessCallback(ok, message);
        })));
        // The box still holds the earlier one-entry list, so nothing was sent.
        assertEquals("[One]", names(bookings()));
        assertEquals(1, calls.get());
    }

    @Test
    public void cutsALongNameAndLeavesAListTheBoxCannotRead() {
        connect("phone-book");
        ArrayList<BookListModel> list = new ArrayList<>();
        // Thirty Ü take 60 bytes in UTF-8; the name comes back cut to 29 whole characters, never
        // half a character.
        list.add(booking("Ü".repeat(30), START, ""));
        assertEquals("ok", done(cb -> api.hIG_SetPvrBookList(list, cb)));
        assertEquals("Ü".repeat(29), ((BookListModel) bookings().get(0)).record.recordName);

        // From here on the box answers a book-list request with four bytes holding the int 1.
        box.handle(HIGCMD.HIG_CMD_PVR_GET_BOOK_LIST.getValue(), p -> ByteBuffer.allocate(4).putInt(1).array());
        assertEquals("The book list could not be read", done(cb -> api.hIG_AddPvrBooKList(booking("Two", START + 7200, ""), cb)));
        // Delete fails as well, reported as the booking not being in the list.
        assertEquals("The book doesn‘t exist in the list", done(cb -> api.hIG_DeletePvrBook(list.get(0), cb)));
    }
}
