/*
 * Sends an order in sourcing status to its suppliers at once. resetMenu runs from the constructor,
 * setInput, setDirtyControler and controler notifications. It enables the action only when the
 * action is allowed, the controler exists and is clean, and no run is in progress. The order must
 * also be in sourcing status, not WIP, and have no non-validated sourcing comment under TAG. run
 * collects the buy orders that are in ready-to-source status and have a detail with a nonzero
 * ordered quantity. It flags and saves each one, then runs a consistency check and the order's
 * workflow.
 */
package com.belrorex.plugin.achat.action;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.plugin.achat.tool.BuyAndOrderComputation;
import com.belrorex.service.exception.FetchException;

import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.apache.log4j.Logger;

public class SourceOrderAction extends BelrorexAllowedAction implements Observer, IDirtyObserver {
	// {{{ static attributes
	public static final String ID = SourceOrderAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(SourceOrderAction.class);
	/**
	 * Created once per instance from ID, and used as the tag for the sourcing comment lookup.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);
	// }}}

	// {{{ instance attributes
	private OmOrderClient input;
	private DirtyControler dirtyC;
	/**
	 * Blocks re-entry and keeps the action disabled while run is working.
	 */
	boolean running;
	// }}}

	// {{{ constructor
	public SourceOrderAction(OmOrderClient _input) {
		super(ID);

		input = _input;

		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/SOURCEBATCH_SMALL.png")); //$NON-NLS-1$
		setText("Source Now");
		setToolTipText("Send immediately the order to all suppliers");

		running = false;
		resetMenu();
	}

	// }}}

	// {{{ setInput : void : (OmOrderClient)
	public void setInput(OmOrderClient _input) {
		this.input = _input;

		resetMenu();
	}

	// }}}

	// {{{ BelrorexAllowedAction::run
	public void run() {
		if (running) {
			return;
		}
		running = true;
		resetMenu();

		Set<OmBuyOrderClient> buyOrders = new HashSet<OmBuyOrderClient>();
		try {
			for (OmOrderDetailClient orderDetail : this.input.getOmOrderDetails()) {
				for (OmBuyOrderDetailClient buyOrderDetail : orderDetail.getOmBuyOrderDetails()) {
					// For example, details with quantities 5 and 0 on the same ready-to-source buy
					// order add it once, through the first detail only.
					if (!buyOrderDetail.getQuantityOrdered().equals(new Long(0)) && buyOrderDetail.getOmBuyOrder().getCurrentStatut()
							.equals(LuFactory.getInstance().getBuyOrderStatutReadyToSource())) {
						// If a FetchException stops the loop part way, the buy orders already
						// gathered are still saved below.
						buyOrderDetail.getOmBuyOrder().setReady4Wip(true);
						buyOrders.add(buyOrderDetail.getOmBuyOrder());
					}
				}
			}
		} catch (FetchException e) {
			logger.error("", e);
		}

		// With no matching buy order, nothing is saved and no workflow runs; only running is
		// reset.
		if (buyOrders.size() > 0) {
			logger.debug("sourcing orderId:" + this.input.getOrderId());

			for (OmBuyOrderClient buyOrder : buyOrders) {
				OmFactory.getInstance().saveOmBuyOrder(buyOrder, ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			}

			try {
				// A FetchException anywhere in this block skips the workflow, but the saves above
				// remain.
				BuyAndOrderComputation.check(input, this.getClass().getCanonicalName() + " avant sourcing");

				OmFactory.getInstance().runWorkflow(input.getCurrentStatut().getOrderStatutId(), input.getOrderId(), ApplicationContext.getInstance().getSystemUserId());
			} catch (FetchException e) {
				logger.error("", e);
			}
		}

		running = false;
		resetMenu();
	}

	// }}}

	// {{{ Observer::update
	public void update(Observable o, Object arg) {
		if (o instanceof DirtyControler) {
			resetMenu();
		}
	}

	// }}}

	// {{{ resetMenu : void : ()
	public void resetMenu() {
		// Every path reassigns this value, and a fetch failure forces it to false, so errors
		// disable the action.
		boolean sourcing = true;
		try {
			sourcing = input != null && isInSourcing() && !input.isWip();
			// The comment lookup is done only when the earlier checks have passed.
			if (sourcing) {
				sourcing &= !SourcingCommentsUtils.hasNonValidatedComment(this.input.getOrderId(), this.TAG);
			}
		} catch (FetchException e) {
			logger.error("", e);
			sourcing = false;
		}

		setEnabled(isAllowed() && dirtyC != null && !dirtyC.isDirty() && !running && sourcing);
	}

	// }}}

	// {{{ isInSourcing : boolean : ()
	private boolean isInSourcing() throws FetchException {
		// Compares status ids, not status objects.
		boolean isInSourcing = this.input.getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId());

		return isInSourcing;
	}

	// }}}

	// {{{ getDirtyControler : DirtyControler : ()
	public DirtyControler getDirtyControler() {
		return dirtyC;
	}

	// }}}

	// {{{ setDirtyControler : void : (DirtyControler controler)
	/**
	 * Affecte la propriété dirtyC
	 * 
	 * @param controler
	 *            La valeur de la propriété dirtyC.
	 */
	public void setDirtyControler(DirtyControler controler) {
		// Detaching from the previous controler stops updates coming from two controlers. The
		// argument must be non-null.
		if (dirtyC != null) {
			dirtyC.deleteObserver(this);
		}
		dirtyC = controler;
		dirtyC.addObserver(this);

		resetMenu();
	}

	// }}}

}
