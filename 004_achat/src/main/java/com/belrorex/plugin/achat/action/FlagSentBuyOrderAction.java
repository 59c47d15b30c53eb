/*
 * Marks a buy order in ready-to-print status as sent, then runs the workflow for each order linked
 * to it. selectionChanged keeps input only when exactly one buy order is selected and its current
 * status equals the ready-to-print status. update is called when the DirtyControler given to
 * setDirtyControler notifies its observers. resetMenu enables the action from the permission, a
 * clean controler and a held input. run sets the ready-for-WIP flag, gathers the distinct orders
 * behind the buy order's details, saves the buy order, then runs each order's workflow from its
 * current status.
 */
package com.belrorex.plugin.achat.action;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.service.exception.FetchException;

import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class FlagSentBuyOrderAction extends BelrorexAllowedAction implements ISelectionChangedListener, Observer,
		IDirtyObserver {
	// {{{ static attributes
	public static final String ID = FlagSentBuyOrderAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(FlagSentBuyOrderAction.class);
	// }}}

	// {{{ instance attributes
	private TreeViewerControler viewerControler;
	/**
	 * Null until setDirtyControler is called. While it is null, resetMenu keeps the action
	 * disabled.
	 */
	private DirtyControler dirtyC;

	/**
	 * Null unless the last selection was a single buy order in ready-to-print status.
	 */
	private OmBuyOrderClient input;
	// }}}

	// {{{ constructor
	/**
	 * Constructeur.
	 * 
	 * @param _viewerControler
	 */
	public FlagSentBuyOrderAction(TreeViewerControler _viewerControler) {
		super(ID);

		viewerControler = _viewerControler;

		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/MAIL_SMALL.png")); //$NON-NLS-1$
		setText("Flag as Sent");
		setToolTipText("This BuyOrder was sent to the Supplier");

		this.input = null;

		if (this.isAllowed()) {
			this.viewerControler.addSelectionChangedListener(this);
		}

		resetMenu();
	}

	// }}}

	// {{{ BelrorexAllowedAction::run
	public void run() {
		// The flag is set on the in-memory buy order before its details are read. If reading the
		// details fails, run returns without saving, but the flag stays set on the object.
		this.input.setReady4Wip(true);

		// A set, so an order shared by several details gets its workflow run once. For example,
		// three details over two orders give two workflow calls.
		Set<OmOrderClient> orders = new HashSet<OmOrderClient>();
		try {
			for (OmBuyOrderDetailClient bod : this.input.getOmBuyOrderDetails()) {
				orders.add(bod.getOmOrder());
			}
		} catch (FetchException e) {
			logger.error("", e);
			return;
		}

		// The save happens once, after every order has been collected and before any workflow
		// call.
		OmFactory.getInstance().saveOmBuyOrder(this.input, ApplicationContext.getInstance().getSystemUserId(), 0,
				ClientPoolTagger.getInstance().getGenericTag());

		// The counter only numbers the debug lines.
		int i = 0;
		for (OmOrderClient order : orders) {
			i++;
			logger.debug(i + " sourcing orderId:" + order.getOrderId());

			// A failing workflow is logged and the loop goes on, so one order's error does not
			// stop the others.
			try {
				OmFactory.getInstance().runWorkflow(order.getCurrentStatut().getOrderStatutId(), order.getOrderId(),
						ApplicationContext.getInstance().getSystemUserId());
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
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
		this.setEnabled(this.isAllowed() && this.dirtyC != null && (!this.dirtyC.isDirty()) && this.input != null);
	}

	// }}}

	// {{{ getDirtyControler : DirtyControler : ()
	public DirtyControler getDirtyControler() {
		return this.dirtyC;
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
		// argument must be non-null because addObserver is called on it.
		if (this.dirtyC != null) {
			this.dirtyC.deleteObserver(this);
		}
		this.dirtyC = controler;
		this.dirtyC.addObserver(this);
		resetMenu();
	}

	// }}}

	// {{{ ISelectionChangedListener::selectionChanged
	public void selectionChanged(SelectionChangedEvent event) {
		// Clearing input first means a multi-selection, another node type, another status or a
		// fetch failure all end with the action disabled.
		this.input = null;

		IStructuredSelection selections = (IStructuredSelection) event.getSelection();
		// The cast to ITreeObject assumes every selected element is a tree node.
		if (selections.size() == 1 && ((ITreeObject) selections.getFirstElement()).getNodeObject() instanceof OmBuyOrderClient) {
			OmBuyOrderClient bo = (OmBuyOrderClient) ((ITreeObject) selections.getFirstElement()).getNodeObject();

			try {
				if (bo.getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutReadyToPrint())) {
					this.input = bo;
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
		}

		resetMenu();
	}

	// }}}

}
