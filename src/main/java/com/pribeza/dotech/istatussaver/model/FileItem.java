/*
 * A mutable holder with no logic of its own: the notification store fills it through setters, and
 * screens and tests read it through getters. The nested comparators order lists of these items
 * either by receivedTime or by title, each in both directions, and they read the fields directly
 * rather than through the getters.
 */
package com.pribeza.dotech.istatussaver.model;

import java.util.Comparator;

/**
 * One stored notification: its row ID, app name, package, title, message and post time.
 */
public class FileItem {
    /**
     * Row ID read back from storage; it stays 0 until set.
     */
    private int id;
    private String appName;
    private String packageName;
    private String title;
    private String message;
    /**
     * Post time as a long; the two time comparators sort on it.
     */
    private long receivedTime;
    private boolean hidden;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Oldest post time first. */
    public static class OldestFirstComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            // Long.compare is used rather than subtraction, since casting the difference of two
            // long times to int could overflow and flip the sign.
            return Long.compare(a.receivedTime, b.receivedTime);
        }
    }

    /** Newest post time first. */
    public static class LatestFirstComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            // The arguments are swapped, so a post at 2000 sorts before one at 1000.
            return Long.compare(b.receivedTime, a.receivedTime);
        }
    }

    /** Titles A to Z, ignoring case. */
    public static class NameComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            // Case is ignored, so "anna" sorts before "Bob", although by code point uppercase "B"
            // would come first. A null title throws here.
            return a.title.compareToIgnoreCase(b.title);
        }
    }

    /** Titles Z to A, ignoring case: the sort menu's "Z to A" item. */
    public static class ReverseNameComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            // Swapping a and b reverses NameComparator, so "Bob" comes before "anna".
            return b.title.compareToIgnoreCase(a.title);
        }
    }
}
