/*
 * Adds child nodes to catalogue basic trees. For each selected tree client, exec builds a volatile
 * child from the CatFactory singleton and opens it in a BasicTreeDialog. A non-null dialog result
 * goes to BasicTreeParentUpdate, which updates the parent. A null result hands the volatile to
 * cancelVolatile on the ClientPoolManager. Only CatBasicTreeClient is offered as selectable, and
 * enablement is not restricted.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.BasicTreeDialog;
import com.belrorex.plugin.catalogue.tool.BasicTreeParentUpdate;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class AddBasicTreeAction extends ViewerActionAbstract {
	
	public static final String ID = AddBasicTreeAction.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(AddBasicTreeAction.class);
	
	/**
	 * Built lazily on the first getSelectableCandidateClasses call and reused on every later call.
	 */
	private List<Class> selectables = null;
	
	
	public AddBasicTreeAction() {
		super(ID);
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void exec() {
		CatBasicTreeClient basicTree = null;
		for (IClient client : getSelectedClients()) {
			// The cast relies on each selected client being a CatBasicTreeClient, the only class
			// listed as selectable.
			CatBasicTreeClient parent = (CatBasicTreeClient) client;			
			CatBasicTreeClient volatileTree = CatFactory.getInstance().createVolatileCatBasicTreeClient(parent);
			
			//On ouvre la volatile ? quel tag ?
			basicTree = (CatBasicTreeClient) new BasicTreeDialog(Display.
					getDefault().getActiveShell()).openClient(volatileTree); 	
			
			// The client returned by the dialog, not the volatile passed into it, is what updates
			// the parent.
			if (basicTree != null) {
				BasicTreeParentUpdate btUpd = new BasicTreeParentUpdate(basicTree);
				btUpd.updateParent(parent);					
			}
			else {
				ClientPoolManager.getInstance().cancelVolatile(volatileTree);
				basicTree = null;
			}			
		}
	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		//FIXME : Gérer les droits dans la configue de base et non en dur. 
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatBasicTreeClient.class);
		}	
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add BasicTreeNode";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_BT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
