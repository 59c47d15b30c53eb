package com.belrorex.common.dirtytools;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.swt.BelrorexTabViewerGui;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The dirty, save, cancel and lock cycle of one part around its guis, shared by views, dialogs and
 * editors. Loading an input is no edit; a save hands the edited input to the part and shows what
 * it returns; a cancel shows what the part reloads; editing a record that needs locking waits for
 * its lock.
 */
public class PartCycle implements Observer {

	/** What the part does with the records. */
	public interface Owner {
		IClient save(IClient daoToSave);

		IClient cancelUpdate(IClient daoToCancel);

		/** Called whenever the dirty or lock state changes. */
		void stateChanged();

		/** Called once the guis show another record (loaded, saved or reloaded). */
		default void inputChanged(IClient client) {
		}

		Shell getShell();
	}

	private final Owner owner;
	private final IGuiBelrorex gui;
	private final DirtyControler dirtyControler;
	private boolean locking;
	private IClient lockedClient;
	private final List<IGuiBelrorex> others = new ArrayList<IGuiBelrorex>();

	final Action saveAction = new Action("Save") {
		@Override
		public void run() {
			saveAction();
		}
	};
	final Action cancelAction = new Action("Cancel changes") {
		@Override
		public void run() {
			cancelUpdateAction();
		}
	};
	final Action editAction = new Action("Edit") {
		@Override
		public void run() {
			openLockEdit();
		}
	};

	public PartCycle(Owner owner, IGuiBelrorex gui) {
		this(owner, gui, new DirtyControler());
	}

