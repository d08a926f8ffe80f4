/*
 * Checks that a request which fails reaches the app's error dialogs. A local HttpServer answers
 * every path with the same unparsable body: status 500 on /error and 200 elsewhere. fail runs
 * LoginNet through DataRequestTask with its URL overridden, then returns the message of the first
 * alert dialog that is not a progress dialog.
 */
package com.ph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.ph.common.NetHeaderHelper;
import com.ph.nethelper.LoginNet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yek.android.net.DataRequestTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

/** A request's failures reach PizzaHutNetHelper's dialogs with their codes: HTTP error (6), malformed answer (2). */
public class NetTest extends AppTest {

	@Test
	public void httpErrorAndMalformedAnswer() throws Exception {
		// Port 0 lets the system pick a free port, so this server never collides with the one
		// AppTest starts.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = "{not json".getBytes("UTF-8");
				// Passing the body length as the second argument fixes Content-Length before the
				// body is written.
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/error") ? 500 : 200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		broken.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			String base = "http://127.0.0.1:" + broken.getAddress().getPort();
			assertEquals(activity.getString(R.string.Http_protocol_exception_con), fail(activity, base + "/error"));
			assertEquals(activity.getString(R.string.Parse_error_con), fail(activity, base + "/login"));
		} finally {
			// Stopping in finally frees the port even when an assertion above fails.
			broken.stop(0);
		}
	}

	private static String fail(Activity activity, final String url) {
		// Resetting drops the previous call's dialog, so the wait below cannot match a stale one.
		ShadowDialog.reset();
		LoginNet login = new LoginNet(NetHeaderHelper.getInstance(), activity) {
			public String initServerUrl() {
				return url;
			}
		};
		new DataRequestTask(activity, login).execute(4, login.initParameter(), login.initParser(), login.initServerUrl(),
				login.getModel());
		waitFor(new Check() {
			public boolean ok() {
				// ProgressDialog extends AlertDialog, so the loading dialog has to be excluded
				// explicitly or the wait would end before the error dialog shows.
				return ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			}
		});
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}
}
