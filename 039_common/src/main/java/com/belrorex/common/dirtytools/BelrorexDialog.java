package com.belrorex.common.dirtytools;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;

import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * A modal dialog editing one record through its gui. openClient shows the record and answers the
 * record saved by OK, or null when the user cancels or closes the dialog.
 */
public abstract class BelrorexDialog extends Dialog implements ICometPart, PartCycle.Owner {
	private static final Logger logger = Logger.getLogger(BelrorexDialog.class);

	public static final int DEFAULT_STYLE = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.MAX;

	protected IGuiBelrorex gui;
	private Point size;
	private Point minSize;
	/** A dialog edits its record unless told otherwise. */
	private boolean lockOnOpen = true;
	private boolean showCancel = true;
	private boolean showOk = true;
	private boolean closeWhenNotLocking;
	private String iconPath;
	private String okText = "OK";
	private Image icon;
	private Shell shell;
	private PartCycle cycle;
	/** Made before the gui, which may take it in newGui. */
	private final DirtyControler dirtyControler = new DirtyControler();
	private IClient input;
	/** The record as given, kept when OK first reads the form into it (the form may fail half-way). */
	private IClient asGiven;
	/** The values the pooled records held when the dialog opened: a cancel puts back those edited in it. */
	private Map<IClient, Map<String, Object>> held;
	private IClient result;
	private boolean canceled;
	private IClient selection;
	private boolean saveAndNew;
	private boolean saveAndNewClicked;

	public BelrorexDialog(Shell parent, Point size, int style) {
		super(parentOf(parent), style);
		this.size = size;
	}

