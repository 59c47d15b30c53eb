/*
 * Sets up a generic SQL searcher view whose only searcher is a BuyOrderDetailSearcherPart,
 * returned in a new list from the getSearchers override.
 */
package com.belrorex.plugin.achat.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.achat.search.BuyOrderDetailSearcherPart;

import java.util.ArrayList;
import java.util.List;

  public class SourcingSearchView extends SqlSearcherGenerikView
  {
    /**
     * The ID is the canonical class name, so it differs from SourcingSearchResumeView's ID.
     */
    public static final String ID = SourcingSearchView.class.getCanonicalName();

    @Override
    protected List<ISqlSearcher> getSearchers()
    {
      List<ISqlSearcher> searchers = new ArrayList<ISqlSearcher>();

      searchers.add(new BuyOrderDetailSearcherPart());
      
     return searchers;
    }
	  
  }
