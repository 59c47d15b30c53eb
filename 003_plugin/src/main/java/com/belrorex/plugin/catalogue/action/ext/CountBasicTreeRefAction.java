/*
 * Recounts the products attached to each selected basic-tree node and writes the new count back
 * only when it differs from the stored one. The action is enabled only for leaf nodes and is
 * offered for CatBasicTreeClient selections.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CountBasicTreeRefAction extends ViewerActionAbstract {

	public static final String						ID = CountBasicTreeRefAction.class.getCanonicalName();
	private static final Logger						logger = Logger.getLogger(CountBasicTreeRefAction.class );
	private List<Class> selectables = null;
	
	
	public CountBasicTreeRefAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		for (IClient selected : this.getSelectedClients()) {
			// Every selected client must be a CatBasicTreeClient, or this cast throws
			// ClassCastException.
			CatBasicTreeClient input = (CatBasicTreeClient) selected;
			// Each node costs one count query, so a selection of n nodes issues n queries plus up
			// to n saves.
			long pCount = CatFactory.getInstance().countCatProduct4BasicTree( input.getBasicTreeId());
			// only persist when the stored count is out of date
			if( input.getProductRefCount().longValue() != pCount ) {
				// The client is updated before the save, so the object the viewer holds carries
				// the same count that is persisted.
				input.setProductRefCount(pCount);
				CatFactory.getInstance().saveCatBasicTree(input, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
			}
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		CatBasicTreeClient pB4T = (CatBasicTreeClient) selectedClient;
		// Intermediate nodes disable the action; only leaves can be recounted.
		if( pB4T.isLastNode() )
			return true;
		else
			return false;
	}

	public List<Class> getSelectableCandidateClasses() {
		// Built once and cached in the field, so every call returns the same list instance.
		if( selectables == null ) {
			selectables = new ArrayList<Class>();
			selectables.add(CatBasicTreeClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Count Products";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/COMPUTE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
