/*
 * Lists the kinds of mailer an IMailer reports through getMailerType.
 */
package com.belrorex.plugin.scheduler.model;

public enum EnumMailerType{
	
	JAVAX_MAIL,
	MOYOSOFT_MAIL,
	OFFICE_365_MAIL;
	
}
