/*
 * Provides a base class for workbench-window actions on order editors that keeps each action's
 * enabled state in step with the active OrderEditor. The first selectionChanged stores the IAction
 * and hooks a part listener on the active page. Opened or activated editors with the order-editor
 * id get a property listener, recorded in a map so no editor is hooked twice. Part events,
 * dirty-flag changes and pool notifications about OmOrderClient all lead to the subclass's
 * computeState. A part event with no OrderEditor active disables the action instead. run(IAction)
 * wraps the subclass's run() in a busy cursor. dispose unhooks the pool observer and the part
 * listener.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public abstract class QuotationActions implements IPartListener2, IWorkbenchWindowActionDelegate, IPropertyListener, Observer {

	static final Logger logger = Logger.getLogger(QuotationActions.class);

	/**
	 * Null until the first selectionChanged; the part callbacks and computeActionState return
	 * early while it is null, and setEnable ignores calls.
	 */
	protected IAction action = null;

	private boolean partListenerLinked = false;
	private IWorkbenchPage linkedPage = null;
	/**
	 * Key presence marks an editor reference whose property listener is attached; the stored 1L
	 * value itself is never read.
	 */
	private HashMap<IWorkbenchPartReference, Long> listen = new HashMap<IWorkbenchPartReference, Long>();

	public QuotationActions() {
		QuotationPool.getInstance().addObserver(this);
	}
	
	private void linkPartListener() {
		if (!partListenerLinked) {
			// The action stays disabled until a part event computes a real state. The flag
			// guarantees the listener is added only once, on the page active at that moment.
			action.setEnabled(false);;
			linkedPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			linkedPage.addPartListener(this);
			partListenerLinked = true;
		}
	}

	private void initPropertyListener(IWorkbenchPartReference partRef) {
		IWorkbenchPart part = partRef.getPart(false);
		// Only parts with this id that are real OrderEditor instances get a listener; a second
		// open or activate event for the same reference is skipped by the map check.
		if (partRef.getId().equals("com.belrorex.plugin.crm.quotation.editor.OrderEditor")) {
			if (listen.get(partRef)!=null) return;
			if(!(part instanceof OrderEditor)) return;
			((OrderEditor)part).addPropertyListener(this);
			listen.put(partRef, 1L);
		}
	}


	@Override
	public final void partActivated(IWorkbenchPartReference partRef) {
		if (action == null) return;
		initPropertyListener(partRef);
		computeActionState(partRef);
	}

	@Override
	public final void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	@Override
	public final void partClosed(IWorkbenchPartReference partRef) {
		if (action == null) return;
		// The listener is removed only for references recorded in the map, so closing an editor
		// that was never hooked does nothing here. The state is then recomputed for whatever
		// editor remains active.
		if (partRef.getId().equals("com.belrorex.plugin.crm.quotation.editor.OrderEditor") && listen.get(partRef)!=null) {
			((OrderEditor)partRef.getPart(false)).removePropertyListener(this);
			listen.remove(partRef);
		}
		computeActionState(partRef);
	}

	@Override
	public final void partDeactivated(IWorkbenchPartReference partRef) {
		if (action == null) return;
		computeActionState(partRef);
	}

	@Override
	public final void partHidden(IWorkbenchPartReference partRef) {
	}

	@Override
	public final void partInputChanged(IWorkbenchPartReference partRef) {
	}

	@Override
	public final void partOpened(IWorkbenchPartReference partRef) {
		if (action == null) return;
		initPropertyListener(partRef);
		computeActionState(partRef);
	}

	@Override
	public final void partVisible(IWorkbenchPartReference partRef) {
	}

	@Override
	public final void dispose() {
		QuotationPool.getInstance().deleteObserver(this);
		if (linkedPage != null) linkedPage.removePartListener(this);
	}

	@Override
	public final void init(IWorkbenchWindow window) {
	}

	@Override
	public final void run(IAction action) {
		// Shows a busy cursor on the default display while the subclass's run() executes
		// synchronously.
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
			public void run() {
				QuotationActions.this.run();

			}
		});

	}
	/**
	 * Fallback for subclasses that do not override run(): it only shows an information dialog.
	 */
	protected void run() {
		MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				toString(), "Action not yet implemented.");
	}

	@Override
	public final void selectionChanged(IAction selectedAction, ISelection selection) {
		this.action = selectedAction;
		linkPartListener();
	}

	private void computeActionState(IWorkbenchPartReference partRef) {
		if (action == null) return;
		// The page's active editor is tested, not the part in the event, so deactivating or
		// closing another part still evaluates the current editor.
		if (partRef.getPage().getActiveEditor() instanceof OrderEditor) {
			computeState((OrderEditor) partRef.getPage().getActiveEditor());
		} else {
			action.setEnabled(false);
		}
	}

	protected void setEnable(boolean bool) {
		if (action != null)
			action.setEnabled(bool);
	}

	protected abstract void computeState(OrderEditor editor);

	@Override
	public final void propertyChanged(Object source, int propId) {
		if (source instanceof OrderEditor) {
			// Only changes of the dirty flag trigger a recompute; other property changes are
			// ignored.
			if (propId==IEditorPart.PROP_DIRTY) {
				computeState((OrderEditor) source);
			}
		}
	}

	@Override
	public final void update(Observable o, Object arg) {
		if ((o instanceof QuotationPool)) {
			// Only pool notifications whose payload is a DaoOperation on OmOrderClient matter; the
			// class is compared by canonical name.
			if ((arg instanceof DaoOperation) && ((DaoOperation) arg).getDaoClass().equals(OmOrderClient.class.getCanonicalName())) {
				if (action != null) {
					// asyncExec runs the workbench lookup and the state change on the display
					// thread, whichever thread sent the notification. The lookup happens when the
					// runnable executes, so it uses the editor active at that later point.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
							IEditorPart part = activePage.getActiveEditor();
							if (part instanceof OrderEditor) {
								computeState((OrderEditor) part);
							}
						}
					});
				}
			}

		}
	}
}
