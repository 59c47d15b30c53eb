/*
 * Builds the quote-status combo straight from the MANUF_QUOTE_STATUS enum: loadDaoData makes one
 * StringIClient per constant, with the constant's position as key and its status name as label, so
 * the list follows the enum's declaration order.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.enumeration.MANUF_QUOTE_STATUS;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The statuses of a manufacturer quote, its key being the status number stored on the quote (the rank of MANUF_QUOTE_STATUS).
 */
public class ComboDaoDataQuotationStatutSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataQuotationStatutSGA() {
		// Each entry is a StringIClient, which is the class name the superclass receives.
		super(StringIClient.class.getCanonicalName());
	}

	public static ComboDaoDataQuotationStatutSGA getInstance() {
		// The cast holds because the provider is asked for this very class with its own loader.
		return (ComboDaoDataQuotationStatutSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataQuotationStatutSGA.class, ComboDaoDataQuotationStatutSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> list = new ArrayList<IClient>();
		// Since the key is the ordinal, inserting or reordering constants in MANUF_QUOTE_STATUS
		// shifts the keys: the third constant gets key "2", and a status number already stored on
		// a quote would then select a different label.
		for (MANUF_QUOTE_STATUS status : MANUF_QUOTE_STATUS.values())
			list.add(new StringIClient(String.valueOf(status.ordinal()), status.getStatusName()));
		// No factory or client tag is involved, so the list depends only on the enum as compiled.
		return list;
	}
}
