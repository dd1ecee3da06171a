/*
 * Stores the key store bytes, type and password exactly as they are passed in. getKeyStore returns
 * the caller's own array rather than a copy, so later changes to that array show through.
 */
package br.com.zenmeren.xml.sign.internal;

import br.com.zenmeren.xml.sign.IKeyStoreData;

public class KeyStoreData implements IKeyStoreData {

	private String alias;
	private KeyStoreType type;
	private String password;
	private byte[] keyStore;

	public KeyStoreData(String alias, KeyStoreType type, String password, byte[] keyStore) {
		this.alias = alias;
		this.type = type;
		this.password = password;
		this.keyStore = keyStore;
	}

	@Override
	public KeyStoreType getType() {
		return this.type;
	}

	@Override
	public String getPassword() {
		return this.password;
	}

	@Override
	public byte[] getKeyStore() {
		return this.keyStore;
	}

}
