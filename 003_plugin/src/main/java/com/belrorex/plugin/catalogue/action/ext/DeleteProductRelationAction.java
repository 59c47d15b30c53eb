/*
 * Deletes product relations one at a time. For each relation it asks in a warning dialog titled
 * with the relation's name, and on confirmation calls CatFactory with the relation id.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteProductRelationAction extends ViewerActionAbstract {

	public static final String						ID = DeleteProductRelationAction.class.getCanonicalName();
	private static final Logger						logger = Logger.getLogger(DeleteProductRelationAction.class );
	private List<Class> selectables = null;
	
	
	public DeleteProductRelationAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		for (IClient selected : this.getSelectedClients()) {
			// A selected item of another class throws ClassCastException outside the try, ending
			// the loop.
			CatProductRelationClient productRelation = (CatProductRelationClient) selected;
			try {
				String newName = productRelation.getName();
				// Display.getCurrent() yields a display only on the UI thread. Cancelling skips
				// only this relation.
				if( MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "WARNING:"+newName, "Are you sure you want  to delete "+newName+" ?") ) {
					CatFactory.getInstance().deleteCatProductRelation(productRelation.getProductRelationId());
				}
			} catch (RecordNotFoundException_Exception e) {
				// Only a missing record is caught, per relation, so the loop goes on to the next;
				// other runtime exceptions propagate.
				logger.error("", e);
			}			
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		// No per-item condition; eligibility comes from the candidate class alone.
		return true;
	}

	public List<Class> getSelectableCandidateClasses() {
		// Built once and cached, so every call returns the same list.
		if( selectables == null ) {
			selectables = new ArrayList<Class>();
			selectables.add(CatProductRelationClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Delete Product Relation";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
