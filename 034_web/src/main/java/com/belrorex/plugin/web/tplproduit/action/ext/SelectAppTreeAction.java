/*
 * Menu action that lets the user pick an app tree in a modal dialog and passes the picked client
 * to setInput. It is enabled for any selection, including an empty one, and is not subject to
 * dirty-state checks.
 */
package com.belrorex.plugin.web.tplproduit.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.dialog.SelectAppTreeDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class SelectAppTreeAction extends ViewerActionAbstract
{
	public static final String					ID		= SelectAppTreeAction.class.getCanonicalName();
	private static final Logger					logger	= Logger.getLogger(SelectAppTreeAction.class);

	private ClientTag							clientTag;
	private ArrayList<Class>					selectables;

	public SelectAppTreeAction()
	{
		super(ID);
		this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	}

	@Override
	protected void exec()
	{
		// The dialog opens on the active shell with no starting client.
		BelrorexDialog dialog = new SelectAppTreeDialog(Display.getDefault().getActiveShell());
		dialog.openClient(null);
		// A cancelled dialog leaves the current input as it was.
		if (!dialog.wasCanceled())
		{
			IClient selected = dialog.getSelection();
			setInput(selected);
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		// Created empty on the first call and kept, so later calls return the same list instance.
		if (this.selectables == null)
		{
			this.selectables = new ArrayList<Class>();
		}

		return this.selectables;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		return true;
	}

	@Override
	public String getMenuLabel()
	{
		return "Select AppTree";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/APPTREE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}

	@Override
	public boolean canRunOnEmptySelection()
	{
		return true;
	}

}
