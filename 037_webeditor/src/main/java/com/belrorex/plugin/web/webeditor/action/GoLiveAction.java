/*
 * Asks for confirmation, then puts each selected SiteWebTreeClient online through SiteFactory,
 * using the system user and the client pool's generic tag, and finally refreshes the viewer. The
 * question text depends on whether more than one node is selected. Selections are limited to
 * SiteWebTreeClient, and the action is always enabled.
 */
package com.belrorex.plugin.web.webeditor.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * Put the selected SiteWebTree items online.
 * 
 */
public class GoLiveAction extends ViewerActionAbstract {

	public static final String ID = GoLiveAction.class.getCanonicalName();
	final static Logger logger = Logger.getLogger(GoLiveAction.class);
	private List<Class> selectables;

	public GoLiveAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		boolean ok = false;
		// Two or more selected nodes get the multi-file warning, while one node, or none, gets the
		// single-item question.
		if (getSelectedNodes().size() > 1) {
			ok = MessageDialog
					.openQuestion(
							getShell(),
							"Go Live for SiteWebTree",
							"You're about to put online multiple files, make sure there're not any work in progress.\nDo you want to continue ?");
		} else {
			ok = MessageDialog
					.openQuestion(
							getShell(),
							"Go Live for SiteWebTree",
							"You're about to put online your current TestContent.\nDo you want to continue ?");
		}
		// Answering no returns before any item is touched, and the viewer is not refreshed.
		if (!ok) {
			return;
		}
		// showWhile runs the loop on the current UI thread under a busy cursor. Items go live one
		// at a time. A RecordNotFoundException_Exception is logged and reported, and the remaining items are
		// still processed.
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			public void run() {

				SiteWebTreeClient webTree;
				for (IClient item : getSelectedClients()) {
					webTree = (SiteWebTreeClient) item;
					try {
						// Every item is sent with the same system user id, the value 0 and the
						// same generic client tag.
						SiteFactory.getInstance().goLiveSiteWebTree(webTree,
								UserContextSGS.getInstance().getSystemUserId(),
								0, ClientPoolTagger.getInstance().getGenericTag());
					} catch (RecordNotFoundException_Exception e) {
						logger.error("", e);
						MessageDialog.openError(getShell(), "Go Live for SiteWebTree",
								"An item could not be put online because its record was not found.");
					}
				}
			}
		});
		// This runs after showWhile returns, so the tree is redrawn once, after every item has
		// been handled.
		getViewer().refresh();
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built on the first call and reused afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(SiteWebTreeClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Go Live";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/BUTTON_OK_SMALL.png";
	}

	public boolean isDirtyControled() {
		return false;
	}

}
