/*
 * Holds a user's name and password plus an optional map of extra parameters, all fixed when the
 * object is constructed and exposed only through getters.
 */
package br.com.zenmeren.im;

import java.util.Map;

public class User {

	private String username;
	private String password;
	private Map<String, String> parameters;

	/**
	 * This constructor leaves parameters null, so callers of getParameters must handle a null map.
	 */
	public User(String username, String password) {
		this(username, password, null);
	}

	public User(String username, String password, Map<String, String> parameters) {
		this.username = username;
		this.password = password;
		this.parameters = parameters;
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}

	public Map<String, String> getParameters() {
		return this.parameters;
	}

}
