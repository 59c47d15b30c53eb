/*
 * Puts a bank search into the shared generic SQL search view: the inherited view asks getSearcher
 * for its ISqlSearcher, and this class answers with a new BankSearcherPart on each call.
 */
package com.belrorex.plugin.finance.reglement.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.finance.reglement.search.bank.BankSearcherPart;

public class BankView extends SqlSearcherGenerikView {
	/**
	 * Declared before tag, so it is already set when the tag initializer reads it.
	 */
	public static final String ID = BankView.class.getCanonicalName();

	/** The tag the view's actions load and save records under. */
	public static final ClientTag tag = ClientPoolTagger.getInstance().createClientTag(ID);

	@Override
	protected ISqlSearcher getSearcher() {
		return new BankSearcherPart();
	}
	
}
