package com.belrorex.common.dirtytools;

/**
 * A dirty flag that, when set, also tells the DirtyControler which part changed.
 */
public class DirtyStateImpl implements IDirtyState {
	private boolean dirty;
	private final DirtyControler controler;
	private final GuiPartToControl part;

	public DirtyStateImpl() {
		this(null, null);
	}

	public DirtyStateImpl(DirtyControler controler, GuiPartToControl part) {
		this.controler = controler;
		this.part = part;
	}

	@Override
	public void dirty() {
		dirty = true;
		if (controler != null)
			controler.dirtWorker(part);
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void clean() {
		dirty = false;
	}
}
