/*
 * Supplies the URL that DocumentLoader.load downloads and hands to parseStream.
 */
package com.cyvotia.app510148.parse;

public interface UrlSource {
    String getUrl();
}
