/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.anti;

import java.util.List;

/** A check's answer: its items, the countdown, and how the heartbeat goes on. */
public class AntiData {
    private final List<AntiItem> items;
    private final int countdownSeconds;
    public int count;
    public List<AntiItem> extraItems;
    public int heartInterval;

    public AntiData(List<AntiItem> items, int countdownSeconds) {
        this.items = items;
        this.countdownSeconds = countdownSeconds;
    }

    public List<AntiItem> getItems() {
        return items;
    }

    public int getCountdownSeconds() {
        return countdownSeconds;
    }
}
