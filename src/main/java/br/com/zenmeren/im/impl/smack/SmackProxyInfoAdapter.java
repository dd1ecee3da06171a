/*
 * Converts a ProxyBean into a Smack HTTP ProxyInfo using its host, port, user and password, and
 * returns null for a null bean.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.util.http.proxy.ProxyBean;

import org.jivesoftware.smack.proxy.ProxyInfo;

public final class SmackProxyInfoAdapter {

	private SmackProxyInfoAdapter() {}

	public static ProxyInfo from(ProxyBean proxy) {
		if (proxy != null) {
			return ProxyInfo.forHttpProxy(proxy.getHost(), proxy.getPorta(), proxy.getUsuario(), proxy.getSenha());
		}
		return null;
	}
}
