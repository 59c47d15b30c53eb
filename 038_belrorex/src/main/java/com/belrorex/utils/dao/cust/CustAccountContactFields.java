package com.belrorex.utils.dao.cust;

import com.belrorex.data.cust.CustContactClient;
import com.belrorex.service.exception.FetchException;

/**
 * The properties of an account contact link that its list columns show, for the viewers that are
 * given this type instead of the bean class. CustAccountContactClient has them all.
 */
public interface CustAccountContactFields {

	CustContactClient getCustContact() throws FetchException;

	boolean isOrderEnabled();

	boolean isMainContact();

	boolean isAccountancyMailingContact();
}
