/*
 * Flips whether an order is shown online and saves the change straight away. canEnableAction
 * offers the action for non-volatile orders at or past quote-validated status that are not work in
 * progress and have no editor session id. decorate relabels the entry to the opposite of the
 * current online state. exec skips the toggle when the order is in the workflow.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.tool.OrderEditorUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class VisibleOnWebAction extends ViewerActionAbstract {

	/** The identifier. */
	public static final String ID = VisibleOnWebAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(VisibleOnWebAction.class);


	/**
	 * Constructor.
	 * 
	 */
	public VisibleOnWebAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}

	@Override
	protected void exec() {
		// A null or empty selection does nothing.
		if(this.getSelectedClients()==null||this.getSelectedClients().isEmpty()){
			return;
		}	
		// Only the first selected order is toggled and saved.
		OmOrderClient order = (OmOrderClient)this.getSelectedClients().get(0);
		//in work flow???
		if(OrderEditorUtils.isWorkFlowInProgress(order)){
			GuiUtils.asyncMessageWarning("ERROR", "This order is being processed in the workflow.\nTry later");
			return;
		}
		//toggle web visibility
		order.setIsOnline(!order.isIsOnline());
		//save..
		OmFactory.getInstance().saveOmOrder(order, UserContextSGS.getInstance().getSystemUserId(), false, 0, getClientTag());
	}


	@Override
	public boolean canEnableAction(IClient selectedClient) {
		//test if status is at least quote validated
		try {
			// The comparison is >=, so an order exactly at quote-validated qualifies. Both a null
			// and an empty session editor count as not being edited. SaveAsOrderAction sets that
			// field, so an order saved through it stays disabled here while the field holds a
			// value.
			if (selectedClient instanceof OmOrderClient && !((OmOrderClient)selectedClient).isVolatile()&&
					(((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId()>=
					ParameterPool.getInstance().getLongParam("bo.id.luOrderStatut.quoteValidated"))&&
					//not in work flow!!!
					!((OmOrderClient)selectedClient).isWip()&&
					//not order in edition mode
					(((OmOrderClient)selectedClient).getSessionIdEditor()==null||
					((OmOrderClient)selectedClient).getSessionIdEditor().isEmpty()	)) {
				return true;
			}
			else {
				return false;
			}
		} catch (Exception e) {
			logger.error("",e);
			return false;
		}
	}


	@Override
	protected void decorate() {
		List<IClient> selected=this.getSelectedClients();
		// With nothing selected, the entry offers to make the order visible.
		if(selected==null||selected.isEmpty()){
			setText("Set Web Visible");
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/WEB_SMALL.png"));
		}
		else{
			OmOrderClient order=(OmOrderClient) selected.get(0);
			// An order that is already online gets the hide label and icon, matching what the next
			// exec would do.
			if(order.isIsOnline()){
				setText("Set Web Not Visible");
				setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/WEB_DISABLE_SMALL.png"));
			}
			else{
				setText("Set Web Visible");
				setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/WEB_SMALL.png"));
			}
		}
	}



	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#getSelectableCandidateClasses()
	 */
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectable==null){
			selectable=new ArrayList<Class>();
			selectable.add(OmOrderClient.class);
		}
		return selectable;
	}

	private List<Class> selectable;
	@Override
	public String getMenuLabel() {
		return "Set Web Visible";
	}


	@Override
	public boolean isDirtyControled() {
		return true;
	}
	@Override
	public String getImageString() {
		return "icons/SMALL/WEB_SMALL.png";
	}
}
