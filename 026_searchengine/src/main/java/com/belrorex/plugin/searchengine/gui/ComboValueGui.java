/*
 * Edits the name and description of a combo value client in two text fields inside a titled group.
 * createContents builds the fields. setInput then stores the client and copies its values into
 * them, and getInput copies the edited text back onto the same client before returning it.
 * validateInput only checks that a name was typed and shows an error dialog when it is empty. Only
 * CatComboValueClient instances are accepted as input, and the part asks for its input to be
 * locked.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ComboValueGui implements IGuiBelrorex {

	public static final String ID = ComboValueGui.class.getCanonicalName();

	/**
	 * Holds the client being edited, or null when none was given or the client was of another
	 * type. getInput writes the field text into this object, so reading the input also changes it.
	 */
	private CatComboValueClient input;

	private Composite parent;


	private Group			btGroup;
	private Text 			description;
	private Text 			name;


	private ClientTag clientTag = null;




	/**
	 * Creates the tag on first use and reuses it afterwards for this instance.
	 */
	@Override
	public ClientTag getClientTag() {
		if (this.clientTag == null) {
			this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return this.clientTag;
	}

	public ComboValueGui() throws IllegalAccessException {
	}

	@Override
	public IClient getInput() {
		getDatas();
		return this.input;
	}

	/**
	 * Overwrites the client's name and description with whatever the fields hold. It does nothing
	 * when there is no input, so the fields' text is then kept only on screen.
	 */
	private void getDatas() {
		if (this.input != null) {
			this.input.setName(this.name.getText());
			this.input.setDescription(this.description.getText());
		}

	}

	/**
	 * Any value that is not a CatComboValueClient, null included, clears the input. The fields
	 * then keep their previous text, because setDatas skips the copy when the input is null.
	 */
	@Override
	public void setInput(IClient _input) {
		// Verify if _input could be instancied
		if ((_input != null) && (_input instanceof CatComboValueClient)) {
			this.input = (CatComboValueClient) _input;
		} else {
			this.input = null;
		}
		setDatas();
	}

	/**
	 * Needs createContents to have built the fields first. SWT's Text.setText rejects null, so the
	 * client's name and description are expected to be non-null here.
	 */
	private void setDatas() {
		if (this.input != null) {
			this.name.setText(this.input.getName());
			this.description.setText(this.input.getDescription());
		}
	}

	/**
	 * Create contents of the composite
	 */
	@Override
	public void createContents(Composite _parent) {

		this.parent = _parent;
		this.parent.setLayout(new FormLayout());
		FormData fd_parent = new FormData();
		fd_parent.top = new FormAttachment(0);
		fd_parent.left = new FormAttachment(0, 5);
		fd_parent.right = new FormAttachment(100, -5);
		// This layout data only takes effect when the composite that contains parent uses a
		// FormLayout.
		this.parent.setLayoutData(fd_parent);


		this.btGroup = new Group(this.parent, SWT.NONE);
		this.btGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_btGroup = new FormData();
		fd_btGroup.top = new FormAttachment(0);
		fd_btGroup.right = new FormAttachment(100, -5);
		fd_btGroup.left = new FormAttachment(0, 5);
		this.btGroup.setLayoutData(fd_btGroup);
		this.btGroup.setText("Combo Value");
		GridLayout btGridLayout = new GridLayout();
		btGridLayout.numColumns = 2;
		// With two columns, each label and the field created right after it share one row, in
		// creation order.
		this.btGroup.setLayout(btGridLayout);

		Label label = new Label(this.btGroup, SWT.NONE);
		label.setText("Name");

		this.name = new Text(this.btGroup, SWT.BORDER);
		// Typing stops at 17 characters, and the description below stops at 255.
		this.name.setTextLimit(17);
		GridData gd_name = new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.name.setLayoutData(gd_name);

		Label label_1 = new Label(this.btGroup, SWT.NONE);
		label_1.setText("Description");

		this.description = new Text(this.btGroup, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		this.description.setTextLimit(255);
		GridData gd_description = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The multi-line description gets a fixed height hint of 43 pixels but still fills the
		// width.
		gd_description.heightHint = 43;
		this.description.setLayoutData(gd_description);

	}

	@Override
	public boolean validateInput() {
		// An empty name blocks validation and shows an error on the part's shell. The description
		// may stay empty.
		if ((this.name.getText() == null) || (this.name.getText().equals(""))) {
			MessageDialog.openError(this.parent.getShell(), "Error", "You must name your combo.");
			return false;
		}
		return true;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		// Both fields are registered, each keyed by ID plus a dot and the field name, for example
		// ID + ".name".
		parts2Control.add(new GuiPartToControl(ID, this.name, ID + "." + "name"));
		parts2Control.add(new GuiPartToControl(ID, this.description, ID + "." + "description"));
		return parts2Control;
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void repaint() {
		this.parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return  (daoClient instanceof CatComboValueClient);
	}

	/**
	 * Compares the stored client with equals, so the result is false when either the argument or
	 * the stored input is null.
	 */
	@Override
	public boolean isSameInput(IClient daoClient) {
		if (daoClient == null) {
			return false;
		}
		if ((this.input != null) && (this.input.equals(daoClient))) {
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean hasInput() {
		if (this.input != null) {
			return true;
		}
		return false;
	}

	@Override
	public Control getControl() {
		return this.parent;
	}

	@Override
	public String getTitle() {
		return "Combo Value";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void softRefresh() {

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}
}
