package com.obtatix.server;

import com.obtatix.top.TopMenu;

import java.io.*;
import java.net.*;

// Stand-in for the game's web server: answers TopMenu.CHECK through java.net.URL
// in this JVM, other addresses are unreachable; unregistered unless a test says
public class GameServer extends URLStreamHandler {
	public static String answer = "status=0"; // null: the server is down
	public static volatile URL last;

	static {
		URL.setURLStreamHandlerFactory(p -> p.startsWith("http") ? new GameServer()
				: null);
	}

	protected URLConnection openConnection(final URL url) throws IOException {
		if (!url.toString().startsWith(TopMenu.CHECK + "?"))
			throw new UnknownHostException(url.getHost());
		return new HttpURLConnection(url) {
			public InputStream getInputStream() throws IOException {
				last = url;
				if (answer == null)
					throw new ConnectException();
				return new ByteArrayInputStream(answer.getBytes());
			}

			public void connect() {
			}

			public void disconnect() {
			}

			public boolean usingProxy() {
				return false;
			}
		};
	}
}
