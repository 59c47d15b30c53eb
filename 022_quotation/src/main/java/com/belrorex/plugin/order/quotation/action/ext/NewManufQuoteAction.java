/*
 * Starts a manuf quote from a selected customer project, project container or order. For a project
 * or a container, the action only attaches the project to a new volatile quote. For an order, it
 * preselects lines, lets the user confirm them in SelectOrderLinesDialog, and copies each selected
 * line into a volatile quote detail. The quote is then edited in ManufQuoteDialog. A null line
 * list, a null line-dialog result or a null quote-dialog result each cancels the volatile quote.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.enumeration.LineType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.dialog.ManufQuoteDialog;
import com.belrorex.plugin.order.quotation.dialog.SelectOrderLinesDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class NewManufQuoteAction extends ViewerActionAbstract
{
	public static final String ID = NewManufQuoteAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(NewManufQuoteAction.class);
	private List<Class> selectable;


	public NewManufQuoteAction()
	{
		super(ID,null);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}

	protected void exec()
	{
		if(getSelectedClients() == null || getSelectedClients().isEmpty()){
			return;
		}
		CustProjectClient project = null;
		OmOrderClient order = null;
		try {
			// The quote is created before the selection type is checked, so each early return
			// below must cancel it.
			OmQuoteClient quote = OmFactory.getInstance().createVolatileOmQuote();
			if(getSelectedClients().get(0) instanceof CustProjectClient){
				project = (CustProjectClient)getSelectedClients().get(0);
			}	
			else if (getSelectedClients().get(0) instanceof OmProjectContainerClient){
				project = ((OmProjectContainerClient)getSelectedClients().get(0)).getCustProject();
			}else{
				// Any first element that is neither a project nor a container is cast to an order.
				order = (OmOrderClient) getSelectedClients().get(0);
				if(order.getOmOrderDetails() == null){
					GuiUtils.asyncMessageWarning("WARNING", "No lines fouund in this order\n I can't run manufQuote generation");
					ClientPoolManager.getInstance().cancelVolatile(quote);
					return;
				}
				for(OmOrderDetailClient detail : order.getOmOrderDetails() ){
					// Preselection marks lines of type STANDARD or BUNDLECOMPO whose local product
					// id is not 1. All other lines keep their current selected flag.
					if( ( LineType.isSTANDARD(detail.getLuLineType().getLineTypeId()) || LineType.isBUNDLECOMPO(detail.getLuLineType().getLineTypeId()) ) 
							&& detail.getCatProductLocal().getProductLocalId() != 1){
						detail.setSelected(true);
					}
				}
				project = order.getOmProjectContainer().getCustProject();
				Object selected = new SelectOrderLinesDialog(getShell()).openClient(order);
				// A null result from the line dialog ends the run after the quote is cancelled.
				if(selected == null){
					ClientPoolManager.getInstance().cancelVolatile(quote);
					return;
				}
				OmQuoteDetailClient quoteDetail = null;
				// The copy reads each line's selected flag after the dialog closes, and again
				// leaves out product id 1. Each quote detail takes the order line's sorting value,
				// so an order line sorted at 30 gives a quote detail sorted at 30.
				for(OmOrderDetailClient detail : order.getOmOrderDetails() ){
					if ( detail.isSelected() && !detail.getCatProductLocal().getProductLocalId().equals(1L) ){
						quoteDetail = OmFactory.getInstance().createVolatileOmQuoteDetail(detail.getCatProductLocal());
						quote.addOmQuoteDetail(quoteDetail);
						quoteDetail.setOmQuote(quote);
						quoteDetail.setOrderLineSorting(detail.getOrderLineSorting());
					}
				}
			}
				quote.setCustProject(project);
				OmQuoteClient newQuote = (OmQuoteClient)new ManufQuoteDialog(Display.getDefault().getActiveShell()).openClient(quote);
				if(newQuote == null){
					ClientPoolManager.getInstance().cancelVolatile(quote);
				}
		}
		catch (Exception e)
		{
			// The log message names the order id when an order was reached, otherwise the project
			// id, so the failing record can be found.
			if(order != null){
				logger.error("orderId:"+ order.getOrderId(),e);
			}
			else if(project != null){
				logger.error("projectId:"+ project.getProjectId(),e);
			}
			else{
				logger.error("",e);
			}
		}
	}

	protected void decorate()
	{
		// With no selection, a project or a container, the text is New Manuf. Quote; any other
		// first element switches it to Generate Manuf. Quote.
		if(getSelectedClients() == null || getSelectedClients().isEmpty()){
			setText("New Manuf. Quote" +  getDebugString());
			return;
		}
		if(getSelectedClients().get(0) instanceof CustProjectClient){
			setText("New Manuf. Quote" +  getDebugString());
		}	
		else if (getSelectedClients().get(0) instanceof OmProjectContainerClient){
			setText("New Manuf. Quote" +  getDebugString());
		}else{
			setText("Generate Manuf. Quote" +  getDebugString());
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		// Any volatile selection disables the action, whatever its type.
		return !selectedClient.isVolatile();
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		if (selectable == null)
		{
			selectable = new ArrayList<Class>();
			selectable.add(OmOrderClient.class);
			selectable.add(OmProjectContainerClient.class);
			selectable.add(CustProjectClient.class);
		}
		return selectable;
	}

	@Override
	public String getMenuLabel()
	{
		return "New Manuf. Quote";
	}


	@Override
	public boolean isDirtyControled()
	{
		return true;
	}
	
	
	public String getImageString()
	{
		return "icons/SMALL"+"/ADD_MANUFQUOTE_SMALL.png";
	}

}
