/*
 * Builds the recipient manager-level combo from the RECEPIENT_MANAGER_IDENTIFIERS enum:
 * loadDaoData makes one StringIClient per constant, keyed by the constant's identifier turned into
 * text and labelled with its label, in the enum's declaration order.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.enumeration.RECEPIENT_MANAGER_IDENTIFIERS;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The manager levels a validation rule can be sent to, its key being the level identifier.
 */
public class ComboDaoDataRecipientManagerSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataRecipientManagerSGA() {
		// All entries are StringIClient objects, so that class name goes to the superclass.
		super(StringIClient.class.getCanonicalName());
	}

	public static ComboDaoDataRecipientManagerSGA getInstance() {
		// Callers outside this package reach the object only here, the constructor being
		// protected.
		return (ComboDaoDataRecipientManagerSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataRecipientManagerSGA.class, ComboDaoDataRecipientManagerSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// Keys come from getIdentifier, not the ordinal, so reordering the enum constants keeps
		// each key; changing an identifier changes the key a stored rule must match.
		List<IClient> list = new ArrayList<IClient>();
		for (RECEPIENT_MANAGER_IDENTIFIERS level : RECEPIENT_MANAGER_IDENTIFIERS.values())
			list.add(new StringIClient(String.valueOf(level.getIdentifier()), level.getLabel()));
		// Nothing is loaded through a factory, so the client tag does not affect this list.
		return list;
	}
}
