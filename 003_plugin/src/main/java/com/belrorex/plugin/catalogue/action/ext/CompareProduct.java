/*
 * Opens a ProductCompare dialog over the selected products. exec collects a CatProductLocalClient
 * from each selected client: product-locals are taken directly, and favorites are unwrapped to
 * their product-local. It then passes the list to the dialog.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.ProductCompare;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class CompareProduct  extends ViewerActionAbstract  {
	
	private final Logger logger = Logger.getLogger(CompareProduct.class);

	public final static String ID = CompareProduct.class.getCanonicalName();
	
	/**
	 * Lazily built list of the two selectable classes, reused on later calls.
	 */
	private List<Class> selectable;

	public CompareProduct() {
		super(ID);
		
	}
	

	@Override
	public void exec() {
		// A null or empty selection opens nothing.
		if ((getSelectedClients() != null) && (!getSelectedClients().isEmpty())) {
			List<CatProductLocalClient> prods = new ArrayList<CatProductLocalClient>();
			
			for (IClient product : getSelectedClients()){
				try {
					// Clients of other types are skipped, and a favorite whose lookup throws is
					// logged and left out, so the dialog may get fewer products than were
					// selected, or none.
					if (product instanceof CatProductLocalClient) {
						prods.add((CatProductLocalClient) product);
					}
					else if (product instanceof CatProductFavoriteClient) {
						prods.add(((CatProductFavoriteClient) product).getCatProductLocal());
					}
				} catch (Exception e) {
					logger.error("", e); //$NON-NLS-1$
				}
			}
			ProductCompare dia = new ProductCompare(Display.getCurrent().getActiveShell());
			dia.open(prods);			
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectable == null) {
			selectable = new ArrayList<Class>();
			selectable.add(CatProductLocalClient.class);
			selectable.add(CatProductFavoriteClient.class);
		}	
		return selectable;
	}

	@Override
	public String getMenuLabel() {
		return "Compare";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
	@Override
	public String getImageString() {
		return "icons/SMALL/DOCUMENT_SMALL.png";
	}


}
