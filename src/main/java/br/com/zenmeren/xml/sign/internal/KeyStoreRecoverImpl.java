/*
 * Turns a KeyStoreData into a loaded java.security.KeyStore, using the name of the enum constant
 * (for example JKS) as the store type.
 */
package br.com.zenmeren.xml.sign.internal;

import br.com.zenmeren.xml.sign.support.KeyStoreRecoverException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class KeyStoreRecoverImpl {

	public KeyStore load(KeyStoreData storeData) throws KeyStoreRecoverException {
		try {
			KeyStore keyStore = KeyStore.getInstance(storeData.getType().name());
			// Security and I/O failures, including a wrong password or corrupt bytes, are rethrown
			// as KeyStoreRecoverException. A null password instead throws NullPointerException
			// before loading starts.
			keyStore.load(new ByteArrayInputStream(storeData.getKeyStore()), storeData.getPassword().toCharArray());
			return keyStore;
		} catch (GeneralSecurityException | IOException e) {
			throw new KeyStoreRecoverException(e);
		}
	}

}
