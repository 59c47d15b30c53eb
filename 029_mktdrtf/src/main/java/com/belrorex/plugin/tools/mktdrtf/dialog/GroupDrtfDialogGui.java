/*
 * Form body that edits a DRTF group client inside a BelrorexDialog, with two fields: group name
 * and description. createContents builds the fields, setInput fills them from a
 * MarketMarcomDrtfGroupClient, validateInput rejects empty values, and getInput writes them back
 * into that same client. createContents must run before setInput, and getInput and getTitle need a
 * group client already set.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.plugin.tools.mktdrtf.Activator;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GroupDrtfDialogGui implements IGuiBelrorex {

	public static final String ID = GroupDrtfDialogGui.class.getCanonicalName();
	private Composite parent;
	private Text txtGroupName;
	private Text txtDescription;
	/**
	 * Group being edited; null until setInput receives a group client, and the object that
	 * getInput mutates and returns.
	 */
	private MarketMarcomDrtfGroupClient input;
	
	@Override
	public ClientTag getClientTag() {
		// The key is built from the class name and the Class object's hashCode, so all instances
		// in one JVM share it.
		return ClientPoolTagger.getInstance().createClientTag(this.getClass().getCanonicalName()+"@"+this.getClass().hashCode());
	}

	@Override
	public IClient getInput() {
		
		// Copies the field text in without checks; the group id is not touched, so isSameInput
		// still matches the same group.
		input.setName(txtGroupName.getText());
		input.setDescription(txtDescription.getText());
		return input;
	}

	@Override
	public void setInput(IClient _input) {
		// Other client types are ignored, and the previous input stays.
		if(_input instanceof MarketMarcomDrtfGroupClient){
			input = (MarketMarcomDrtfGroupClient) _input;
			txtGroupName.setText(input.getName());
			txtDescription.setText(input.getDescription());
		
		}
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		parent.setLayout(gridLayout);
		
		Label label = new Label(parent, SWT.NONE);
		label.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/bookmarks_list_add-48.png"));
		
		
		// One blank cell completes the icon row, so the name pair starts the next row; unlike the
		// DRTF form, there is no spacer row.
		new Label(parent, SWT.NONE);
		
	
		Label lblGroupName = new Label(parent, SWT.NONE);
		lblGroupName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblGroupName.setText("Group Name :");
		
		txtGroupName = new Text(parent, SWT.BORDER);
		GridData gd_txtGroupName = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtGroupName.setLayoutData(gd_txtGroupName);
		
		Label lblDescription = new Label(parent, SWT.NONE);
		lblDescription.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblDescription.setText("Description :");
		
		txtDescription = new Text(parent, SWT.BORDER);
		GridData gd_txtCampagne = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtDescription.setLayoutData(gd_txtCampagne);
		createActions();
		}

	private void createActions() {
	
		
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
		List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>();
		lgptc.add(new GuiPartToControl(txtGroupName,ID+".txtGroupName"));
		// The description field is registered under the key suffix .txtCampagne, not
		// .txtDescription.
		lgptc.add(new GuiPartToControl(txtDescription,ID+".txtCampagne"));
		return lgptc;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		if(input == null){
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
		// Sameness rests only on equal MarcomDrtfGroupId values; a null on either side, or a
		// non-group candidate, gives false.
		if(daoClient!=null && input!=null){
			if(daoClient instanceof MarketMarcomDrtfGroupClient ){
				if(((MarketMarcomDrtfGroupClient)daoClient).getMarcomDrtfGroupId().equals(input.getMarcomDrtfGroupId())){
					return true;
				}
				return false;
			}
			return false;
		}
		
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if(daoClient==null){
			return false;
		}
		if(daoClient instanceof MarketMarcomDrtfGroupClient){
			return true;
		}
		return false;
	}

	@Override
	public boolean validateInput() {
		String msg = ""; 
		boolean check = true;
		// Both checks always run, so two empty fields give two lines, and the description's line
		// reads Campagne cannot be null. Text made only of spaces counts as filled.
		if (txtGroupName.getText().isEmpty()) {
			msg += "Group name cannot be null.\n" ;
			check = false;
		}
		if(txtDescription.getText().isEmpty()){
			msg +=  "Campagne cannot be null.\n" ;
			check = false;
		}
		
		if(!check){
			String[] buts = new String[1];
			buts[0] = "Cancel";
			String msgTxt = "At least one requiered field is wrong check the list below :\n\n";
			msgTxt= msgTxt + msg;
			// The warning has one Cancel button; the caller receives only the boolean.
			MessageDialog msgd = new MessageDialog(parent.getShell(),
					"WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
			msgd.open();
			}
		return check;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		// Volatile groups, such as the one the add action creates, get New Group DRTF; all others
		// get Group DRTF Edition.
		if(input.isVolatile()){
			return "New Group DRTF";
		}
		return "Group DRTF Edition";
		
	}

	@Override
	public void requestFocus() {
		txtGroupName.setFocus();

	}

}
