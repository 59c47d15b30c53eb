package com.belrorex.utils.dao.cat;

import com.belrorex.data.cust.CustContactClient;
import com.belrorex.service.exception.FetchException;

/**
 * The properties of a supplier contact link that its list columns show, for the viewers that are
 * given this type instead of the bean class. CatSupplierContactClient has them all.
 */
public interface CatSupplierContactFields {

	CustContactClient getCustContact() throws FetchException;

	boolean isMainContact();
}
