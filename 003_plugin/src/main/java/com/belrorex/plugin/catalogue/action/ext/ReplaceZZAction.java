/*
 * Replaces the ZZ product on an order line with a product chosen in a search dialog.
 * canEnableAction allows only a standard line whose local product id is 1. The order status id
 * must also not be past the accepted status, unless the line is volatile. exec opens
 * ProductSearchDialog on the line's order and reloads the chosen local product. It rejects the
 * product with a warning unless its product type id is 1, then passes the line and product to
 * CommonCode.replaceZZ and refreshes the viewer.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.tools.CommonCode;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.ProductSearchDialog;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class ReplaceZZAction extends ViewerActionAbstract {

	public static final String ID = ReplaceZZAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ReplaceZZAction.class);

	private List<Class> selectables = null;

	public ReplaceZZAction() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.catalogue.perspective.Catalogue");
	}
	
	@Override
	protected void exec() {
       // Only the first selected line is used, and a null or empty selection returns at once.
       List<IClient> selectedClients = this.getSelectedClients();
       if(selectedClients == null || selectedClients.isEmpty()) return;
       final OmOrderDetailClient detail = (OmOrderDetailClient)selectedClients.get(0);
		ProductSearchDialog search = new ProductSearchDialog(Display.getCurrent().getActiveShell());
		try {
		OmOrderClient orderToLock = ((OmOrderDetailClient)selectedClients.get(0)).getOmOrder();
		search.openClient(orderToLock);
		// Cancelling, confirming with no selection, or choosing something other than a
		// CatProductLocalClient all end the action without change.
		if(search.wasCanceled()) return;
		IClient newProd = search.getSelection();
		if(newProd == null) return;
		if(newProd != null && newProd instanceof CatProductLocalClient) {
			CatProductLocalClient prodLcl = null;
			try {
				// The chosen product is reloaded by its local id before the type check. If no
				// record is found, the error is logged and nothing is replaced.
				prodLcl = CatFactory.getInstance().loadCatProductLocal(((CatProductLocalClient)newProd).getProductLocalId(), this.getClientTag());
				// only standard products (type 1) can replace a ZZ line
				if(prodLcl.getCatProduct().getLuProductType().getProductTypeId().longValue() != 1L) {
					GuiUtils.asyncMessageWarning("BAD PRODUCT", "I can't replace ZZ product because this producs is not standard.");
					return;
				}
			} catch (RecordNotFoundException_Exception e) {
				logger.error("Cannot load cat product local "+((CatProductLocalClient)newProd).getProductLocalId(), e);
				return;
			}
			CommonCode.replaceZZ(this, detail, prodLcl, this.getClientTag());
			this.getViewer().refresh();
		}
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		final OmOrderDetailClient oDetail = (OmOrderDetailClient)selectedClient;
				try {
					boolean zz = (oDetail.getCatProductLocal().getProductLocalId().equals(1l) &&
							LineType.isSTANDARD(((OmOrderDetailClient)selectedClient).getLuLineType().getLineTypeId()));
							// Volatile lines skip the status check. For example, a volatile
							// standard line with local product id 1 stays enabled even on an order
							// past accepted.
							if(oDetail.isVolatile() && zz) {
								return true;
							}
						// Example: with an accepted status id of 3, an order at status 4 disables
						// the action, while status 2 or 3 returns zz.
						return (oDetail.getOmOrder().getCurrentStatut().getOrderStatutId() > LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId() ? false : zz);
				} catch (Exception e) {
					logger.error("", e);
				}
				return false;
			}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(OmOrderDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Replace ZZ";
	}

	@Override
	public Class getPreferedCandidateClass() {
		return OmOrderDetailClient.class;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ZZ_SMALL.png";
	}
	
	@Override
	public List<String> getRestrictedPerspectiveIds() {
		return new ArrayList<String>();
	}


}
