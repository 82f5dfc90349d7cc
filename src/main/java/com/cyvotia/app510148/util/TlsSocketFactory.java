/*
 * Supplies SSL sockets to Apache HttpClient from a separate TLS context rather than from the
 * superclass's own socket source. Its layered createSocket wraps an existing socket and then
 * checks the host name with the verifier inherited from the superclass. The plain createSocket
 * hands out unconnected sockets from the same context.
 */
package com.cyvotia.app510148.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/*
 * SSL socket factory whose sockets come from a TLS context that checks server certificates against the platform's default trust store.
 */
public final class TlsSocketFactory extends SSLSocketFactory {

	SSLContext sslContext = null;

	public TlsSocketFactory( KeyStore truststore) 
		throws    NoSuchAlgorithmException, 
		KeyManagementException, 
		KeyStoreException, 
		UnrecoverableKeyException {
		
        super(truststore);
        // Null key managers, trust managers and random source make init fall back to the platform
        // defaults for each.
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(    null, 
                            null, 
                            null);
    }
    
	@Override
    public final Socket createSocket(Socket socket, 
                                    String host, 
                                    int port, 
                                    boolean autoClose) throws IOException {
        
		Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose );
		// The verifier throws an IOException on a host name mismatch, so in that case the socket
		// is not returned.
		getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
		
        return sslSocket;
    }
	
	@Override
    public final Socket createSocket() throws IOException  {
        // No host is known yet, so no host name check happens here.
        return sslContext.getSocketFactory().createSocket();
    }    
}
