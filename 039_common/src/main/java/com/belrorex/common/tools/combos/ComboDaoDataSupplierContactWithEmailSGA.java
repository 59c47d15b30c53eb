/*
 * Builds a combo of one supplier's contacts that have an email: loadDaoData reads the seed held by
 * ComboDaoDataAbstract, loads that supplier's contact links from CatFactory, and keeps the
 * customer contact of each link whose email is set. The seed must be in place before the list is
 * loaded, or the result is empty. A failure on one contact is logged and skipped, so the rest
 * still load.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The contacts (CustContactClient) of the seed supplier (a CatSupplierClient) having an email.
 */
public class ComboDaoDataSupplierContactWithEmailSGA extends ComboDaoDataAbstract {

	/**
	 * Logs per-contact failures without stopping the loop.
	 */
	private static final Logger logger = Logger.getLogger(ComboDaoDataSupplierContactWithEmailSGA.class);

	protected ComboDaoDataSupplierContactWithEmailSGA() {
		// The entries are the CustContactClient objects behind the supplier links, not the links,
		// so that is the class name given to the superclass.
		super(CustContactClient.class.getCanonicalName());
	}

	public static ComboDaoDataSupplierContactWithEmailSGA getInstance() {
		// Callers outside the package get the object only through this method, the constructor
		// being protected.
		return (ComboDaoDataSupplierContactWithEmailSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataSupplierContactWithEmailSGA.class, ComboDaoDataSupplierContactWithEmailSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> list = new ArrayList<IClient>();
		// instanceof is false for a null seed as well, so a missing or wrong-typed seed yields an
		// empty list rather than an error.
		if (!(getSeed() instanceof CatSupplierClient))
			return list;
		// The load in the loop header is outside the try, so an exception while loading the
		// contact list itself is not caught here.
		for (CatSupplierContactClient contact : CatFactory.getInstance().loadCatSupplierContact4Supplier(((CatSupplierClient) getSeed()).getSupplierId(), getClientTag())) {
			// If getCustContact returns null, calling getEmail on it throws a
			// NullPointerException, which the catch below logs and skips.
			try {
				String mail = contact.getCustContact().getEmail();
				// Both null and empty emails are dropped: for contacts with emails "a@x", "" and
				// null, only the first is added.
				if (mail != null && !mail.isEmpty())
					list.add(contact.getCustContact());
			} catch (Exception e) {
				// The supplier contact id in the message identifies which link failed.
				logger.error("supplierContactId:" + contact.getSupplierContactId(), e);
			}
		}
		// Contacts appear in the order the factory returned them, and no duplicate check is made.
		return list;
	}
}
