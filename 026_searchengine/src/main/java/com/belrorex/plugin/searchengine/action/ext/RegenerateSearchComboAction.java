/*
 * Context action that, for each selected search-spec row, asks the catalogue factory to rebuild
 * that spec's search combo entries under its search rule. It is offered only for
 * CatSearchSpecClient selections and is always enabled.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RegenerateSearchComboAction extends ViewerActionAbstract {

    public static final String ID = RegenerateSearchComboAction.class
	    .getCanonicalName();
    private static final Logger logger = Logger.getLogger(RegenerateSearchComboAction.class);
    private List<Class> selectables = null;

    public RegenerateSearchComboAction() {
	     super(ID);
    }

    @Override
    protected void exec() {
	      // Each selection is cast to CatSearchSpecClient, so the selection may only hold the type
	      // declared in getSelectableCandidateClasses.
	      for (IClient selection : getSelectedClients()) {
	         try {
        			CatFactory.getInstance()
        			.generateCatSearchCombo4NewSearchSpec(((CatSearchSpecClient)selection).getId().getSearchRuleId(),((CatSearchSpecClient)selection).getId().getSpecId());
	         } catch (FetchException e) {
	            logger.error("",e);
	         }
	      }
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
    	return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
	      // The candidate list is built on the first call, and that same list is returned on every
	      // later call.
	      if (selectables == null) {
        	selectables = new ArrayList<Class>();
        	selectables.add(CatSearchSpecClient.class);
	      }
	      return selectables;
    }

    public String getMenuLabel() {
	return "Regenerate SearchValues";
    }

    @Override
    public String getImageString() {
	return "icons/SMALL/REFRESH_SMALL.png";
    }

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
