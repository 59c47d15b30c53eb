/*
 * Unposts the latest factoring file through a menu action that needs no selection. After a first
 * confirmation, an unforked progress task hands control to the UI thread. There, warningMsg shows
 * a second Ok/No warning and, on Ok, asks OmFactory to unpost under the system user id. The
 * progress steps around the dialog only advance the bar, and the finally block completes the
 * monitor.
 */
package com.belrorex.plugin.finance.reglement.search.factor.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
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

public class UnPostLastFactorFiles extends ViewerActionAbstract {
	
	public static final String	ID	= UnPostLastFactorFiles.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(UnPostLastFactorFiles.class);
	
	public UnPostLastFactorFiles() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveFactor");
	}
	
	@Override
	protected void exec()	{
		boolean answer = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Unpost last Factore File", "Are you sure you want to unpost the last Factore File ?");
		if(answer) {
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("Unpost last Factore File ...", 100);
					monitor.worked(1);
					
					// syncExec runs this Thread's run method on the UI thread and blocks until it
					// returns; the Thread is never started.
					Display.getDefault().syncExec(new Thread() {
						public void run() {
							try {
								monitor.worked(30);
								monitor.worked(20);
								warningMsg(monitor);
								monitor.worked(20);
								monitor.worked(30);
							} finally {
								monitor.worked(100);
								monitor.done();
							}
						}
					});
				};
			};
			try {
				// Exceptions thrown by the runnable are only logged; no dialog reports them.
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
		return "Unpost last Factore File ...";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/UNLOCKED_SMALL.png";
	}
	
	private void warningMsg(IProgressMonitor monitor) {
		
		// The button labels are indexed from 0, and the last constructor argument makes Ok the
		// default button.
		String[] buts = {"Ok", "No"};
		String msgTxt = "\nYou are ready to unpost the latest Balnace." +
					"\nIs it what you want ?";

		MessageDialog msg = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
		// open returns the index of the pressed button; MessageDialog.OK is 0, which matches Ok,
		// so No (index 1) leaves the file posted.
		if(msg.open() == MessageDialog.OK) {
			OmFactory.getInstance().unpostLatestFactorFile(UserContextSGS.getInstance().getSystemUserId());
		}
 	}
}
