package com.belrorex.plugin.achat.pdf;

import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.pdf.PdfDataAddress;

/**
 * The Class BuyOrderPdfAddress.
 */
public class BuyOrderPdfAddress implements PdfDataAddress {

	/** The city. */
	private String city;
	
	/** The company. */
	private String company;
	
	/** The contact. */
	private String contact;
	
	/** The country. */
	private String country;
	
	/** The email. */
	private String email;
	
	/** The fax. */
	private String fax;
	
	/** The phone. */
	private String phone;
	
	/** The postal. */
	private String postal;
	
	/** The street1. */
	private String street1;
	
	/** The street2. */
	private String street2;
	
	/** The street3. */
	private String street3;
	
	/** The title. */
	private String title;
	
	/** The show contact. */
	private boolean showContact;
	
	/** The buy order. */
	private OmBuyOrderClient buyOrder = null;
	
	/**
	 * Instantiates a new buy order pdf address.
	 *
	 * @param city
	 *            the city
	 * @param company
	 *            the company
	 * @param contact
	 *            the contact
	 * @param country
	 *            the country
	 * @param email
	 *            the email
	 * @param fax
	 *            the fax
	 * @param phone
	 *            the phone
	 * @param postal
	 *            the postal
	 * @param street1
	 *            the street1
	 * @param street2
	 *            the street2
	 * @param street3
	 *            the street3
	 * @param title
	 *            the title
	 * @param showContact
	 *            the show contact
	 */
	public BuyOrderPdfAddress(String city, String company, String contact, String country, String email,
			String fax,
			String phone, String postal, String street1, String street2, String street3, String title,
			boolean showContact) {
		// Each argument is stored as given, with no trimming or null check; the header passes the
		// configured billing address through this constructor.
		this.city = city;
		this.company = company;
		this.contact = contact;
		this.country = country;
		this.email = email;
		this.fax = fax;
		this.phone = phone;
		this.postal = postal;
		this.street1 = street1;
		this.street2 = street2;
		this.street3 = street3;
		this.title = title;
		this.showContact = showContact;

	}

	/**
	 * Instantiates a new buy order pdf address.
	 *
	 * @param buyOrder
	 *            the buy order
	 * @param title
	 *            the title
	 * @param showContact
	 *            the show contact
	 */
	public BuyOrderPdfAddress(OmBuyOrderClient buyOrder, String title,
			boolean showContact) {
		// buyOrder must not be null, because its getters are read straight away. The fax is not
		// taken from the buy order and stays null.
		this.buyOrder = buyOrder;
		this.city = this.buyOrder.getCity();
		this.company = this.buyOrder.getCompanyName();
		this.contact = this.buyOrder.getContactName();
		this.country = this.buyOrder.getCountry();
		this.email = this.buyOrder.getContactEmail();
		this.phone = this.buyOrder.getPhoneNumber();
		this.postal = this.buyOrder.getPostalCode();
		this.street1 = this.buyOrder.getStreet1();
		this.street2 = this.buyOrder.getStreet2();
		this.street3 = this.buyOrder.getStreet3();
		// The title is the caller's label, for example "Livraison" for the delivery block, and is
		// not read from the buy order.
		this.title = title;
		this.showContact = showContact;
	}

	/**
	 * Gets the city.
	 *
	 * @return the city
	 * @see com.belrorex.pdf.PdfDataAddress#getCity()
	 */
	@Override
	public String getCity() {
		// Every getter returns the value captured at construction. Later changes to the buy order
		// are not reflected.
		return city;
	}

	/**
	 * Gets the company.
	 *
	 * @return the company
	 * @see com.belrorex.pdf.PdfDataAddress#getCompany()
	 */
	@Override
	public String getCompany() {
		return company;
	}

	/**
	 * Gets the contact.
	 *
	 * @return the contact
	 * @see com.belrorex.pdf.PdfDataAddress#getContact()
	 */
	@Override
	public String getContact() {
		return contact;
	}

	/**
	 * Gets the country.
	 *
	 * @return the country
	 * @see com.belrorex.pdf.PdfDataAddress#getCountry()
	 */
	@Override
	public String getCountry() {
		return country;
	}

	/**
	 * Gets the email.
	 *
	 * @return the email
	 * @see com.belrorex.pdf.PdfDataAddress#getEmail()
	 */
	@Override
	public String getEmail() {
		return email;
	}

	/**
	 * Gets the fax.
	 *
	 * @return the fax
	 * @see com.belrorex.pdf.PdfDataAddress#getFax()
	 */
	@Override
	public String getFax() {
		return fax;
	}

	/**
	 * Gets the phone.
	 *
	 * @return the phone
	 * @see com.belrorex.pdf.PdfDataAddress#getPhone()
	 */
	@Override
	public String getPhone() {
		return phone;
	}

	/**
	 * Gets the postal.
	 *
	 * @return the postal
	 * @see com.belrorex.pdf.PdfDataAddress#getPostal()
	 */
	@Override
	public String getPostal() {
		return postal;
	}

	/**
	 * Gets the street1.
	 *
	 * @return the street1
	 * @see com.belrorex.pdf.PdfDataAddress#getStreet1()
	 */
	@Override
	public String getStreet1() {
		return street1;
	}

	/**
	 * Gets the street2.
	 *
	 * @return the street2
	 * @see com.belrorex.pdf.PdfDataAddress#getStreet2()
	 */
	@Override
	public String getStreet2() {
		return street2;
	}

	/**
	 * Gets the street3.
	 *
	 * @return the street3
	 * @see com.belrorex.pdf.PdfDataAddress#getStreet3()
	 */
	@Override
	public String getStreet3() {
		return street3;
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 * @see com.belrorex.pdf.PdfDataAddress#getTitle()
	 */
	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Gets the vat number.
	 *
	 * @return the vat number
	 * @see com.belrorex.pdf.PdfDataAddress#getVatNumber()
	 */
	@Override
	public String getVatNumber() {
		// A buy order address carries no VAT number, so this always returns null.
		return null;
	}

	/**
	 * Show contact.
	 *
	 * @return true, if successful
	 * @see com.belrorex.pdf.PdfDataAddress#showContact()
	 */
	@Override
	public boolean showContact() {
		// This returns the showContact flag passed to the constructor. Both callers in the header
		// pass true.
		return showContact;
	}

}
