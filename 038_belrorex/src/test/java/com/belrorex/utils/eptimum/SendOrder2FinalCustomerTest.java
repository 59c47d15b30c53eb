package com.belrorex.utils.eptimum;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

public class SendOrder2FinalCustomerTest {

	private static byte[] envelope(String body) {
		return ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body
				+ "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void replyValuesAreNumberedAndBooleansConverted() throws IOException {
		Map<String, Object> reply = SendOrder2FinalCustomer.parseReply(
				envelope("<r><return>true</return><msg>sent</msg></r>"), 200);
		assertEquals(Boolean.TRUE, reply.get("response0"));
		assertEquals("sent", reply.get("response1"));
	}

	@Test(expected = IOException.class)
	public void aSoapFaultIsAnError() throws IOException {
		SendOrder2FinalCustomer.parseReply(envelope("<s:Fault><faultstring>bad login</faultstring></s:Fault>"), 500);
	}
}
