/*
 * Generates the factor files through OmFactory inside the workbench progress service. run loads
 * the current post-factoring record and opens one of two dialogs. With no record the user is asked
 * whether to generate the latest files again; otherwise the user is warned that generation posts
 * them. An Ok answer in either dialog leads to generateFiles, which calls
 * OmFactory.generateFactorFiles on the display thread and finishes the monitor even if that call
 * throws.
 */
package com.belrorex.plugin.finance.reglement.actions.ext;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPostFactoringClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.search.bank.actions.FindOrder4LCR;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class GenerateFactorFiles extends BelrorexAllowedAction {



	public static final String ID = GenerateFactorFiles.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(FindOrder4LCR.class);
	
	public GenerateFactorFiles(){
		super(ID);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/MAIL_SMALL.png"));
		setToolTipText("Generate Factore Files ...");
    }
	
	
	@Override
	public void run() {
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask("Generating Factore Files...", 100);
				monitor.worked(1);
				OmPostFactoringClient factor = OmFactory.getInstance().loadCurrentOmPostFactoring(ClientPoolTagger.getInstance().getGenericTag());
				monitor.worked(10);
				// A null current record means there is nothing pending, so regenerating the latest
				// files is offered instead.
				if(factor==null){
					messagePopup(monitor);
				}else {
					warningMsg(monitor);
				}
				
				
			}
			
			
		};
		
		try {
			// fork=false runs the runnable in the UI thread, which lets it open dialogs directly,
			// and cancelable=false offers no cancel; both checked exceptions are only logged.
			PlatformUI.getWorkbench().getProgressService().run(false, false, runnable);
		} catch (InvocationTargetException e) {
			logger.error("", e);
		} catch (InterruptedException e) {
			logger.error("", e);
		}
			
		
	}
	
	private void generateFiles(final IProgressMonitor monitor){

		// syncExec waits until the body has run on the display thread; the Thread instance is used
		// only as a Runnable and is never started.
		Display.getDefault().syncExec(new Thread(){
			public void run(){
				try {
					OmFactory.getInstance().generateFactorFiles(ApplicationContext.getInstance().getSystemUserId());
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
		String msgTxt = "\nGenerating Factor Files will set them as posted.\nYou will not be able to modify them then.\nIs there what you want to do ?";
		MessageDialog msg = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
		int answer = msg.open();
		// Index 0 is "Ok"; "No" or closing the dialog skips generation.
		if(answer==0){
			generateFiles(monitor);
		}
	}
	
	
	
	/**
	 * Shown when no current record exists; Ok follows the same generateFiles path as warningMsg.
	 */
	private void messagePopup(IProgressMonitor monitor){
		String[] buts = new String[2];
		buts[0] = "Ok";
		buts[1] = "No";
		String msgTxt = "\nThere is no current File to generate.\nWould you like to generate again the latest factor files ?" +
						"\n\nIf you want to make any changes on those files before generating them again,\nplease contact IT.";
		MessageDialog msg = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
		int answer = msg.open();
		if(answer==0){
			generateFiles(monitor);
		}
	}	
	
}
