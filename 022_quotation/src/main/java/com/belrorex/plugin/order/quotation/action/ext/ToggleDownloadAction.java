/*
 * Switches a single order detail line between the download and boxed versions of its product. exec
 * flips the line's download flag and marks the owning part dirty. decorate sets the label and icon
 * to describe the switch the next click would make. canEnableAction allows the switch only in a
 * locking part, for download-capable products, and for lines that are volatile or whose order
 * status is not past validated quotation.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ToggleDownloadAction extends ViewerActionAbstract {

	/** The identifier. */
	public static final String ID = ToggleDownloadAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(ToggleDownloadAction.class);


	/**
	 * Constructor.
	 * 
	 */
	public ToggleDownloadAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}


	public void exec() {
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients == null || selectedClients.isEmpty() ) {
			return;
		}
		// Only the first selected line is switched, even when several are selected.
		OmOrderDetailClient detail = (OmOrderDetailClient) selectedClients.get(0);
		detail.setDownload(!detail.isDownload());
		// When no dirty state is available, the flag is still flipped but nothing is marked dirty.
		if(getDirtyState()!=null)
			getDirtyState().dirty();
		return;
	}


	public void decorate() {
		// Default decoration - text and icon
		setText("Buy Download Version"+getDebugString());
		setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/DOWNLOAD_SMALL.png"));
		// Extra decoration
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients == null || selectedClients.isEmpty() ) {
			return;
		}
		OmOrderDetailClient detail = (OmOrderDetailClient) selectedClients.get(0);
		//show box version
		if(detail.isDownload()){
			setText("Buy Box Version"+getDebugString());
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/SOFTBOX_SMALL.png"));
		}
		return;
	}

	public boolean canEnableAction(IClient selectedClient) {
		//enabled only in locking mode
		if (getCometPart()==null||!getCometPart().isLocking() ) {
			return false;
		}
		// The cast sits outside the try, so it relies on selectedClient being an
		// OmOrderDetailClient.
		OmOrderDetailClient oDetail= (OmOrderDetailClient) selectedClient;
		try{
			//is a download product????
			if(!oDetail.getCatProductLocal().getCatProduct().isDownload()){
				return false;
			}
			// Volatile lines are enabled without looking at the order's status.
			if(oDetail.isVolatile()){
				return true;
			}
			else{
				//it is a saved product in order
				//is this order in edition mode?
				if (oDetail.getOmOrder().getCurrentStatut().getOrderStatutId()
						>LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId()){
					// Status ids are compared numerically. An id above the validated-quotation id
					// disables the action; an equal or lower id allows it.
					return false;
				}
				return true;
			}
		}
		catch (Exception e) {
			logger.error("", e);
			return false;
		}
	}
	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#getSelectableCandidateClasses()
	 */
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables==null){
			selectables=new ArrayList<Class>();
			selectables.add(OmOrderDetailClient.class);
		}
		return selectables;

	}
	private List<Class> selectables=null;

	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#getMenuLabel()
	 */
	@Override
	public String getMenuLabel() {
		return "Buy Box Version";
	}
	public Class getPreferedCandidateClass() {
		return OmOrderDetailClient.class;
	}
	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#isDirtyControled()
	 */
	@Override
	public boolean isDirtyControled() {
		return false;
	}
	@Override
	public String getImageString() {
		return "icons/SMALL/SOFTBOX_SMALL.png";
	}
}
