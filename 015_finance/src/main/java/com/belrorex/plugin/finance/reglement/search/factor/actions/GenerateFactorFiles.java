/*
 * Generates the factoring files from a menu action that needs no selection. exec asks for
 * confirmation, then runs a progress task that loads the current post-factoring record. When none
 * exists, the task offers to regenerate the latest files; otherwise it warns that generating marks
 * them as posted. Either confirmation leads to generateFiles, which calls OmFactory and completes
 * the shared progress monitor.
 */
package com.belrorex.plugin.finance.reglement.search.factor.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPostFactoringClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class GenerateFactorFiles extends ViewerActionAbstract {
	
	public static final String	ID	= GenerateFactorFiles.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(GenerateFactorFiles.class);
	
	public GenerateFactorFiles() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveFactor");
	}
	
	@Override
	protected void exec()	{
		boolean answer = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Factore Files", "Are you sure you want to generate factore files ?");
		if(answer) {
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					
					// The task is sized at 100 units; the load reports 1 then 10 units, and
					// generateFiles adds 100 before calling done.
					monitor.beginTask("Generating Factore Files...", 100);
					monitor.worked(1);
					
					OmPostFactoringClient factor = OmFactory.getInstance().loadCurrentOmPostFactoring(ClientPoolTagger.getInstance().getGenericTag());
					monitor.worked(10);
					// A null result means there is no current file, so the user is asked whether
					// to regenerate the latest ones instead; a non-null result leads to the
					// warning that the files will be posted.
					if(factor == null) {
						messagePopup(monitor);
					}else {
						warningMsg(monitor);
					}
				};
			};
			try {
				// With fork set to false the runnable runs in the UI thread, which the dialogs
				// opened inside it need; cancelable set to false hides the cancel button.
				// Exceptions from the runnable are only logged.
				PlatformUI.getWorkbench().getProgressService().run(false, false, runnable);
			} catch (InvocationTargetException e) {
				logger.error("", e);
			} catch (InterruptedException e) {
				logger.error("", e);
			}
		}
	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override	
	public boolean canRunOnEmptySelection() {
		return true;
	}
	
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return new ArrayList<Class>();
	}
	
	@Override
	public String getMenuLabel() {
		return "Generate Factore Files ...";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MAIL_SMALL.png";
	}
	
	private void generateFiles(final IProgressMonitor monitor) {
		// The Thread is never started; syncExec only calls its run method on the UI thread and
		// waits for it to return.
		Display.getDefault().syncExec(new Thread() {
			public void run() {
				try {
					OmFactory.getInstance().generateFactorFiles(UserContextSGS.getInstance().getSystemUserId());
				} finally {
					monitor.worked(100);
					monitor.done();
				}
			}
		});
	}
	
	private void warningMsg(IProgressMonitor monitor) {
		
		String msgTxt = "\nGenerating Factor Files will set them as posted." +
					"\nYou will not be able to modify them then." +
					"\nIs there what you want to do ?";

 		boolean answer = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "WARNING", msgTxt);
 		if(answer) {
 			generateFiles(monitor);
 		}
 	}

	private void messagePopup(IProgressMonitor monitor) {
		
		String msgTxt = "\nThere is no current File to generate." +
					"\nWould you like to generate again the latest factor files ?" +
					"\n\nIf you want to make any changes on those files before generating them again," +
					"\nplease contact IT.";
		
		boolean answer = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "WARNING", msgTxt);
		if(answer) {
			generateFiles(monitor);
		}
	}
}
