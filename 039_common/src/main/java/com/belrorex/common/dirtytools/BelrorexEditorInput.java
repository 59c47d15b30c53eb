package com.belrorex.common.dirtytools;

import com.belrorex.interfaces.IClient;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The record an editor opens. Two inputs are equal when they name the same stored record, so the
 * workbench reuses the editor already open on it.
 */
public class BelrorexEditorInput implements IEditorInput {
	private IClient input;
	private final String name;

	public BelrorexEditorInput(IClient input) {
		this(input, input == null ? "" : input.getClass().getSimpleName() + " " + input.getKey());
	}

	public BelrorexEditorInput(IClient input, String name) {
		this.input = input;
		this.name = name;
	}

	public IClient getInput() {
		return input;
	}

	public void setInput(IClient input) {
		this.input = input;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BelrorexEditorInput))
			return false;
		IClient other = ((BelrorexEditorInput) o).input;
		if (input == null || other == null || input.isVolatile() || other.isVolatile())
			return input == other;
		return input.getClass() == other.getClass() && input.getKey().equals(other.getKey());
	}

	@Override
	public int hashCode() {
		return input == null || input.isVolatile() ? System.identityHashCode(input) : input.getClass().hashCode() * 31 + input.getKey().hashCode();
	}
}
