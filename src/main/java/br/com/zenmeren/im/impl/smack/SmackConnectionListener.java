/*
 * Turns Smack connection lifecycle callbacks into ConnectionStatus values pushed to a set of
 * IMConnectionListener observers, logging most events along the way. connected and authenticated
 * only log and notify no one. When the connection closes on error and a connection was supplied,
 * the callback thread blocks in a loop that calls connect again every five seconds until the
 * connection reports connected.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.ConnectionStatus;
import br.com.zenmeren.im.IMConnectionListener;

import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class SmackConnectionListener implements ConnectionListener {

	private static final Logger LOG = Logger.getLogger(SmackConnectionListener.class);

	/**
	 * Pause in milliseconds after each failed reconnect attempt in connectionClosedOnError, so
	 * 5000 means a retry every 5 seconds.
	 */
	private static final long RECONNECTION_DELAY = 5000L;

	/**
	 * Held by reference, not copied; when null, notifyAllListeners sends nothing.
	 */
	private Set<IMConnectionListener> connectionListeners;

	private XMPPTCPConnection connection;

	public SmackConnectionListener(Set<IMConnectionListener> connectionListeners) {
		// Without a connection, connectionClosedOnError only notifies listeners and never tries to
		// reconnect.
		this(connectionListeners, null);
	}

	public SmackConnectionListener(Set<IMConnectionListener> connectionListeners, XMPPTCPConnection connection) {
		this.setConnectionListeners(connectionListeners);
		this.setConnection(connection);
	}

	private void setConnectionListeners(Set<IMConnectionListener> connectionListeners) {
		this.connectionListeners = connectionListeners;
	}

	private void setConnection(XMPPTCPConnection connection) {
		this.connection = connection;
	}

	@Override
	public void connected(XMPPConnection connection) {
		LOG.info("A conexão já existe.");
	}

	@Override
	public void authenticated(XMPPConnection connection, boolean resumed) {
		LOG.info("Conexão autenticada. Resumed? " + resumed);
	}

	@Override
	public void connectionClosed() {
		LOG.info("A conexão foi fechada com exito.");
		notifyAllListeners(ConnectionStatus.CLOSED);
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		LOG.error("A conexão fechou após um erro.", e);
		notifyAllListeners(ConnectionStatus.CLOSED_ON_ERROR);
		// Listeners have already been told CLOSED_ON_ERROR, and this method sends them no further
		// status when the connection comes back. The loop runs on whichever thread delivered the
		// callback and keeps it until isConnected is true.
		if (connection != null) {
			while (!connection.isConnected()) {
				try {
					LOG.error("Tentando restabelecer a conexão...");
					connection.connect();
				}
				catch (Exception e1) {
					LOG.error("Fiz o que pude. A conexão não pode ser estabelecida.", e1);
					try {
						Thread.sleep(RECONNECTION_DELAY);
					} catch (InterruptedException e2) {
						// Restores the interrupt flag for the caller and gives up retrying
						// entirely.
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		}
	}

	@Override
	public void reconnectionSuccessful() {
		LOG.info("Reconexão bem sucedida!");
		notifyAllListeners(ConnectionStatus.RECONNECTION_SUCCESSFUL);
	}

	@Override
	public void reconnectingIn(int seconds) {
		// The seconds value is ignored, so each countdown callback sends the same RECONNECTING
		// status.
		notifyAllListeners(ConnectionStatus.RECONNECTING);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		LOG.error("Falha na reconexão!", e);
		notifyAllListeners(ConnectionStatus.RECONNECTION_FAILED);
	}

	/**
	 * Observers are called in the set's iteration order. An exception from one observer propagates
	 * and skips the rest.
	 */
	private void notifyAllListeners(ConnectionStatus status) {
		if (connectionListeners != null) {
			Iterator<IMConnectionListener> iterator = connectionListeners.iterator();
			while (iterator.hasNext()) {
				IMConnectionListener observer = iterator.next();
				observer.notifyClient(status);
			}
		}
	}

}
