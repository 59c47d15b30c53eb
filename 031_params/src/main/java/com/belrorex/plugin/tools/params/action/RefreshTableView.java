/*
 * Wraps a ParamsTableView in a workbench action whose run only forwards to that view's refresh;
 * the view is supplied once at construction and kept for the action's lifetime.
 */
package com.belrorex.plugin.tools.params.action;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.tools.params.tool.IImageKeys;
import com.belrorex.plugin.tools.params.views.ParamsTableView;

import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Action refreshing the parameters table view.
 */
public class RefreshTableView extends BelrorexAllowedAction implements ActionFactory.IWorkbenchAction
{
	/**
	 * Unique identifier of this action
	 */
	public static final String ID = RefreshTableView.class.getCanonicalName();

	private ParamsTableView pView;

	/**
	 * Creates the operation.
	 */
	public RefreshTableView(ParamsTableView _pView)
	{
		super(ID);
		setText("Refresh View");
		setToolTipText("Refresh View");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.tools.params", IImageKeys.REFRESH_SMALL));
		// The view is stored without a null check, so a null view passed here fails only when run
		// calls refresh.
		pView = _pView;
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
