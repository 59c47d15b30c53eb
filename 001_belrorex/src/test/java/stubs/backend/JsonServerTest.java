// Part of the back-end stand-in's tests: its JSON web services against the MariaDB of bin/db.sh with the seed.
package stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JsonServerTest {

	private static String base;

	@BeforeClass
	public static void start() throws IOException {
		String setting = System.getProperty(JsonServer.URL_SETTING);
		System.setProperty(JsonServer.URL_SETTING, "http://127.0.0.1:0/");
		try {
			JsonServer.start();
		} finally {
			if (setting == null)
				System.clearProperty(JsonServer.URL_SETTING);
			else
				System.setProperty(JsonServer.URL_SETTING, setting);
		}
		base = "http://127.0.0.1:" + JsonServer.port() + "/";
	}

	@AfterClass
	public static void stop() {
		Store.get().execute("DELETE FROM CUST_AccountLocation WHERE AccountId = 3");
		JsonServer.stop();
	}

	private static String call(String path, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void anAccountsLocationComesFromItsRecordAndAddress() throws IOException {
		String json = call("json/account/location/2", null);
		assertTrue(json, json.startsWith("{\"id\":2,\"name\":\"Account two\",\"address\":\"2 station road Lyon\""));
	}

	@Test
	public void theEventsPlannerGetsTheUsersEventsEvenAfterADoubledSlash() throws IOException {
		assertTrue(call("/json/events/1", null).contains("{\"id\":2,\"title\":\"Order 1\",\"start\":\"2024-03-06T00:00:00\",\"allDay\":false,"
				+ "\"description\":\"Delivery expected at site A only\",\"done\":true,\"eventTypeId\":3,\"accountId\":1}"));
	}

	@Test
	public void aLocationPostedIsReadBack() throws IOException {
		call("json/account/update", "id=3&lat=48.86&lng=2.35");
		assertTrue(call("json/account/location/3", null).endsWith("\"lat\":48.86,\"lng\":2.35,\"status\":\"OK\"}"));
	}
}
