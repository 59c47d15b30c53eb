/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): a mail, written as one .eml file (MIME, attachments included) into the
 * outbox folder when sent, or into its drafts folder when only displayed.
 */
package com.moyosoft.connector.ms.outlook.mail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.Outlook;
import com.moyosoft.connector.ms.outlook.item.ItemType;
import com.moyosoft.connector.ms.outlook.item.OutlookItem;

/**
 * Sending and displaying here never reach a mail transport or a window, unlike the connector,
 * which hands both to Outlook. The only effect of either is the MIME text built by write and saved
 * as a file.
 */
public class OutlookMail extends OutlookItem {

	private static final String CRLF = "\r\n";

	private final Outlook outlook;
	private final Attachments attachments = new Attachments();
	private String entryId;
	private String sentOnBehalfOfName;
	private String to;
	private String cc;
	private String bcc;
	private String subject;
	private String body;
	private String htmlBody;

	public OutlookMail(Outlook outlook) {
		this.outlook = outlook;
	}

	public ItemType getType() {
		return ItemType.MAIL;
	}

	/** The .eml file name, once written. */
	public String getEntryId() {
		return entryId;
	}

	public void setSentOnBehalfOfName(String name) {
		this.sentOnBehalfOfName = name;
	}

	/** Addresses separated by ";". */
	public void setTo(String to) {
		this.to = to;
	}

	public void setCC(String cc) {
		this.cc = cc;
	}

	public void setBCC(String bcc) {
		this.bcc = bcc;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setHTMLBody(String htmlBody) {
		this.htmlBody = htmlBody;
	}

	public Attachments getAttachments() {
		return attachments;
	}

	public void send() {
		write(outlook.getOutboxFolder());
	}

	/** Keeps the mail unsent, for the user to finish: written to the outbox's drafts folder. */
	public void display() {
		// Outlook's display opens the mail in an inspector window. This stub shows nothing on
		// screen.
		write(new File(outlook.getOutboxFolder(), "drafts"));
	}

	private void write(File folder) {
		folder.mkdirs();
		String id = UUID.randomUUID().toString().replace("-", "");
		entryId = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + '-' + id.substring(0, 8) + ".eml";
		String boundary = "=_part_" + id;
		StringBuilder m = new StringBuilder();
		// Without an Outlook profile to send from, From falls back to the JVM's user.name property
		// when no on-behalf-of name was set.
		header(m, "From", sentOnBehalfOfName == null ? System.getProperty("user.name") : sentOnBehalfOfName);
		header(m, "To", addresses(to));
		header(m, "Cc", addresses(cc));
		header(m, "Bcc", addresses(bcc));
		header(m, "Subject", subject == null ? "" : subject);
		header(m, "Date", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date()));
		header(m, "Message-ID", "<" + id + "@belrorex>");
		header(m, "MIME-Version", "1.0");
		header(m, "Content-Type", "multipart/mixed; boundary=\"" + boundary + "\"");
		m.append(CRLF);
		m.append("--").append(boundary).append(CRLF);
		m.append("Content-Type: ").append(htmlBody != null ? "text/html" : "text/plain").append("; charset=UTF-8").append(CRLF);
		part(m, (htmlBody != null ? htmlBody : body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
		for (File file : attachments.getFiles()) {
			String name = encode(file.getName());
			m.append("--").append(boundary).append(CRLF);
			m.append("Content-Type: application/octet-stream; name=\"").append(name).append('"').append(CRLF);
			m.append("Content-Disposition: attachment; filename=\"").append(name).append('"').append(CRLF);
			try {
				part(m, Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				throw new ComponentObjectModelException("Cannot read " + file + ": " + e.getMessage());
			}
		}
		m.append("--").append(boundary).append("--").append(CRLF);
		try {
			Files.write(new File(folder, entryId).toPath(), m.toString().getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			throw new ComponentObjectModelException("Cannot write the mail: " + e.getMessage());
		}
	}

	private static void part(StringBuilder m, byte[] content) {
		m.append("Content-Transfer-Encoding: base64").append(CRLF).append(CRLF);
		m.append(Base64.getMimeEncoder().encodeToString(content)).append(CRLF);
	}

	private static void header(StringBuilder m, String name, String value) {
		if (value != null && !value.isEmpty()) {
			m.append(name).append(": ").append(encode(value)).append(CRLF);
		}
	}

	/** "a;b" gives "a, b". */
	private static String addresses(String list) {
		return list == null ? null : String.join(", ", list.trim().split("\\s*;\\s*"));
	}

	/** Non-ASCII text as an RFC 2047 encoded word. */
	private static String encode(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 126 || text.charAt(i) < 32) {
				return "=?UTF-8?B?" + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + "?=";
			}
		}
		return text;
	}
}
