package com.belrorex.common.dialog;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import com.belrorex.common.tools.BelrorexLabelProviderSGA;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.gui.SelectionDialog;

/** Asks the user to pick one record of a list. */
public class SelectIClientDialog {

	private final Shell shell;

	public SelectIClientDialog(Shell shell) {
		this.shell = shell;
	}

	/** The record picked; null when cancelled or nothing was picked. */
	public IClient open(String message, List<? extends IClient> clients) {
		SelectionDialog dialog = new SelectionDialog(shell, "Selection", message, BelrorexLabelProviderSGA.getInstance(),
				ArrayContentProvider.getInstance(), clients);
		if (dialog.open() != Window.OK)
			return null;
		return (IClient) dialog.getValue();
	}
}
