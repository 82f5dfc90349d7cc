/*
 * Mutable holder for two public ints, both starting at zero.
 */
package com.cyvotia.app510148.util;

public final class IntPair {
	
	public int first;
	public int second;

}
