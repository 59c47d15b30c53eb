/*
 * Opens the return dialog on the single selected return request, and the dialog shows and handles
 * the record. The action is offered for any selected return, whatever its status.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.ReturnDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class EditReturn extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public static final String ID = EditReturn.class.getCanonicalName();

	private List<Class> selectables = new ArrayList<Class>();
	
	public EditReturn()
	{
		super(ID);
	}

	@Override
	protected void exec()
	{
		IClient client;
		List<IClient> selectedClients;
		OmOrderReturnClient ret;

		selectedClients = this.getSelectedClients();
		client = selectedClients.get(0);

		ret = (OmOrderReturnClient) client;
		// The dialog receives only the shell when it is built; the return reaches it through
		// openClient.
		ReturnDialog dlg = new ReturnDialog(this.getShell());
		dlg.openClient(ret);
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		// Always true, so even the CANCELED or REFUSED returns that DuplicateReturn works on can
		// be edited.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		// On the first call the list is filled with the return class, and later calls reuse it.
		if (this.selectables.isEmpty())
		{
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmOrderReturnClient.class);
		}

		return this.selectables;
	}

	@Override
	public String getMenuLabel()
	{
		return "Edit Return";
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
