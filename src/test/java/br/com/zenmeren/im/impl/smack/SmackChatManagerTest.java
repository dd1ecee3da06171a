/*
 * Exercises messaging between freshly registered users on the live test server. A direct send must
 * reach the peer's listener. A reply over a chat must reach both the listener given with that chat
 * and the chat manager's listeners, but never the listener of another chat. Setup logs in two
 * users and queues every message that Bob's chat manager delivers. Tests read their queues through
 * next, which waits at most ten seconds.
 */
package br.com.zenmeren.im.impl.smack;

import static br.com.zenmeren.im.impl.smack.XmppTestServer.DOMAIN;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.jid;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.login;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.newUser;
import static br.com.zenmeren.im.impl.smack.XmppTestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.zenmeren.im.IMChatManager;
import br.com.zenmeren.im.InstantMessage;
import br.com.zenmeren.im.JID;
import br.com.zenmeren.im.User;
import br.com.zenmeren.im.exception.MessageException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SmackChatManagerTest {

	private User alice;
	private User bob;
	private SmackConnection aliceConn;
	private SmackConnection bobConn;
	/**
	 * A thread-safe queue that next can block on while waiting for Bob's incoming messages.
	 */
	private BlockingQueue<InstantMessage> bobReceived = new LinkedBlockingQueue<>();

	@Before
	public void logIn() throws Exception {
		this.alice = newUser();
		this.bob = newUser();
		this.aliceConn = login(this.alice);
		this.bobConn = login(this.bob);
		((SmackChatManager) this.bobConn.getChatManager()).addChatListener(this.bobReceived::add);
	}

	@After
	public void disconnect() {
		this.aliceConn.disconnect();
		this.bobConn.disconnect();
	}

	/**
	 * from and to may be null, as the chat tests pass them, so that sendMessageOverChat does the
	 * addressing.
	 */
	private static InstantMessage message(String from, String to, String body) {
		InstantMessage msg = new SmackInstantMessage();
		msg.setFrom(from);
		msg.setTo(to);
		msg.setBody(body);
		return msg;
	}

	@Test
	public void sentMessageReachesTheListenerOfThePeer() throws Exception {
		String from = jid(this.alice);
		this.aliceConn.sendMessage(message(from, jid(this.bob), "olá"));
		InstantMessage received = next(this.bobReceived);
		assertEquals("olá", received.getBody());
		// Uses startsWith rather than equals because the received sender may carry a resource
		// after the bare JID.
		assertTrue(received.getFrom().startsWith(from));
		// Once Alice's connection is closed, sending must fail with MessageException.
		this.aliceConn.disconnect();
		assertThrows(MessageException.class, () -> this.aliceConn.sendMessage(message(from, jid(this.bob), "olá")));
	}

	@Test
	public void replyOverChatReachesTheCallListenerAndTheChatManagerListener() throws Exception {
		BlockingQueue<InstantMessage> replies = new LinkedBlockingQueue<>();
		BlockingQueue<InstantMessage> managerReplies = new LinkedBlockingQueue<>();
		SmackChatManagerListener managerListener = new SmackChatManagerListener();
		managerListener.addInstantMessageListener(managerReplies::add);
		IMChatManager chatManager = this.aliceConn.getChatManager();
		chatManager.addChatManagerListener(managerListener);

		// Alice opens a chat to Bob with a message that has neither from nor to set.
		chatManager.sendMessageOverChat(new JID(this.bob.getUsername(), DOMAIN),
				message(null, null, "ping"), replies::add);
		InstantMessage ping = next(this.bobReceived);
		assertEquals("ping", ping.getBody());
		// Bob answers by swapping the ping's to and from, so the pong is addressed back into
		// Alice's chat.
		this.bobConn.sendMessage(message(ping.getTo(), ping.getFrom(), "pong"));

		// The same pong must reach both the listener passed with this call and the listener
		// registered on the chat manager.
		assertEquals("pong", next(replies).getBody());
		assertEquals("pong", next(managerReplies).getBody());
	}

	@Test
	public void replyOverChatReachesOnlyTheListenersOfItsChat() throws Exception {
		User carol = newUser();
		SmackConnection carolConn = login(carol);
		BlockingQueue<InstantMessage> carolReceived = new LinkedBlockingQueue<>();
		((SmackChatManager) carolConn.getChatManager()).addChatListener(carolReceived::add);
		BlockingQueue<InstantMessage> bobReplies = new LinkedBlockingQueue<>();
		BlockingQueue<InstantMessage> carolReplies = new LinkedBlockingQueue<>();
		IMChatManager chatManager = this.aliceConn.getChatManager();
		chatManager.sendMessageOverChat(new JID(this.bob.getUsername(), DOMAIN),
				message(null, null, "ping"), bobReplies::add);
		chatManager.sendMessageOverChat(new JID(carol.getUsername(), DOMAIN),
				message(null, null, "ping"), carolReplies::add);

		// Only Carol replies, so her pong must reach the listener of her own chat and nothing must
		// reach Bob's.
		InstantMessage ping = next(carolReceived);
		carolConn.sendMessage(message(ping.getTo(), ping.getFrom(), "pong"));
		assertEquals("pong", next(carolReplies).getBody());
		assertTrue(bobReplies.isEmpty());
		carolConn.disconnect();
	}

}
