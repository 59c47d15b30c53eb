package com.belrorex.common.dirtytools;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

/**
 * A view showing one record through its gui. It follows the workbench selection: a record the gui
 * accepts becomes its input, after the user decides about unsaved changes. Saving and cancelling
 * are the subclass's save and cancelUpdate.
 */
public abstract class BelrorexView extends ViewPart implements ICometPart, ISelectionListener, ISaveablePart, Observer, PartCycle.Owner {

	protected IGuiBelrorex gui;
	protected PartCycle cycle;
	/** The last record selected in a part, which a view created later starts on. */
	private static WeakReference<IWorkbenchPart> lastPart = new WeakReference<IWorkbenchPart>(null);
	private static ISelection lastSelection;
	/** The session events that came while the view was hidden: it takes them once shown. */
	private final List<Object> missed = new ArrayList<Object>();
	/**
	 * The part whose activation the view heard of last, and the selection of a part told before its
	 * activation: this workbench tells of the selection of a part it activates first, which the guis
	 * following the active part (021 EventDetailViewGui) are to hear of after; it is taken then.
	 */
	private IWorkbenchPart active;
	private IWorkbenchPart waitingPart;
	private ISelection waitingSelection;
	/**
	 * The selection the view took last: a part activated again with it is no new choice (the focus
	 * this workbench gives back to a search after a dialog of its action showed another record here).
	 */
	private ISelection taken;
	final IPartListener2 shown = new IPartListener2() {
		@Override
		public void partActivated(IWorkbenchPartReference ref) {
			active = ref.getPart(false);
			if (waitingPart != null && waitingPart == active) {
				waitingPart = null;
				take(active, waitingSelection);
			}
		}

		@Override
		public void partVisible(IWorkbenchPartReference ref) {
			if (ref.getPart(false) != BelrorexView.this || missed.isEmpty())
				return;
			List<Object> events = new ArrayList<Object>(missed);
			missed.clear();
			for (Object event : events)
				updateUi(event);
		}
	};

	public abstract IGuiBelrorex newGui();

	public abstract IClient save(IClient daoToSave);

	public abstract IClient cancelUpdate(IClient daoToCancel);

	@Override
	public void createPartControl(Composite parent) {
		parent.setData(ICometPart.class.getName(), this);
		gui = newGui();
		gui.createContents(parent);
		// a gui placing its widgets with FormData lays them out in a form
		if (!(parent.getLayout() instanceof FormLayout))
			for (Control c : parent.getChildren())
				if (c.getLayoutData() instanceof FormData) {
					parent.setLayout(new FormLayout());
					break;
				}
		cycle = new PartCycle(this, gui);
		if (gui.getTitle() != null)
			setPartName(gui.getTitle());
		if (gui.getSelectionProvider() != null)
			getSite().setSelectionProvider(gui.getSelectionProvider());
		if (gui.getContexteMenus() != null)
			for (ContexteMenu cm : gui.getContexteMenus())
				if (cm.install())
					getSite().registerContextMenu(getSite().getId() + "." + cm.hashCode(), cm.getMenuManager(), cm.getSelectionProvider());
		cycle.contributeTo(getViewSite().getActionBars().getToolBarManager());
		cycle.start();
		getSite().getPage().addSelectionListener(this);
		getSite().getPage().addPartListener(shown);
		active = getSite().getPage().getActivePart();
		CometObserverSGS.getInstance().registerPart(this);
		if (gui instanceof IGuiPostOpenBelrorex)
			((IGuiPostOpenBelrorex) gui).postOpenActions();
		// a view created late (a tab not shown until now) starts on the record selected before it existed:
		// the active part's, else the last one selected in another part (the active part may be a tab
		// beside it that selects nothing)
		IWorkbenchPart from = getSite().getPage().getActivePart();
		ISelection selected = from == null || from == this ? null : getSite().getPage().getSelection();
		if (record(selected) == null && lastSelection != null) {
			from = lastPart.get();
			selected = lastSelection;
		}
		final IWorkbenchPart source = from;
		if (source != null && source != this) {
			final ISelection selection = selected;
			// run as the selection service runs its listeners: a failure is logged, the view stays
			SafeRunner.run(new SafeRunnable() {
				public void run() {
					take(source, selection);
				}
			});
		}
	}

