/*
 * Builds an address string of the form username@domain, so "bob" and "localhost" give
 * "bob@localhost".
 */
package br.com.zenmeren.im;

public class JID {

	private String username;
	private String domain;

	public JID(String username, String domain) {
		this.username = username;
		this.domain = domain;
	}

	@Override
	public String toString() {
		return this.username + "@" + this.domain;
	}

}
