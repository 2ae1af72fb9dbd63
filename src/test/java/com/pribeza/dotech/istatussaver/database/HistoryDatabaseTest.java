package com.pribeza.dotech.istatussaver.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.pribeza.dotech.istatussaver.model.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {
    private final HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void blockListMembership() {
        db.addToBlockList("com.whatsapp");
        assertTrue(db.isBlocked("com.whatsapp"));
        assertFalse(db.isBlocked("com.whatsapp.w4b"));
    }

    @Test
    public void duplicateIsOnlyTheNewestRowOfThatTitle() {
        db.saveNotification(null, item("Anna", "Hi", 1000));
        db.saveNotification(null, item("Anna", "Bye", 2000));
        assertFalse(db.isDuplicate(item("Anna", "Hi", 3000)));
        assertTrue(db.isDuplicate(item("Anna", "Bye", 3000)));
        assertFalse(db.isDuplicate(item("Bob", "Bye", 3000)));
    }

    @Test
    public void trimKeepsTheLastDaysAndDeleteByIdCountsRows() {
        insert("2 days", -2);
        insert("3 days", -3);
        insert("tomorrow", 1);
        insert("today", 0);
        db.deleteOlderThan(2);
        List<FileItem> left = db.getHistoryForPackage("com.whatsapp");
        assertEquals(Arrays.asList("2 days", "today"), titles(left));

        assertEquals(1, db.deleteById(left.get(0).getSortOrder()));
        assertEquals(0, db.deleteById(left.get(0).getSortOrder()));
        assertEquals(Arrays.asList("today"), titles(db.getHistoryForPackage("com.whatsapp")));
    }

    private static FileItem item(String title, String message, long time) {
        FileItem item = new FileItem();
        item.setFileName("WhatsApp");
        item.setMimeType("com.whatsapp");
        item.setDisplayName(title);
        item.setFilePath(message);
        item.setDateModified(time);
        return item;
    }

    private void insert(String title, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        ContentValues row = new ContentValues();
        row.put("PACKAGE_NAME", "com.whatsapp");
        row.put("TITLE", title);
        row.put("RECEIVED_TIME1", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()));
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.insert("APP_NOTIFICATION_HISTORY_TABLE", null, row);
        sql.close();
    }

    private static List<String> titles(List<FileItem> items) {
        List<String> titles = new ArrayList<>();
        for (FileItem item : items) {
            titles.add(item.getDisplayName());
        }
        return titles;
    }
}
