/*
 * Fixed-size dialog of 788 by 542 that shows a record's comments through one CommentViewGui, which
 * is created on the first newGui call and then reused; save returns null without persisting
 * anything.
 */
package com.belrorex.plugin.crm.event.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.event.gui.comment.CommentViewGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class CommentsDialog extends BelrorexDialog {
	private CommentViewGui gui;

	public CommentsDialog(Shell parentShell) {
		super(parentShell, new Point(788, 542));

	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		if (gui == null) {
			gui = new CommentViewGui();
		}
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
