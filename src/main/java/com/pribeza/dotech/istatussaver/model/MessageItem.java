/*
 * A mutable holder with no logic: path locates the file on storage and fileName is its label. Both
 * boolean marks start false until a list sets them.
 */
package com.pribeza.dotech.istatussaver.model;

/**
 * One file entry of the grids and lists: the file's absolute path and its name. flagged marks a
 * long-pressed entry and selected the audio entry that is playing.
 */
public class MessageItem {
    /**
     * Absolute path; the tests rebuild a row's label from it with File.getName.
     */
    private String path;
    private String fileName;
    private boolean flagged;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
