/*
 * Builds a SOAP 1.1 envelope holding the login, the password and the order number, posts it to the
 * configured URL and turns the reply into an ordered map. call owns the HTTP connection and
 * disconnects it in its finally block, whether the call returns or throws. parseReply is static
 * and works only on the reply bytes and the HTTP status, so it can run without a connection. It
 * reports a SOAP fault found in the body ahead of the HTTP status.
 */
package com.belrorex.utils.eptimum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client of the supplier platform's order web service (SOAP 1.1 over HTTP): asks it to send the
 * download information of an order to the final customer.
 */
public class SendOrder2FinalCustomer {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String OPERATION = "sendOrder2FinalCustomer";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private final String url;
	private final String login;
	private final String password;

	public SendOrder2FinalCustomer(String url, String login, String password) {
		this.url = url;
		this.login = login;
		this.password = password;
	}

	/**
	 * Calls the operation for the supplier's order number. The values of the reply, in order, are
	 * keyed "response0", "response1" ...; "true" and "false" come back as Booleans.
	 *
	 * @throws IOException when the service cannot be reached, answers an HTTP error or a SOAP fault
	 */
	public Map<String, Object> call(int orderReference) throws IOException {
		// The login and password go through xml(), so an ampersand, angle bracket or quote in them
		// cannot break the envelope. The order reference is an int and needs no escaping.
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\"><soapenv:Body>"
				+ "<" + OPERATION + "><login>" + xml(login) + "</login><password>" + xml(password)
				+ "</password><orderId>" + orderReference + "</orderId></" + OPERATION + ">"
				+ "</soapenv:Body></soapenv:Envelope>";
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			connection.setRequestProperty("SOAPAction", "\"" + OPERATION + "\"");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(envelope.getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			// From status 400 on, the error stream is read instead, because getInputStream throws
			// for those codes. That body is still parsed, so a SOAP fault in a 500 reply can be
			// reported.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			// getErrorStream can return null when there is no body. The empty array that takes its
			// place fails to parse and ends as the "unreadable reply" IOException.
			byte[] reply = in == null ? new byte[0] : readAll(in);
			return parseReply(reply, status);
		} finally {
			connection.disconnect();
		}
	}

	static Map<String, Object> parseReply(byte[] reply, int status) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// The parser refuses any DOCTYPE declaration. A reply that carries one fails to parse
			// and raises the unreadable-reply IOException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new IOException("HTTP " + status + ": unreadable reply", e);
		}
		// The fault is checked before the status, so a 500 carrying a fault reports the fault text
		// rather than a bare "HTTP 500".
		NodeList faults = doc.getElementsByTagNameNS(SOAP_NS, "Fault");
		if (faults.getLength() > 0) {
			throw new IOException("SOAP fault: " + faults.item(0).getTextContent().trim());
		}
		if (status >= 400) {
			throw new IOException("HTTP " + status);
		}
		NodeList bodies = doc.getElementsByTagNameNS(SOAP_NS, "Body");
		// The first element child of Body is taken as the operation's response wrapper.
		// firstElement skips the whitespace text nodes before it.
		Element response = bodies.getLength() == 0 ? null : firstElement(bodies.item(0));
		if (response == null) {
			throw new IOException("empty SOAP reply");
		}
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				String text = n.getTextContent().trim();
				Object value = "true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text) ? Boolean.valueOf(text) : text;
				// The key is built from the map size before the put. For <a>TRUE</a><b> 42 </b>
				// the result is response0=Boolean.TRUE and response1="42".
				values.put("response" + values.size(), value);
			}
		}
		return values;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		// try-with-resources closes the connection's stream once it has been read to the end.
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = input.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	private static String xml(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
