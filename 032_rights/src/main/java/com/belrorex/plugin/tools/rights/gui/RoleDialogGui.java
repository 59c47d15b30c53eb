/*
 * Builds a form that edits one `LuAppRoleClient`: the role name and description are editable,
 * while the modified-by, created-by and both dates are read-only. `setInput` copies the role into
 * the fields and, when the creator or modifier is not fetched, shows and stores the system user
 * instead. `getInput` writes the two editable fields back into the same object. `createContents`
 * must run before `setInput`, `getInput`, `validateInput` or `requestFocus`, since they use its
 * widgets. `getInput` and `getTitle` also need a role to have been set.
 */
package com.belrorex.plugin.tools.rights.gui;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.lu.LuAppRoleClient;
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

public class RoleDialogGui implements IGuiBelrorex{
	private static final Logger logger=Logger.getLogger(RoleDialogGui.class);
	public static final String ID=RoleDialogGui.class.getCanonicalName();
	private Composite parent;
	private Text txtCreaDate;
	private Text txtCreatedBy;
	private Text txtModifDate;
	private Text txtModifiedBy;
	private Text txtDescription;
	private Text txtRoleName;
	/**
	 * Role being edited. It stays null until `setInput` receives a `LuAppRoleClient`, and
	 * `hasInput` reports that state.
	 */
	private LuAppRoleClient input;
	@Override
	public ClientTag getClientTag() {
		return ClientPoolTagger.getInstance().createClientTag(this.getClass());
	}

	/**
	 * Copies the current name and description text into the held role and returns that same
	 * object. Other role fields are not touched by this method.
	 */
	@Override
	public IClient getInput() {
		this.input.setName(this.txtRoleName.getText());
		this.input.setDescription(this.txtDescription.getText());
		return this.input;
	}

	@Override
	public void setInput(IClient _input) {
		// Input that is not a `LuAppRoleClient` is ignored, and the fields keep what they showed
		// before.
		if(_input instanceof LuAppRoleClient){
			this.input=(LuAppRoleClient)_input;
			this.txtRoleName.setText(this.input.getName());
			this.txtDescription.setText(this.input.getDescription());
			this.txtModifDate.setText(Convertion.date2FormatedString(this.input.getModifiedDate()));
			this.txtCreaDate.setText(Convertion.date2FormatedString(this.input.getCreatedDate()));
			// Both fields are cleared before the fetch, so if a `FetchException` interrupts, they
			// stay blank instead of showing the previous role's users.
			this.txtModifiedBy.setText("");
			this.txtCreatedBy.setText("");
			try {
				
				// When the modifier is not fetched, the system user's login is shown and that user
				// is also set on the role. `setInput` can therefore change its input.
				if(!this.input.isModifiedByEmpFetched()){
					this.txtModifiedBy.setText(UserContextSGS.getInstance().getSystemUser().getLogin());
					this.input.setModifiedByEmp(UserContextSGS.getInstance().getSystemUser());
				}else{
					this.txtModifiedBy.setText(this.input.getModifiedByEmp().getLogin());
				}
				if(!this.input.isCreatedByEmpFetched()){
					this.txtCreatedBy.setText(UserContextSGS.getInstance().getSystemUser().getLogin());
					this.input.setCreatedByEmp(UserContextSGS.getInstance().getSystemUser());
				}else{
					this.txtCreatedBy.setText(this.input.getCreatedByEmp().getLogin());
				}
			} catch (FetchException e) {
				// The exception is only logged; a user field not yet filled stays blank.
				logger.error("",e);
			}
		}
	}

