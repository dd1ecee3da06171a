/*
 * Checks that messages sent to an offline user are counted, fetched in sending order with their
 * sender, and logged by Log4jSmackOfflineMessagesListener. Bob logs in through a raw
 * XMPPTCPConnection that sends no presence at login. This keeps Alice's two messages stored on the
 * server while they are counted.
 */
package br.com.zenmeren.im.impl.smack;

import static br.com.zenmeren.im.impl.smack.XmppTestServer.DOMAIN;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.jid;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.logged;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.login;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenmeren.im.InstantMessage;
import br.com.zenmeren.im.User;

import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Test;

public class SmackOfflineMessagesManagerTest {

	@Test
	public void storedMessagesAreCountedFetchedAndLogged() throws Exception {
		User alice = newUser();
		User bob = newUser();
		String aliceJid = jid(alice);
		SmackConnection aliceConn = login(alice);
		// Bob is not connected while these two messages are sent.
		for (String body : new String[] {"um", "dois"}) {
			InstantMessage msg = new SmackInstantMessage();
			msg.setFrom(aliceJid);
			msg.setTo(jid(bob));
			msg.setBody(body);
			aliceConn.sendMessage(msg);
		}
		aliceConn.disconnect();

		// Log capture starts before Bob connects, so none of the listener's log output is missed.
		List<String> logged = logged(Log4jSmackOfflineMessagesListener.class);
		// Presence sending is disabled here, so logging in alone does not announce Bob as
		// available.
		XMPPTCPConnection bobConn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(DOMAIN).setHost("localhost").setPort(5222)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setSendPresence(false).build());
		Log4jSmackOfflineMessagesListener listener = new Log4jSmackOfflineMessagesListener();
		// The listener serves as both the stanza listener and its own filter.
		bobConn.addAsyncStanzaListener(listener, listener);
		bobConn.connect().login(bob.getUsername(), bob.getPassword());
		SmackOfflineMessagesManager manager = new SmackOfflineMessagesManager(bobConn);
		assertEquals(2, manager.countOfflineMessages());
		// Presence goes out only after the count, and the count must see both stored messages.
		bobConn.sendStanza(new Presence(Presence.Type.available));

		List<InstantMessage> messages = manager.getOfflineMessages();
		assertEquals(2, messages.size());
		assertEquals("um", messages.get(0).getBody());
		assertEquals("dois", messages.get(1).getBody());
		assertTrue(messages.get(0).getFrom().startsWith(aliceJid));
		// Waits up to 100 times 100 ms for the listener to log both messages.
		for (int i = 0; i < 100 && logged.size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, logged.size());
		assertTrue(logged.get(0).contains("um"));
		bobConn.disconnect();
	}

}
