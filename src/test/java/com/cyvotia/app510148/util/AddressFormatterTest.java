/*
 * Checks how AddressFormatter.formatAddress turns an Android Address into one line: which fields
 * go in, in what order, and which are dropped.
 */
package com.cyvotia.app510148.util;

import static org.junit.Assert.assertEquals;

import android.location.Address;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one-line address text that the map screen searches for. */
@RunWith(RobolectricTestRunner.class)
public class AddressFormatterTest {

    @Test
    public void partsInOrderSeparatedBySpaces() {
        Address a = new Address(Locale.GERMANY);
        a.setCountryName("Germany");
        a.setAdminArea("HH");
        a.setLocality("Hamburg");
        a.setAddressLine(1, "20457");
        a.setAddressLine(0, "Hafenplatz 1");
        a.setFeatureName("Harbour Square");
        assertEquals("Harbour Square Hafenplatz 1 20457 Hamburg HH Germany", AddressFormatter.formatAddress(a));
    }

    @Test
    public void missingBlankAndNullPartsAreLeftOut() {
        Address a = new Address(Locale.GERMANY);
        a.setFeatureName("  ");
        a.setAddressLine(0, "null");
        a.setAddressLine(2, "Hafenplatz 1");
        a.setLocality(" NULL ");
        a.setCountryName("Germany");
        assertEquals("Hafenplatz 1 Germany", AddressFormatter.formatAddress(a));
        assertEquals("", AddressFormatter.formatAddress(new Address(Locale.GERMANY)));
    }
}
