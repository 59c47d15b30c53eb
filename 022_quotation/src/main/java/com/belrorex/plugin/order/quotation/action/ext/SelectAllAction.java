/*
 * Alternately selects and deselects the eligible detail lines of an order, each run flipping a
 * toggle that sets the next run's direction. Eligible lines are standard or bundle-component lines
 * whose local product id is not 1; all other lines are left as they are. setToggle lets a caller
 * choose the direction of the next run.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

public class SelectAllAction extends ViewerActionAbstract {

	public static final String ID = SelectAllAction.class.getCanonicalName();


	/**
	 * Starts false, so the first exec deselects the eligible lines and the second selects them.
	 */
	private boolean toggle=false;


	/**
	 * Constructeur.
	 * 
	 */
	public SelectAllAction() {
		super(ID,null);
	}


	private List<OmOrderDetailClient> myList;

	@Override
	protected void exec(){
		//select or deselect all eligible lines
		myList=super.getMyList();
		// A null list shows a warning and returns before the toggle flips, so the next run keeps
		// the same direction.
		if(myList==null){
			GuiUtils.asyncMessageWarning("WARNING","No lines found in this order\n Can't run manufQuote generation");
			return;	
		}
		boolean fetchFailed=false;
		// A FetchException on one line skips only that line. The loop continues, and a single
		// warning is shown after it.
		for(OmOrderDetailClient detail:myList){
			try {
				//apply only to standard & bundle component lines, except product 1
				if((LineType.isSTANDARD(detail.getLuLineType().getLineTypeId())
						||LineType.isBUNDLECOMPO(detail.getLuLineType().getLineTypeId()))&&
						detail.getCatProductLocal().getProductLocalId()!=1l){

					if(toggle){
						detail.setSelected(true);
					}
					else{
						detail.setSelected(false);
					}
				}
			} catch (FetchException e) {
				e.printStackTrace();
				fetchFailed=true;
			}
		}
		if(fetchFailed){
			GuiUtils.asyncMessageWarning("WARNING","Some lines could not be read\n They kept their previous selection");
		}
		//update toggle
		if(!toggle){
			toggle = true;
		}
		else{
			toggle = false;
		}
	}
	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#canEnableAction(com.belrorex.interfaces.IClient)
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	public void setToggle(boolean bol){
		this.toggle = bol;
	}

	private List<Class> selectable;
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectable==null){
			selectable=new ArrayList<Class>();
			selectable.add(OmOrderDetailClient.class);
		}
		return selectable;
	}
	@Override
	public String getMenuLabel() {
		return "Deselect / Select All";
	}
	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_MANUF_QUOTE_SMALL.png";
	}
	@Override
	public boolean isDirtyControled() {
		return true;
	}

	public boolean canRunOnEmptySelection(){
		return true;
	}

}
