/*
 * Keeps one process-wide set of editor parts marked as dirty. The instance is created lazily by
 * the synchronized getInstance. add, remove and contains act on that shared HashSet with no
 * further locking, so adding the same editor twice keeps a single entry.
 */
package com.belrorex.plugin.web.webeditor.tool;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.IEditorPart;

public class DirtyEditorPool {

	private static DirtyEditorPool instance = null;

	private Set<IEditorPart> dirties = null;

	private DirtyEditorPool() {
		dirties = new HashSet<IEditorPart>();
	}

	public synchronized static DirtyEditorPool getInstance() {
		if (instance == null)
			instance = new DirtyEditorPool();
		return instance;
	}

	public void add(IEditorPart editor) {
		dirties.add(editor);
	}

	public void remove(IEditorPart editor) {
		dirties.remove(editor);
	}

	public boolean contains(IEditorPart editor) {
		return dirties.contains(editor);
	}

}