	/**
	 * The shell the dialog opens over: the one given, else the workbench window's (callers give the
	 * display's active shell, which is none just after another dialog closed).
	 */
	private static Shell parentOf(Shell parent) {
		if (parent != null || !PlatformUI.isWorkbenchRunning())
			return parent;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0)
			window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		return window == null ? null : window.getShell();
	}

	public BelrorexDialog(Shell parent, int style) {
		this(parent, null, style);
	}

	public BelrorexDialog(Shell parent, Point size) {
		this(parent, size, DEFAULT_STYLE);
	}

	public BelrorexDialog(Shell parent) {
		this(parent, null, DEFAULT_STYLE);
	}

	/**
	 * @param lockOnOpen the record is locked for editing as soon as the dialog opens
	 * @param showCancel the dialog has a Cancel button
	 * @param showOk the dialog has an OK button
	 */
	public BelrorexDialog(Shell parent, boolean lockOnOpen, boolean showCancel, boolean showOk, int style) {
		this(parent, null, style);
		this.lockOnOpen = lockOnOpen;
		this.showCancel = showCancel;
		this.showOk = showOk;
	}

	public BelrorexDialog(Shell parent, boolean lockOnOpen, boolean showCancel) {
		this(parent, lockOnOpen, showCancel, true, DEFAULT_STYLE);
	}

	/** @param saveAndNew the dialog also has a "Save and New" button */
	public BelrorexDialog(Shell parent, boolean saveAndNew) {
		this(parent);
		this.saveAndNew = saveAndNew;
	}

	/** Whether the dialog was closed by "Save and New": the caller opens a new one. */
	public boolean isSaveAndNewClicked() {
		return saveAndNewClicked;
	}

	public abstract IGuiBelrorex newGui() throws IllegalAccessException;

	public abstract IClient save(IClient daoToSave);

	/** Called when the user cancels; answers the record as it was given. */
	public IClient cancelUpdate(IClient daoToCancel) {
		cancel(daoToCancel);
		return input;
	}

	/** Called with the input when the user cancels. */
	protected void cancel(IClient input) {
	}

	public void setButtonOkText(String text) {
		okText = text;
	}

	/** Icon of the dialog, a path inside the subclass's bundle. */
	public void setIcon(String path) {
		this.iconPath = path;
	}

	public void setMinSizePoint(Point minSize) {
		this.minSize = minSize;
	}

	/** Closes the dialog when this session no longer holds the record's lock. */
	public void setCloseWhenNotLocking(boolean closeWhenNotLocking) {
		this.closeWhenNotLocking = closeWhenNotLocking;
	}

	public Shell getShell() {
		return shell;
	}

	public IGuiBelrorex getGui() {
		return gui;
	}

	public boolean wasCanceled() {
		return canceled;
	}

	/** The record selected in the gui, a tree node's too; closed by OK, the one selected then. */
	public IClient getSelection() {
		if (gui == null || gui.getSelectionProvider() == null || shell.isDisposed())
			return selection;
		ISelection sel = gui.getSelectionProvider().getSelection();
		Object first = sel instanceof IStructuredSelection ? ((IStructuredSelection) sel).getFirstElement() : null;
		if (first instanceof ITreeObject)
			first = ((ITreeObject) first).getNodeObject();
		return first instanceof IClient ? (IClient) first : null;
	}

	public IClient open(IClient client) {
		return openClient(client);
	}

	public IClient open() {
		return openClient(null);
	}

	/** Shows the record until OK (the saved record is returned) or cancel (null is). */
	public IClient openClient(IClient client) {
		held = ClientPoolManager.getInstance().held();
		input = client;
		asGiven = null;
		result = client;
		canceled = true;
		shell = new Shell(getParent(), getStyle());
		if (getText() != null)
			shell.setText(getText());
		shell.setData(ICometPart.class.getName(), this);
		shell.setLayout(new GridLayout(1, false));
		setShellIcon();
		Composite body = new Composite(shell, SWT.NONE);
		body.setLayoutData(new GridData(GridData.FILL_BOTH));
		body.setLayout(new FillLayout());
		try {
			gui = newGui();
		} catch (IllegalAccessException e) {
			logger.error("", e);
			shell.dispose();
			return null;
		}
		gui.createContents(body);
		// a gui placing the composite it is given as in a form: the dialog places it in its grid
		if (!(body.getLayoutData() instanceof GridData))
			body.setLayoutData(new GridData(GridData.FILL_BOTH));
		if (getText() == null && gui.getTitle() != null)
			shell.setText(gui.getTitle());
		createToolBar(body);
		createButtons();
		ContexteMenu.installAll(gui);
		cycle = new PartCycle(this, gui, dirtyControler);
		cycle.start();
		cycle.setInput(client);
		// the lists the gui read for its record as it opened are held too (an account's parcs)
		ClientPoolManager.getInstance().holdLists(held);
		gui.repaint();
		if (lockOnOpen)
			cycle.openLockEdit(client);
		CometObserverSGS.getInstance().registerPart(this);
		if (gui instanceof IGuiPostOpenBelrorex)
			((IGuiPostOpenBelrorex) gui).postOpenActions();
		shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				disposed();
			}
		});
		placeShell();
		shell.open();
		Display display = getParent() == null ? Display.getDefault() : getParent().getDisplay();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		return result;
	}

	/**
	 * The gui's own actions, above its contents, named as a view's tool bar names them: with their
	 * label, for an action's own icon is the blank placeholder (Validate Return, Refuse Return).
	 */
	private void createToolBar(Composite body) {
		if (gui.getActions() == null || gui.getActions().isEmpty())
			return;
		ToolBarManager manager = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		for (Action a : gui.getActions())
			if (a != null) {
				ActionContributionItem item = new ActionContributionItem(a);
				item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
				manager.add(item);
			}
		ToolBar bar = manager.createControl(shell);
		bar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		bar.moveAbove(body);
	}

	private void createButtons() {
		if (!showOk && !showCancel)
			return;
		Composite bar = new Composite(shell, SWT.NONE);
		bar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		bar.setLayout(new GridLayout(saveAndNew ? 3 : 2, true));
		if (saveAndNew) {
			Button next = new Button(bar, SWT.PUSH);
			next.setText("Save and New");
			next.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					saveAndNewClicked = true;
					okPressed();
					saveAndNewClicked = shell.isDisposed();
				}
			});
		}
		if (showOk) {
			Button ok = new Button(bar, SWT.PUSH);
			ok.setText(okText);
			ok.setLayoutData(new GridData(90, SWT.DEFAULT));
			ok.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					okPressed();
				}
			});
		}
		if (showCancel) {
			Button cancel = new Button(bar, SWT.PUSH);
			cancel.setText("Cancel");
			cancel.setLayoutData(new GridData(90, SWT.DEFAULT));
			cancel.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					shell.close();
				}
			});
		}
	}

	private void setShellIcon() {
		if (iconPath == null)
			return;
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		java.net.URL url = bundle == null ? null : bundle.getEntry(iconPath);
		if (url != null) {
			icon = ImageDescriptor.createFromURL(url).createImage(false);
			if (icon != null)
				shell.setImage(icon);
		}
	}

	/**
	 * The size the contents take, at least the one given; given none, a dialog showing a list (which
	 * asks for no room of its own) takes at least half its window. Never more than the screen.
	 */
	private void placeShell() {
		Rectangle area = getParent() != null ? getParent().getBounds() : shell.getDisplay().getPrimaryMonitor().getBounds();
		Point s = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point least = size != null ? size : showsList(shell) ? new Point(area.width / 2, area.height / 2) : s;
		s = new Point(Math.max(s.x, least.x), Math.max(s.y, least.y));
		if (minSize != null) {
			shell.setMinimumSize(minSize);
			s = new Point(Math.max(s.x, minSize.x), Math.max(s.y, minSize.y));
		}
		Rectangle screen = shell.getDisplay().getPrimaryMonitor().getClientArea();
		s = new Point(Math.min(s.x, screen.width), Math.min(s.y, screen.height));
		shell.setSize(s);
		shell.setLocation(Math.max(screen.x, area.x + (area.width - s.x) / 2), Math.max(screen.y, area.y + (area.height - s.y) / 2));
	}

	private static boolean showsList(Control c) {
		if (c instanceof Tree || c instanceof Table)
			return true;
		if (c instanceof Composite)
			for (Control k : ((Composite) c).getChildren())
				if (showsList(k))
					return true;
		return false;
	}

	/** OK: the edits are checked, saved, and the dialog closes with the saved record. */
	protected void okPressed() {
		if (!gui.validateInput())
			return;
		if (asGiven == null && input != null)
			asGiven = copyOf(input);
		IClient saved = save(gui.getInput());
		result = saved;
		selection = getSelection();
		canceled = false;
		cycle.closeLockEdit();
		shell.dispose();
		// as a save from a view: the parts showing this kind of record learn of it, once the dialog's
		// caller has taken the record as the dialog left it (a part reading it again would drop what
		// the dialog only marked on it, as the lines picked in Generate Manuf. Quote)
		if (saved != null && !saved.isVolatile()) {
			final DaoOperation operation = new DaoOperation(saved, DaoOperationType.DAOSAVE, UserContextSGS.getInstance().getMySessionFullId());
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					CometObserverSGS.getInstance().notifyParts(operation);
				}
			});
		}
	}

	/** A copy of the record's values; null for a record that is no plain bean. */
	private static IClient copyOf(IClient client) {
		try {
			IClient copy = client.getClass().getDeclaredConstructor().newInstance();
			ClientPoolManager.copy(client, copy);
			return copy;
		} catch (ReflectiveOperationException | IllegalStateException e) {
			return null;
		}
	}

	/**
	 * Closing, the dialog stops hearing of saves; cancelled, it leaves its record as it was given: its
	 * form is not read, and what an OK that failed half-way read of it is put back, as are the edits
	 * made in it to other records (a list's cells: a bundle's component).
	 */
	private void disposed() {
		CometObserverSGS.getInstance().unRegisterPart(this);
		if (canceled && asGiven != null)
			ClientPoolManager.copy(asGiven, input);
		if (canceled)
			ClientPoolManager.getInstance().putBack(held);
		if (canceled && cycle != null)
			cancelUpdate(input);
		if (canceled)
			result = null;
		if (cycle != null)
			cycle.dispose();
		if (icon != null)
			icon.dispose();
	}

	public void close() {
		if (shell != null && !shell.isDisposed())
			shell.close();
	}

	public boolean isCometAlwaysRunning() {
		return true;
	}

	@Override
	public boolean updateUi(Object event) {
		if (cycle != null && event instanceof DaoOperation) {
			boolean wasLocking = cycle.isLocking();
			cycle.handle((DaoOperation) event);
			if (closeWhenNotLocking && wasLocking && !cycle.isLocking()
					&& ((DaoOperation) event).getGuiOperation() == DaoOperationType.DAOUNLOCK)
				close();
		}
		if (cycle != null)
			cycle.forward(event);
		if (gui instanceof ICometPart)
			return ((ICometPart) gui).updateUi(event);
		return true;
	}

	@Override
	public void stateChanged() {
	}

	@Override
	public DirtyControler getDirtyControler() {
		return dirtyControler;
	}

	@Override
	public boolean isLocking() {
		return cycle != null && cycle.isLocking();
	}

	@Override
	public boolean saveAction() {
		return cycle != null && cycle.saveAction();
	}

	@Override
	public void cancelUpdateAction() {
		if (cycle != null)
			cycle.cancelUpdateAction();
	}

	@Override
	public boolean openLockEdit() {
		return cycle != null && cycle.openLockEdit();
	}

	@Override
	public void closeLockEdit() {
		if (cycle != null)
			cycle.closeLockEdit();
	}
}
