/*
 * Holds bank details of a customer account: BIC and IBAN texts, the etablissementBancaire and
 * titulaireCompte texts and the mandatSignedOn date, each kept exactly as set through plain
 * get/set properties. The relation getter declares FetchException but only returns the field.
 */
package com.belrorex.data.cust;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CustRumClient extends AbstractClient {

	private Long rumId;
	private CustAccountClient custAccount;
	private String bic;
	private String iban;
	private String etablissementBancaire;
	private String titulaireCompte;
	private Date mandatSignedOn;

	@Override
	public String getKey() {
		// The id as text is the key once set, so rumId 7 gives "7"; a new record without an id
		// takes the inherited volatileKey() instead, which lets it be keyed before it is saved.
		return rumId == null ? volatileKey() : String.valueOf(rumId);
	}

	public Long getRumId() {
		return rumId;
	}

	public void setRumId(Long rumId) {
		this.rumId = rumId;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		this.bic = bic;
	}

	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		this.iban = iban;
	}

	public String getEtablissementBancaire() {
		return etablissementBancaire;
	}

	public void setEtablissementBancaire(String etablissementBancaire) {
		this.etablissementBancaire = etablissementBancaire;
	}

	public String getTitulaireCompte() {
		return titulaireCompte;
	}

	public void setTitulaireCompte(String titulaireCompte) {
		this.titulaireCompte = titulaireCompte;
	}

	public Date getMandatSignedOn() {
		return mandatSignedOn;
	}

	public void setMandatSignedOn(Date mandatSignedOn) {
		this.mandatSignedOn = mandatSignedOn;
	}
}
