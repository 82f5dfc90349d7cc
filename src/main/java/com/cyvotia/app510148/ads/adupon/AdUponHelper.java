/*
 * Declares an empty final class with no members.
 */
package com.cyvotia.app510148.ads.adupon;

public final class AdUponHelper {

}
