/*
 * Form body that edits one DRTF client inside a BelrorexDialog through IGuiBelrorex.
 * createContents builds three text fields: DRTF id, label and campaign. setInput copies a
 * MarketMarcomDrtfClient into them, validateInput checks that none is empty, and getInput writes
 * the fields back into that same client. Order matters: the fields exist only after
 * createContents, and getInput and getTitle need an earlier setInput with a DRTF client.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.data.market.MarketMarcomDrtfClient;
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

public class DrtfDialogGui implements IGuiBelrorex {

	public static final String ID = DrtfDialogGui.class.getCanonicalName();
	private Composite parent;
	private Text txtCampagne;
	private Text txtLabel;
	private Text txtDrtf;
	/**
	 * Client being edited; null until setInput receives a DRTF client, and the same object that
	 * getInput mutates and returns.
	 */
	private MarketMarcomDrtfClient input;
	
	@Override
	public ClientTag getClientTag() {
		// The key joins the class name with the Class object's hashCode, so every instance of this
		// GUI in one JVM asks for the same key.
		return ClientPoolTagger.getInstance().createClientTag(this.getClass().getCanonicalName()+"@"+this.getClass().hashCode());
	}

	@Override
	public IClient getInput() {
		// Overwrites id, name and description with the raw field text; validateInput is the
		// separate check.
		input.setMarcomDrtfId(txtDrtf.getText());
		input.setName(txtLabel.getText());
		input.setDescription(txtCampagne.getText());
		return input;
	}

	@Override
	public void setInput(IClient _input) {
		// Other client types are ignored, and both input and the fields keep their old values.
		if(_input instanceof MarketMarcomDrtfClient){
			input = (MarketMarcomDrtfClient) _input;
			txtDrtf.setText(input.getMarcomDrtfId());
			txtLabel.setText(input.getName());
			txtCampagne.setText(input.getDescription());
		
		}
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		parent.setLayout(gridLayout);
		
		// With two grid columns, the icon and the three empty labels fill an icon row plus one
		// blank row, so each label/field pair below starts on its own row.
		Label label = new Label(parent, SWT.NONE);
		label.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/bookmark_add-48.png"));
		
		new Label(parent, SWT.NONE);
		new Label(parent, SWT.NONE);
		new Label(parent, SWT.NONE);
		
		Label lblDrtf = new Label(parent, SWT.NONE);
		lblDrtf.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblDrtf.setText("DRTF :");
		
		txtDrtf = new Text(parent, SWT.BORDER);
		GridData gd_txtDrtf = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtDrtf.setLayoutData(gd_txtDrtf);
		
		Label lblLabel = new Label(parent, SWT.NONE);
		lblLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblLabel.setText("Label :");
		
		txtLabel = new Text(parent, SWT.BORDER);
		GridData gd_txtLabel = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtLabel.setLayoutData(gd_txtLabel);
		// The widget itself caps the label at 45 characters, so validation never sees a longer
		// value.
		txtLabel.setTextLimit(45);
		
		Label lblCampagne = new Label(parent, SWT.NONE);
		lblCampagne.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblCampagne.setText("Campagne :");
		
		txtCampagne = new Text(parent, SWT.BORDER);
		GridData gd_txtCampagne = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCampagne.setLayoutData(gd_txtCampagne);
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
		lgptc.add(new GuiPartToControl(txtDrtf,ID+".txtDrtf"));
		lgptc.add(new GuiPartToControl(txtCampagne,ID+".txtCampagne"));
		lgptc.add(new GuiPartToControl(txtLabel,ID+".txtLabel"));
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
		// True only when both sides are non-null, the candidate is a DRTF client and the two
		// MarcomDrtfId values are equal by equals.
		if(daoClient!=null && input!=null){
			if(daoClient instanceof MarketMarcomDrtfClient ){
				if(((MarketMarcomDrtfClient)daoClient).getMarcomDrtfId().equals(input.getMarcomDrtfId())){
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
		if(daoClient instanceof MarketMarcomDrtfClient){
			return true;
		}
		return false;
	}

	@Override
	public boolean validateInput() {
		String msg = ""; 
		boolean check = true;
		// Every empty field appends its own line. A blank label and campaign give two lines under
		// the header and a false result; text made only of spaces is not empty and passes.
		if (txtDrtf.getText().isEmpty()) {
			msg += "Drtf cannot be null.\n" ;
			check = false;
		}
		if(txtLabel.getText().isEmpty()){
			msg +=  "Label cannot be null.\n" ;
			check = false;
		}
		if(txtCampagne.getText().isEmpty()){
			msg += "Campagne cannot be null.\n";
			check = false;
		}
		
		if(!check){
			String[] buts = new String[1];
			buts[0] = "Cancel";
			String msgTxt = "At least one requiered field is wrong check the list below :\n\n";
			msgTxt= msgTxt + msg;
			// One Cancel button; the dialog is shown before returning, so the caller sees only the
			// boolean.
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
		// A volatile client, such as the one the add action creates, gets the New DRTF title; any
		// other gets DRTF Edition. setInput must have run first.
		if(input.isVolatile()){
			return "New DRTF";
		}
		return "DRTF Edition";
		
	}

	@Override
	public void requestFocus() {
		txtDrtf.setFocus();

	}


}