	@Override
	public void createContents(Composite _parent) {
		this.parent=_parent;
		this.parent.setLayout(new FormLayout());
		GridLayout gridLayout=new GridLayout();
		gridLayout.numColumns=4;
		// Four columns: name and description each take a label plus a field spanning three
		// columns. Each audit row holds a label, a user field, a label and a date field.
		this.parent.setLayout(gridLayout);
		
		Label lblRoleName=new Label(this.parent, SWT.NONE);
		lblRoleName.setText("Role Name :");
		
		this.txtRoleName=new Text(this.parent, SWT.BORDER);
		GridData gd_txtRoleName=new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		// Width hint of 500 on the name field; with horizontal grab it can still grow wider.
		gd_txtRoleName.widthHint=500;
		this.txtRoleName.setLayoutData(gd_txtRoleName);
		
		Label lblDescription=new Label(this.parent, SWT.NONE);
		lblDescription.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		lblDescription.setText("Description :");
		
		this.txtDescription=new Text(this.parent, SWT.BORDER|SWT.MULTI|SWT.WRAP|SWT.V_SCROLL);
		GridData gd_txtDescription=new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_txtDescription.heightHint=100;
		this.txtDescription.setLayoutData(gd_txtDescription);
		
		
		Label lblModifiedBy=new Label(this.parent, SWT.NONE);
		lblModifiedBy.setText("Modified by :");
		
		this.txtModifiedBy=new Text(this.parent, SWT.BORDER);
		// The info background together with `setEditable(false)` marks the audit fields as
		// display-only.
		this.txtModifiedBy.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		this.txtModifiedBy.setEditable(false);
		GridData gd_txtModifiedBy=new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.txtModifiedBy.setLayoutData(gd_txtModifiedBy);
		
		Label lblModifDate=new Label(this.parent, SWT.NONE);
		lblModifDate.setText("Date :");
		
		this.txtModifDate=new Text(this.parent, SWT.BORDER);
		this.txtModifDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		this.txtModifDate.setEditable(false);
		GridData gd_txtModifDate=new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.txtModifDate.setLayoutData(gd_txtModifDate);
		
		Label lblCreatedBy=new Label(this.parent, SWT.NONE);
		lblCreatedBy.setText("Created by :");
		
		this.txtCreatedBy=new Text(this.parent, SWT.BORDER);
		this.txtCreatedBy.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		this.txtCreatedBy.setEditable(false);
		GridData gd_txtCreatedBy=new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.txtCreatedBy.setLayoutData(gd_txtCreatedBy);
		
		Label lblDate=new Label(this.parent, SWT.NONE);
		lblDate.setText("Date :");
		
		this.txtCreaDate=new Text(this.parent, SWT.BORDER);
		this.txtCreaDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		this.txtCreaDate.setEditable(false);
		GridData gd_txtCreaDate=new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.txtCreaDate.setLayoutData(gd_txtCreaDate);
		
		createActions();
	}
	private void createActions(){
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
	public void repaint() {
	}

	
	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> lgptc=new ArrayList<GuiPartToControl>();
		// Only the name and description are exposed as controlled parts, keyed by `ID` plus the
		// field name.
		lgptc.add(new GuiPartToControl(ID, this.txtRoleName, ID+".txtRoleName"));
		lgptc.add(new GuiPartToControl(ID, this.txtDescription, ID+".txtDescription"));
		return lgptc;
	}


	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		if(this.input==null)return false;
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		// Always reports that the role input needs locking.
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if(daoClient==null || this.input==null)return false;
		// Same input means both objects are roles with `equals` app role ids; a null on either
		// side gives false.
		if(daoClient instanceof LuAppRoleClient && ((LuAppRoleClient)daoClient).getAppRoleId().equals(this.input.getAppRoleId())){
			return true;
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if(daoClient==null)return false;
		if(daoClient instanceof LuAppRoleClient){
			return true;
		}
		return false;
	}

	@Override
	public boolean validateInput() {
		String msg="";
		boolean check=true;
		// Only the empty string fails here, so a name of a single space passes.
		if(this.txtRoleName.getText().isEmpty()){
			msg+="Role name cannot be null.\n";
			check=false;
		}
		// Shows a header followed by each failure line, with a single Cancel button, and the
		// method then returns false.
		if(!check){
			String[] buts={"Cancel"};
			String msgTxt="At least one requiered field is wrong check the list below :\n\n";
			msgTxt+=msg;
			MessageDialog msgd=new MessageDialog(this.parent.getShell(), "WARNING", null, msgTxt, MessageDialog.WARNING,
					buts, 0);
			msgd.open();
		}
		return check;
	}
	
	@Override
	public Control getControl() {
		return this.parent;
	}

	@Override
	public String getTitle() {
		// A volatile role gets the "New Role" title, any other gets "Role Edition".
		if(this.input.isVolatile())return "New Role";
		return "Role Edition";
	}
	
	@Override
	public void requestFocus() {
		this.txtRoleName.setFocus();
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
