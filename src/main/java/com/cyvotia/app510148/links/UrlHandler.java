/*
 * Callback that acts on one URL that LinkClickHandler has sorted by scheme.
 */
package com.cyvotia.app510148.links;

public interface UrlHandler {
    void handle(final String url);
}
