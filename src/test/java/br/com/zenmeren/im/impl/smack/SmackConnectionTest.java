/*
 * Checks SmackConnection against the live test server. It covers password checking, status
 * notifications both on disconnect and when the server ends a session, pacing of reconnect
 * attempts while the server is unreachable, TLS set up from key store bytes, and login through an
 * HTTP proxy.
 */
package br.com.zenmeren.im.impl.smack;

import static br.com.zenmeren.im.impl.smack.XmppTestServer.logged;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.login;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.newUser;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.next;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.zenmeren.im.ConnectionStatus;
import br.com.zenmeren.im.User;
import br.com.zenmeren.im.exception.ConnectionException;
import br.com.zenmeren.im.impl.IMServerDefaultImpl;
import br.com.zenmeren.util.http.proxy.ProxyBean;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;

public class SmackConnectionTest {

	@Test
	public void loginNeedsTheRightPassword() throws Exception {
		User user = newUser();
		SmackConnection conn = login(user);
		assertTrue(conn.isAuthenticated());
		conn.disconnect();
		// A wrong password surfaces as ConnectionException, not as LoginException.
		assertThrows(ConnectionException.class, () -> login(new User(user.getUsername(), "wrong")));
	}

	@Test
	public void disconnectNotifiesClosed() throws Exception {
		SmackConnection conn = login(newUser());
		BlockingQueue<ConnectionStatus> statuses = new LinkedBlockingQueue<>();
		// The listener is added after login, so the first status it receives comes from
		// disconnect.
		conn.addConnectionListener(statuses::add);
		conn.disconnect();
		assertEquals(ConnectionStatus.CLOSED, next(statuses));
		assertFalse(conn.isConnected());
	}

	@Test
	public void sessionClosedByTheServerNotifiesClosedOnErrorAndReconnects() throws Exception {
		User user = newUser();
		// Both connections log in as the same user with the same resource, desk. The test expects
		// the second login to end the first session, which is reported as CLOSED_ON_ERROR.
		SmackConnection first = new SmackConnection(server(user), null, "desk");
		BlockingQueue<ConnectionStatus> statuses = new LinkedBlockingQueue<>();
		first.addConnectionListener(statuses::add);
		first.login(user.getUsername(), user.getPassword());
		SmackConnection second = new SmackConnection(server(user), null, "desk");
		second.login(user.getUsername(), user.getPassword());

		assertEquals(ConnectionStatus.CLOSED_ON_ERROR, next(statuses));
		// Polls up to 100 times at 100 ms intervals, about 10 seconds in all, for the automatic
		// reconnect. The reconnect restores the connection but not the login.
		for (int i = 0; i < 100 && !first.isConnected(); i++) {
			Thread.sleep(100);
		}
		assertTrue(first.isConnected());
		assertFalse(first.isAuthenticated());
		first.disconnect();
		second.disconnect();
	}

	@Test
	public void reconnectWaitsBetweenTriesWhileTheServerIsUnreachable() throws Exception {
		// Uses a server config whose port has no listener, so every connection attempt fails.
		IMServerDefaultImpl server = server(null);
		server.setPort(closedPort());
		SmackConnectionListener listener = new SmackConnectionListener(null,
				(XMPPTCPConnection) new SmackConnection(server).getXMPPConnection());
		List<String> logged = logged(SmackConnectionListener.class);
		// Runs the reconnect loop on a daemon thread so that a loop which never ends cannot keep
		// the JVM alive.
		Thread retrying = new Thread(() -> listener.connectionClosedOnError(new Exception("queda")));
		retrying.setDaemon(true);
		retrying.start();
		Thread.sleep(1000);
		// After one second the thread is interrupted and must end within another second. Exactly
		// one log line starting with Tentando in that time means the loop waits between tries.
		retrying.interrupt();
		retrying.join(1000);
		assertFalse(retrying.isAlive());
		assertEquals(1, logged.stream().filter(m -> m.startsWith("Tentando")).count());
	}

	@Test
	public void tlsWithTheServerKeyStore() throws Exception {
		User user = newUser();
		// The key store path comes from the XMPP_TEST_KEYSTORE environment variable. The bytes are
		// passed both to the constructor with "tls" and to the three-argument login, and either
		// way the connection must be secure.
		byte[] keyStore = Files.readAllBytes(Paths.get(System.getenv("XMPP_TEST_KEYSTORE")));
		SmackConnection conn = new SmackConnection(server(user), "tls", keyStore);
		conn.login(user.getUsername(), user.getPassword());
		assertTrue(conn.getXMPPConnection().isSecureConnection());
		conn.disconnect();
		SmackConnection viaLogin = new SmackConnection(server(user));
		viaLogin.login(user.getUsername(), user.getPassword(), keyStore);
		assertTrue(viaLogin.getXMPPConnection().isSecureConnection());
		viaLogin.disconnect();
		// Bytes that are not a key store must make login fail with ConnectionException.
		assertThrows(ConnectionException.class,
				() -> new SmackConnection(server(user), "tls", new byte[] {1, 2, 3}).login(user.getUsername(),
						user.getPassword()));
	}

	/**
	 * Logs in through a proxy on localhost at the given port, with no proxy user or password set.
	 */
	private static void loginThroughProxy(User user, int port) throws Exception {
		ProxyBean proxy = new ProxyBean();
		proxy.setHost("localhost");
		proxy.setPorta(port);
		IMServerDefaultImpl server = server(user);
		server.setProxy(proxy);
		SmackConnection conn = new SmackConnection(server);
		conn.login(user.getUsername(), user.getPassword());
		conn.disconnect();
	}

	@Test
	public void loginThroughHttpProxy() throws Exception {
		User user = newUser();
		// The proxy port comes from XMPP_TEST_PROXY_PORT; pointing the proxy at a port with
		// nothing listening must make login fail.
		loginThroughProxy(user, Integer.parseInt(System.getenv("XMPP_TEST_PROXY_PORT")));
		int closedPort = closedPort();
		assertThrows(ConnectionException.class, () -> loginThroughProxy(user, closedPort));
	}

	/**
	 * Binds an ephemeral port and closes the socket on return, which leaves a port number with
	 * nothing listening on it.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

}
