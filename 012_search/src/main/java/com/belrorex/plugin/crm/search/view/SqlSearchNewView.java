/*
 * A generic SQL search view that supplies no searcher of its own. It holds a list of searchers and
 * can check whether one is allowed from the permission code stored for the current system user and
 * that searcher's id.
 */
package com.belrorex.plugin.crm.search.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.data.factory.EmpFactory;

import java.util.List;

import org.apache.log4j.Logger;


public class SqlSearchNewView extends SqlSearcherGenerikView {
	
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(SqlSearchNewView.class);
	
	public static final String ID = SqlSearchNewView.class.getCanonicalName();
	
	/**
	 * La liste des search 
	 */
	private List<ISqlSearcher> searchers=null;
	
	@Override
	protected ISqlSearcher getSearcher() {
		return null;
	}

	/**
	 * Vérifie si le searcher est OK
	 */
	private boolean isSearcherAllowed(ISqlSearcher searcher) {
		// Only the lowest bit matters: for example, 3 gives 3 & 1 = 1 and the searcher is allowed,
		// while 2 gives 0 and it is refused.
		int allowed = EmpFactory.getInstance().isGuiComponentAllowed(
				UserContextSGS.getInstance().getSystemUserId(),
				searcher.getSearcherId());
		
		//Bit 1 : droit de lecture
		if ((allowed & 1) == 1) {
			return true;
		}
		return false;
	}
}
