package com.belrorex.common.dirtytools;

import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import org.apache.commons.lang.StringUtils;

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

	/** Named after the record it holds, following the record as it changes. */
	public BelrorexEditorInput(IClient input) {
		this(input, null);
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
		return name != null ? name : nameOf(input);
	}

	/**
	 * What a record is called: an order by its reference and name, a person by first and last name,
	 * others by their name; a new record without one is "New".
	 */
	static String nameOf(IClient client) {
		if (client == null)
			return "";
		String name;
		if (client instanceof OmOrderClient) {
			OmOrderClient order = (OmOrderClient) client;
			name = order.isVolatile() ? order.getNameV()
					: order.getDocRef() + (StringUtils.isBlank(order.getNameV()) ? "" : " / " + order.getNameV());
		} else if (client instanceof EmpUserClient)
			name = StringUtils.trimToEmpty(StringUtils.defaultString(((EmpUserClient) client).getFirstName()) + " "
					+ StringUtils.defaultString(((EmpUserClient) client).getLastName()));
		else {
			try {
				Object value = client.getClass().getMethod("getName").invoke(client);
				name = value == null ? null : value.toString();
			} catch (ReflectiveOperationException e) {
				name = null;
			}
		}
		if (StringUtils.isBlank(name))
			return client.isVolatile() || client.getKey() == null ? "New" : client.getKey();
		return name;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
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
