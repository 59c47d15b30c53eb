/*
 * Supplies icons and text for the nodes of quotation and product trees. getImage unwraps a tree
 * node to the object it holds, tests that object's type in a fixed order and returns the first
 * matching icon. getText names tree nodes directly and builds text for a few bare order types. The
 * canceled order status id is read once per instance and splits orders into live and canceled
 * icons.
 */
package com.belrorex.plugin.order.quotation.tool.tree;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.order.quotation.Activator;
import com.belrorex.service.exception.FetchException;
import com.swtdesigner.ResourceManager;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class TreeObjectLabelProvider implements ILabelProvider {

	/**
	 * Loaded when the provider is constructed, so an existing instance keeps the id it read then.
	 */
	Long canceledOrderId = LuFactory.getInstance()
			.getCanceledOrderStatus().getOrderStatutId();
	private static final Logger logger = Logger
			.getLogger(TreeObjectLabelProvider.class);

	public Image getImage(Object object) {
		Object element = object;
		if (element instanceof ITreeObject) {
			element = ((ITreeObject) element).getNodeObject();
		}
		if (element instanceof CatAppTreeClient) {
			return ResourceManager.getPluginImage(Activator
					.getDefault(), "images/APPTREE_SMALL.png");
		}
		// An online catalog product gets no icon here and falls through to the later type checks.
		if (element instanceof CatProductClient) {
			CatProductClient prod = (CatProductClient) element;
			if (!prod.isOnline()) {
				return ResourceManager.getPluginImage(Activator
						.getDefault(), "images/noweb.png");
			}
		}
		if (element instanceof CatProductLocalClient) {
			CatProductLocalClient prod = (CatProductLocalClient) element;
			if (prod.isPushed()) {
				return ResourceManager.getPluginImage(Activator
						.getDefault(), "images/PUSHED_SMALL.png");
			}
		}
		if (element instanceof OmQuoteClient) {
			return ResourceManager.getPluginImage(Activator.getDefault(), "images/MANUFACTURER_SMALL.png");
		}
		if (element instanceof OmOrderClient) {
			try {
				// Status ids above the canceled id get the quotation icon, and all others get the
				// canceled one. With a canceled id of 5, status 7 shows quotation while 5 or 3
				// shows canceled. A fetch failure is logged and the remaining checks still run.
				if (((OmOrderClient) element).getCurrentStatut().getOrderStatutId() > canceledOrderId) {
					return ResourceManager.getPluginImage(Activator
							.getDefault(), "images/QUOTATION_SMALL.png");
				} else {
					return ResourceManager.getPluginImage(Activator
							.getDefault(), "images/QUOTATIONCANCELED_SMALL.png");
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
		if (element instanceof OmProjectContainerClient) {
			return ResourceManager.getPluginImage(Activator
					.getDefault(), "images/QUOTATIONS_SMALL.png");
		}
		if (element instanceof CustProjectClient) {
			return ResourceManager.getPluginImage(Activator
					.getDefault(), "images/PROJECT_SMALL.png");
		}
		if (element instanceof CustAccountClient) {
			return ResourceManager.getPluginImage(Activator
					.getDefault(), "images/CUSTOMER_SMALL.png");
		}
		return null;
	}

	public String getText(Object element) {
		// Tree nodes are named without unwrapping, so the typed branches below apply only to bare
		// objects.
		if (element instanceof ITreeObject) {
			return ((ITreeObject) element).getName();
		} else if (element instanceof OmQuoteClient) {
			return ((OmQuoteClient)element).getName();
		} else if(element instanceof OmOrderClient){
			return ((OmOrderClient)element).getDocRef()+ " " +((OmOrderClient)element).getNameV();
		} else if(element instanceof OmProjectContainerClient){
			return ((OmProjectContainerClient)element).getName();
		} else if(element instanceof CustProjectClient){
			return ((CustProjectClient)element).getName();
		}
		return "UNKNOWN";
	}

	/**
	 * Listeners are never stored, so no label change is ever announced.
	 */
	public void addListener(ILabelProviderListener listener) {
		//DO NOTHING
	}

	public void dispose() {
		//DO NOTHING
	}

	/**
	 * Returning false tells the viewer that no property change requires relabeling.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		//DO NOTHING
	}

}
