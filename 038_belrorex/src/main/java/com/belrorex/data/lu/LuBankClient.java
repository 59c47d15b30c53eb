/*
 * Holds one bank lookup entry: id, name, ordering, a downloadable flag and ribCompte. Its key
 * comes from bankId once that id is set.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuBankClient extends AbstractClient {

	private Long bankId;
	private String name;
	private Long ordering;
	/**
	 * Primitive boolean, so a new object reads false until setDownloadable is called.
	 */
	private boolean downloadable;
	private String ribCompte;

	/**
	 * Returns bankId as decimal text, so 42 gives "42". While bankId is null it defers to the
	 * inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return bankId == null ? volatileKey() : String.valueOf(bankId);
	}

	public Long getBankId() {
		return bankId;
	}

	public void setBankId(Long bankId) {
		this.bankId = bankId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getOrdering() {
		return ordering;
	}

	public void setOrdering(Long ordering) {
		this.ordering = ordering;
	}

	public boolean isDownloadable() {
		return downloadable;
	}

	public void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}

	public String getRibCompte() {
		return ribCompte;
	}

	public void setRibCompte(String ribCompte) {
		this.ribCompte = ribCompte;
	}
}
