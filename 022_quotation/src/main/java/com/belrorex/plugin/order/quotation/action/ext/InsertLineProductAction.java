/*
 * Inserts a catalogue product into the selected order by dropping it onto a drag-and-drop table,
 * instead of creating the line through the shared insertion. The product comes from a
 * product-selection viewer action looked up through ExtensionPointManager when the action is
 * built. Bundle parts are refused with a warning. The table must be set through setSqlViewver
 * before exec runs, because exec calls dropNode on it.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.dnd.DND;

public class InsertLineProductAction extends InsertOrderDetailAction
{
	public static final String					ID		= InsertLineProductAction.class.getCanonicalName();
	private static final Logger					logger	= Logger.getLogger(InsertLineProductAction.class);
	/**
	 * Created on the first getClientTag call and reused after that.
	 */
	private ClientTag							clientTag	= null;
	private ViewerActionAbstract searchProduct;
	private IDnDOperations table;


	public ClientTag getClientTag(){
		if(clientTag == null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}

	public InsertLineProductAction()
	{
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
		// The selection viewer action is fetched once here and run again on each getProductLocal
		// call.
		searchProduct = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.catalogue.action.ext.SelectProductAction", null);
	}

	public void setSqlViewver(IDnDOperations _table)
	{
		this.table = _table;
	}

	/**
	 * Finds the order in the same way as the base exec, but asks no before/after question and does
	 * no sort; placing the line is left to the table's drop.
	 */
	public void exec()
	{
		try{
			insertedLine = null;
			selectedOrder = null;
			List<IClient> selectedClients = getSelectedClients();
			if(selectedClients == null || selectedClients.isEmpty())
			{
				return;
			}
			OmOrderDetailClient orderDetail = null;
			if(selectedClients.get(0) instanceof OmOrderClient){
				selectedOrder = (OmOrderClient)selectedClients.get(0);
			}
			else
			{
				orderDetail = (OmOrderDetailClient)selectedClients.get(0);
				selectedOrder = orderDetail.getOmOrder();
			}
			if(selectedOrder == null)
			{
				return;
			}
			CatProductLocalClient prodLoc = getProductLocal();
			if(prodLoc != null)
			{
				// dropNode adds a bundle's component lines after its head line.
				table.dropNode(null, prodLoc, DND.DROP_COPY);
				// The viewer is only refreshed here, not given a freshly sorted input as the base
				// class does.
				getViewer().refresh();
				if (getDirtyState() != null)
				{
					getDirtyState().dirty();
				}
			}
		}
		catch (FetchException e){
			logger.error("",e);
		}
	}
	public String getMenuLabel()
	{
		return "Insert Product";
	}
	public String getImageString()
	{
		return "icons/SMALL/PRODUCT_SMALL.png";
	}

	@SuppressWarnings("unchecked")
	public CatProductLocalClient getProductLocal()
	{
		// run opens the product search, and its selection is read afterwards. Only the first
		// selected product is used. An empty or null selection shows the Cancel warning and
		// returns null.
		searchProduct.run();
		List<IClient> selectedProductsToAdd = searchProduct.getSelectedClients();
		try
		{
			if ((selectedProductsToAdd != null) && (!selectedProductsToAdd.isEmpty())){
				// Any exception from the cast or the product lookup is caught below and logged,
				// and null is returned.
				if (!((CatProductLocalClient)selectedProductsToAdd.get(0)).getCatProduct().isBundlePart())
				{
					return (CatProductLocalClient) selectedProductsToAdd.get(0);
				}
				else
					GuiUtils.asyncMessageWarning("NO INSERT",
							"The selected product can't be inserted\n" + "because it is a Bundle Part.");
			}
			else
				GuiUtils.asyncMessageWarning("NO INSERT", "Cancel");
		}
		catch (Exception e)
		{
			logger.error("",e);
		}
		return null;
	}



}
