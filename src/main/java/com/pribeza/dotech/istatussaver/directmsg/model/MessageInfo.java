/*
 * Plain holder for a message's text, label, count and sender, with one getter and one setter per
 * field and no checks on any value.
 */
package com.pribeza.dotech.istatussaver.directmsg.model;

/**
 * 自定义消息实体类
 */
public class MessageInfo {

    private String text;
    private String label;
    /**
     * Starts at 0 until setCount is called; no range is enforced.
     */
    private int count;
    private String sender;

    public String getText(){
        return text;
    }

    public String getLabel(){
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getSender() {
        return sender;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

}
