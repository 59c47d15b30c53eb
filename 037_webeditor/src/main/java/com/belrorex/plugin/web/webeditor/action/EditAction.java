/*
 * Opens an edit dialog for each selected web tree node, choosing the folder dialog or the file
 * dialog from the name of the node's web tree type. Selections are limited to SiteWebTreeClient,
 * and the action is always enabled.
 */
package com.belrorex.plugin.web.webeditor.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.webeditor.modifier.EditFileDialog;
import com.belrorex.plugin.web.webeditor.modifier.EditFolderDialog;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

/**
 * Edit a File or Folder.
 * 
 */
public class EditAction extends ViewerActionAbstract {

	public static final String ID = EditAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(EditAction.class);
	private List<Class> selectables;

	public EditAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		SiteWebTreeClient page;
		for (ITreeObject item : getSelectedNodes()) {
			// The node object is cast without a check, because getSelectableCandidateClasses
			// limits selections to SiteWebTreeClient.
			page = (SiteWebTreeClient) item.getNodeObject();
			try {
				// The comparison is exact and case-sensitive: only the type name "Folder" opens
				// EditFolderDialog, and any other name opens EditFileDialog.
				if (page.getLuWebTreeType().getName().equals("Folder"))
					new EditFolderDialog(Display.getCurrent().getActiveShell(),
							item).open();
				else
					new EditFileDialog(Display.getCurrent().getActiveShell(),
							item).open();
			} catch (FetchException e) {
				// A FetchException is logged with an empty message and only that item is skipped,
				// so later items still get their dialog.
				logger.error("", e);
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(SiteWebTreeClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Edit";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_SMALL.png";
	}

	public boolean isDirtyControled() {
		return false;
	}

}
