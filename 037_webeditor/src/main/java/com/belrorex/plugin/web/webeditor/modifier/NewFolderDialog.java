/*
 * Builds a modal SWT shell with name and description fields. On Ok it checks the parent node's
 * children for a folder of the same name, then saves a new folder web tree record under the
 * parent. open runs its own event loop until the shell is disposed, so the caller blocks until
 * Cancel, a window close or a successful save, and gets the same string back in every case. The
 * save goes through SiteFactory with the context's system user as creator and modifier, and the
 * folder type is looked up by name on each save.
 */
package com.belrorex.plugin.web.webeditor.modifier;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.lu.LuWebTreeTypeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.service.exception.FetchException;

import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that creates a folder node (web tree type "Folder") under the given parent node. It asks
 * for a name and a description; the name must not clash with a sibling folder.
 */
public class NewFolderDialog extends Dialog {

	/**
	 * Button labels of the duplicate-name warning; index 0 is its default button.
	 */
	static final String[] buts = { "OK" };
	static final Logger logger = Logger.getLogger(NewFolderDialog.class);
	/**
	 * The parent tree node. Its node object and each child's must be a SiteWebTreeClient, because
	 * Ok casts both.
	 */
	private final ITreeObject page;
	private Text textFolderName;
	private Text textDescription;

	public NewFolderDialog(Shell parent, ITreeObject _page) {
		super(parent);
		page = _page;
	}

	public String open() {
		Shell parent = getParent();
		// APPLICATION_MODAL blocks input to the application's other windows while this shell is
		// open.
		final Shell dialog = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialog.setLayout(new FormLayout());
		// The size is fixed, and the attachments below use absolute offsets from the left and top.
		// For example, Cancel spans 110 to 190 and Ok spans 200 to 280, both inside the 300 width.
		dialog.setSize(300, 190);
		GuiUtils.centerDialog(parent, dialog);
		dialog.setText("New Folder");

		Label nameLabel = new Label(dialog, SWT.NONE);
		FormData fd_nameLabel = new FormData();
		fd_nameLabel.top = new FormAttachment(0, 15);
		fd_nameLabel.left = new FormAttachment(0, 10);
		fd_nameLabel.right = new FormAttachment(0, 80);
		nameLabel.setLayoutData(fd_nameLabel);
		nameLabel.setText("Folder Name:");

		textFolderName = new Text(dialog, SWT.BORDER);
		FormData fd_name = new FormData();
		fd_name.top = new FormAttachment(0, 12);
		fd_name.left = new FormAttachment(nameLabel, 5);
		fd_name.right = new FormAttachment(100, -10);
		textFolderName.setLayoutData(fd_name);

		Label descLabel = new Label(dialog, SWT.NONE);
		FormData fd_descLabel = new FormData();
		fd_descLabel.top = new FormAttachment(0, 50);
		fd_descLabel.left = new FormAttachment(0, 10);
		fd_descLabel.right = new FormAttachment(0, 80);
		descLabel.setLayoutData(fd_descLabel);
		descLabel.setText("Description:");

		textDescription = new Text(dialog, SWT.BORDER | SWT.MULTI);
		FormData fd_desc = new FormData();
		fd_desc.top = new FormAttachment(0, 50);
		fd_desc.bottom = new FormAttachment(0, 110);
		fd_desc.left = new FormAttachment(descLabel, 5);
		fd_desc.right = new FormAttachment(100, -10);
		textDescription.setLayoutData(fd_desc);

		Button buttonCancel = new Button(dialog, SWT.PUSH);
		FormData fd_cancel = new FormData();
		fd_cancel.top = new FormAttachment(0, 120);
		fd_cancel.left = new FormAttachment(0, 110);
		fd_cancel.right = new FormAttachment(0, 190);
		buttonCancel.setLayoutData(fd_cancel);
		buttonCancel.setText("Cancel");

		Button buttonOK = new Button(dialog, SWT.PUSH);
		FormData fd_ok = new FormData();
		fd_ok.top = new FormAttachment(0, 120);
		fd_ok.left = new FormAttachment(0, 200);
		fd_ok.right = new FormAttachment(0, 280);
		buttonOK.setLayoutData(fd_ok);
		buttonOK.setText("Ok");
		// Pressing Return in the fields triggers Ok.
		dialog.setDefaultButton(buttonOK);

		buttonCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dialog.close();
			}
		});

		buttonOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				String folderName = textFolderName.getText();
				// An empty name does nothing and leaves the dialog open. A name made only of
				// spaces is not empty and passes.
				if (folderName.equals(""))
					return;
				// Only direct children are compared, so the same name deeper in the tree or under
				// another parent is accepted.
				for (ITreeObject child : page.getChildren()) {
					SiteWebTreeClient sibling = (SiteWebTreeClient) child.getNodeObject();
					try {
						// A sibling with the same name blocks the save only when its type is named
						// Folder. A file of that name does not.
						if (folderName.equals(sibling.getFileName()) && sibling.getLuWebTreeType().getName().equals("Folder")) {
							new MessageDialog(Display.getCurrent().getActiveShell(), "Warning", null,
									"A folder of that name already exists here.", MessageDialog.WARNING, buts, 0).open();
							return;
						}
					} catch (FetchException e) {
						logger.error("", e);
						if (folderName.equals(sibling.getFileName())) {
							new MessageDialog(Display.getCurrent().getActiveShell(), "Warning", null,
									"A folder of that name already exists here.", MessageDialog.WARNING, buts, 0).open();
							return;
						}
					}
				}
				SiteWebTreeClient parentTree = (SiteWebTreeClient) page.getNodeObject();
				EmpUserClient user = UserContextSGS.getInstance().getSystemUser();
				Date d = new Date();
				SiteWebTreeClient folder = SiteFactory.getInstance().createVolatileSiteWebTreeClient();
				// The path is the parent's path plus the parent's file name and a slash. For a
				// parent at path / named css, the folder gets /css/.
				folder.setFilePath(parentTree.getFilePath() + parentTree.getFileName() + "/");
				folder.setName(folderName);
				folder.setFileName(folderName);
				// A folder carries no content, so both draft and live content start empty.
				folder.setCurrentContent("");
				folder.setTestContent("");
				folder.setLastNode(false);
				folder.setLuWebTreeType(folderType());
				folder.setParentTreeId(parentTree.getWebTreeId());
				folder.setDescription(textDescription.getText());
				folder.setCreatedDate(d);
				folder.setModifiedDate(d);
				folder.setCreatedByEmp(user);
				folder.setModifiedByEmp(user);
				// Saved under the generic pool tag with the system user's id. The dialog closes
				// only after this call returns.
				SiteFactory.getInstance().saveSiteWebTree(folder, user.getUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
				dialog.close();
			}
		});

		// A modal loop of its own: it dispatches events and sleeps when there are none, until
		// Cancel, Ok or the window close disposes the shell.
		dialog.open();
		Display display = parent.getDisplay();
		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// The same text is returned whatever the outcome, so callers learn of a new folder from
		// the saved data, not from this value.
		return "After Dialog";
	}

	/** The web tree type named "Folder", as the actions tell folders from files. */
	private static LuWebTreeTypeClient folderType() {
		// Loads every type on each call and returns the first one named Folder, or null when no
		// type has that name.
		for (LuWebTreeTypeClient type : LuFactory.getInstance().loadAllLuWebTreeType(ClientPoolTagger.getInstance().getGenericTag()))
			if ("Folder".equals(type.getName()))
				return type;
		return null;
	}
}
