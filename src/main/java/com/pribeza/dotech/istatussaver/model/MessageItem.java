package com.pribeza.dotech.istatussaver.model;

/**
 * One file entry of the grids and lists. The label holds the file's absolute path and the number
 * its file name; flagged marks a long-pressed entry and selected the audio entry that is playing.
 */
public class MessageItem {
    private String label;
    private String number;
    private boolean flagged;
    private boolean selected;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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