	/** Whether the view is brought to the front when a record it accepts is selected elsewhere. */
	protected boolean showViewOnSelection() {
		return false;
	}

	/** Whether the view takes session events while hidden. */
	public boolean isCometAlwaysRunning() {
		return false;
	}

	/** The record a selection starts with (a tree node's record), or null. */
	private static IClient record(ISelection selection) {
		if (!(selection instanceof IStructuredSelection))
			return null;
		Object first = ((IStructuredSelection) selection).getFirstElement();
		if (first instanceof ITreeObject)
			first = ((ITreeObject) first).getNodeObject();
		return first instanceof IClient ? (IClient) first : null;
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (part != active && part != this) {
			waitingPart = part;
			waitingSelection = selection;
		} else
			take(part, selection);
	}

	/** Takes the record selected in another part when the gui accepts it. */
	private void take(IWorkbenchPart part, ISelection selection) {
		if (part == this)
			return;
		IClient client = record(selection);
		if (client == null)
			return;
		lastPart = new WeakReference<IWorkbenchPart>(part);
		lastSelection = selection;
		// a view editing its record keeps it: the records dragged onto it are selected in other views
		if (cycle.isLocking() || !gui.isValidCandidateInput(client) || gui.isSameInput(client) || selection.equals(taken))
			return;
		taken = selection;
		if (setInput(client) && showViewOnSelection())
			getSite().getPage().bringToTop(this);
	}

	/** Shows the record once unsaved changes are saved or dropped; false when the user stays. */
	public boolean setInput(IClient client) {
		if (!cycle.promptToLeave())
			return false;
		cycle.closeLockEdit();
		cycle.setInput(client);
		return true;
	}

	/** A record handed by another part is shown when the gui accepts it. */
	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof IClient && gui != null && gui.isValidCandidateInput((IClient) arg))
			setInput((IClient) arg);
	}

	/** Shows the given record at once, as setInput does. */
	public boolean directRefresh(IClient client) {
		return setInput(client);
	}

	public IClient getInput() {
		return gui == null ? null : gui.getInput();
	}

	public ClientTag getClientTag() {
		return gui.getClientTag();
	}

	public IGuiBelrorex getGui() {
		return gui;
	}

	public void repaint() {
		gui.repaint();
	}

	public void refresh() {
		gui.repaint();
	}

	/** A gui that asks for the focus from its constructor is not there yet: nothing to focus. */
	@Override
	public void setFocus() {
		if (gui != null)
			gui.requestFocus();
	}

	@Override
	public boolean updateUi(Object event) {
		if (!isCometAlwaysRunning() && !getSite().getPage().isPartVisible(this)) {
			missed.add(event);
			return true;
		}
		if (event instanceof DaoOperation)
			cycle.handle((DaoOperation) event);
		cycle.forward(event);
		if (gui instanceof ICometPart)
			return ((ICometPart) gui).updateUi(event);
		return true;
	}

	@Override
	public DirtyControler getDirtyControler() {
		return cycle == null ? null : cycle.getDirtyControler();
	}

	@Override
	public boolean isLocking() {
		return cycle.isLocking();
	}

	@Override
	public boolean saveAction() {
		return cycle.saveAction();
	}

	@Override
	public void cancelUpdateAction() {
		cycle.cancelUpdateAction();
	}

	@Override
	public boolean openLockEdit() {
		return cycle.openLockEdit();
	}

	@Override
	public void closeLockEdit() {
		cycle.closeLockEdit();
	}

	@Override
	public void stateChanged() {
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public Shell getShell() {
		return getSite().getShell();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		if (!saveAction() && monitor != null)
			monitor.setCanceled(true);
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return cycle != null && cycle.isDirty();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean isSaveOnCloseNeeded() {
		return isDirty();
	}

	@Override
	public void dispose() {
		CometObserverSGS.getInstance().unRegisterPart(this);
		if (getSite() != null && getSite().getPage() != null) {
			getSite().getPage().removeSelectionListener(this);
			getSite().getPage().removePartListener(shown);
		}
		if (cycle != null)
			cycle.dispose();
		super.dispose();
	}
}