	/** With the dirty controler the part handed to its gui before the cycle existed. */
	public PartCycle(Owner owner, IGuiBelrorex gui, DirtyControler dirtyControler) {
		this.owner = owner;
		this.gui = gui;
		this.dirtyControler = dirtyControler;
		dirtyControler.addObserver(this);
		ISharedImages images = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getSharedImages() : null;
		if (images != null) {
			saveAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_ETOOL_SAVE_EDIT));
			cancelAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_UNDO));
		}
		saveAction.setToolTipText("Save the changes");
		cancelAction.setToolTipText("Drop the changes and reload the record");
		editAction.setToolTipText("Lock the record and edit it");
	}

	/** Another gui showing the same input (another page of an editor). */
	public void addGui(IGuiBelrorex other) {
		if (others.contains(other))
			return;
		others.add(other);
		dirtyControler.registerGui(other);
		if (gui.hasInput()) {
			dirtyControler.startLoading();
			try {
				other.setInput(gui.getInput());
			} finally {
				dirtyControler.endLoading();
			}
		}
		applyAccess();
	}

	/**
	 * Follows the gui's parts; call once its contents exist. A gui that takes a record picked in its
	 * own list as input does so without the part: the actions follow its selection as well.
	 */
	public void start() {
		dirtyControler.registerGui(gui);
		if (gui.getSelectionProvider() != null)
			gui.getSelectionProvider().addSelectionChangedListener(e -> updateActions());
		applyAccess();
		updateActions();
	}

	public void contributeTo(IContributionManager manager) {
		if (gui.getActions() != null)
			for (Action a : gui.getActions())
				add(manager, a);
		// guis nested as parts bring their actions too
		if (gui.getGuiPartsToControl() != null)
			for (GuiPartToControl part : gui.getGuiPartsToControl())
				if (part.getPart() instanceof IGuiBelrorex && ((IGuiBelrorex) part.getPart()).getActions() != null)
					for (Action a : ((IGuiBelrorex) part.getPart()).getActions())
						if (a != null)
							add(manager, a);
		manager.add(editAction);
		manager.add(saveAction);
		manager.add(cancelAction);
		manager.update(true);
	}

	/**
	 * Adds a gui's action to a tool bar, which is laid out again when the action changes: an action
	 * takes its label once enabled on a record (after Validate, Save As Order and Mail Order).
	 */
	static void add(IContributionManager manager, Action action) {
		manager.add(action);
		if (manager instanceof ToolBarManager)
			action.addPropertyChangeListener(e -> {
				ToolBar bar = ((ToolBarManager) manager).getControl();
				if (bar != null && !bar.isDisposed())
					bar.getShell().layout(new Control[] { bar }, SWT.DEFER);
			});
	}

	public DirtyControler getDirtyControler() {
		return dirtyControler;
	}

	/**
	 * Hands an event on to the parts of the form that follow events themselves (lists, trees), to the
	 * tree the gui shows as its selection, and to the tabs' guis that do.
	 */
	public void forward(Object event) {
		if (gui instanceof BelrorexTabViewerGui)
			for (IGuiBelrorex tab : ((BelrorexTabViewerGui) gui).getGuis())
				if (tab instanceof ICometPart)
					((ICometPart) tab).updateUi(event);
		boolean treeIsPart = false;
		for (GuiPartToControl part : getDirtyControler().getParts()) {
			if (part.getPart() instanceof ICometPart)
				((ICometPart) part.getPart()).updateUi(event);
			else if (part.getPart() instanceof TreeViewerControler)
				((TreeViewerControler) part.getPart()).updateUi(event);
			treeIsPart |= part.getPart() == gui.getSelectionProvider();
		}
		// the tree a gui shows as its selection without making it one of its parts follows the records too
		if (!treeIsPart && gui.getSelectionProvider() instanceof TreeViewerControler)
			((TreeViewerControler) gui.getSelectionProvider()).updateUi(event);
	}

	/** Hands an event on to the guis shown (an editor's pages) that follow events themselves. */
	public void tellGuis(Object event) {
		List<IGuiBelrorex> guis = new ArrayList<IGuiBelrorex>(others);
		guis.add(0, gui);
		for (IGuiBelrorex g : guis)
			if (g instanceof ICometPart)
				((ICometPart) g).updateUi(event);
	}

	public boolean isDirty() {
		return dirtyControler.isDirty();
	}

	public boolean isLocking() {
		return locking;
	}

	/** Shows a record; loading it makes nothing dirty. */
	public void setInput(IClient client) {
		dirtyControler.startLoading();
		try {
			gui.setInput(client);
			for (IGuiBelrorex other : others)
				other.setInput(client);
		} finally {
			dirtyControler.endLoading();
		}
		dirtyControler.clean();
		applyAccess();
		updateActions();
		owner.inputChanged(client);
	}

	/** The gui is editable when its input needs no lock or this session holds the lock. */
	public boolean isEditing() {
		return !gui.inputNeedLocking() || locking;
	}

	/** Enabling or greying the widgets is no edit of the record. */
	void applyAccess() {
		boolean editing = isEditing() && gui.hasInput();
		dirtyControler.startLoading();
		try {
			applyAccess(gui, editing);
			for (IGuiBelrorex other : others)
				applyAccess(other, editing);
		} finally {
			dirtyControler.endLoading();
		}
	}

	private static void applyAccess(IGuiBelrorex g, boolean editing) {
		if (editing)
			GuiPartsRightSGS.getInstance().setAccess(g);
		else
			GuiPartsRightSGS.getInstance().setReadOnly(g);
	}

	public boolean saveAction() {
		if (!gui.validateInput())
			return false;
		for (IGuiBelrorex other : others)
			if (!other.validateInput())
				return false;
		for (IGuiBelrorex other : others)
			other.getInput();
		IClient saved = owner.save(gui.getInput());
		if (saved == null && gui.hasInput() && shownInput() == null) {
			// a gui with no one record saves the records of its own list and has none to show
			dirtyControler.clean();
			closeLockEdit();
			return true;
		}
		if (saved == null)
			return false;
		releaseLock();
		setInput(saved);
		return true;
	}

	public void cancelUpdateAction() {
		IClient reloaded = owner.cancelUpdate(gui.getInput());
		releaseLock();
		setInput(reloaded);
	}

	public boolean openLockEdit() {
		if (locking)
			return true;
		IClient input = shownInput();
		// a gui that has input but no one record (it edits the records of its own list, as the
		// product deliveries do) is edited with no record to lock
		if (input == null && gui.hasInput()) {
			locking = true;
			applyAccess();
			updateActions();
			return true;
		}
		return openLockEdit(input);
	}

	/** Locks the record given, the one a dialog was opened on: its gui's form may not be filled in yet. */
	public boolean openLockEdit(IClient input) {
		if (locking)
			return true;
		if (input == null)
			return false;
		LockManagerSGA lm = LockManagerSGA.getInstance();
		String locker = lm.openLock(input);
		if (!lm.iAmLocking(locker) && !lm.askWaitForUnlock(input, locker))
			return false;
		locking = true;
		lockedClient = input;
		applyAccess();
		updateActions();
		return true;
	}

	public void closeLockEdit() {
		releaseLock();
		applyAccess();
		updateActions();
	}

	private void releaseLock() {
		if (lockedClient != null)
			LockManagerSGA.getInstance().releaseLock(lockedClient);
		lockedClient = null;
		locking = false;
	}

	/**
	 * Asks what to do with unsaved changes before the input goes: true when the part may move on
	 * (saved or dropped), false to stay.
	 */
	public boolean promptToLeave() {
		if (!isDirty())
			return true;
		MessageDialog d = new MessageDialog(owner.getShell(), "Unsaved changes", null,
				"The record has unsaved changes. Save them?", MessageDialog.QUESTION,
				new String[] { "Save", "Discard", "Cancel" }, 0);
		int answer = d.open();
		if (answer == 0)
			return saveAction();
		if (answer == 1) {
			cancelUpdateAction();
			return true;
		}
		return false;
	}

	/**
	 * Another part saved the record shown: it is reloaded unless there are changes here. Another
	 * session asks for the record this part locks: the lock is given back unless there are changes.
	 */
	public void handle(DaoOperation op) {
		IClient input = shownInput();
		if (input == null || !op.getDaoClass().equals(input.getClass().getCanonicalName()) || !String.valueOf(op.getDaoKey()).equals(input.getKey()))
			return;
		if (op.getGuiOperation() == DaoOperationType.DAOSAVE && !isDirty() && !locking) {
			IClient reloaded = op.reloadDao(gui.getClientTag());
			if (reloaded != null)
				setInput(reloaded);
		} else if (op.getGuiOperation() == DaoOperationType.DAOUNLOCK && locking && !isDirty()
				&& !UserContextSGS.getInstance().getMySessionFullId().equals(op.getSessionId()))
			closeLockEdit();
	}

	/** The record shown; a gui that recomputes its fields on reading them makes no edit by it. */
	private IClient shownInput() {
		dirtyControler.startLoading();
		try {
			return gui.hasInput() ? gui.getInput() : null;
		} finally {
			dirtyControler.endLoading();
		}
	}

	public void dispose() {
		releaseLock();
		dirtyControler.deleteObserver(this);
		dirtyControler.clear();
	}

	void updateActions() {
		boolean dirty = isDirty();
		saveAction.setEnabled(dirty);
		cancelAction.setEnabled(dirty || locking);
		editAction.setEnabled(gui.inputNeedLocking() && gui.hasInput() && !locking);
	}

	@Override
	public void update(Observable o, Object arg) {
		updateActions();
		owner.stateChanged();
	}
}
