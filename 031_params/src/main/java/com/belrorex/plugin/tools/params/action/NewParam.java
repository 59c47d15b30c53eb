/*
 * Builds a workbench action that opens a DialogUpdateView for entering a new parameter. The
 * constructor captures a shell once. Each run creates a fresh volatile parameter client and hands
 * it to the dialog. Once open returns, the run cancels that client in the pool, so no client is
 * carried over from one run to the next.
 */
package com.belrorex.plugin.tools.params.action;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.tools.params.tool.IImageKeys;
import com.belrorex.plugin.tools.params.views.DialogUpdateView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Action opening a dialog to add a new parameter.
 */
public class NewParam extends BelrorexAllowedAction implements ActionFactory.IWorkbenchAction
{
	/**
	 * Unique identifier of this action
	 */
	public static final String ID = NewParam.class.getCanonicalName();

	private Shell shell;



	/**
	 * Creates the operation.
	 */
	public NewParam()
	{
		super(ID);
		setText("New Param");
		setToolTipText("New Param");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.tools.params", IImageKeys.ADD_SMALL));

		// The shell comes from the first workbench window at construction time, so at least one
		// workbench window must already exist when this action is created, and the action keeps
		// using that window's shell afterwards.
		shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
	}



	/**
	 * Opens the dialog on a volatile parameter client, then releases that client.
	 */
	@Override
	public void run()
	{
		DialogUpdateView dialog = new DialogUpdateView(shell, new Point(700,400),
				SWT.RESIZE |SWT.CLOSE| SWT.BORDER | SWT.APPLICATION_MODAL | SWT.TITLE);
		dialog.setButtonOkText("Add");
		dialog.setIcon(IImageKeys.PARAMS_SMALL);
		LuParameterClient lpc = null;
		lpc = LuFactory.getInstance().createVolatileLuParameterClient();
		dialog.open(lpc);
		// This runs whatever the dialog's outcome, after open returns; later runs never reuse this
		// client, since each creates its own.
		ClientPoolManager.getInstance().cancelVolatile(lpc);
	}



	@Override
	public void dispose()
	{
	}
}
