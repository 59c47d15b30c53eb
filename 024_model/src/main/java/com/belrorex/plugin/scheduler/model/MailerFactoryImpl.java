/*
 * Supplies the mailer factory with the Outlook-backed mailer returned by MailerSGS.getInstance().
 */
package com.belrorex.plugin.scheduler.model;

public class MailerFactoryImpl extends MailerFactory {
	
	/**
	 * @see com.belrorex.plugin.scheduler.model.MailerFactory#createMailerInternal()
	 */
	IMailer createMailerInternal() {
		return MailerSGS.getInstance();
	}

}
