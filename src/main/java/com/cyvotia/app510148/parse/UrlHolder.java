/*
 * Wraps one URL string as a UrlSource; getUrl returns it unchanged.
 */
package com.cyvotia.app510148.parse;

public final class UrlHolder implements UrlSource {

    private String url;

    public UrlHolder(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

}
