/*
 * Finds the order behind the selection and opens it in the order editor of the quotation
 * perspective. The selection can be any of ten types: the order itself, an order or buy-order
 * detail, a reservation, cancellation or return, an event, a contract (through its ongoing order),
 * a contract detail, or a project. For a project, a single order opens directly; otherwise its
 * orders are offered in a selection dialog. The order found is reloaded by id under the action's
 * tag before the editor opens. canEnableAction queries project orders under the generic tag
 * instead of that tag.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dialog.SelectIClientDialog;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.data.cust.CustContractClient;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.editor.Order2Editor;
import com.belrorex.plugin.order.quotation.perspective.Perspective;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class OpenOrder extends ViewerActionAbstract {
	private final static Logger logger = Logger.getLogger(OpenOrder.class);
	public final static String ID = OpenOrder.class.getCanonicalName();

	public OpenOrder() {
		super(ID);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients != null && selectedClients.size() > 0) {
			// Only the first selected client is used, tested through a chain of instanceof checks;
			// a type outside the chain leaves order null and nothing opens.
			Object selection = selectedClients.get(0);
			OmOrderClient order = null;
			try {
				if (selection instanceof OmOrderClient) {
					order = (OmOrderClient) selection;
				} else if (selection instanceof OmOrderDetailClient) {
					order = ((OmOrderDetailClient) selection).getOmOrder();
				} else if (selection instanceof OmBuyOrderDetailClient) {
					order = ((OmBuyOrderDetailClient) selection).getOmOrder();
				} else if (selection instanceof CustEventClient) {
					order = ((CustEventClient) selection).getOmOrder();
				} else if (selection instanceof CustContractClient) {
					order = ((CustContractClient) selection).getOngoingOrder();
				} else if (selection instanceof CustContractDetailClient) {
					// A contract detail reaches its order in two steps, through its order detail.
					order = ((CustContractDetailClient) selection)
							.getOmOrderDetail().getOmOrder();
				} else if (selection instanceof OmOrderReservationClient) {
					order = ((OmOrderReservationClient) selection).getOmOrder();
				} else if (selection instanceof OmOrderCancellationClient) {
					order = ((OmOrderCancellationClient) selection)
							.getOmOrder();
				} else if (selection instanceof OmOrderReturnClient) {
					order = ((OmOrderReturnClient) selection).getOmOrder();
				} else if (selection instanceof CustProjectClient) {
					// All orders of the project are loaded under this action's tag.
					List<OmOrderClient> orders = OmFactory
							.getInstance()
							.loadAllOmOrderForProject(
									((CustProjectClient) selection)
											.getProjectId(), getClientTag());
					// A null list leaves order null. Exactly one order opens without asking. Any
					// other size, including zero, shows the selection dialog with the list, for
					// example all three orders of a project that has three.
					if (orders != null) {
						if (orders.size() == 1) {
							order = orders.get(0);
						} else {
							List<IClient> sClients = new ArrayList<IClient>();
							sClients.addAll(orders);
							SelectIClientDialog selectContactDialog = new SelectIClientDialog(
									Display.getDefault().getActiveShell());
							IClient selected = selectContactDialog.open(
									"Select the Order you want to open.",
									sClients);
							// A dialog closed without a choice returns null, so no editor opens.
							if (selected != null) {
								order = (OmOrderClient) selected;
							}
						}
					}
				}

				if (order != null) {
					// We reload the order to be sure
					// that all data are loaded by default
					order = OmFactory.getInstance().loadOmOrder(
							order.getOrderId(), getClientTag());

					// The editor opens on the reloaded instance, not on the instance taken from
					// the selection.
					BelrorexEditor.openEditor(order, Order2Editor.class
							.getCanonicalName(), Perspective.class
							.getCanonicalName());
				}
			} catch (Exception e) {
				// Any failure in resolving, reloading or opening is logged with an empty message;
				// nothing is rethrown.
				logger.error("", e);
			}
		}
	}

	/**
	 * Each type gets its own rule; types without one are enabled without any check.
	 */
	public boolean canEnableAction(IClient selectedClient) {
		if(selectedClient instanceof CustProjectClient){
			// For a project, all of its orders are loaded under the generic tag each time
			// enablement is asked, and the action is enabled only if at least one exists.
			List<OmOrderClient> orders = OmFactory.getInstance()
					.loadAllOmOrderForProject(((CustProjectClient) selectedClient)
							.getProjectId(), ClientPoolTagger.getInstance().getGenericTag());
			if (orders != null && orders.size() > 0)
				return true;
			else
				return false;
		}
		if (selectedClient instanceof OmOrderClient) {
			// An order whose id is 1 is disabled; any other id enables the action.
			if (((OmOrderClient) selectedClient).getOrderId() == 1)
				return false;
			else
				return true;
		} else if (selectedClient instanceof CustEventClient) {
			try {
				// For an event, the same id-1 rule is applied to its order. Any exception, such as
				// one thrown while getting the order, is logged and disables the action.
				if (((CustEventClient) selectedClient).getOmOrder()
						.getOrderId() == 1)
					return false;
				else
					return true;
			} catch (Exception e) {
				logger.error("", e);
				return false;
			}
		} else {
			// Details, contracts, reservations, cancellations, returns and buy-order details are
			// enabled without checks, even though exec may still find no order for them.
			return true;
		}
	}

	/**
	 * Filled on the first call and reused; its ten types match the branches in exec.
	 */
	private List<Class> selectables = null;

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
			selectables.add(OmOrderDetailClient.class);
			selectables.add(CustEventClient.class);
			selectables.add(OmBuyOrderDetailClient.class);
			selectables.add(CustProjectClient.class);
			selectables.add(CustContractClient.class);
			selectables.add(CustContractDetailClient.class);
			selectables.add(OmOrderReservationClient.class);
			selectables.add(OmOrderCancellationClient.class);
			selectables.add(OmOrderReturnClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Open Order";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/OPEN_ORDER_SMALL.png";
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getPreferedCandidateClass() {
		return OmOrderClient.class;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
