/*
 * Asks the user to confirm deleting one web tree node, either a file or a folder, and then deletes
 * it. The constructor reads the node's type once and uses it to choose both the message and the
 * notSuppr flag. open() builds a modal shell and runs its own event loop until the shell is
 * disposed. A file is deleted by one SiteFactory call. A folder is handled only when
 * contientFichier finds no file below it that is not deleted; deleteFolders then saves every node
 * of the subtree as deleted, using one shared date and user.
 */
package com.belrorex.plugin.web.webeditor.modifier;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordLinkedException_Exception;

import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class DeleteDialog extends Dialog {

	private String message;
	static final Logger logger = Logger.getLogger(DeleteDialog.class);
	Object page;
	/**
	 * True when OK must only close the dialog on the folder branch: either the folder holds a file
	 * that is not deleted, or the type could not be read.
	 */
	boolean notSuppr;
	/**
	 * Single button label for the warning box shown when the server refuses a file delete.
	 */
	final static String[] buts = { 
		"OK"
	};
	SiteWebTreeClient siteWebTree;
	
	public DeleteDialog(
		Shell parent, 
		Object _page)
	{
		super(parent);
		// Throws ClassCastException unless _page is an ITreeObject whose node object is a
		// SiteWebTreeClient.
		siteWebTree=((SiteWebTreeClient)((ITreeObject)_page).getNodeObject());
		page = _page;
		
		try {
			// Only a type named exactly "Folder" takes the folder path; any other type name is
			// handled as a file.
			if(siteWebTree.getLuWebTreeType().getName().equals("Folder"))
			{
				notSuppr = contientFichier((ITreeObject)page);
				if(notSuppr)
					message = "Le repertoire \'" + siteWebTree.getFileName() + "\' contient des fichiers,\nil est impossible de le supprimer.";
				else
					message = "Etes vous sur de vouloir supprimer \nle repertoire "+siteWebTree.getFileName()+" ?";
			}
			else
				message = "Etes vous sur de vouloir supprimer \nle fichier "+siteWebTree.getFileName()+" ?";
		} catch (FetchException e) {
			logger.error("",e);
			// notSuppr is read only on the folder branch of the OK handler, which fetches the type
			// again.
			notSuppr = true;
			message = "Impossible de lire le type de \n"+siteWebTree.getFileName()+".";
		}
	}

	public String open() {
		Shell parent = getParent();
		final Shell dialog = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialog.setLayout(new FormLayout());
		// Fixed 286x109 size; every widget below is placed at absolute pixel offsets inside it.
		dialog.setSize(286, 109);
		GuiUtils.centerDialog(parent, dialog);

		dialog.setText("Delete");
		
		final Button buttonOK = new Button(dialog, SWT.PUSH);
		final FormData fd_button = new FormData();
		fd_button.right = new FormAttachment(0, 230);
		fd_button.left = new FormAttachment(0, 150);
		buttonOK.setLayoutData(fd_button);
		buttonOK.setText("Ok");

		final Button buttonCancel = new Button(dialog, SWT.PUSH);
		// OK shares Cancel's vertical band: its bottom is aligned with Cancel's bottom and its top
		// sits 25 px above it, matching Cancel's 45–70 span.
		fd_button.top = new FormAttachment(buttonCancel, -25, SWT.BOTTOM);
		fd_button.bottom = new FormAttachment(buttonCancel, 0, SWT.BOTTOM);
		final FormData fd_buttonCancel = new FormData();
		fd_buttonCancel.top = new FormAttachment(0, 45);
		fd_buttonCancel.bottom = new FormAttachment(0, 70);
		fd_buttonCancel.left = new FormAttachment(0, 55);
		fd_buttonCancel.right = new FormAttachment(0, 135);
		buttonCancel.setLayoutData(fd_buttonCancel);
		buttonCancel.setText("Cancel");

		final Label folderNameLabel = new Label(dialog, SWT.NONE);
		final FormData fd_folderNameLabel = new FormData();
		fd_folderNameLabel.left = new FormAttachment(0, 50);
		fd_folderNameLabel.bottom = new FormAttachment(0, 40);
		fd_folderNameLabel.top = new FormAttachment(0, 5);
		fd_folderNameLabel.right = new FormAttachment(0, 265);
		folderNameLabel.setLayoutData(fd_folderNameLabel);
		folderNameLabel.setText(message);
		
		Listener listener = new Listener()
		{

			public void handleEvent(Event event) {
				
				// One listener serves both buttons, and the event's widget picks the action.
				if(event.widget.equals(buttonOK))
				{
					try {
						// The type is fetched again here. If that throws, the exception is logged
						// and the dialog stays open.
						if(siteWebTree.getLuWebTreeType().getName().equals("Folder"))
						{
							if(!notSuppr)
							{
								EmpUserClient user = UserContextSGS.getInstance().getSystemUser();
								// One Date is passed down so every node in the subtree gets the
								// same modified timestamp.
								Date d = new Date();
								deleteFolders((ITreeObject)page, d, user);
								dialog.close();								
							}
							else
								dialog.close();					
						}
						else
						{
							try {
								// Deletes by id. When the call returns a client, its test content
								// is logged.
								SiteWebTreeClient fileDeleted = SiteFactory.getInstance().deleteSiteWebTree(siteWebTree.getWebTreeId(), ClientPoolTagger.getInstance().getGenericTag());
								if (fileDeleted != null)
									logger.info(fileDeleted.getTestContent());
							} catch (RecordLinkedException_Exception e) {
								// A RecordLinkedException from the server is shown as a warning,
								// and the dialog then closes at the next step anyway.
								MessageDialog md = new MessageDialog(Display.getCurrent().getActiveShell(), "Warning", null, e.getMessage(), MessageDialog.WARNING, buts, 0);		
								md.open();
							}							
							dialog.close();
						}
					} catch (FetchException e) {
						logger.error("",e);
					}
				}
				
				else if(event.widget.equals(buttonCancel))
					dialog.close();
				
			}			
		};
		
		dialog.setDefaultButton(buttonOK);
		buttonOK.addListener(SWT.Selection, listener);
		buttonCancel.addListener(SWT.Selection, listener);
		
		final CLabel label = new CLabel(dialog, SWT.NONE);
		label.setImage(ImagesResourcesManager.getImage("icons/SMALL/WARNING_SMALL.png"));
		final FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(0, 8);
		fd_label.bottom = new FormAttachment(0, 30);
		fd_label.left = new FormAttachment(0, 13);
		fd_label.right = new FormAttachment(0, 35);
		label.setLayoutData(fd_label);
		
        // Blocks the caller until the shell is disposed; the returned string is the same for OK
        // and Cancel.
        dialog.open();
		Display display = parent.getDisplay();
		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return "After Dialog";
	}

	/**
	 * Recursive. Returns true if any descendant is a file not deleted (the tree keeps a deleted
	 * file's node, which the view hides). The loop stops at the first such file. A child whose
	 * type cannot be fetched is logged and counts as a file.
	 */
	private boolean contientFichier(ITreeObject _page){
		
		boolean fichierPresent=false;
		ITreeObject[] listeEnfants = _page.getChildren();
		for(int i=0; i<listeEnfants.length && !fichierPresent; i++)
		{
			try {
				if(!((SiteWebTreeClient)listeEnfants[i].getNodeObject()).getLuWebTreeType().getName().equals("Folder"))
					fichierPresent = !((SiteWebTreeClient)listeEnfants[i].getNodeObject()).isDeleted();
				else
					fichierPresent = contientFichier(listeEnfants[i]);
			} catch (FetchException e) {
				logger.error("",e);
				fichierPresent = true;
			}
		}		
		return fichierPresent;
		
	}	
	
	/**
	 * Post-order recursion: each child, file or folder, is saved as deleted before its parent.
	 * Called only when contientFichier returned false.
	 */
	void deleteFolders(ITreeObject _page, Date d, EmpUserClient user)
	{

		SiteWebTreeClient oldFolder = (SiteWebTreeClient)_page.getNodeObject();
		SiteWebTreeClient folderDeleted = SiteFactory.getInstance().createVolatileSiteWebTreeClient();
		ITreeObject[] listeEnfants = _page.getChildren();
		for(int i=0; i<listeEnfants.length; i++)
		{
			deleteFolders(listeEnfants[i], d, user);	
		}
		
		// Assigns the tree's own node object, so the setters below change the object the tree
		// holds.
		folderDeleted = oldFolder;		
		folderDeleted.setModifiedByEmp(user);
		folderDeleted.setModifiedDate(d);
	    folderDeleted.setDeleted(true);
	    
	    // The reassignment changes only this local; the tree still holds oldFolder with the flags
	    // set above.
	    folderDeleted = SiteFactory.getInstance().saveSiteWebTree(folderDeleted, user.getUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
	    
	}
	
}
