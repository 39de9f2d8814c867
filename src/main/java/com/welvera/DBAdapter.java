/*
 * Keeps a local SQLite copy of call history and video archives, with side tables for their media
 * files and selected archives. Callers get the shared instance, call open to obtain a writable
 * database, and call createTable to build the schema, since onCreate builds nothing; every other
 * method then works on that one db field. Server lists are synced by the insert...NotExist
 * methods, which add unseen ids inside a transaction, and by the delete...NotExist methods, which
 * remove local ids the server no longer lists together with their media rows. Single-value lookups
 * share two helpers that turn an empty result into 0 or the empty string.
 */
package com.welvera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.List;

public class DBAdapter extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "TODOList"; // the name of our database
    private static final int DATABASE_VERSION = 1; // the version of the database

    private static DBAdapter mInstance = null;
    /**
     * The instance is created on the first call with that call's Context; later Contexts are
     * ignored and the same helper is returned.
     */
    public static DBAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBAdapter(context);
        }
        return mInstance;
    }

    private DBAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Left empty, so a fresh database has no tables until createTable runs; onUpgrade is empty
     * too, so raising DATABASE_VERSION changes no schema.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {}

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Null until open runs; every method below except isTableExists uses it without a check, so
     * open must come first.
     */
    private SQLiteDatabase db;

    /**
     * Only closes the db field, so calling it before open throws NullPointerException.
     */
    @Override
    public void close() {
        db.close();
    }

    /**
     * Counts entries of type table with the given name in sqlite_master using bound parameters,
     * and returns false for a null name, a null or closed database, or an empty result.
     */
    public boolean isTableExists(SQLiteDatabase db, String tableName) {
        boolean isExists = false;
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[] {"table", tableName});

        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        isExists = ( count > 0);

        return isExists;
    }

    /**
     * Fetches the writable database only when tmpDb is null or closed; an open tmpDb is not
     * stored, so db keeps whatever it held before. Returns this so calls can be chained.
     */
    public DBAdapter open(SQLiteDatabase tmpDb) {
        if (tmpDb == null) {
            db = getWritableDatabase();
        } else {
            if (!tmpDb.isOpen()) {
                db = getWritableDatabase();
            }
        }

        return this;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Drops all five tables, ignoring any that do not exist, so it also succeeds on an empty
     * database.
     */
    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + "H_CallHistory");
        db.execSQL("DROP TABLE IF EXISTS " + "H_CallHistory_Media");
        db.execSQL("DROP TABLE IF EXISTS " + "H_Archive");
        db.execSQL("DROP TABLE IF EXISTS " + "H_Archive_Media");
        db.execSQL("DROP TABLE IF EXISTS " + "H_Archive_Selected");
    }

    /**
     * Drops first, so every call rebuilds an empty schema and all stored history and archives are
     * lost.
     */
    public void createTable() {
        dropTable();
        // img_snapshot is not in the insert statements below; only insertImgSnapShot fills it
        // after the row exists.
        db.execSQL("create table H_CallHistory (_id integer primary key autoincrement, id integer , callingOutdoorName text ,mediaId integer ,"
                + "answeredBy text,status integer,read integer,destinationDeviceId integer,"
                + "dateString text ,datetime text ,mediaType text ,callzoneId integer,callingOutdoorId integer,img_snapshot BLOB "
                + ") ;"
        );
        db.execSQL("create table H_CallHistory_Media (_id integer primary key autoincrement, id_callhistory integer , mediaId integer ,mediaType text ,src_media text "
                + ") ;"
        );
        // datelist holds the first ten characters of dateString, written by the archive inserts.
        db.execSQL("create table H_Archive (_id integer primary key autoincrement, id integer , callZoneId integer, duration integer ,type text ,cameraName text,"
                + "datetime text,dateString text,datelist text "
                + ") ;"
        );
        db.execSQL("create table H_Archive_Media (_id integer primary key autoincrement, id_archive integer  ,mediaType text ,src_media text,src_image_media text "
                + ") ;"
        );
        // Holds archive ids; in this class it is only ever cleared, by the two delArchive methods.
        db.execSQL("create table H_Archive_Selected (_id integer primary key autoincrement, id integer "
                + ") ;"
        );
    }

    //CallHistory

    public void insertCallHistoryNotExist(CallHistory[] list_callhistory) {
        SQLiteStatement stmt;
        // All inserts run in one non-exclusive transaction and reuse one compiled statement,
        // rebinding it for each record; nothing is committed until setTransactionSuccessful and
        // endTransaction below.
        db.beginTransactionNonExclusive();
        stmt = db.compileStatement("INSERT INTO H_CallHistory ( id,callingOutdoorName,mediaId,answeredBy,status,read,destinationDeviceId,dateString,datetime,mediaType,callzoneId,callingOutdoorId) " + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
        for (int i = 0; i < Array.getLength(list_callhistory); i++) {
            // existCallHistory returns the empty string when no row has this id, so only unseen
            // ids are inserted; because the check runs inside the same transaction, a second
            // record with the same id later in the array sees the first one and is skipped.
            if (existCallHistory(String.valueOf(list_callhistory[i].getId())).equals("")) {
                // Numbers are bound as text; SQLite's integer column affinity stores a numeric
                // string such as "12" as the integer 12, while a null Integer becomes the text
                // null through String.valueOf.
                stmt.bindString(1, String.valueOf(list_callhistory[i].getId()));
                stmt.bindString(2, list_callhistory[i].getCallingOutdoorName());
                stmt.bindString(3, String.valueOf(list_callhistory[i].getMediaId()));
                // bindString rejects null, so optional text fields fall back to the empty string;
                // callingOutdoorName, dateString and datetime get no such fallback.
                if (list_callhistory[i].getAnsweredBy() == null) {
                    stmt.bindString(4, "");
                } else {
                    stmt.bindString(4, list_callhistory[i].getAnsweredBy());
                }
                stmt.bindString(5, String.valueOf(list_callhistory[i].getStatus()));
                stmt.bindString(6, String.valueOf(list_callhistory[i].getRead()));
                if (list_callhistory[i].getDestinationDeviceId() == null) {
                    stmt.bindString(7, "");
                } else {
                    stmt.bindString(7, String.valueOf(list_callhistory[i].getDestinationDeviceId()));
                }
                stmt.bindString(8, list_callhistory[i].getDateString());
                stmt.bindString(9, list_callhistory[i].getDatetime());
                if (list_callhistory[i].getMediaType() == null) {
                    stmt.bindString(10, "");
                } else {
                    stmt.bindString(10, list_callhistory[i].getMediaType());
                }
                stmt.bindString(11, String.valueOf(list_callhistory[i].getCallzoneId()));
                if (list_callhistory[i].getCallingOutdoorId() == null) {
                    stmt.bindString(12, "");
                } else {
                    stmt.bindString(12, String.valueOf(list_callhistory[i].getCallingOutdoorId()));
                }
                // entries with status 2 are not stored
                if (list_callhistory[i].getStatus() != 2) {
                    // The status test above unboxes the Integer, so a record with a null status
                    // throws NullPointerException there.
                    stmt.execute();
                    stmt.clearBindings();
                } else {
                    stmt.clearBindings();
                }

            }
        }
        // The statement is released before the commit; endTransaction commits only because
        // setTransactionSuccessful is called first.
        stmt.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Inserts one record without the existence check or the status-2 filter of the batch insert,
     * so a repeated id gives a second row; mediaType is bound without the null fallback.
     */
    public void insertOneCallHistory(CallHistory callHistory) {
        SQLiteStatement stmt;
        db.beginTransactionNonExclusive();
        stmt = db.compileStatement("INSERT INTO H_CallHistory ( id,callingOutdoorName,mediaId,answeredBy,status,read,destinationDeviceId,dateString,datetime,mediaType,callzoneId,callingOutdoorId) " + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
            stmt.bindString(1, String.valueOf(callHistory.getId()));
            stmt.bindString(2, callHistory.getCallingOutdoorName());
            stmt.bindString(3, String.valueOf(callHistory.getMediaId()));
            if (callHistory.getAnsweredBy() == null) {
                stmt.bindString(4, "");
            } else {
                stmt.bindString(4, callHistory.getAnsweredBy());
            }
            stmt.bindString(5, String.valueOf(callHistory.getStatus()));
            stmt.bindString(6, String.valueOf(callHistory.getRead()));
            if (callHistory.getDestinationDeviceId() == null) {
                stmt.bindString(7, "");
            } else {
                stmt.bindString(7, String.valueOf(callHistory.getDestinationDeviceId()));
            }
            stmt.bindString(8, callHistory.getDateString());
            stmt.bindString(9, callHistory.getDatetime());
            stmt.bindString(10, callHistory.getMediaType());
            stmt.bindString(11, String.valueOf(callHistory.getCallzoneId()));
            if (callHistory.getCallingOutdoorId() == null) {
                stmt.bindString(12, "");
            } else {
                stmt.bindString(12, String.valueOf(callHistory.getCallingOutdoorId()));
            }
            stmt.execute();
            stmt.clearBindings();
        stmt.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Adds one media row linked to a call by id_callhistory; a null argument is stored as SQL NULL
     * by ContentValues.
     */
    public void insertCallHistoryMedia(Integer idcallhistory, Integer mediaId, String mediaType, String src_media) {
        ContentValues values = new ContentValues();
        values.put("id_callhistory", idcallhistory);
        values.put("mediaId", mediaId);
        values.put("mediaType", mediaType);
        values.put("src_media", src_media);
        db.insert("H_CallHistory_Media", null, values);
    }

    /**
     * Deletes every local call whose id is absent from the given array, along with its media rows.
     * Each cursor row is checked against the whole array, so the cost grows with rows times array
     * length. Example: local ids 5, 7, 9 and array ids 7, 9 delete only id 5; an empty array
     * deletes every local call.
     */
    public void deleteCallHistoryNotExist(CallHistory[] list_callhistory) {
        Integer idi, idSD;
        Boolean del;
        int i;
        Cursor cursor = getListCallHistory();
        if (cursor.moveToFirst()) {
            do {
                idi = cursor.getInt(cursor.getColumnIndex("id"));
                del = true;
                for (i = 0; i < Array.getLength(list_callhistory); i++) {
                    idSD = list_callhistory[i].getId();
                    if (idSD.intValue() == idi.intValue()) {
                        del = false;
                        break;
                    }
                }
                if (del) {
                    db.delete("H_CallHistory", "id=" + idi, null);
                    db.delete("H_CallHistory_Media", "id_callhistory=" + idi, null);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public Cursor getListCallHistory() {
        // datetime is a text column, so rows are ordered by string comparison, latest first only
        // when the stored format sorts that way.
        return db.rawQuery("select * FROM H_CallHistory order by datetime desc ", null);
    }

    public Cursor getListCallHistoryNotMissed() {
        // Only status 1 rows are returned; together with the missed list below, rows of any other
        // status appear in neither list.
        return db.rawQuery("select * FROM H_CallHistory where status = " + CallHistory.STATUS_CALL_HISTORY_ANSWERED +" order by datetime desc ", null);
    }

    public Cursor getListCallHistoryMissed() {
        return db.rawQuery("select * FROM H_CallHistory where status = " + CallHistory.STATUS_CALL_HISTORY_MISSED +" order by datetime desc ", null);
    }

    /**
     * count(*) always yields one row, so returnValueInt parses it and never falls back to 0 here.
     */
    public int getCountCallHistory() {
        String count = "SELECT count(*) from H_CallHistory ";
        Cursor mcursor = db.rawQuery(count, null);
        return returnValueInt(mcursor);
    }

    public void delCallHistory() {
        db.delete("H_CallHistory", null, null);
        db.delete("H_CallHistory_Media", null, null);
    }

    /**
     * Removes the call with this id and its media rows; an id with no rows changes nothing.
     */
    public void delCallHistory(int idi) {
        db.delete("H_CallHistory", "id=" + idi, null);
        db.delete("H_CallHistory_Media", "id_callhistory=" + idi, null);
    }

    /**
     * Stores the image bytes in img_snapshot of every H_CallHistory row with this id; if no row
     * matches, update changes nothing and the bytes are not kept.
     */
    public void insertImgSnapShot(String idi, byte[] byteBitmap) {
        ContentValues values = new ContentValues();
        values.put("img_snapshot", byteBitmap);
        db.update("H_CallHistory", values, "id=?", new String[]{idi});
    }

    /**
     * Returns the number of media rows for the call, with 0 meaning none.
     */
    public int existCallHistoryMedia(String idi) {
        String count = "SELECT count(*) from H_CallHistory_Media where id_callhistory = ? ";
        Cursor mcursor = db.rawQuery(count, new String[]{idi});
        return returnValueInt(mcursor);
    }

    /**
     * Returns src_media of the first matching media row, or the empty string when the call has
     * none; with several rows, the row chosen is whichever SQLite returns first.
     */
    public String getSrcMediaCallHistory(String idi) {
        String count = "SELECT src_media from H_CallHistory_Media where id_callhistory = ? ";
        Cursor mcursor = db.rawQuery(count, new String[]{idi});
        return returnValueString(mcursor);
    }

    /**
     * Returns the id as text when the row exists and the empty string otherwise; the insert
     * methods treat the empty string as not stored.
     */
    public String existCallHistory(String idi) {
        String count = "SELECT id from H_CallHistory where id = ? ";
        Cursor mcursor = db.rawQuery(count, new String[]{idi});
        return returnValueString(mcursor);
    }

    public String getMediaType(String idi) {
        String count = "SELECT mediaType from H_CallHistory where id = ? ";
        Cursor mcursor = db.rawQuery(count, new String[]{idi});
        return returnValueString(mcursor);
    }

    /**
     * Returns 0 both when no row matches and when the stored mediaId is 0.
     */
    public int getMediaId(String idi) {
        String count = "SELECT mediaId from H_CallHistory where id = ? ";
        Cursor mcursor = db.rawQuery(count, new String[]{idi});
        return returnValueInt(mcursor);
    }
    /**
     * As with getMediaId, 0 is returned for a missing id, which is also the missed status value,
     * so callers cannot tell the two apart by the result alone.
     */
    public int getStatusCallHistory(String idi) {
        String count = "SELECT status from H_CallHistory where id = ? ";
        Cursor mcursor = db.rawQuery(count, new String[]{idi});
        return returnValueInt(mcursor);
    }

    //H_Archive
    public Cursor getListArchive() {
        return db.rawQuery("select * FROM H_Archive order by datetime desc ", null);
    }

    public Cursor getListArchiveByIds(List<Integer> ids) {
        // The ids are joined into the SQL text, so a list of 3 and 8 produces where id IN (3,8).
        return db.rawQuery("select * FROM H_Archive where id IN (" + TextUtils.join(",", ids) + ") ", null);
    }

    /**
     * Returns how many archives were inserted, counted before each execute; for an array of four
     * where one id is already stored, it returns 3.
     */
    public int insertArchiveNotExist(ImageMemory[] archives) {
        SQLiteStatement stmt;
        int numInsert = 0;

        db.beginTransactionNonExclusive();
        stmt = db.compileStatement("INSERT INTO H_Archive ( id,callZoneId,duration,type,cameraName,datetime,dateString,datelist) " + "VALUES (?,?,?,?,?,?,?,?)");
        for (int i = 0; i < Array.getLength(archives); i++) {
            if (existArchive(String.valueOf(archives[i].getId())).equals("")) {
                numInsert++;
                stmt.bindString(1, String.valueOf(archives[i].getId()));
                stmt.bindString(2, String.valueOf(archives[i].getCallZoneId()));
                stmt.bindString(3, String.valueOf(archives[i].getDuration()));
                stmt.bindString(4, archives[i].getType());
                if (archives[i].getCameraName() == null) {
                    stmt.bindString(5, "");
                } else {
                    stmt.bindString(5, archives[i].getCameraName());
                }
                stmt.bindString(6, archives[i].getDatetime());
                stmt.bindString(7, archives[i].getDateString());
                // A dateString shorter than ten characters throws StringIndexOutOfBoundsException
                // here, and a null one throws NullPointerException.
                stmt.bindString(8, archives[i].getDateString().substring(0, 10));
                stmt.execute();
                stmt.clearBindings();
            }
        }
        stmt.close();
        db.setTransactionSuccessful();
        db.endTransaction();

        return numInsert;
    }

    /**
     * Works like deleteCallHistoryNotExist on the archive tables and returns the number of
     * archives removed; H_Archive_Selected rows are left in place, unlike in delArchive(int).
     */
    public int deleteArchiveNotExist(ImageMemory[] list_archive) {
        Integer idi, idSD;
        Boolean del;
        int i, numDelete = 0;
        Cursor cursor = getListArchive();
        if (cursor.moveToFirst()) {
            do {
                idi = cursor.getInt(cursor.getColumnIndex("id"));
                del = true;
                for (i = 0; i < Array.getLength(list_archive); i++) {
                    idSD = list_archive[i].getId();
                    if (idSD.intValue() == idi.intValue()) {
                        del = false;
                        break;
                    }
                }
                if (del) {
                    db.delete("H_Archive", "id=" + idi, null);
                    db.delete("H_Archive_Media", "id_archive=" + idi, null);
                    numDelete += 1;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return numDelete;
    }

    /**
     * Deletes the stored archive for every array entry whose camera name is null, with its media
     * rows, and returns how many such entries there were, whether or not a row existed; a null
     * array returns 0.
     */
    public int deleteArchiveWithNoCameraName(ImageMemory[] list_archive) {
        int numDelete = 0;
        if (list_archive != null) {
            for (ImageMemory imageMemory : list_archive) {
                if (imageMemory.getCameraName() == null) {
                    db.delete("H_Archive", "id=" + imageMemory.getId(), null);
                    db.delete("H_Archive_Media", "id_archive=" + imageMemory.getId(), null);
                    numDelete += 1;
                }
            }
        }

        return numDelete;
    }

    /**
     * Uses the same existence check as the batch insert, but cameraName has no empty-string
     * fallback; the transaction commits even when nothing was inserted.
     */
    public void insertOneArchive(ImageMemory archive) {
        SQLiteStatement stmt;
        db.beginTransactionNonExclusive();
        stmt = db.compileStatement("INSERT INTO H_Archive ( id,callZoneId,duration,type,cameraName,datetime,dateString,datelist) " + "VALUES (?,?,?,?,?,?,?,?)");
        if ("".equals(existArchive(String.valueOf(archive.getId())))) {
            stmt.bindString(1, String.valueOf(archive.getId()));
            stmt.bindString(2, String.valueOf(archive.getCallZoneId()));
            stmt.bindString(3, String.valueOf(archive.getDuration()));
            stmt.bindString(4, archive.getType());
            stmt.bindString(5, archive.getCameraName());
            stmt.bindString(6, archive.getDatetime());
            stmt.bindString(7, archive.getDateString());
            stmt.bindString(8, archive.getDateString().substring(0, 10));
            stmt.execute();
            stmt.clearBindings();
        }
        stmt.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Adds one media row for an archive; src_image_media is read back by getSrcImageMediaArchive.
     */
    public void insertArchiveMedia(Integer idArchive, String mediaType, String src_media, String src_image_media) {
        ContentValues values = new ContentValues();
        values.put("id_archive", idArchive);
        values.put("mediaType", mediaType);
        values.put("src_media", src_media);
        values.put("src_image_media", src_image_media);
        db.insert("H_Archive_Media", null, values);
    }

    public String existArchive(String idi) {
        String count = "SELECT id from H_Archive where id = ? ";
        Cursor mcursor = db.rawQuery(count, new String[]{idi});
        return returnValueString(mcursor);
    }

    /**
     * Empties all three archive tables, including the selection table.
     */
    public void delArchive() {
        db.delete("H_Archive", null, null);
        db.delete("H_Archive_Media", null, null);
        db.delete("H_Archive_Selected", null, null);
    }

    public void delArchive(int idi) {
        db.delete("H_Archive", "id=" + idi, null);
        db.delete("H_Archive_Media", "id_archive=" + idi, null);
        db.delete("H_Archive_Selected", "id=" + idi, null);
    }

    public int getCountArchive() {
        String count = "SELECT count(*) from H_Archive ";
        Cursor mcursor = db.rawQuery(count, null);
        return returnValueInt(mcursor);
    }

    /**
     * Returns archives with no media row yet, highest id first; under SQL null rules, a NULL
     * id_archive anywhere in H_Archive_Media makes NOT IN match nothing.
     */
    public Cursor getListArchiveNoMedia() {
        return db.rawQuery("select * FROM H_Archive where id not in ( select id_archive from H_Archive_Media ) order by id DESC ", null);
    }

    public int getCountListArchiveNoMedia() {
        String count = "select count(*) FROM H_Archive where id not in ( select id_archive from H_Archive_Media ) ";
        Cursor mcursor = db.rawQuery(count, null);
        return returnValueInt(mcursor);
    }

    /**
     * Reads the type column of H_Archive, not a media row.
     */
    public String getMediaTypeArchive(String idi) {
        String count = "SELECT type from H_Archive where id = ? ";
        Cursor mcursor = db.rawQuery(count, new String[]{idi});
        return returnValueString(mcursor);
    }

    public String getSrcMediaArchive(String idi) {
        String count = "SELECT src_media from H_Archive_Media where id_archive = ? ";
        Cursor mcursor = db.rawQuery(count, new String[]{idi});
        return returnValueString(mcursor);
    }

    public String getSrcImageMediaArchive(String idi) {
        String count = "SELECT src_image_media from H_Archive_Media where id_archive = ? ";
        Cursor mcursor = db.rawQuery(count, new String[]{idi});
        return returnValueString(mcursor);
    }

    public int existSrcMediaArchive(String idi) {
        // The condition src_media != '' excludes both empty strings and NULLs, since a comparison
        // with NULL is never true.
        String count = "SELECT count(*) from H_Archive_Media where id_archive = ? and src_media != '' ";
        Cursor mcursor = db.rawQuery(count, new String[]{idi});
        return returnValueInt(mcursor);
    }

    // return value for request which return only one row and one column
    private int returnValueInt(Cursor mcursor) {
        // Reads the value as a string and parses it, so a NULL column value throws
        // NumberFormatException, while an empty result gives 0; both non-null paths close the
        // cursor.
        if(mcursor!=null) {
            if (mcursor.moveToFirst()) {
                int value = Integer.parseInt(mcursor.getString(0));
                mcursor.close();
                return value;
            } else {
                mcursor.close();
                return 0;
            }
        }else{
            mcursor.close();
            return 0;
        }
    }
    // return value for request which return only one row and one column
    private String returnValueString(Cursor mcursor) {
        // An empty result gives the empty string, which callers use as the not-found marker; a
        // NULL column value is returned as null.
        if(mcursor!=null){
            if(mcursor.moveToFirst()){
                String value = mcursor.getString(0);
                mcursor.close();
                return value;
            }else{
                mcursor.close();
                return "";
            }
        }else{
            mcursor.close();
            return "";
        }
    }
}
