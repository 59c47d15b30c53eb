package com.belrorex.common.action.ext;

import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * An action on the records selected in a viewer, contributed by any bundle through the
 * viewerAction extension points. It is enabled when the selection holds records of the candidate
 * classes that canEnableAction accepts; run calls exec.
 */
public abstract class ViewerActionAbstract extends Action implements ISelectionChangedListener, Observer {
	private static final Logger logger = Logger.getLogger(ViewerActionAbstract.class);
	/** The restriction of the actions that only guis add. */
	private static final String NO_PERSPECTIVE = "NONE";

	private ISelectionProvider viewer;
	private IClient input;
	private DirtyControler dirtyControler;
	private final List<String> restrictedPerspectiveIds = new ArrayList<String>();
	private ClientTag clientTag;
	/** Records picked by the action itself (a search dialog) when it has no viewer. */
	private List<IClient> picked;
	private IDirtyState dirtyState;

	private ICometPart cometPart;
	private IAction action;

	public ViewerActionAbstract(String id) {
		setId(id);
	}

	public ViewerActionAbstract(String id, String text) {
		super(text);
		setId(id);
	}

	public ViewerActionAbstract(String id, String text, int style) {
		super(text, style);
		setId(id);
	}

	/** Runs the action on the selected records. */
	protected abstract void exec();

	public abstract boolean canEnableAction(IClient selectedClient);

	@SuppressWarnings("rawtypes")
	public abstract List<Class> getSelectableCandidateClasses();

	public abstract String getMenuLabel();

	/** Path of the icon inside the bundle of the action's class; none by default. */
	public String getImageString() {
		return null;
	}

	/** Whether the action waits for the part's changes to be saved. */
	public boolean isDirtyControled() {
		return false;
	}

	public boolean canRunOnEmptySelection() {
		return false;
	}

	/** Whether the action takes several records at once; the actions that take one say so. */
	public boolean isMultiSelectionAllowed() {
		return true;
	}

	/** Whether the enablement follows setInput only, not the viewer's selection. */
	public boolean updateFromInputOnly() {
		return false;
	}

	@SuppressWarnings("rawtypes")
	public Class getPreferedCandidateClass() {
		return null;
	}

	/** Sets label and icon; a label a subclass set before calling it (one following the records) stays. */
	protected void decorate() {
		if (getText() == null || getText().isEmpty())
			setText(getMenuLabel());
		if (getToolTipText() == null)
			setToolTipText(getMenuLabel());
		String path = getImageString();
		if (path != null && getImageDescriptor() == null) {
			Bundle bundle = FrameworkUtil.getBundle(getClass());
			java.net.URL url = bundle == null ? null : bundle.getEntry(path);
			if (url != null)
				setImageDescriptor(ImageDescriptor.createFromURL(url));
		}
	}

	/** The tag under which the action loads records: one per action unless set. */
	public ClientTag getClientTag() {
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		return clientTag;
	}

	public void setClientTag(ClientTag clientTag) {
		this.clientTag = clientTag;
	}

	/**
	 * Keeps the action to a perspective: the search views offer it on their own only there, and it
	 * is enabled only there. "NONE" names no perspective: no search view offers the action, and it
	 * is enabled wherever a gui adds it.
	 */
	public void addRestrictedPerspectiveId(String perspectiveId) {
		restrictedPerspectiveIds.add(perspectiveId);
	}

	/** Perspectives the action is limited to; empty (or null) for all. */
	public List<String> getRestrictedPerspectiveIds() {
		return restrictedPerspectiveIds;
	}

	/** Whether the signed-in user's roles give the execute right on this action's id. */
	public boolean isAllowed() {
		return UserContextSGS.getInstance().canExecuteComponent(getId());
	}

	/** The action's class name in brackets when debugging, else nothing: appended to labels. */
	public String getDebugString() {
		return UserContextSGS.getInstance().isDebug() ? " [" + getClass().getSimpleName() + "]" : "";
	}

	/** The records the last run created; actions that create records override it. */
	public List<IClient> getCreated() {
		return new ArrayList<IClient>();
	}

