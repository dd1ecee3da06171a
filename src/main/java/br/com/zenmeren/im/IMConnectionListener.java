/*
 * Callback through which a connection reports each ConnectionStatus change to a client.
 */
package br.com.zenmeren.im;

public interface IMConnectionListener {

	void notifyClient(ConnectionStatus status);

}
