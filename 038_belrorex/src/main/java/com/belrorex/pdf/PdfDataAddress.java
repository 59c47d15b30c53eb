package com.belrorex.pdf;

/** An address block of a document: who the document is for or where it goes. */
public interface PdfDataAddress {

	/** The block's heading, e.g. "Facturation". */
	String getTitle();

	String getCompany();

	String getContact();

	/** Whether the contact name is printed. */
	boolean showContact();

	String getStreet1();

	String getStreet2();

	String getStreet3();

	String getPostal();

	String getCity();

	String getCountry();

	String getPhone();

	String getFax();

	String getEmail();

	String getVatNumber();
}
