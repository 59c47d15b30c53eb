package com.belrorex.common.dirtytools;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Follows the widgets of the guis of one part and tells when the user has changed something.
 * Observers are told each time the state goes dirty or clean. While the part loads an input
 * (between startLoading and endLoading) changes are not edits and are ignored.
 */
public class DirtyControler extends Observable implements IDirtyState {
	private final List<IGuiBelrorex> guis = new ArrayList<IGuiBelrorex>();
	private final List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
	private final Set<GuiPartToControl> dirtyParts = new LinkedHashSet<GuiPartToControl>();
	private final List<Widget> workers = new ArrayList<Widget>();
	private boolean dirty;
	private int loading;

	private final Listener listener = new Listener() {
		public void handleEvent(Event event) {
			// a greyed widget is changed by code (a list reloaded), not by the user
			if (event.widget instanceof org.eclipse.swt.widgets.Control && !((org.eclipse.swt.widgets.Control) event.widget).isEnabled())
				return;
			dirtWorker(findPart(event.widget));
		}
	};

	/** Follows every part the gui lists. */
	public void registerGui(IGuiBelrorex gui) {
		if (gui == null || guis.contains(gui))
			return;
		guis.add(gui);
		List<GuiPartToControl> list = gui.getGuiPartsToControl();
		if (list != null)
			for (GuiPartToControl part : list)
				registerPart(part);
	}

	public List<IGuiBelrorex> getGuis() {
		return guis;
	}

	public List<GuiPartToControl> getParts() {
		return parts;
	}

	/**
	 * Follows one part: widget edits, or the dirty state of a viewer's model. A part left out of the
	 * rights and edit-state check still counts as an edit of the record.
	 */
	public void registerPart(GuiPartToControl part) {
		if (part == null || parts.contains(part))
			return;
		parts.add(part);
		part.setDirtyControler(this);
		if (part.getPart() instanceof Viewer) {
			Object input = ((Viewer) part.getPart()).getInput();
			if (input instanceof IDirtyControled)
				((IDirtyControled) input).setDirtyState(new DirtyStateImpl(this, part));
		} else if (part.getPart() instanceof IDirtyControled)
			// a table of records (SqlTableViewer): its drops and deleted rows are edits
			((IDirtyControled) part.getPart()).setDirtyState(new DirtyStateImpl(this, part));
		else if (part.getPart() instanceof IGuiBelrorex)
			// a gui nested in another (a quotation's full header and addresses): its own parts are followed
			registerGui((IGuiBelrorex) part.getPart());
		else if (part.getControl() != null)
			listen(part.getControl());
	}

	/** Any change of the widget makes the part dirty. */
	public void registerDirtyWorker(Widget widget) {
		if (widget == null || workers.contains(widget))
			return;
		workers.add(widget);
		listen(widget);
	}

	/** Any change of the viewer's control makes the part dirty. */
	public void registerDirtyWorker(Viewer viewer) {
		registerDirtyWorker(viewer.getControl());
	}

	private void listen(Widget w) {
		if (w.isDisposed())
			return;
		w.addListener(SWT.Modify, listener);
		w.addListener(SWT.Selection, listener);
	}

	private GuiPartToControl findPart(Widget w) {
		for (GuiPartToControl p : parts)
			if (p.getControl() == w)
				return p;
		return null;
	}

	/** Forgets the guis and parts followed, leaving the state as it is. */
	public void clear() {
		for (GuiPartToControl p : parts) {
			p.setDirtyControler(null);
			if (p.getPart() instanceof Viewer || p.getControl() == null || p.getControl().isDisposed())
				continue;
			p.getControl().removeListener(SWT.Modify, listener);
			p.getControl().removeListener(SWT.Selection, listener);
		}
		for (Widget w : workers) {
			if (w.isDisposed())
				continue;
			w.removeListener(SWT.Modify, listener);
			w.removeListener(SWT.Selection, listener);
		}
		parts.clear();
		workers.clear();
		guis.clear();
		dirtyParts.clear();
	}

	public void startLoading() {
		loading++;
	}

	public void endLoading() {
		if (loading > 0)
			loading--;
	}

	public boolean isLoading() {
		return loading > 0;
	}

	/** Marks the part as changed by the user. */
	public void dirtWorker() {
		dirtWorker(null);
	}

	/** Marks a change, of the given part when known; ignored while loading. */
	public void dirtWorker(GuiPartToControl part) {
		if (loading > 0)
			return;
		if (part != null)
			dirtyParts.add(part);
		boolean was = dirty;
		dirty = true;
		if (!was) {
			setChanged();
			notifyObservers(Boolean.TRUE);
		}
	}

	@Override
	public void dirty() {
		dirtWorker(null);
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	/** Back to the saved state: no change pending. */
	@Override
	public void clean() {
		boolean was = dirty;
		dirty = false;
		dirtyParts.clear();
		for (GuiPartToControl p : parts)
			if (p.getPart() instanceof Viewer && ((Viewer) p.getPart()).getInput() instanceof IDirtyControled) {
				IDirtyState s = ((IDirtyControled) ((Viewer) p.getPart()).getInput()).getDirtyState();
				if (s != null)
					s.clean();
			}
		setChanged();
		notifyObservers(was ? Boolean.FALSE : null);
	}

	/** The parts changed since the last clean. */
	public List<GuiPartToControl> getDirtyParts() {
		return new ArrayList<GuiPartToControl>(dirtyParts);
	}

	public IDirtyState getDirtyState() {
		return this;
	}
}
