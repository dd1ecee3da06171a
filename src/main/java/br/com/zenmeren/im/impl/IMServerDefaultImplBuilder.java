/*
 * Fills a single IMServerDefaultImpl instance, or an instance of a subclass, through chained
 * calls. The instance is created from the class's no-argument constructor via reflection. build
 * returns that same object every time, so chained calls made after build still change it.
 */
package br.com.zenmeren.im.impl;

import br.com.zenmeren.im.User;

public class IMServerDefaultImplBuilder {

	private IMServerDefaultImpl server;

	public IMServerDefaultImplBuilder(Class<? extends IMServerDefaultImpl> serverClass) {
		try {
			this.server = serverClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// Any reflective failure, such as a missing or inaccessible no-argument constructor,
			// is turned into an unchecked IllegalArgumentException.
			throw new IllegalArgumentException("Não foi possível instanciar o servidor: " + serverClass, e);
		}
	}

	public IMServerDefaultImplBuilder hostname(String hostname) {
		this.server.setHostname(hostname);
		return this;
	}

	public IMServerDefaultImplBuilder port(int port) {
		this.server.setPort(port);
		return this;
	}

	public IMServerDefaultImplBuilder serviceName(String serviceName) {
		this.server.setServiceName(serviceName);
		return this;
	}

	public IMServerDefaultImplBuilder user(User user) {
		this.server.setUser(user);
		return this;
	}

	public IMServerDefaultImpl build() {
		return this.server;
	}

}
