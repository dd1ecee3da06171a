/*
 * Mutable IMServer implementation backed by plain fields. IMServerDefaultImplBuilder fills these
 * fields through the setters, and the proxy is set directly on the built object when one is
 * needed.
 */
package br.com.zenmeren.im.impl;

import br.com.zenmeren.im.IMServer;
import br.com.zenmeren.im.User;
import br.com.zenmeren.util.http.proxy.ProxyBean;

public class IMServerDefaultImpl implements IMServer {

	/**
	 * Initial value of connectionTimeout; within this class only the field initializer assigns
	 * that field, so getConnectionTimeout returns 10000 here.
	 */
	private static final Integer DEFAULT_CONNECTION_TIMEOUT = 10000;

	private User user;
	private String serviceName;
	private ProxyBean proxy;
	private String hostname;
	/**
	 * Stays 0 until setPort is called.
	 */
	private int port;
	private Integer connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;

	@Override
	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public String getServiceName() {
		return this.serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public ProxyBean getProxy() {
		return this.proxy;
	}

	public void setProxy(ProxyBean proxy) {
		this.proxy = proxy;
	}

	@Override
	public String getHostname() {
		return this.hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	@Override
	public int getPort() {
		return this.port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public Integer getConnectionTimeout() {
		return this.connectionTimeout;
	}

}
