/*
 * Builds a one-line, space-separated label from an Android Address. It takes the feature name,
 * every address line, the locality, the admin area and the country, in that order, and skips null
 * or blank parts.
 */
package com.cyvotia.app510148.util;

import android.location.Address;

public final class AddressFormatter {

	public static final String formatAddress(Address address) {
		StringBuilder addressNameBuilder = new StringBuilder();
	
		if (!StringUtils.isNullOrBlank(address.getFeatureName())) {
		    addressNameBuilder.append(address.getFeatureName());
		    addressNameBuilder.append(" ");
		}
		// getMaxAddressLineIndex returns -1 when there are no lines, so the inclusive loop then
		// runs zero times.
		for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
		    if (!StringUtils.isNullOrBlank(address.getAddressLine(j))) {
		    	addressNameBuilder.append(address.getAddressLine(j));
		    	addressNameBuilder.append(" ");
		    }
		}
		if (!StringUtils.isNullOrBlank(address.getLocality())) {
		    addressNameBuilder.append(address.getLocality());
		    addressNameBuilder.append(" ");
		}
		if (!StringUtils.isNullOrBlank(address.getAdminArea())) {
		    addressNameBuilder.append(address.getAdminArea());
		    addressNameBuilder.append(" ");
		}
		if (!StringUtils.isNullOrBlank(address.getCountryName())) {
		    addressNameBuilder.append(address.getCountryName());
		    addressNameBuilder.append(" ");
		}
		// trim removes the trailing space, and all-blank input gives the empty string. Example:
		// feature "A", one line "B" and country "C" give "A B C".
		return addressNameBuilder.toString().trim();
	}
}
