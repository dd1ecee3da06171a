/*
 * Lists the connection states that IMConnectionListener.notifyClient reports to a client.
 */
package br.com.zenmeren.im;

public enum ConnectionStatus {
	CLOSED, CLOSED_ON_ERROR, RECONNECTION_SUCCESSFUL, RECONNECTING, RECONNECTION_FAILED
}
