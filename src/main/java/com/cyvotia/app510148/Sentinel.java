/*
 * Declares an empty final class with no members.
 */
package com.cyvotia.app510148;

public final class Sentinel {
}
