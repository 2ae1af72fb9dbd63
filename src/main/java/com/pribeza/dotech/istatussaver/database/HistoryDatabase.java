/*
 * Stores captured notifications and a block list of package names in a local SQLite database with
 * two tables, both created in onCreate. Most methods open their own connection and close it before
 * returning, so callers hold no open handle between calls, and writes run inside a transaction.
 * saveNotification stamps each row with the date of saving as yyyy-MM-dd text, which
 * deleteOlderThan later compares as a text range. isDuplicate compares a new item with the newest
 * saved row for the same package and title, and isBlocked looks a package up in the block list.
 */
package com.pribeza.dotech.istatussaver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pribeza.dotech.istatussaver.model.FileItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HistoryDatabase extends SQLiteOpenHelper {

    /**
     * Uses the database file named NOTIFICATION_HISTORY at schema version 1 with the default
     * cursor factory; onCreate runs on the first getWritableDatabase or getReadableDatabase call,
     * not here.
     */
    public HistoryDatabase(Context context) {
        super(context, "NOTIFICATION_HISTORY", null, 1);
    }

    /**
     * Formats the current moment in the device's default time zone. Zero-padded yyyy-MM-dd text
     * sorts in the same order as the dates it names, which the text range in deleteOlderThan
     * relies on.
     */
    private String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Inserts one row per call. PACKAGE_NAME has no unique constraint, so adding the same package
     * twice stores two rows, which isBlocked still treats as a single match because it only checks
     * for a count above zero.
     */
    public void addToBlockList(String packageName) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("PACKAGE_NAME", packageName);
        try {
            writableDatabase.insert("APP_BLOCK_LIST_TABLE", null, values);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
            writableDatabase.close();
        }
    }

    /**
     * Returns true when at least one block-list row matches the name exactly. A null name is
     * passed as the text "null" by String.valueOf, so it only matches a row stored with that text.
     */
    public boolean isBlocked(String packageName) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM APP_BLOCK_LIST_TABLE WHERE PACKAGE_NAME = ?", new String[]{String.valueOf(packageName)});
            if (rawQuery.getCount() > 0) {
                rawQuery.close();
                writableDatabase.close();
                return true;
            }
            rawQuery.close();
            writableDatabase.close();
            writableDatabase.close();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.close();
        }
        // A failed lookup counts as blocked
        return true;
    }

    /**
     * Empties the history table but keeps its schema and the block list; a plain DELETE does not
     * reset the AUTOINCREMENT counter, so new IDs continue past the removed ones.
     */
    public void clearHistory() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL("Delete FROM APP_NOTIFICATION_HISTORY_TABLE");
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
            writableDatabase.close();
        }
    }

    /**
     * Returns the number of rows removed: 1 when the ID exists, since ID is the primary key, 0
     * when it does not, and -1 when the delete throws.
     */
    public int deleteById(int id) {
        int deleted = -1;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            deleted = writableDatabase.delete("APP_NOTIFICATION_HISTORY_TABLE", "ID = ?", new String[]{String.valueOf(id)});
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            deleted = -1;
        } finally {
            writableDatabase.endTransaction();
            writableDatabase.close();
        }
        return deleted;
    }

    /**
     * Keeps only rows whose RECEIVED_TIME1 lies between the given days ago and today, inclusive, as
     * yyyy-MM-dd text. Rows dated after today are also deleted.
     */
    public long deleteOlderThan(int days) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // The cast to long before multiplying avoids int overflow. For 7 days this is 7 * 24 *
        // 3,600,000 = 604,800,000 ms.
        long timeInMillis = calendar.getTimeInMillis() - ((long) days * 24 * 3600000);
        // today and oldest come from the same Calendar reading. For days = 0 both strings are
        // equal and only rows stamped today survive; for days = 7 the seven previous dates plus
        // today survive, eight dates in all.
        String today = simpleDateFormat.format(calendar.getTime());
        String oldest = simpleDateFormat.format(timeInMillis);
        writableDatabase.beginTransaction();
        int deleted = 0;
        try {
            // Both bounds are quoted text, so BETWEEN compares strings, and zero-padded yyyy-MM-dd
            // makes that match date order. Rows whose RECEIVED_TIME1 is NULL are kept, because NOT
            // BETWEEN on NULL yields NULL rather than true.
            writableDatabase.execSQL("DELETE FROM APP_NOTIFICATION_HISTORY_TABLE WHERE RECEIVED_TIME1 not between '" + oldest + "' and '" + today + "'");
            // execSQL returns no count, so changes() is read on the same connection, inside the
            // same transaction, to get the number of rows the DELETE removed; the count stays 0 if
            // the statement throws.
            deleted = (int) DatabaseUtils.longForQuery(writableDatabase, "SELECT changes()", null);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
            writableDatabase.close();
        }
        return deleted;
    }

    /**
     * Returns true only when the newest row for the same package and title, by RECEIVED_TIME, has
     * exactly the same MESSAGE; with no such row moveToFirst fails and the result is false. For
     * example, if that newest row holds "hi", a new item with "hi" is a duplicate and one with
     * "hello" is not.
     */
    public boolean isDuplicate(FileItem fileItem) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery("select MESSAGE from APP_NOTIFICATION_HISTORY_TABLE where PACKAGE_NAME = ? " + " and TITLE = ? order by RECEIVED_TIME DESC LIMIT 1", new String[]{String.valueOf(fileItem.getPackageName()), String.valueOf(fileItem.getTitle())});
        boolean duplicate = rawQuery.moveToFirst() && rawQuery.getString(0).equals(fileItem.getMessage());
        rawQuery.close();
        readableDatabase.close();
        return duplicate;
    }

    /**
     * Reads every history row for one package in table order, with no sorting. Returns an empty
     * list when the query throws or finds nothing.
     */
    public ArrayList<FileItem> getHistoryForPackage(String packageName) {
        Cursor cursor = null;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            cursor = writableDatabase.rawQuery("SELECT * FROM APP_NOTIFICATION_HISTORY_TABLE WHERE PACKAGE_NAME = ?", new String[]{String.valueOf(packageName)});
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
        ArrayList<FileItem> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        FileItem fileItem = new FileItem();
                        // Indexes follow the column order in onCreate: ID, APP_NAME, PACKAGE_NAME,
                        // TITLE, MESSAGE, RECEIVED_TIME. Column 6, RECEIVED_TIME1, is not read
                        // into the item.
                        fileItem.setId(cursor.getInt(0));
                        fileItem.setAppName(cursor.getString(1));
                        fileItem.setPackageName(cursor.getString(2));
                        fileItem.setTitle(cursor.getString(3));
                        fileItem.setMessage(cursor.getString(4));
                        fileItem.setReceivedTime(cursor.getLong(5));
                        arrayList.add(fileItem);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                writableDatabase.close();
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        writableDatabase.close();
        return arrayList;
    }

    /**
     * FileItem fields map to the columns of the same name.
     */
    public long saveNotification(Context context, FileItem fileItem) {
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        contentValues.put("APP_NAME", fileItem.getAppName());
        contentValues.put("PACKAGE_NAME", fileItem.getPackageName());
        contentValues.put("TITLE", fileItem.getTitle());
        contentValues.put("MESSAGE", fileItem.getMessage());
        contentValues.put("RECEIVED_TIME", fileItem.getReceivedTime());
        // RECEIVED_TIME1 is not taken from the item but set to the date of saving, so
        // deleteOlderThan ages rows by when they were stored, not by getReceivedTime.
        contentValues.put("RECEIVED_TIME1", getTodayDate());
        long rowId = 0;
        try {
            writableDatabase.beginTransaction();
            // insert returns the new row ID, or -1 when SQLite rejects the row.
            rowId = writableDatabase.insert("APP_NOTIFICATION_HISTORY_TABLE", null, contentValues);
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            writableDatabase.close();
            return rowId;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
        }
        writableDatabase.endTransaction();
        writableDatabase.close();
        return rowId;
    }

    /**
     * Runs once, when the database file is first created, and builds two CREATE TABLE IF NOT
     * EXISTS statements: the history table with an autoincrement ID, text fields, a numeric
     * RECEIVED_TIME for the item's long value and a RECEIVED_TIME1 date column, then the block
     * list holding only an ID and PACKAGE_NAME.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append("IF NOT EXISTS ");
        stringBuilder.append("APP_NOTIFICATION_HISTORY_TABLE");
        stringBuilder.append(" (");
        stringBuilder.append("ID");
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        stringBuilder.append("APP_NAME");
        stringBuilder.append(" TEXT,");
        stringBuilder.append("PACKAGE_NAME");
        stringBuilder.append(" TEXT,");
        stringBuilder.append("TITLE");
        stringBuilder.append(" TEXT,");
        stringBuilder.append("MESSAGE");
        stringBuilder.append(" TEXT,");
        stringBuilder.append("RECEIVED_TIME");
        stringBuilder.append(" NUMERIC,");
        stringBuilder.append("RECEIVED_TIME1");
        // Declared DATE, but the value written by saveNotification is yyyy-MM-dd text, which the
        // string comparison in deleteOlderThan depends on.
        stringBuilder.append(" DATE");
        stringBuilder.append(");");
        db.execSQL(stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append("IF NOT EXISTS ");
        stringBuilder.append("APP_BLOCK_LIST_TABLE");
        stringBuilder.append(" (");
        stringBuilder.append("ID");
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        stringBuilder.append("PACKAGE_NAME");
        stringBuilder.append(" TEXT");
        stringBuilder.append(");");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * Called only when the version passed to the constructor is raised above the stored one; at
     * version 1 it does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
