package com.belrorex.ole.mail;

import java.io.File;

import org.apache.log4j.Logger;

import com.moyosoft.connector.ms.outlook.Outlook;
import com.moyosoft.connector.ms.outlook.mail.OutlookMail;

/** Makes mails through Outlook: sent at once, or shown for the user to finish. */
public final class MailFactory {

	private static final Logger logger = Logger.getLogger(MailFactory.class);

	private MailFactory() {
	}

	/**
	 * Makes the mail; null arguments leave their field unset.
	 *
	 * @param cc the copy addresses, or null
	 * @param bcc the blind copy addresses, or null
	 * @param isHtml the body is HTML
	 * @param attachments paths of the files to attach, or null
	 * @param send the mail is sent at once
	 * @param display the mail, when not sent, is shown for the user to finish
	 * @param from the address the mail is sent on behalf of, or null
	 * @param smtp the SMTP server of the sender, which Outlook sends through on its own
	 * @return false (and logged) when the mail could not be made
	 */
	public static boolean create(String to, String[] cc, String[] bcc, String subject, String body, boolean isHtml, String[] attachments,
			boolean send, boolean display, String from, String smtp) {
		Outlook outlook = null;
		try {
			outlook = new Outlook();
			OutlookMail mail = new OutlookMail(outlook);
			if (from != null)
				mail.setSentOnBehalfOfName(from);
			if (to != null)
				mail.setTo(to);
			if (cc != null)
				mail.setCC(String.join(";", cc));
			if (bcc != null)
				mail.setBCC(String.join(";", bcc));
			if (subject != null)
				mail.setSubject(subject);
			if (body != null) {
				if (isHtml)
					mail.setHTMLBody(body);
				else
					mail.setBody(body);
			}
			if (attachments != null) {
				for (String path : attachments)
					mail.getAttachments().add(new File(path));
			}
			if (send)
				mail.send();
			else if (display)
				mail.display();
			return true;
		} catch (Exception e) {
			logger.error("Cannot make the mail to " + to + " (smtp " + smtp + ")", e);
			return false;
		} finally {
			if (outlook != null)
				outlook.dispose();
		}
	}
}
