/*
 * Checked exception that wraps the cause of a key store that failed to load.
 */
package br.com.zenmeren.xml.sign.support;

public class KeyStoreRecoverException extends Exception {

	private static final long serialVersionUID = 1L;

	public KeyStoreRecoverException(Throwable cause) {
		super(cause);
	}

}
