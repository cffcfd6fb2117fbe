/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.common.bean;

/** A link shown after a tip: its name, and the URL that the name opens. */
public class PopLinkInfo {
    private final String name;
    private final String url;

    public PopLinkInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
