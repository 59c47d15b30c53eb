/*
 * Builds the body of a form for editing one application component: an editable name, a multi-line
 * description, and read-only fields showing who created and last modified it and when.
 * createContents must run before setInput, getInput, validateInput or requestFocus, because each
 * of these uses the widgets it creates. setInput copies a LuAppComponentClient into the widgets
 * and keeps it as the input. getInput writes the edited name and description back into that same
 * object, and validateInput checks the name before it is saved. Only the name and description
 * fields are offered for access control, and both the action list and the context menu list are
 * empty.
 */
package com.belrorex.plugin.tools.rights.gui;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ComponentDialogGui implements IGuiBelrorex {

	/** Logger */
	private static final Logger logger = Logger
			.getLogger(ComponentDialogGui.class);

	/**
	 * The canonical class name serves as this GUI's id and as the prefix of its access-control
	 * keys.
	 */
	public static final String ID = ComponentDialogGui.class.getCanonicalName();

	/** Top level composite */
	private Composite parent;

	private Text txtCreaDate;
	private Text txtCreatedBy;

	private Text txtModifDate;
	private Text txtModifiedBy;
	private Text txtDescription;
	private Text txtRoleName;

	/** Input */
	private LuAppComponentClient input; // LuAppComponent

	public ComponentDialogGui() {
		super();
	}

	/**
	 * Each call asks the pool tagger for a tag keyed by this GUI's class.
	 */
	public ClientTag getClientTag() {
		return ClientPoolTagger.getInstance().createClientTag(getClass());
	}

	/**
	 * Returns the object that was given to setInput, not a copy, after changing it. If setInput
	 * has not stored an input, this throws NullPointerException.
	 */
	public IClient getInput() {
		input.setName(txtRoleName.getText());
		input.setDescription(txtDescription.getText());
		return input;
	}

	public void setInput(IClient _input) {
		// Any other client type is ignored, and the previous input, if there is one, stays in
		// place.
		if (_input instanceof LuAppComponentClient) {
			input = (LuAppComponentClient) _input;
			txtRoleName.setText(input.getName());
			txtDescription.setText(input.getDescription());
			txtModifDate.setText(Convertion.date2FormatedString(input
					.getModifiedDate()));
			txtCreaDate.setText(Convertion.date2FormatedString(input
					.getCreatedDate()));
			// These are blanked first, so a fetch failure below leaves them empty and no values
			// from an earlier component remain.
			txtModifiedBy.setText("");
			txtCreatedBy.setText("");

			try {
				// If the modifier was never fetched, the session's system user is both shown and
				// set on the input, so an unsaved component carries the current user.
				if (!input.isModifiedByEmpFetched()) {
					txtModifiedBy.setText(UserContextSGS.getInstance()
							.getSystemUser().getLogin());
					input.setModifiedByEmp(UserContextSGS.getInstance()
							.getSystemUser());
				} else {
					txtModifiedBy.setText(input.getModifiedByEmp().getLogin());
				}

				// The creator follows the same fallback to the session's system user.
				if (!input.isCreatedByEmpFetched()) {
					txtCreatedBy.setText(UserContextSGS.getInstance()
							.getSystemUser().getLogin());
					input.setCreatedByEmp(UserContextSGS.getInstance()
							.getSystemUser());
				} else {
					txtCreatedBy.setText(input.getCreatedByEmp().getLogin());
				}
			} catch (FetchException e) {
				// A fetch failure is only logged. The remaining audit fields are left empty.
				logger.error("", e);
			}
		}
	}

	public void createContents(Composite _parent) {
		parent = _parent;

		// Set the parent's layout
		parent.setLayout(new FormLayout());
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		// There are four columns. Each label takes one cell, and the name and description span the
		// other three. Each audit row holds two label and value pairs, for example "Modified by
		// :", the login, "Date :" and the date.
		parent.setLayout(gridLayout);

		Label lblRoleName = new Label(parent, SWT.NONE);
		lblRoleName.setText("Role Name :");

		txtRoleName = new Text(parent, SWT.BORDER);
		GridData gd_txtRoleName = new GridData(SWT.FILL, SWT.CENTER, true,
				false, 3, 1);
		gd_txtRoleName.widthHint = 500;
		txtRoleName.setLayoutData(gd_txtRoleName);

		Label lblDescription = new Label(parent, SWT.NONE);
		lblDescription.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false,
				false));
		lblDescription.setText("Description :");

		txtDescription = new Text(parent, SWT.BORDER | SWT.WRAP | SWT.MULTI
				| SWT.V_SCROLL);
		GridData gd_txtDescription = new GridData(SWT.FILL, SWT.CENTER, true,
				false, 3, 1);
		gd_txtDescription.heightHint = 100;
		txtDescription.setLayoutData(gd_txtDescription);

		Label lblModifiedBy = new Label(parent, SWT.NONE);
		lblModifiedBy.setText("Modified by :");

		txtModifiedBy = new Text(parent, SWT.BORDER);
		// The audit fields are non-editable and use the info background, so only the name and
		// description can change the input through getInput.
		txtModifiedBy
				.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtModifiedBy.setEditable(false);
		GridData gd_txtModifiedBy = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		txtModifiedBy.setLayoutData(gd_txtModifiedBy);

		Label lblModifDate = new Label(parent, SWT.NONE);
		lblModifDate.setText("Date :");

		txtModifDate = new Text(parent, SWT.BORDER);
		txtModifDate
				.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtModifDate.setEditable(false);
		GridData gd_txtModifDate = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		txtModifDate.setLayoutData(gd_txtModifDate);

		Label lblCreatedBy = new Label(parent, SWT.NONE);
		lblCreatedBy.setText("Created by :");

		txtCreatedBy = new Text(parent, SWT.BORDER);
		txtCreatedBy
				.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtCreatedBy.setEditable(false);
		GridData gd_txtCreatedBy = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		txtCreatedBy.setLayoutData(gd_txtCreatedBy);

		Label lblDate = new Label(parent, SWT.NONE);
		lblDate.setText("Date :");

		txtCreaDate = new Text(parent, SWT.BORDER);
		txtCreaDate
				.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtCreaDate.setEditable(false);
		GridData gd_txtCreaDate = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		txtCreaDate.setLayoutData(gd_txtCreaDate);

		createActions();

	}

	private void createActions() {
	}

	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	public List<ContexteMenu> getContexteMenus() {

		return new ArrayList<ContexteMenu>();
	}

	public void repaint() {
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>();
		// Each key is the id plus the field name, for example
		// com.belrorex.plugin.tools.rights.gui.ComponentDialogGui.txtRoleName.
		lgptc.add(new GuiPartToControl(ID, txtRoleName, ID + ".txtRoleName"));
		lgptc.add(new GuiPartToControl(ID, txtDescription, ID
				+ ".txtDescription"));
		return lgptc;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public boolean hasInput() {
		if (input == null) {
			return false;
		}
		return true;
	}

	public boolean inputNeedLocking() {
		return true;
	}

	public boolean isSameInput(IClient daoClient) {

		// Returns true only when both clients exist and the other one is a LuAppComponentClient
		// whose getAppComponentId equals the input's.
		if (daoClient == null || input == null) {
			return false;
		}

		if (daoClient instanceof LuAppComponentClient) {
			if (((LuAppComponentClient) daoClient).getAppComponentId().equals(
					input.getAppComponentId())) {
				return true;
			}
		}
		return false;
	}

	public boolean isValidCandidateInput(IClient daoClient) {

		if (daoClient == null) {
			return false;
		}

		// Any LuAppComponentClient is accepted whatever its content. null and every other client
		// type are refused.
		if (daoClient instanceof LuAppComponentClient) {
			return true;
		}

		return false;
	}

	public boolean validateInput() {

		String msg = "";
		boolean check = true;

		// Controls the content of each field
		if (txtRoleName.getText().isEmpty()) {
			msg += "Component name cannot be null.\n";
			check = false;
		}

		// On failure the user sees a warning with a single Cancel button, and false is returned.
		// An empty name, for example, shows the header text followed by the line about the
		// component name.
		if (!check) {
			String[] buts = { "Cancel" };
			String msgTxt = "At least one requiered field is wrong check the list below :\n\n";
			msgTxt += msg;
			MessageDialog msgd = new MessageDialog(parent.getShell(),
					"WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
			msgd.open();
		}

		return check;
	}

	public Control getControl() {
		return parent;
	}

	public String getTitle() {

		// This needs an input from setInput. A volatile input gets the new-component title and any
		// other input gets the edition title.
		if (input.isVolatile()) {
			return "New Component";
		} else {
			return "Component Edition";
		}
	}

	public void requestFocus() {
		txtRoleName.setFocus();
	}

	/**
	 * This always returns true, as inputNeedLocking does, so the form is always offered as
	 * writable and its input as needing a lock.
	 */
	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {
	}

	public void softRefresh() {
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}

}
