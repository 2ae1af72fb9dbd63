package com.pribeza.dotech.istatussaver.compat;

/**
 * Posted on EventBus after the notification history is cleared.
 */
public class StubToggle {
    public final boolean cleared;

    public StubToggle(boolean cleared) {
        this.cleared = cleared;
    }
}
