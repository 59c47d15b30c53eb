/*
 * Lets a tree viewer's cell edits report to a dirty state it carries. It starts with a fresh
 * DirtyStateImpl that setDirtyState can replace, and keeps a read-only flag fixed at construction.
 */
package com.belrorex.main.dirtytools;

import com.belrorex.common.dirtytools.DirtyStateImpl;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * A tree viewer that carries the dirty state its cell edits report to.
 */
public class DirtyControledTreeViewer extends TreeViewer implements IDirtyControled {
	private IDirtyState dirtyState = new DirtyStateImpl();
	/**
	 * Only stored and reported; the viewer itself does not act on it.
	 */
	private final boolean readOnly;

	public DirtyControledTreeViewer(Composite parent, int style, boolean readOnly) {
		super(parent, style);
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public IDirtyState getDirtyState() {
		return dirtyState;
	}

	@Override
	public void setDirtyState(IDirtyState dirtyState) {
		// Any value is kept as given, null included, and getDirtyState returns it unchanged.
		this.dirtyState = dirtyState;
	}
}
