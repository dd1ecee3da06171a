/*
 * Builds a TLS SSLContext whose key managers and trust managers both come from the same KeyStore.
 * The store therefore supplies both the client's own keys and the certificates it trusts.
 */
package br.com.zenmeren.util;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class SSLContextUtils {

	private SSLContextUtils() {}

	public static SSLContext createSSLContext(KeyStore keyStore, String password) throws UnrecoverableKeyException,
			NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The password unlocks the private keys in the store; a null password throws
		// NullPointerException at toCharArray.
		kmf.init(keyStore, password.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Passing a null SecureRandom lets the provider use its default source of randomness.
		sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return sslContext;
	}

}
