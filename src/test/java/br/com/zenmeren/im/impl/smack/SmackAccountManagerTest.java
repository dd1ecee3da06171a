/*
 * Checks SmackAccountManager against the live test server. Creation must reject both a null user
 * and a user that already exists. Deletion must need the right password, close the connection it
 * opens, and remove the account. Each test registers a fresh random user through newUser, so test
 * runs do not collide.
 */
package br.com.zenmeren.im.impl.smack;

import static br.com.zenmeren.im.impl.smack.XmppTestServer.connected;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.login;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.newUser;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import br.com.zenmeren.im.User;
import br.com.zenmeren.im.exception.AccountCreationException;
import br.com.zenmeren.im.exception.AccountDeletionException;
import br.com.zenmeren.im.exception.ConnectionException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.junit.Test;

public class SmackAccountManagerTest {

	@Test
	public void nullOrExistingUserIsNotCreated() throws Exception {
		User user = newUser();
		SmackConnection conn = connected();
		SmackAccountManager manager = new SmackAccountManager(conn.getXMPPConnection());
		assertThrows(AccountCreationException.class, () -> manager.createUser(null));
		// newUser has just registered this user, so this second creation is a duplicate.
		assertThrows(AccountCreationException.class, () -> manager.createUser(user));
		conn.disconnect();
	}

	@Test
	public void deleteUserNeedsThePasswordAndRemovesTheAccount() throws Exception {
		User user = newUser();
		SmackConnection conn = connected();
		SmackAccountManager manager = new SmackAccountManager(conn.getXMPPConnection());
		// Collects every XMPPConnection constructed while the listener is registered, so the test
		// can inspect the connection opened by the failing delete.
		List<XMPPConnection> opened = new CopyOnWriteArrayList<>();
		ConnectionCreationListener track = opened::add;
		XMPPConnectionRegistry.addConnectionCreationListener(track);
		assertThrows(AccountDeletionException.class,
				() -> manager.deleteUser(new User(user.getUsername(), "wrong")));
		XMPPConnectionRegistry.removeConnectionCreationListener(track);
		// get(0) also requires that at least one connection was opened, and that connection must
		// be closed again after the wrong-password failure.
		assertFalse(opened.get(0).isConnected());
		manager.deleteUser(user);
		// Logging in with the deleted account's own password now fails, which shows the account is
		// gone.
		assertThrows(ConnectionException.class, () -> login(user));
		conn.disconnect();
	}

}
