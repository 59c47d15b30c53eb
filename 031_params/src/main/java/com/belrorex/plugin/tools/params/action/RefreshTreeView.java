/*
 * Same refresh action as for the table, bound to a ParamsTreeView instead: run forwards to the
 * view's refresh, and the label and tooltip getters return fixed text whatever setText or
 * setToolTipText later store.
 */
package com.belrorex.plugin.tools.params.action;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.tools.params.tool.IImageKeys;
import com.belrorex.plugin.tools.params.views.ParamsTreeView;

import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Action refreshing the parameters tree view.
 */
public class RefreshTreeView extends BelrorexAllowedAction implements ActionFactory.IWorkbenchAction
{
	/**
	 * Identifier of this action (shared with {@link RefreshTableView})
	 */
	public static final String ID = RefreshTableView.class.getCanonicalName();

	private ParamsTreeView pView;

	/**
	 * Creates the operation.
	 */
	public RefreshTreeView(ParamsTreeView _pView)
	{
		super(ID);
		setText("Refresh View");
		setToolTipText("Refresh View");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.tools.params", IImageKeys.REFRESH_SMALL));
		pView = _pView;
	}

	/**
	 * Overridden to return the constant, so a later setText call changes the stored text but not
	 * what callers of getText receive.
	 */
	@Override
	public String getText()
	{
		return "Refresh View";
	}

	@Override
	public String getToolTipText()
	{
		return "Refresh View";
	}

	/**
	 * Refreshes the view.
	 */
	@Override
	public void run()
	{
		pView.refresh();
	}



	@Override
	public void dispose()
	{
	}
}
