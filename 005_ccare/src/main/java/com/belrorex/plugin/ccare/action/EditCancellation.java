/*
 * Opens the cancellation dialog on the single selected cancellation request; anything done to the
 * request after that happens inside the dialog, not here. The action is offered for every selected
 * cancellation, whatever its status.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.CancellationDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class EditCancellation extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public static final String ID = EditCancellation.class.getCanonicalName();

	private List<Class> selectables = new ArrayList<Class>();
	
	public EditCancellation()
	{
		super(ID);
	}

	@Override
	protected void exec()
	{
		IClient client;
		List<IClient> selectedClients;
		OmOrderCancellationClient ret;

		selectedClients = this.getSelectedClients();
		client = selectedClients.get(0);

		ret = (OmOrderCancellationClient) client;
		// The dialog receives only the shell when it is built; the request reaches it through
		// openClient.
		CancellationDialog dlg = new CancellationDialog(this.getShell());
		dlg.openClient(ret);
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		// Always true: there is no status check here, unlike in CloseCancellation.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		// On the first call the list is filled with the cancellation class, and later calls reuse
		// it.
		if (this.selectables.isEmpty())
		{
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmOrderCancellationClient.class);
		}

		return this.selectables;
	}

	@Override
	public String getMenuLabel()
	{
		return "Edit Cancellation";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/EDIT_SMALL.png";
	}

	@Override
	public boolean isMultiSelectionAllowed()
	{
		return false;
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}
}
