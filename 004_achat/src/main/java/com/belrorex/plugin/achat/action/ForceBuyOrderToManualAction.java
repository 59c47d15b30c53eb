/*
 * Lets the user switch an EDI buy order that is not yet ready for WIP to manual handling after a
 * confirmation. Selection events from the viewer store either the node object of a tree item or
 * the raw selected element. They enable the action only for an allowed EDI buy order whose
 * ready-for-WIP flag is false. run asks for confirmation, calls the factory with the buy order id
 * and the system user id, and then clears the stored selection.
 */
package com.belrorex.plugin.achat.action;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Action permettant de « forcer » une commande d'achat en mode manuel.
 * 
 */
public class ForceBuyOrderToManualAction extends BelrorexAllowedAction implements ISelectionChangedListener {
	// {{{ static attributes
	/** Identifiant Eclipse de l'action */
	public static final String ID = ForceBuyOrderToManualAction.class.getCanonicalName();
	// }}}

	// {{{ instance attributes
	/** La sélection déclenchant l'action */
	private Object selection;
	/** La Viewer */
	private Viewer viewer;
	// }}}

	// {{{ constructor
	/**
	 * Constructeur.
	 */
	public ForceBuyOrderToManualAction(Viewer _viewer) {
		super(ID);

		// Before the first selection event, the enabled state depends only on the permission.
		this.setEnabled(this.isAllowed());

		this.viewer = _viewer;
		this.viewer.addSelectionChangedListener(this);

		this.setText("&Force to Manual");
		this.setToolTipText("Force the Buy Order to Manual");
		this.setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/FORCE_SMALL.png"));
	}

	// }}}

	// {{{ SelectionChangedEvent
	/**
	 * Mise à jour de la sélection.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		// Disabling and clearing first means any selection that is not a matching buy order leaves
		// the action disabled.
		this.setEnabled(false);

		this.selection = null;

		if (!event.getSelection().isEmpty()) {
			// Tree items are unwrapped to their node object, while other viewers deliver the
			// domain object itself.
			if (((IStructuredSelection) event.getSelection()).getFirstElement() instanceof ITreeObject) {
				this.selection = ((ITreeObject) ((IStructuredSelection) event.getSelection()).getFirstElement()).getNodeObject();
			} else {
				this.selection = ((IStructuredSelection) event.getSelection()).getFirstElement();
			}

			if (this.selection instanceof OmBuyOrderClient) {
				this.setEnabled(this.isAllowed()
						&& ((OmBuyOrderClient) this.selection).isEdiBuyOrder()
						&& !((OmBuyOrderClient) this.selection).isReady4Wip());
			}
		}
	}

	// }}}

	// {{{ run
	/**
	 * Exécution de l'action.
	 */
	public void run() {
		if (this.selection != null) {
			// If the user cancels, nothing changes and the selection is kept.
			if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Confirm Force", "Are you sure you want to Force this BuyOrder to Manual Mode."
					+ "\nThis will reset deliveries quantity and you will have to handle this manually.")) {
				OmFactory.getInstance().forceBuyOrderToManual(((OmBuyOrderClient) this.selection).getBuyOrderId(),
						ApplicationContext.getInstance().getSystemUserId());

				// After forcing, a second run does nothing until a new selection event stores an
				// object again.
				this.selection = null;
			}
		}
	}

	// }}}

}
