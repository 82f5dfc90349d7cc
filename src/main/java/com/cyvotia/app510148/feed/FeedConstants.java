/*
 * Declares an empty, final class with no fields or methods.
 */
package com.cyvotia.app510148.feed;

public final class FeedConstants {}
