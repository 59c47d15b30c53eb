/*
 * Asks the user to confirm, then gathers the checked AppTree nodes and the comparator parameters
 * from their open views. It pushes both into the ResultOverView before asking it to rebuild its
 * input. The work runs on the UI thread under a busy cursor, and the result view's cancel action
 * is switched on once the input is set.
 */
package com.belrorex.plugin.tools.mktfeed.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktfeed.views.AppTreeView;
import com.belrorex.plugin.tools.mktfeed.views.ComparatorDetailView;
import com.belrorex.plugin.tools.mktfeed.views.ResultOverView;
import com.belrorex.utils.HashMapToLists;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

public class ComputeResult extends ViewerActionAbstract {

	public static final String ID = ComputeResult.class.getCanonicalName();
	ResultOverView  view;
	
	public ComputeResult() {
		this(null);
		
	}

	public ComputeResult(ResultOverView view) {
		super(ID);
		this.view = view;
		setToolTipText("Start testing the query");
	}

	@Override
	protected void exec() {
		
		// The no-argument constructor leaves view null; in that case nothing happens, not even the
		// warning.
		if(view == null) return;

		String[] buttons = { "Ok", "No" };

		String msgTxt = "\n"
				+ "This action will take a while \n"
				+ "whether you have selected a lot of AppTree nodes.\n"
				+ "\n" + "Would you like to carry on anyway ?";

		MessageDialog msg = new MessageDialog(Display.getDefault()
				.getActiveShell(),
				"WARNING", null, msgTxt,
				MessageDialog.WARNING, buttons, 0);

		int answer = msg.open();

		// Button 0 is "Ok" and also the default; "No" or closing the dialog gives another index
		// and skips the computation.
		if (answer == 0) {

			BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {

				boolean state = false;

				public void run() {
					// state becomes true at the end of the first pass, so the body runs once.
					while (state == false) {

						IViewReference[] views = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage()
								.getViewReferences();

						// getView(true) restores a view that has not been created yet. A view
						// absent from the page is simply not read, which leaves whatever the
						// result view already held.
						for (int i = 0; i < views.length; i++) {

							if (views[i].getId()
									.equals(AppTreeView.ID)) {
								Map<Long, ITreeObject> checkedNodes=((AppTreeView)views[i]
										.getView(true)).getCheckedNodes();
																
								view.setCheckedNodes(checkedNodes);
							}
							
								if (views[i].getId()
										.equals(ComparatorDetailView.ID)) {
									HashMapToLists params=((ComparatorDetailView) views[i]
											.getView(true)).getParams();
									
									view.setParams(params);
								}
							

						}
						
						
						view.setInput();
						view.enableCancelAction(true);
						state = true;
					}

				}
			});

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

	@SuppressWarnings("unchecked")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Start";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/COMPUTE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
