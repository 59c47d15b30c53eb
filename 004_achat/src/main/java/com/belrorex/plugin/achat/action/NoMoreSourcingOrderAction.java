/*
 * Stops sourcing an order by asking the factory to flag it as fully delivered, after the user
 * confirms. The order comes from the constructor or setInput, and the DirtyControler comes from
 * setDirtyControler. Each of these, and every controler notification, recomputes the enabled state
 * in resetMenu. The action is enabled only when it is allowed, an order is held, the controler
 * exists and is clean, no run is in progress, and the order is not WIP. At least one of the
 * order's details must also have a non-volatile buy order detail.
 */
package com.belrorex.plugin.achat.action;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.service.exception.FetchException;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class NoMoreSourcingOrderAction extends BelrorexAllowedAction implements Observer, IDirtyObserver {
	// {{{ static attributes
	private static final Logger logger = Logger.getLogger(NoMoreSourcingOrderAction.class);
	public static final String ID = NoMoreSourcingOrderAction.class.getCanonicalName();
	// }}}

	// {{{ instance attributes
	private OmOrderClient input;
	private DirtyControler dirtyC;
	/**
	 * True only while flagAllDeliveredOrder is running after confirmation.
	 */
	boolean running;
	// }}}

	// {{{ constructor
	public NoMoreSourcingOrderAction(OmOrderClient _input) {
		super(ID);

		input = _input;

		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/FORCE_SMALL.png")); //$NON-NLS-1$
		setText("No More Sourcing");
		setToolTipText("Remove Order from the Sourcable List");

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
		// A call made while a run is in progress is ignored.
		if (running) {
			return;
		}

		// Depends on input being non-null, which resetMenu requires before enabling the action.
		String message = "Are you sure you want to stop sourcing order " + this.input.getDocRef();
		if (!MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Confirm", message)) {
			return;
		}

		// Setting running before the factory call makes resetMenu disable the action for the
		// length of that call.
		running = true;
		resetMenu();

		OmFactory.getInstance().flagAllDeliveredOrder(this.input.getOrderId(), ApplicationContext.getInstance().getSystemUserId());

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
	private void resetMenu() {
		// First stage, which holds the checks that need no fetch.
		setEnabled(isAllowed() && input != null && dirtyC != null && !dirtyC.isDirty() && !running && !input.isWip());

		// Second stage, which looks through the order's buy order details and can only turn the
		// result off.
		if (this.input != null) {
			try {
				boolean startSourcing = false;

				List<OmOrderDetailClient> ods = this.input.getOmOrderDetails();
				for (OmOrderDetailClient od : ods) {
					for (OmBuyOrderDetailClient bod : od.getOmBuyOrderDetails()) {
						// The break leaves only the inner loop. The outer loop keeps going, but
						// once the result is true it stays true.
						if (!bod.isVolatile()) {
							startSourcing = true;
							break;
						}
					}
				}

				// For example, an order whose buy order details are all volatile leaves
				// startSourcing false, so the action is disabled even if the first stage enabled
				// it.
				this.setEnabled(this.isEnabled() && startSourcing);
			} catch (FetchException e) {
				// When the fetch fails, the first-stage result is left as it is.
				logger.error("", e);
			}
		}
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
