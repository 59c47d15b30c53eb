package com.belrorex.common.tools;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cust.CustAccountClient;

/**
 * What the user copied in the session for a later paste: an account and a text (a phone number).
 */
public class CopyPasteBufferSGS {

	private CustAccountClient account;
	/** Empty until something is copied, as the new-account form shows it in a text field. */
	private String string = "";

	protected CopyPasteBufferSGS() {
	}

	public static CopyPasteBufferSGS getInstance() {
		return (CopyPasteBufferSGS) SingletonProviderGeneric.getUiSessionInstance4Class(CopyPasteBufferSGS.class,
				CopyPasteBufferSGS.class.getClassLoader());
	}

	public CustAccountClient getAccount() {
		return account;
	}

	public void setAccount(CustAccountClient account) {
		this.account = account;
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}
}
