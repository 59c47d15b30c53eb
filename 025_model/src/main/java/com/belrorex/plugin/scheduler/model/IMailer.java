/*
 * Contract for a mailer that builds one message from its parts and reports which mailer kind it
 * is.
 */
package com.belrorex.plugin.scheduler.model;

public interface IMailer {

	
	public void createMail(String subject, String[] to,
			String[] cc, String body, String from,
			boolean highImportance,boolean isHtmlBody, String[] attachments);
	
	
	public EnumMailerType getMailerType();
}
