/*
 * Edits an existing marcom event in two steps. First it asks the user to confirm that the edit is
 * only a correction. Then it opens EditMarcomEventDialog, but only if the event reports itself as
 * modifiable. Otherwise it shows a message that the event cannot be updated.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.dialog.EditMarcomEventDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class EditMarcomEventAction extends ViewerActionAbstract {

	private List<Class> selectables;

	public static final String ID = EditMarcomEventAction.class
			.getCanonicalName();

	public EditMarcomEventAction() {
		super(ID);
	}

	@Override
	protected void exec() {

		// The button order sets the return codes: Ok is 0 and Cancel is 1. The final argument, 0,
		// makes Ok the default button.
		String[] firstButtons = { "Ok", "Cancel" };
		String firstMessage = "\nEdit should be used only for correction purpose,\nnot for defining a new marcom event.\n"
				+ "If you do so, this will impact all analysis related to this marcom event.\n\nWould you like to carry on anyway ?";
		MessageDialog firstDialog = new MessageDialog(Display.getDefault()
				.getActiveShell(), "INFORMATION", null, firstMessage,
				MessageDialog.INFORMATION, firstButtons, 0);
		// open blocks until the user answers and returns the index of the button pressed.
		int answer = firstDialog.open();

		// The selection is cast before the answer is checked, so this cast runs even when the user
		// cancels.
		MarketMarcomEventClient selection = (MarketMarcomEventClient) this
				.getSelectedClients().get(0);
		// Only index 0 (Ok) goes on. Cancel (1), or any other return value, ends the action with
		// no change.
		if (answer == 0) { // ie ok selected

			// isModifiableEvent is the second gate. Confirming in the first dialog is not enough
			// if the event says it cannot be modified.
			if (selection.isModifiableEvent()) {
				EditMarcomEventDialog mEventDialog = new EditMarcomEventDialog(
						this.getShell());
				mEventDialog.openClient(selection);
			} else {
				// This message dialog has a single Ok button. Its return value is not read.
				String[] buts = { "Ok" };
				String msgTxt = "\nThis Marcom event cannot be updated !\n"
						+ "This should not happen please contact IT.";
				MessageDialog msg = new MessageDialog(Display.getDefault()
						.getActiveShell(), "INFORMATION", null, msgTxt,
						MessageDialog.INFORMATION, buts, 0);
				msg.open();
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(MarketMarcomEventClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Edit Marcom Event ...";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/SMS_PROTOCOL_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
