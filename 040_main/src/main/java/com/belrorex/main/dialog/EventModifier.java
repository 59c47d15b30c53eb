/*
 * Edits one customer event in a dialog whose gui comes from an extension rather than this class.
 * newGui looks up GUI_ID among the contributions to the belrorexGui extension point. open stores
 * the tag and runs openClient, and save writes the edited event through CustFactory under the
 * system user. The tag set by open is the one save uses.
 */
package com.belrorex.main.dialog;

import org.eclipse.swt.widgets.Shell;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;

/**
 * Edits one event in the event gui that the customer plug-in contributes under GUI_ID. open gives
 * the saved event, null when the user cancelled.
 */
public class EventModifier extends BelrorexDialog {

	public static final String GUI_ID = "com.belrorex.plugin.crm.customer.gui.EventModifierGui";

	/**
	 * Starts as the generic tag; open swaps it for any non-null tag passed in.
	 */
	private ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	public EventModifier(Shell parentShell) {
		super(parentShell);
	}

	public EventModifier(Shell parentShell, boolean lockOnOpen) {
		// This form always shows the cancel button.
		super(parentShell, lockOnOpen, true);
	}

	public EventModifier(Shell parentShell, boolean lockOnOpen, boolean showCancel) {
		super(parentShell, lockOnOpen, showCancel);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		Object gui = ExtensionPointManager.getOpener("com.belrorex.common.belrorexGui", GUI_ID);
		// A null lookup result also fails instanceof, so a missing contribution throws as well.
		if (!(gui instanceof IGuiBelrorex))
			throw new IllegalAccessException("No gui contributed as " + GUI_ID);
		return (IGuiBelrorex) gui;
	}

	/** Edits the event; the saved event, or null when cancelled. */
	public CustEventClient open(CustEventClient event, ClientTag tag) {
		// A null tag keeps whatever tag the dialog already had.
		if (tag != null)
			this.tag = tag;
		IClient result = openClient(event);
		// A cancelled dialog gives null whatever openClient returned.
		return wasCanceled() ? null : (CustEventClient) result;
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Saves with the system user id from ApplicationContext and the tag current at save time.
		return CustFactory.getInstance().saveCustEvent((CustEventClient) daoToSave, ApplicationContext.getInstance().getSystemUserId(), 0, tag);
	}
}
