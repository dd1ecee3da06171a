/*
 * Describes the server to reach: its host, port, service name, user, proxy and connection timeout.
 */
package br.com.zenmeren.im;

import br.com.zenmeren.util.http.proxy.ProxyBean;

public interface IMServer {

	User getUser();

	String getServiceName();

	ProxyBean getProxy();

	String getHostname();

	int getPort();

	Integer getConnectionTimeout();

}
