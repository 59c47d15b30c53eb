/*
 * Opens a NewFolderDialog on the first selected node. The action is enabled only for a
 * SiteWebTreeClient whose web tree type name is exactly "Folder", so new folders are created under
 * folders.
 */
package com.belrorex.plugin.web.webeditor.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.webeditor.modifier.NewFolderDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

/**
 * Add a new folder.
 * 
 */
public class NewFolderAction extends ViewerActionAbstract {
	private static final Logger logger = Logger
			.getLogger(NewFolderAction.class);

	public static final String ID = NewFolderAction.class.getCanonicalName();
	private List<Class> selectables;

	public NewFolderAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// Only the first selected node becomes the dialog's target, and other selected nodes are
		// ignored.
		new NewFolderDialog(Display.getCurrent().getActiveShell(),
				getSelectedNodes().get(0)).open();
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// The name check is case-sensitive. Any exception during the cast or the lookup is logged
		// and returns false, which disables the action.
		try {
			return ((SiteWebTreeClient) selectedClient).getLuWebTreeType()
					.getName().equals("Folder");
		} catch (Exception e) {
			logger.error("", e);
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is created on the first call, and later calls return the same list.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(SiteWebTreeClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Folder";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/FOLDER_SMALL.png";
	}

	public boolean isDirtyControled() {
		return false;
	}

}
