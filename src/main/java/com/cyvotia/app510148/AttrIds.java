/*
 * Holds a single-element int array of styleable attribute ids.
 */
package com.cyvotia.app510148;

/**
 * Styleable attribute ids.
 */
public final class AttrIds {
    public static final int[] attrs = { 2130771968 };
}
