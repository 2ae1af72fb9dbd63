/*
 * Holds one immutable flag set at construction, which subscribers read from the posted event.
 */
package com.pribeza.dotech.istatussaver.event;

/**
 * Posted on EventBus after a captured notification is stored: saved is false when the insert
 * failed.
 */
public class NotificationEvent {
    public final boolean saved;

    public NotificationEvent(boolean saved) {
        this.saved = saved;
    }
}
