/*
 * Imports the third-party ledger balance from Sage through a menu action that needs no selection.
 * After a first confirmation, a progress task loads the last post-factoring record and decides
 * what to do. If that record was created before today or is not yet posted, a second warning leads
 * to importFiles, which calls OmFactory and completes the monitor. If today's record is already
 * posted, the user is only told to contact IT and no import happens.
 */
package com.belrorex.plugin.finance.reglement.search.factor.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPostFactoringClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class LoadGrandLivre extends ViewerActionAbstract {
	
	public static final String	ID	= LoadGrandLivre.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(LoadGrandLivre.class);
	
	public LoadGrandLivre() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveFactor");
	}

	@Override
	protected void exec() {

		boolean answer = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Import Sage", "Are you sure you want to import data from sage ?");
		if(answer) {
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("Importing sage data...", 100);
					monitor.worked(1);
					OmPostFactoringClient factor = OmFactory.getInstance().loadLastFactor(ClientPoolTagger.getInstance().getGenericTag());
					monitor.worked(10);
					// Example: a record created yesterday and posted fails the same-day test, so
					// import is offered; one created today but unposted also imports; only a
					// record both created today and posted blocks the import.
					if(!Convertion.dateSameDay(factor.getCreatedDate(), Convertion.currentDate()) || !factor.isPosted()) {
						monitor.worked(20);
						warningMsg(monitor);
						monitor.worked(30);
					}else {
						monitor.worked(20);
						alreadyPostedMsg();
						// The blocked path completes the monitor itself, since importFiles is not
						// called there.
						monitor.worked(100);
						monitor.done();
					}
				}
			};
			try {
				// Running unforked keeps the runnable, and the dialogs it opens, on the UI thread;
				// the task cannot be cancelled and failures are only logged.
				PlatformUI.getWorkbench().getProgressService().run(false, false, runnable);
			} catch (InvocationTargetException e) {
				logger.error("", e);
			} catch (InterruptedException e) {
				logger.error("", e);
			}
		}
	}
	
	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}
	
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return new ArrayList<Class>();
	}

	@Override
	public String getMenuLabel() {
		return "Import from Sage ...";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DOWNLOAD_FILE_SMALL.png";
	}
	
	private void importFiles(final IProgressMonitor monitor) {
		// syncExec runs this Thread's run method on the UI thread and waits; the Thread itself is
		// never started. The finally block marks the task done even if the import throws.
		Display.getDefault().syncExec(new Thread() {
			public void run() {
				try {
					OmFactory.getInstance().importGrandLivreDesTiersFromSage(null, UserContextSGS.getInstance().getSystemUserId());
				} finally {
					monitor.worked(100);
					monitor.done();
				}
			}
		});
	}
	
	private void warningMsg(IProgressMonitor monitor) {
		
		String msgTxt = "\nYou are ready to import a new balance sheet from sage." +
					"\nIf you were working on an existing one, " +
					"\nno worry it will be just updated." +
					"\nIs there what you want to do ?";

 		boolean answer = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "WARNING", msgTxt);
 		if(answer) {
 			importFiles(monitor);
 		}
 	}
		
 	private void alreadyPostedMsg() {
		
		String msgTxt = "\nYou have already posted some factor files today." +
					"\nIf you want to cancel them, please contact IT.";
 		
 		MessageDialog.openWarning(Display.getDefault().getActiveShell(), "WARNING", msgTxt);
 	}
}
