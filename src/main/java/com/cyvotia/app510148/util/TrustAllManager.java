/*
 * Implements X509TrustManager and keeps a reference to the TlsSocketFactory passed to its
 * constructor.
 */
package com.cyvotia.app510148.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

	final TlsSocketFactory owner;
	
	TrustAllManager(TlsSocketFactory owner) {
		this.owner = owner;
	}
	
	@Override
	public final void checkClientTrusted(X509Certificate[] cert, String authType) {
	        // NOP
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] cert, String authType) {
	        // NOP
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
	        return null;
	}
}
