/*
 * Supplies the GUI for the comment edit view, which is created lazily on the first request and
 * then shared with every later caller of newGui.
 */
package com.belrorex.plugin.crm.event.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.event.gui.comment.CommentViewGui;

/**
 * Edit view for comment.
 */
public class CommentView extends BelrorexView {
	/**
	 * Viewid of this view.
	 */
	public static final String ID = CommentView.class.getCanonicalName();

	/**
	 * Stays null until the first newGui call, then holds the one instance for this view object.
	 */
	private CommentViewGui commentViewGui;

	/*
	 * (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexView#save(com.belrorex.interfaces.IClient)
	 */
	public IClient save(final IClient daoToSave) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.belrorex.common.dirtytools.BelrorexView#cancelUpdate(com.belrorex
	 * .interfaces.IClient)
	 */
	public IClient cancelUpdate(final IClient daoToCancel) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexView#newGui()
	 */
	public synchronized IGuiBelrorex newGui() {
		// Because the method is synchronized, concurrent first calls cannot each build a separate
		// GUI.
		if (commentViewGui == null) {
			commentViewGui = new CommentViewGui();
		}
		// Every call after the first returns this same cached instance.
		return commentViewGui;
	}

}
