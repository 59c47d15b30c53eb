/*
 * Builds one address block for the invoice PDF. The constructor uses two flags to pick the billing
 * or the mailing fields of the invoice and copies them into plain fields once, and the getters
 * return those copies. Only getVatNumber reads the invoice again on each call.
 */
package com.belrorex.plugin.invoice.pdf;

import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.pdf.PdfDataAddress;

import org.apache.log4j.Logger;

public class InvoicePdfAddress implements PdfDataAddress { 
	private final Logger logger = Logger.getLogger(InvoicePdfAddress.class);
	
	/**
	 * Set once, in the constructor, by setMailing or setFacturation. Fax is always the empty
	 * string and is never read from the invoice.
	 */
	private String city, company, contact, country, email, fax, phone, postal, street1, street2, street3, title;
	private OmInvoiceClient invoice;
	private boolean showContact;

	public InvoicePdfAddress(final OmInvoiceClient invoice, final boolean isInvoiceAddress, final boolean isInvertAddress) {
		this.invoice = invoice;
		// Selection table: not inverted, the invoice block gets billing fields and the other gets
		// mailing fields. Inverted, they swap. For example, isInvoiceAddress=true with
		// isInvertAddress=true gives the mailing fields under the delivery title.
		if(!isInvertAddress){
			if(isInvoiceAddress){
				title = "Facturation";
				this.setFacturation();
			}else{
				title = "Adresse Postale";
				this.setMailing();
			}
		}else{
			if(isInvoiceAddress){
				title = "Adresse Livraison";
				this.setMailing();
			}else{
				title = "Facturation";
				this.setFacturation();
			}
		}
	}
	
	private void setMailing() {
		// The contact line is hidden for mailing-sourced blocks and shown for billing-sourced
		// ones.
		showContact = false;
		city = invoice.getMailingCity();
		company = invoice.getMailingCompanyName();
		contact = invoice.getMailingContactName();
		country = invoice.getMailingCountry();
		email = invoice.getMailingEmail();
		fax ="";
		phone = invoice.getMailingPhoneNumber();
		postal = invoice.getMailingPostalCode();
		street1 = invoice.getMailingStreet1();
		street2 = invoice.getMailingStreet2();
		street3 = invoice.getMailingStreet3();
	}
	
	private void setFacturation() {
		showContact = true;
		city = invoice.getCity(); 
		company = invoice.getCompanyName();
		contact = invoice.getContactName();
		country = invoice.getCountry();
		email = invoice.getEmail();
		fax = "";
		phone = invoice.getPhoneNumber();
		postal = invoice.getPostalCode();
		street1 = invoice.getStreet1();
		street2 = invoice.getStreet2();
		street3 = invoice.getStreet3();
	}
	
	public String getCity() {
		return city;
	}

	public String getCompany() {
		return company;
	}

	public String getContact() {
		return contact;
	}

	public String getCountry() {
		return country;
	}

	public String getEmail() {
		return email;
	}

	public String getFax() {
		return fax;
	}

	public String getPhone() {
		return phone;
	}

	public String getPostal() {
		return postal;
	}

	public String getStreet1() {
		return street1;
	}

	public String getStreet2() {
		return street2;
	}

	public String getStreet3() {
		return street3;
	}

	public String getTitle() {
		return title;
	}

	public boolean showContact() {
		return showContact;
	}
	
	public String getVatNumber() {
		try {		
			// Walks order, then invoice address, then customer account. Any exception on the way,
			// such as a missing link, is logged and the method returns null.
			return invoice.getOmOrder().getInvoiceAddresse().getCustAccount().getIntraVat();
		}catch(Exception e){
			logger.error("", e);			
		}
		return null;
	}
}
