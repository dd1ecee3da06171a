/*
 * Describes a key store as raw bytes together with its type and password.
 */
package br.com.zenmeren.xml.sign;

public interface IKeyStoreData {

	enum KeyStoreType {
		JKS
	}

	KeyStoreType getType();

	String getPassword();

	byte[] getKeyStore();

}
