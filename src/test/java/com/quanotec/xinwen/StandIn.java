package com.quanotec.xinwen;

import org.junit.rules.ExternalResource;

import com.quanotec.standin.NewsServer;
import com.quanotec.util.Common;

/**
 * JUnit rule: starts the stand-in news server (stubs/server) in-process on a free port of
 * 127.0.0.1 with fresh state from its seed, points Common.url and Common.tupian_url1 at it for the
 * test, and stops it afterwards. Use it as a {@code @Rule} field so it runs inside the Robolectric
 * sandbox, where the app's Common lives.
 */
public class StandIn extends ExternalResource {

	private NewsServer server;
	private String oldUrl;
	private String oldPhotoUrl;

	@Override
	protected void before() throws Throwable {
		server = NewsServer.start(0);
		oldUrl = Common.url;
		oldPhotoUrl = Common.tupian_url1;
		Common.url = server.baseUrl();
		Common.tupian_url1 = server.photoUrl();
	}

	@Override
	protected void after() {
		Common.url = oldUrl;
		Common.tupian_url1 = oldPhotoUrl;
		server.stop();
	}

	public NewsServer server() {
		return server;
	}

	/** http://127.0.0.1:PORT/zone/ */
	public String url() {
		return server.baseUrl();
	}

	/** The SMS code the stand-in last sent to the phone (fasong / fasong1), or null. */
	public String smsCode(String phone) {
		return server.smsCode(phone);
	}

	/** How long codes sent from now on stay valid; 0 makes the next check answer "codeFail". */
	public void setCodeTtl(long millis) {
		server.setCodeTtl(millis);
	}
}
