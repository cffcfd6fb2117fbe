/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.bean.PopLinkInfo;

/** One tip of a check: type 1 shows in the dialog, type 2 in the float; kind 2 always floats. */
public class AntiItem {
    public int kind;
    private final int type;
    private final int seconds;
    private final String tip;
    private final PopLinkInfo link;

    public AntiItem(int kind, int type, int seconds, String tip, PopLinkInfo link) {
        this.kind = kind;
        this.type = type;
        this.seconds = seconds;
        this.tip = tip;
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public int getSeconds() {
        return seconds;
    }

    public String getTip() {
        return tip;
    }

    public PopLinkInfo getLink() {
        return link;
    }
}
