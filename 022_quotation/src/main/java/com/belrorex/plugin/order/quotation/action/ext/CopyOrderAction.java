/*
 * Stores the first selected order in the OrderCopyIdSGS singleton so other code can read it later.
 * decorate builds a generic label when nothing is selected, and a label with the order's name and
 * document reference otherwise.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.tools.OrderCopyIdSGS;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

public class CopyOrderAction extends ViewerActionAbstract {

	public final static String ID = CopyOrderAction.class.getCanonicalName();
	
	private List<Class> selectables = null;
	
	public CopyOrderAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
		// The constructor calls decorate, usually before any selection exists, so the generic
		// label is set first.
		decorate();
	}

	@Override
	protected void decorate() {
		setText("Copy Order" + getDebugString());
		setToolTipText("Copy Order" + getDebugString());
		
		// With no selection the generic text set above stays. Otherwise it is replaced by the
		// order's name and reference.
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients == null || selectedClients.size() <= 0) return;
		IClient input = selectedClients.get(0);
		setText("Copy " + ((OmOrderClient)input).getName() + " " + ((OmOrderClient)input).getDocRef() + getDebugString());
		setToolTipText("Copy " + ((OmOrderClient)input).getName() + " " + ((OmOrderClient)input).getDocRef() + getDebugString());
	}
	
	@Override
	protected void exec() {
		
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients == null || selectedClients.size() <= 0) return;
		
		IClient input = selectedClients.get(0);
		
		// Only the first selected order is stored, and it replaces any order stored before.
		OrderCopyIdSGS.getInstance().setOrder((OmOrderClient) input);
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Copy Order";
	}
	
	@Override
	public String getImageString() { return "icons/SMALL/COPY_ORDER_SMALL.png";}

	public boolean isDirtyControled() {
		return false;
	}

}
