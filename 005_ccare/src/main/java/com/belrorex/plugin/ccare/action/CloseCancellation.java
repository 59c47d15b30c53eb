/*
 * Adds a viewer action that, once the user confirms, sets the status of the selected cancellation
 * request to CLOSED and saves it. The viewer uses canEnableAction to offer the action only for
 * requests that are not already CANCELED or CLOSED. It uses getSelectableCandidateClasses to limit
 * the action to cancellation clients. exec then makes the change, reading only the first selected
 * item, which matches isMultiSelectionAllowed returning false.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class CloseCancellation extends ViewerActionAbstract
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public static final String ID = CloseCancellation.class.getCanonicalName();

	private List<Class> selectables = new ArrayList<Class>();

	public CloseCancellation()
	{
		super(ID);
	}

	@Override
	protected void exec()
	{
		// The confirm dialog appears before any data is read, so declining returns at once and
		// nothing changes.
		if(!MessageDialog.openConfirm(this.getShell(), "Warning", "Do you realy want to close this cancellation request ?"))
			return;
		OmOrderCancellationClient ret;
		List<IClient> selectedClients;

		try
		{
			selectedClients = this.getSelectedClients();
			ret = (OmOrderCancellationClient) selectedClients.get(0);

			// The CLOSED status object comes from the lookup factory under this action's client
			// tag and is set on the selected request itself, not on a reloaded copy.
			ret.setLuOrderCancellationStatut(LuFactory.getInstance().loadLuOrderCancellationStatut(ICancellationStatus.CLOSED, this.getClientTag()));

			// Saves with the system user id and a flag of 0, whereas the conversion and
			// duplication actions pass 1.
			OmFactory.getInstance().saveOmOrderCancellation(ret, UserContextSGS.getInstance().getSystemUserId(), 0, this.getClientTag());
		}
		catch (Exception e)
		{
			// Any failure, including a bad cast or a failed save, is logged and reported to the user.
			this.logger.error("", e);
			MessageDialog.openError(this.getShell(), "Error", "The cancellation request could not be closed.");
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		OmOrderCancellationClient ret;

		ret = (OmOrderCancellationClient) selectedClient;

		try
		{	
			// The status is read twice; a FetchException from either read is logged and the method
			// reaches the final false, so a request whose status cannot be fetched is not offered
			// this action.
			if (ret.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CANCELED) ||
				ret.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CLOSED))
				return false;
			else
				return true;
		} catch (FetchException e)
		{
			this.logger.error("", e);
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		// On the first call the list is filled with the single cancellation class; later calls
		// return that same list.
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
		return "Close Cancellation";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/TRUE_SMALL.png";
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
