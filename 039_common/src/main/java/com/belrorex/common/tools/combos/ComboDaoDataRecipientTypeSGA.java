/*
 * Builds the recipient-type combo from the RECEPIENT_TYPE enum: loadDaoData makes one
 * StringIClient per constant, keyed by the constant's identifier as text and labelled with its
 * label, in the enum's declaration order.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.enumeration.RECEPIENT_TYPE;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of recipients of a validation rule, its key being the type identifier.
 */
public class ComboDaoDataRecipientTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataRecipientTypeSGA() {
		// The superclass receives StringIClient's fully qualified name, the type of every entry
		// built below.
		super(StringIClient.class.getCanonicalName());
	}

	public static ComboDaoDataRecipientTypeSGA getInstance() {
		// Asking the provider for this class and its loader is what makes the cast match.
		return (ComboDaoDataRecipientTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataRecipientTypeSGA.class, ComboDaoDataRecipientTypeSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// Keys come from getIdentifier rather than the position of the constant, so a new constant
		// may be inserted anywhere without shifting existing keys.
		List<IClient> list = new ArrayList<IClient>();
		for (RECEPIENT_TYPE type : RECEPIENT_TYPE.values())
			list.add(new StringIClient(String.valueOf(type.getIdentifier()), type.getLabel()));
		// The list is built fresh from the enum on each call, and neither factory nor client tag
		// is consulted.
		return list;
	}
}
