package com.pribeza.dotech.istatussaver.model;

import java.util.Comparator;

/**
 * One stored notification: sortOrder is the row ID, fileName the app name, mimeType the package,
 * displayName the title, filePath the message and dateModified the post time.
 */
public class FileItem {
    private int sortOrder;
    private String fileName;
    private String mimeType;
    private String displayName;
    private String filePath;
    private long dateModified;
    private boolean hidden;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Oldest post time first. */
    public static class OldestFirstComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            return Long.compare(a.dateModified, b.dateModified);
        }
    }

    /** Newest post time first. */
    public static class LatestFirstComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            return Long.compare(b.dateModified, a.dateModified);
        }
    }

    /** Titles A to Z, ignoring case. */
    public static class NameComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            return a.displayName.compareToIgnoreCase(b.displayName);
        }
    }

    /** Titles Z to A, ignoring case: the sort menu's "Z to A" item. */
    public static class NewestFirstComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            return b.displayName.compareToIgnoreCase(a.displayName);
        }
    }
}
