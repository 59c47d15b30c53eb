/*
 * Builds the SQL for the "New Accounts" filter. When the filter is on, it loads the current post
 * factoring under its own client tag and selects that factoring's account numbers. Otherwise it
 * returns null.
 */
package com.belrorex.plugin.finance.reglement.search.factor;

import com.belrorex.common.sql.ISqlSubQuery;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPostFactoringClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

public class QueryAccountancyNumbersForCurrentFactoring implements ISqlSubQuery {

	public static final String ID = QueryAccountancyNumbersForCurrentFactoring.class.getCanonicalName();
	private ClientTag tag=null;
	
	@Override
	public synchronized ClientTag getClientTag() {
		if(tag==null){
			tag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}

	@Override
	public String getSubQueryValue(boolean reloadRecord, String recordKey,
			Object... params) {	
		// Clears this tag first, so each call starts with no clients loaded under it.
		ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
		String queryvalue=null;
		// params[0] is the on/off flag, so at least one parameter must be passed, and null or
		// false yields null.
		if(params[0]!=null && (Boolean)params[0]){
			OmPostFactoringClient currentFactor=OmFactory.getInstance().loadCurrentOmPostFactoring(getClientTag());
			if (currentFactor!=null){
				queryvalue= "SELECT AccountancyNumber FROM OM_PostAccountDetail WHERE PostAccountId ="+currentFactor.getPostFactoringId();
			}
		}
		
		return queryvalue;
	}
}