	/** The workbench action showing this one, when it is contributed as a proxy. */
	public IAction getAction() {
		return action;
	}

	public void setAction(IAction action) {
		this.action = action;
	}

	/** Same as setViewer. */
	public void addToViewer(ISelectionProvider viewer) {
		setViewer(viewer);
	}

	/** Attaches the action to the viewer whose selection it acts on. */
	public void setViewer(ISelectionProvider viewer) {
		if (this.viewer != null)
			this.viewer.removeSelectionChangedListener(this);
		this.viewer = viewer;
		if (viewer != null)
			viewer.addSelectionChangedListener(this);
		// the menu label, for a decorate that sets the text only for some records
		if (getText() == null)
			setText(getMenuLabel());
		decorate();
		refreshEnabled();
	}

	/** The viewer the action is attached to, when it is a JFace viewer. */
	public Viewer getViewer() {
		return viewer instanceof Viewer ? (Viewer) viewer : null;
	}

	/** The rows of the viewer, when its input is a list. */
	@SuppressWarnings("rawtypes")
	public List getMyList() {
		Viewer v = getViewer();
		return v != null && v.getInput() instanceof List ? (List) v.getInput() : null;
	}

	/** Makes the records the viewer's selection. */
	public void setSelection(List<IClient> clients) {
		if (viewer != null && clients != null)
			viewer.setSelection(new StructuredSelection(clients));
		else if (viewer == null) {
			picked = clients;
			refreshEnabled();
		}
	}

	/** Re-reads the selection to update the enablement. */
	public void checkSelection() {
		refreshEnabled();
	}

	/** The part holding the viewer: set explicitly, or found from the viewer's widgets. */
	public ICometPart getCometPart() {
		if (cometPart != null)
			return cometPart;
		if (viewer instanceof Viewer) {
			for (Control c = ((Viewer) viewer).getControl(); c != null; c = c.getParent()) {
				Object data = c.getData(ICometPart.class.getName());
				if (data instanceof ICometPart)
					return (ICometPart) data;
			}
		}
		return null;
	}

	public void setCometPart(ICometPart cometPart) {
		this.cometPart = cometPart;
	}

	/** Gives the dirty state to follow instead of the viewer's. */
	public void setDirtyState(IDirtyState dirtyState) {
		this.dirtyState = dirtyState;
	}

	/** The dirty state set, or of the viewer's model, or else of the part holding the viewer. */
	public IDirtyState getDirtyState() {
		if (dirtyState != null)
			return dirtyState;
		if (viewer instanceof Viewer && ((Viewer) viewer).getInput() instanceof IDirtyControled)
			return ((IDirtyControled) ((Viewer) viewer).getInput()).getDirtyState();
		ICometPart part = getCometPart();
		return part == null ? null : part.getDirtyControler();
	}

	public Shell getShell() {
		if (viewer instanceof Viewer && ((Viewer) viewer).getControl() != null && !((Viewer) viewer).getControl().isDisposed())
			return ((Viewer) viewer).getControl().getShell();
		return Display.getDefault().getActiveShell();
	}

	/** The selected tree nodes. */
	public List<ITreeObject> getSelectedNodes() {
		List<ITreeObject> list = new ArrayList<ITreeObject>();
		if (viewer != null && viewer.getSelection() instanceof IStructuredSelection)
			for (Object o : ((IStructuredSelection) viewer.getSelection()).toList())
				if (o instanceof ITreeObject)
					list.add((ITreeObject) o);
		return list;
	}

	/** Re-reads the viewer's selection: the enablement, then label and icon, as a new selection does. */
	public void updateSelection() {
		refreshEnabled();
		if (isEnabled())
			decorate();
	}

	/**
	 * The record of the part the action belongs to; re-evaluates the enablement, then, as a new
	 * selection does, the label of an enabled action (decorate reads the records it takes).
	 */
	public void setInput(IClient input) {
		this.input = input;
		refreshEnabled();
		if (isEnabled())
			decorate();
	}

	public IClient getInput() {
		return input;
	}

	public DirtyControler getDirtyControler() {
		return dirtyControler;
	}

