/*
 * Each test gets a new HistoryDatabase on the Robolectric application. The tests check block-list
 * lookup, duplicate detection and deletion by row ID, using WhatsApp notifications built by
 * TestSupport.message.
 */
package com.pribeza.dotech.istatussaver.database;

import static com.pribeza.dotech.istatussaver.TestSupport.message;
import static com.pribeza.dotech.istatussaver.TestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribeza.dotech.istatussaver.model.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {
    private final HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void blockListMembership() {
        db.addToBlockList("com.whatsapp");
        assertTrue(db.isBlocked("com.whatsapp"));
        // Matching is exact, so a package name that merely extends the blocked one is not blocked.
        assertFalse(db.isBlocked("com.whatsapp.w4b"));
    }

    @Test
    public void duplicateIsOnlyTheNewestRowOfThatTitle() {
        db.saveNotification(null, message("Anna", "Hi", 1000));
        db.saveNotification(null, message("Anna", "Bye", 2000));
        // Only the newest row of a title counts. "Hi" matches Anna's older row and is not a
        // duplicate, while "Bye", her newest, is one even at a later time, so times are not
        // compared.
        assertFalse(db.isDuplicate(message("Anna", "Hi", 3000)));
        assertTrue(db.isDuplicate(message("Anna", "Bye", 3000)));
        // The same text under another title is not a duplicate.
        assertFalse(db.isDuplicate(message("Bob", "Bye", 3000)));
    }

    @Test
    public void deleteByIdCountsTheRowsItRemoves() {
        db.saveNotification(null, message("Anna", "Hi", 1000));
        db.saveNotification(null, message("Bob", "Hi", 2000));
        List<FileItem> left = db.getHistoryForPackage("com.whatsapp");

        // The history is read first to learn the row IDs; the last assertion shows that
        // left.get(0) was Anna's row.
        assertEquals(1, db.deleteById(left.get(0).getId()));
        // Deleting an ID that is already gone removes nothing and returns 0.
        assertEquals(0, db.deleteById(left.get(0).getId()));
        assertEquals(Arrays.asList("Bob"), titles(db.getHistoryForPackage("com.whatsapp")));
    }
}
