/*
 * Checks DBAdapter's call history and archive tables. Each test opens the shared database and
 * syncs it against an array that plays the station's current list. It then reads the ids back
 * through cursors. Inserts skip ids already stored, deletes drop stored ids that are absent from
 * the array, and an entry's media rows go with the entry.
 */
package com.welvera;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;

/** The local call history and archive, kept in step with the station's lists as the two fragments do. */
public class DBAdapterTest extends AppTest {

    /**
     * Gets the singleton, opens its database and calls createTable only when the call history
     * table is missing, so a second call in the same run finds the table and creates nothing.
     */
    private static DBAdapter openDb() {
        DBAdapter db = DBAdapter.getInstance(app());
        db.open(db.getDb());
        if (!db.isTableExists(db.getDb(), "H_CallHistory")) {
            db.createTable();
        }
        return db;
    }

    /**
     * Builds a timestamp whose day is the id, zero-padded by a literal, so only ids 1 to 9 give a
     * two-digit day; day(3) gives day 03 at ten o'clock.
     */
    private static String day(int id) {
        return "2026-12-0" + id + "T10:00:00UTC";
    }

    private static CallHistory call(int id, int status) {
        return new CallHistory(id, "Front door", day(id), day(id), null, status, 0, 100 + id, null, 11, 1, null);
    }

    private static ImageMemory archive(int id, String cameraName) {
        return new ImageMemory(id, "IMAGE", 1, cameraName, day(id), 0, day(id), null);
    }

    /**
     * Collects the id column of every row in cursor order, then closes the cursor, so each query's
     * cursor can be read only once.
     */
    private static List<Integer> ids(Cursor cursor) {
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(cursor.getColumnIndex("id")));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void callHistoryKeepsMissedApartFromAnsweredAndFollowsTheStation() {
        DBAdapter db = openDb();
        CallHistory[] station = {call(1, CallHistory.STATUS_CALL_HISTORY_MISSED),
                call(2, CallHistory.STATUS_CALL_HISTORY_ANSWERED), call(3, 2)};
        // Inserting the same array twice stores each id once; the delete then removes nothing,
        // because every stored id is in the array.
        db.insertCallHistoryNotExist(station);
        db.insertCallHistoryNotExist(station);
        db.deleteCallHistoryNotExist(station);

        // Entry 3, with status 2, is in none of the three lists; the others come in descending
        // order, 2 before 1.
        assertEquals(List.of(2, 1), ids(db.getListCallHistory()));
        assertEquals(List.of(1), ids(db.getListCallHistoryMissed()));
        assertEquals(List.of(2), ids(db.getListCallHistoryNotMissed()));

        // The media row added for entry 1 goes when entry 1 is deleted, so existCallHistoryMedia
        // returns 0 for it.
        db.insertCallHistoryMedia(1, 101, "IMAGE", "/recent/image/Image-101.jpg");
        db.delCallHistory(1);
        assertEquals(List.of(2), ids(db.getListCallHistory()));
        assertEquals(0, db.existCallHistoryMedia("1"));

        db.insertCallHistoryNotExist(new CallHistory[]{call(4, CallHistory.STATUS_CALL_HISTORY_MISSED)});
        // An array holding only id 4 makes the delete drop entry 2, leaving [4]; delCallHistory()
        // without an id then empties the table.
        db.deleteCallHistoryNotExist(new CallHistory[]{call(4, CallHistory.STATUS_CALL_HISTORY_MISSED)});
        assertEquals(List.of(4), ids(db.getListCallHistory()));
        db.delCallHistory();
        assertEquals(0, db.getCountCallHistory());
    }

    @Test
    public void archiveStoresOnlyNewEntriesAndDropsTheOnesGone() {
        DBAdapter db = openDb();
        // insertArchiveNotExist returns how many entries were new, here both.
        assertEquals(2, db.insertArchiveNotExist(new ImageMemory[]{archive(1, "Front door"), archive(2, "Drive camera")}));
        db.insertArchiveMedia(1, "IMAGE", "/archive/image/Image-1.jpg", "/archive/image/Image-1.jpg");

        ImageMemory[] station = {archive(2, "Drive camera"), archive(3, "Front door"), archive(4, null)};
        // Of ids 2, 3 and 4 only 3 and 4 are new, giving 2. The delete drops id 1, absent from
        // this array. deleteArchiveWithNoCameraName drops id 4, whose camera name is null.
        assertEquals(2, db.insertArchiveNotExist(station));
        assertEquals(1, db.deleteArchiveNotExist(station));
        assertEquals(1, db.deleteArchiveWithNoCameraName(station));

        // Descending order, 3 then 2; the media row of archive 1 went with the entry.
        assertEquals(List.of(3, 2), ids(db.getListArchive()));
        assertEquals(0, db.existSrcMediaArchive("1"));
        Cursor row = db.getListArchiveByIds(List.of(3));
        row.moveToFirst();
        // The datelist column holds only the date part of the entry's timestamp, with the time cut
        // off.
        assertEquals("2026-12-03", row.getString(row.getColumnIndex("datelist")));
        row.close();

        // delArchive(3) removes that one entry; delArchive() removes the rest.
        db.delArchive(3);
        assertEquals(List.of(2), ids(db.getListArchive()));
        db.delArchive();
        assertEquals(0, db.getCountArchive());
    }
}
