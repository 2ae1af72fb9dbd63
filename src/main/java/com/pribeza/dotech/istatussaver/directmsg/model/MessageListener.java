/*
 * Callback that receives one message's text through onMessage.
 */
package com.pribeza.dotech.istatussaver.directmsg.model;

/**
 * 自定义消息监听器
 */
public interface MessageListener {
    void onMessage(String text);
}
