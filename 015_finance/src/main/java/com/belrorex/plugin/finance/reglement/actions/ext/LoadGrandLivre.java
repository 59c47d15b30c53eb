/*
 * Imports balance data through OmFactory.importGrandLivreDesTiersFromSage inside the workbench
 * progress service. run loads the last factor record. If that record was created today and is
 * already posted, only a notice is shown and the monitor is completed; otherwise a confirmation
 * dialog is opened. An Ok answer calls importFiles, which runs the import on the display thread
 * and finishes the monitor even if the import throws.
 */
package com.belrorex.plugin.finance.reglement.actions.ext;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPostFactoringClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.search.bank.actions.FindOrder4LCR;
import com.belrorex.utils.Convertion;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class LoadGrandLivre extends BelrorexAllowedAction {



	public static final String ID = LoadGrandLivre.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(FindOrder4LCR.class);
	
	public LoadGrandLivre(){
		super(ID);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/download_16.png"));
		setToolTipText("Import from Sage ...");
    }
	
	
	@Override
	public void run() {
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask("Importing sage data...", 100);
				monitor.worked(1);
				OmPostFactoringClient factor = OmFactory.getInstance().loadLastFactor(ClientPoolTagger.getInstance().getGenericTag());
				monitor.worked(10);
				// Both conditions must hold to block the import: a record created today and posted
				// shows the notice, while one posted yesterday, or created today but not posted,
				// leads to the confirmation dialog.
				if(Convertion.sameDay(factor.getCreatedDate(),Convertion.currentDate()) && factor.isPosted()){
					monitor.worked(20);
					alreadyPostedMsg();
					monitor.worked(100);
					monitor.done();
				}else {
					monitor.worked(20);
					// importFiles runs synchronously, so warningMsg returns only after the dialog
					// is closed and any import has finished.
					warningMsg(monitor);
					monitor.worked(30);
				}
				
				
			}
			
			
		};
		
		try {
			// Not forked, so the runnable can open dialogs on the UI thread, and not cancelable;
			// checked exceptions are only logged.
			PlatformUI.getWorkbench().getProgressService().run(false, false, runnable);
		} catch (InvocationTargetException e) {
			logger.error("", e);
		} catch (InterruptedException e) {
			logger.error("", e);
		}
			
		
	}
	
	private void importFiles(final IProgressMonitor monitor){

		// syncExec blocks until the body has run on the display thread; the Thread object serves
		// only as a Runnable.
		Display.getDefault().syncExec(new Thread(){
			public void run(){
				try {
					OmFactory.getInstance().importGrandLivreDesTiersFromSage(null, ApplicationContext.getInstance().getSystemUserId());
				} finally {
					monitor.worked(100);
				    monitor.done();
				}			
			}
		});
	}
	
	private void warningMsg(IProgressMonitor monitor){
		String[] buts = new String[2];
		buts[0] = "Ok";
		buts[1] = "No";
		String msgTxt = "\nYou are ready to import a new balance sheet from sage.\nIf you were working on an existing one, \nno worry it will be just updated." +
						"\nIs there what you want to do ?";
		MessageDialog msg = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
		int answer = msg.open();
		// Index 0 is "Ok"; "No" or closing the dialog skips the import.
		if(answer==0){
			importFiles(monitor);
		}
	}
	
	
	
	private void alreadyPostedMsg(){
		// A single Ok button, so the return value of open is not needed.
		String[] buts = new String[1];
		buts[0] = "Ok";
		String msgTxt = "\nYou have already posted some factor files today.\nIf you want to cancel them, please contact IT.";
		MessageDialog msg = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
		msg.open();
	}	
	
}
