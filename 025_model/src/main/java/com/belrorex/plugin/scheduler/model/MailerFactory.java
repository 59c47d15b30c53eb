/*
 * Hands out IMailer instances through one MailerFactory subclass that ImplementationLoader creates
 * once, during class initialization.
 */
package com.belrorex.plugin.scheduler.model;

import com.belrorex.utils.fragloader.ImplementationLoader;

public abstract class MailerFactory{
	
	private static final MailerFactory IMPL = (MailerFactory) ImplementationLoader.newInstance(MailerFactory.class);

	public static IMailer createMailer() {
		return IMPL.createMailerInternal();
	}
	
	/**
	 * Package-private, so only a subclass in this package can implement it.
	 */
	abstract IMailer createMailerInternal();
}
