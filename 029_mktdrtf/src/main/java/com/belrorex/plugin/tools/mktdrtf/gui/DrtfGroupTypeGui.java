/*
 * Edits a group type record, shown under the title Announcer, through an id, a name and a
 * description. createContents builds the three text fields. setInput fills them from a
 * MarketMarcomDrtfGroupTypeClient or blanks them. getInput copies the name and description back
 * into the held object. The input field is the state shared by hasInput, isSameInput and getInput,
 * and the widget methods require createContents to have run first.
 */
package com.belrorex.plugin.tools.mktdrtf.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.market.MarketMarcomDrtfGroupTypeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class DrtfGroupTypeGui implements IGuiBelrorex {

	/** It must be the complete name of the class. */
	public static final String ID = DrtfGroupTypeGui.class.getCanonicalName();

	private Composite parent;

	/**
	 * Display-only id: it is made non-editable and is not registered in getGuiPartsToControl, so
	 * getInput never reads it back.
	 */
	private Text groupTypeId;

	private Text name;

	private Text description;

	private MarketMarcomDrtfGroupTypeClient input;

	@Override
	public ClientTag getClientTag() {

		return ClientPoolTagger.getInstance().createClientTag(getClass());

	}

	@Override
	public IClient getInput() {
		// Mutates and returns the same object given to setInput. With no input it returns null
		// without reading any widget.
		if (input != null) {
			input.setName(name.getText());
			input.setDescription(description.getText());
		}
		return input;
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return new ArrayList<ContexteMenu>();
	}

	@Override
	public String getGuiId() {

		return ID;

	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {

		List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>();

		// Only name and description are registered, under keys formed from the canonical class
		// name followed by .name or .description.
		lgptc.add(new GuiPartToControl(ID, name, ID + ".name"));
		lgptc.add(new GuiPartToControl(ID, description, ID + ".description"));

		return lgptc;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		if (input == null) {
			return false;
		}
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if (daoClient == null || input == null) {
			return false;
		}
		if (daoClient instanceof MarketMarcomDrtfGroupTypeClient) {
			// Two objects are the same input when their group type ids are equal. The result is
			// false for null on either side or for any other client type.
			if (((MarketMarcomDrtfGroupTypeClient) daoClient).getMarcomDrtfGroupTypeId().equals(input.getMarcomDrtfGroupTypeId())) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient == null) {
			return false;
		}
		if (daoClient instanceof MarketMarcomDrtfGroupTypeClient) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isWritable() {

		return true;
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;

		GuiUtils.setFormLayout(parent);

		groupTypeId = new Text(parent, SWT.BORDER);
		name = new Text(parent, SWT.BORDER);
		description = new Text(parent, SWT.BORDER);

		// Each field is anchored to the control passed last, with null for the first, so the call
		// order and the anchors must change together.
		GuiUtils.standardPositionField(parent, "Announcer", groupTypeId, null);
		GuiUtils.standardPositionField(parent, "Name", name, groupTypeId);
		GuiUtils.standardPositionField(parent, "Description", description, name);

		name.setTextLimit(45);
		description.setTextLimit(5000);

		groupTypeId.setEditable(false);

	}

	@Override
	public void softRefresh() {
	}

	public boolean validateInput() {

		String msg = "";
		boolean check = true;

		// Only the name is required. An empty name builds a one-line message, shows it through
		// asyncMessageWarning and returns false.
		if (name.getText().isEmpty()) {
			msg += "Announcer name cannot be null.\n";
			check = false;
		}

		if (!check) {
			String msgTxt = "At least one requiered field is wrong check the list below :\n\n";
			msgTxt += msg;
			GuiUtils.asyncMessageWarning("ERROR", msgTxt);
		}
		return check;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public void setInput(IClient _input) {
		if (_input != null) {
			// Assumes a MarketMarcomDrtfGroupTypeClient; isValidCandidateInput accepts only that
			// type.
			this.input = (MarketMarcomDrtfGroupTypeClient) _input;
			groupTypeId.setText(String.valueOf(input.getMarcomDrtfGroupTypeId()));
			name.setText(input.getName());
			description.setText(input.getDescription());

		} else {
			// Clearing sets input to null, so hasInput becomes false and getInput returns null.
			this.input = null;
			groupTypeId.setText("");
			name.setText("");
			description.setText("");
		}
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public String getTitle() {
		return "Announcer";
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void repaint() {
	}

}
