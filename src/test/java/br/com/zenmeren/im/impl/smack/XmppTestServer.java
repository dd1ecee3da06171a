/*
 * Provides helpers from which each test builds its own users and connections. Registration runs
 * over a throwaway connection that never logs in. login returns only after the server has handled
 * the presence that login sends. next puts a time limit on every wait on a result queue.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.JID;
import br.com.zenmeren.im.User;
import br.com.zenmeren.im.impl.IMServerDefaultImpl;
import br.com.zenmeren.im.impl.IMServerDefaultImplBuilder;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.jivesoftware.smackx.ping.PingManager;

/** The ejabberd that run-tests.sh starts on localhost:5222, and helpers for the tests. */
final class XmppTestServer {

	static final String DOMAIN = "localhost";

	private XmppTestServer() {}

	/**
	 * user may be null for connections that never log in, as connected uses it.
	 */
	static IMServerDefaultImpl server(User user) {
		return new IMServerDefaultImplBuilder(SmackServer.class)
				.hostname("localhost").port(5222).serviceName(DOMAIN).user(user).build();
	}

	static SmackConnection connected() throws Exception {
		SmackConnection conn = new SmackConnection(server(null));
		conn.connect();
		return conn;
	}

	static User newUser() throws Exception {
		// Usernames are "user" plus the first 8 characters of a random UUID, for example
		// user3f2a9c1b, so each call gets a fresh account; the password is always secret.
		User user = new User("user" + UUID.randomUUID().toString().substring(0, 8), "secret");
		SmackConnection conn = connected();
		try {
			new SmackAccountManager(conn.getXMPPConnection()).createUser(user);
		} finally {
			// The registration connection is closed even when account creation fails.
			conn.disconnect();
		}
		return user;
	}

	static String jid(User user) {
		return new JID(user.getUsername(), DOMAIN).toString();
	}

	static SmackConnection login(User user) throws Exception {
		SmackConnection conn = new SmackConnection(server(user));
		conn.login(user.getUsername(), user.getPassword());
		// the answer comes after the server has taken the presence that login sends
		PingManager.getInstanceFor(conn.getXMPPConnection()).pingMyServer();
		return conn;
	}

	static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
		// Returns null after 10 seconds with no element, so a caller fails on the missing value
		// instead of hanging.
		return queue.poll(10, TimeUnit.SECONDS);
	}

	/** The messages that the logger of the class logs from now on. */
	static List<String> logged(Class<?> type) {
		// A thread-safe list, because log4j calls an appender on whichever thread does the
		// logging.
		List<String> logged = new CopyOnWriteArrayList<>();
		Logger.getLogger(type).addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				// Stores only the rendered message text; no layout is used, which is why
				// requiresLayout returns false.
				logged.add(event.getRenderedMessage());
			}

			@Override
			public void close() {}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		});
		return logged;
	}

}
