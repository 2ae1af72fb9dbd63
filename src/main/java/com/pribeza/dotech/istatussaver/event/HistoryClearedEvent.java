/*
 * Carries one immutable flag, cleared, fixed when the event is constructed.
 */
package com.pribeza.dotech.istatussaver.event;

/**
 * Posted on EventBus after the notification history is cleared.
 */
public class HistoryClearedEvent {
    public final boolean cleared;

    public HistoryClearedEvent(boolean cleared) {
        this.cleared = cleared;
    }
}
