/*
 * Action that edits a batch of selected projects in ProjectQuickModifier. When the dialog returns
 * non-null, it saves each project under the system user, with the pool's generic tag and the value
 * 1 passed to saveCustProject.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.modifier.ProjectQuickModifier;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class QuickEditProjectAction extends ViewerActionAbstract {
	public static final String ID = QuickEditProjectAction.class
			.getCanonicalName();

	/* The list of accepted classes to treat to perform the action */
	private List<Class> selectables = null;

	public QuickEditProjectAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = this.getSelectedClients();
		if (selectedClients == null || selectedClients.size() <= 0) {
			return;
		}
		List<CustProjectClient> list = new ArrayList<CustProjectClient>();

		// Every selected item is cast directly to CustProjectClient, matching the single candidate
		// class. No lookup is done from other types.
		for (Object obj : selectedClients) {
			list.add((CustProjectClient) obj);
		}

		ProjectQuickModifier modifier = new ProjectQuickModifier(Display
				.getCurrent().getActiveShell());

		// A null result from open is treated as cancellation and nothing is saved. Otherwise saves
		// run one per project, in selection order.
		if (modifier.open(list) != null) {
			for (CustProjectClient proj : list) {
				CustFactory.getInstance().saveCustProject(proj,
						UserContextSGS.getInstance().getSystemUserId(),
						1,
						ClientPoolTagger.getInstance().getGenericTag());
			}
		}

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built on the first call and cached, so the same list instance is returned afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustProjectClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Quick Edit Project";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/QUICK_EDIT_PROJECT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
