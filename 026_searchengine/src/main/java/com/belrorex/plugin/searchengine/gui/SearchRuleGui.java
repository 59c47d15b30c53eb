/*
 * Provides an edit form for the name and description of a CatSearchRuleClient. createContents must
 * run before setInput, getInput or validateInput, because all three use the Text widgets it
 * creates. setInput keeps the client only if it is a CatSearchRuleClient and copies its fields
 * into the widgets. getInput writes the widget text back into that same client before returning
 * it, so the client only takes in edits when getInput is called. validateInput checks only the
 * name. getGuiPartsToControl exposes both fields under ids built from the class name.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSearchRuleClient;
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

public class SearchRuleGui implements IGuiBelrorex  {
	public static final String ID = SearchRuleGui.class.getCanonicalName();

	/**
	 * Null whenever no input was given or the last one given was of another type.
	 */
	private CatSearchRuleClient input;
	
	//My editor
	private Composite parent;
	private Group btGroup ;
	private Text description;
	private Text name;
	
	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() { if(this.clientTag == null) { this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass()); } return this.clientTag; }
	
	public SearchRuleGui() throws IllegalAccessException {	}

	@Override
	public IClient getInput() {
		// The returned object is the same one passed to setInput, now updated with the current
		// text.
		this.getDatas();
		return this.input;
	}
	/**
	 * Copies the widget text into the client and does nothing when there is no input.
	 */
	private void getDatas() {
		if(this.input != null) {
			this.input.setName(this.name.getText());
			this.input.setDescription(this.description.getText());
		}
	}

	@Override
	public void setInput(IClient _input) {
		// Any other type, null included, drops the previous input instead of keeping it.
		if(_input != null && _input instanceof CatSearchRuleClient) {
			this.input = (CatSearchRuleClient)_input;
		} else {
			this.input = null;
		}
		// The widgets are refreshed in both cases, so a rejected input leaves the form blank.
		this.setDatas();
	}

	private void setDatas() {
		// A null input clears both fields.
		if(this.input != null) {
			// SWT's setText rejects null, so the client's name and description must be non-null
			// here.
			this.name.setText(this.input.getName());
			this.description.setText(this.input.getDescription());
		} else {
			this.name.setText("");
			this.description.setText("");
		} 
	}
	/**
	 * Create contents of the view part.
	 * @param _parent
	 */
	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;
		// The FormData set below on the parent only applies if the parent's own container uses a
		// FormLayout; it keeps it 5 pixels in from each side.
		this.parent.setLayout(new FormLayout());
		FormData fd_parent = new FormData();
		fd_parent.top = new FormAttachment(0, 0);
		fd_parent.left = new FormAttachment(0, 5);
		fd_parent.right = new FormAttachment(100, -5);
		parent.setLayoutData(fd_parent);
				
		btGroup = new Group(parent, SWT.NONE);
		btGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_btGroup = new FormData();
		fd_btGroup.top = new FormAttachment(0, 0);
		fd_btGroup.right = new FormAttachment(100, -5);
		fd_btGroup.left = new FormAttachment(0, 5);
		btGroup.setLayoutData(fd_btGroup);
		btGroup.setText("Search Rule");
		GridLayout btGridLayout = new GridLayout();
		// Two columns put each label to the left of its field, one row per field.
		btGridLayout.numColumns = 2;
		btGroup.setLayout(btGridLayout);
		
		Label nameLabel = new Label(btGroup, SWT.NONE);
		nameLabel.setText("Name");
		name = new Text(btGroup, SWT.BORDER);
		// Names are capped at 45 characters and descriptions at 255.
		name.setTextLimit(45);
		GridData gd_name = new GridData(SWT.FILL, SWT.CENTER, true, false);
		name.setLayoutData(gd_name);
				
		Label descriptionLabel = new Label(btGroup, SWT.NONE);
		descriptionLabel.setText("Description");
		description = new Text(btGroup, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		description.setTextLimit(255);
		GridData gd_description = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The multi-line description gets a fixed height of 43 pixels; it grows only horizontally.
		gd_description.heightHint = 43;
		description.setLayoutData(gd_description);
				
	}
	
	
	
	
	@Override
	public boolean validateInput() { 
		// A Text widget returns an empty string rather than null, so only an empty name fails; a
		// name of only spaces, such as " ", passes.
		if(this.name.getText() == null || this.name.getText().equals("")) {
			MessageDialog.openError(parent.getShell(), "Error", "You must input a NAME for your Search Rule");
			return false;
		}
		return true;
	}

	@Override
	public String getGuiId() { return ID; }

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		// The key for the name field is, for example,
		// "com.belrorex.plugin.searchengine.gui.SearchRuleGui.name".
		parts2Control.add(new GuiPartToControl(ID, this.name, ID + "." + "name"));
		parts2Control.add(new GuiPartToControl(ID, this.description, ID + "." + "description"));
		return parts2Control;
	}

	@Override
	public List<Action> getActions() {
		// Returns null rather than an empty list; the same holds for the context menus and the
		// selection provider.
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() { return  null; }

	@Override
	public void repaint() {
		// Only lays out the parent again; the field contents are left as they are.
		this.parent.layout();
		
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// A null argument yields false, because instanceof is false for null.
		return daoClient instanceof CatSearchRuleClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if (daoClient == null) return false;
		// Matches by the client's equals, and only when an input is set.
		if (this.input != null && this.input.equals(daoClient)) return true;
		return false;
	}

	@Override
	public boolean inputNeedLocking() { return true; }

	@Override
	public boolean hasInput() {
		if (this.input != null) return true;
		else return false;
	}

	@Override
	public Control getControl() {return this.parent;}

	@Override
	public String getTitle() {return "Search Rule";}

	@Override
	public void requestFocus() {}
	
	@Override
	public boolean isWritable() { return true; }

	@Override
	public void setAccessToUncontrolledParts() {}
	
	@Override
	public void setAccessReadOnlyToUncontrolledParts() {}

	@Override
	public void softRefresh() {}


}