	public void setDirtyControler(DirtyControler dirtyControler) {
		if (this.dirtyControler != null)
			this.dirtyControler.deleteObserver(this);
		this.dirtyControler = dirtyControler;
		if (dirtyControler != null)
			dirtyControler.addObserver(this);
		refreshEnabled();
	}

	@Override
	public void update(Observable o, Object arg) {
		refreshEnabled();
	}

	/**
	 * The selected records (tree nodes give their record), or the input when none of them is of a
	 * kind the action takes and the input is.
	 */
	public List<IClient> getSelectedClients() {
		List<IClient> list = new ArrayList<IClient>();
		// records of other kinds: taken only when the input does not stand in for them
		List<IClient> others = new ArrayList<IClient>();
		if (!updateFromInputOnly() && viewer != null) {
			// an action's job may run off the UI thread (a forked progress run): the selection is read on it
			final ISelection[] read = new ISelection[1];
			Runnable reading = () -> read[0] = viewer.getSelection();
			if (Display.getCurrent() == null)
				Display.getDefault().syncExec(reading);
			else
				reading.run();
			ISelection sel = read[0];
			if (sel instanceof IStructuredSelection)
				for (Object o : ((IStructuredSelection) sel).toList()) {
					if (o instanceof ITreeObject)
						o = ((ITreeObject) o).getNodeObject();
					if (o instanceof IClient)
						(isCandidate((IClient) o) ? list : others).add((IClient) o);
				}
		}
		if (list.isEmpty() && viewer == null && picked != null)
			list.addAll(picked);
		if (list.isEmpty() && input != null && isCandidate(input))
			list.add(input);
		if (list.isEmpty())
			list.addAll(others);
		return list;
	}

	/** A new selection: the enablement, then label and icon, which may follow the records the action takes (decorate). */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if (!updateFromInputOnly()) {
			refreshEnabled();
			if (isEnabled())
				decorate();
		}
	}

	/** Shown enabled in the perspectives the action is kept to only; run by another action's code, it runs anywhere. */
	public void refreshEnabled() {
		setEnabled(isInAllowedPerspective() && computeEnabled());
	}

	boolean computeEnabled() {
		if (!isAllowed())
			return false;
		if (isDirtyControled()) {
			ICometPart part = dirtyControler == null ? getCometPart() : null;
			DirtyControler dc = dirtyControler != null ? dirtyControler : part == null ? null : part.getDirtyControler();
			if (dc != null && dc.isDirty())
				return false;
		}
		List<IClient> selected = getSelectedClients();
		if (selected.isEmpty())
			return canRunOnEmptySelection();
		if (selected.size() > 1 && !isMultiSelectionAllowed())
			return false;
		for (IClient c : selected) {
			if (!isCandidate(c))
				return false;
			try {
				if (!canEnableAction(c))
					return false;
			} catch (Exception e) {
				logger.error(getId(), e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Of a class the action names. One that names none takes the record it is handed when it has no
	 * viewer (a picker), and a row of its viewer when it does not run on an empty selection (the
	 * workflow tree's node actions), but none when it does (the factor and bank actions).
	 */
	@SuppressWarnings("rawtypes")
	boolean isCandidate(IClient c) {
		List<Class> classes = getSelectableCandidateClasses();
		if (classes == null || classes.isEmpty() && (viewer == null || !canRunOnEmptySelection()))
			return true;
		for (Class cl : classes)
			if (cl.isInstance(c))
				return true;
		return false;
	}

	private boolean isInAllowedPerspective() {
		List<String> ids = getRestrictedPerspectiveIds();
		if (ids == null || ids.isEmpty() || ids.contains(NO_PERSPECTIVE) || !PlatformUI.isWorkbenchRunning())
			return true;
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = w == null ? null : w.getActivePage();
		if (page == null || page.getPerspective() == null)
			return true;
		return ids.contains(page.getPerspective().getId());
	}

	@Override
	public void run() {
		if (computeEnabled())
			exec();
	}

	/** Runs the action on the given record, as if it were the input. */
	public void run(IClient client) {
		setInput(client);
		run();
	}
}
