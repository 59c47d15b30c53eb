/*
 * Edits a CatStickerClient through five widgets: name, css name, pricing and spec check boxes, and
 * priority. createContents creates and positions the widgets; setInput, getInput and
 * getGuiPartsToControl read them, so it must run first. setInput copies the sticker's values into
 * the widgets. getInput writes the widget values back into the same sticker object and returns it.
 * getGuiPartsToControl exposes the five widgets as controlled parts. softRefresh reloads the
 * shared sticker combo data.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.combos.ComboDaoDataCatStickerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class StickerGui implements IGuiBelrorex {

	private final Logger logger = Logger.getLogger(StickerGui.class);
	public static final String ID =  StickerGui.class.getCanonicalName();
	private ClientTag clientTag = null;
	private CatStickerClient input;
	private List<GuiPartToControl> parts;
	private List<ContexteMenu> menus;
	private SqlTableViewer viewerStickers;
	private Composite parent;
	private ArrayList<ViewerActionAbstract> actions;
	private DirtyControler dirtyC;
	
	private Text name;
	private Text css;
	private Button pricing;
	private Button spec;
		
	private Text priority;
	

	public Control getControl() {
		return null;
	}

	public String getTitle() {
		return "Sticker";
	}

	public void requestFocus() {
		
	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {
		
	}

	public void setAccessReadOnlyToUncontrolledParts() {
		
	}

	public void softRefresh() {
		// Reloads the shared sticker data held by ComboDaoDataCatStickerSGA before the viewer, if
		// present, is given the fresh list.
		ComboDaoDataCatStickerSGA.getInstance().reloadDaoData();
		// the sticker viewer is not built by this GUI
		if (viewerStickers != null) {
			viewerStickers.getTableViewer().setInput(ComboDaoDataCatStickerSGA.getInstance().getAllDaoObjects());
		}
	}

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		// Widget values are written into the stored sticker itself, so callers get the edited
		// object, not a new one. Priority text goes through Convertion.toLong.
		if (input != null){
			input.setName(name.getText());
			input.setCssName(css.getText());
			input.setPricing(pricing.getSelection());
			input.setSpec(spec.getSelection());
			input.setPriority(Convertion.toLong(priority.getText()));
		}
		return input;
	}

	public boolean hasInput() {
		return true;
	}

	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public void repaint() {

	}

	public void createContents(Composite _parent) {
		
		parent = _parent;
		// Sets a form layout with a 5-pixel margin on the parent.
		GuiUtils.setFormMarginLayout(parent,5);
		
		name = new Text(parent, SWT.BORDER);
		css =new Text(parent, SWT.BORDER);
		pricing = new Button(parent, SWT.CHECK);
        spec = new Button(parent, SWT.CHECK);
		
		priority = new Text(parent, SWT.BORDER);
    
        // Limits input to 45 characters for name and 255 for css.
        name.setTextLimit(45);
        css.setTextLimit(255);
        pricing.setText("Pricing");
        spec.setText("Spec");
        
          
        // Each field is placed under the previous one; a null anchor puts name first. The check
        // boxes get no label because their own text was set above.
        GuiUtils.standardPositionField(parent,"Name", name,null);
   	    GuiUtils.standardPositionField(parent,"Css", css,name);
   	    GuiUtils.standardPositionField(parent,null, pricing,css);
   	    GuiUtils.standardPositionField(parent,null, spec,pricing);
   	    GuiUtils.standardPositionField(parent,"Priority", priority,spec);
		
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		// Built once, capturing the widgets that exist at the first call, so call this after
		// createContents.
		if (parts== null){
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID, name,ID+".name"));
			parts.add(new GuiPartToControl(ID, css,ID+".css"));
			parts.add(new GuiPartToControl(ID, pricing,ID+".pricing"));
			parts.add(new GuiPartToControl(ID, spec,ID+".spec"));
			parts.add(new GuiPartToControl(ID, priority,ID+".priority"));
			
		}
		return parts;
	}

	public List<Action> getActions() {
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public boolean validateInput() {
		return true;
	}

	/**
	 * Any other IClient type fails on the cast; isValidCandidateInput accepts only
	 * CatStickerClient. A null argument clears the widgets and the input field,
	 * so getInput then returns null.
	 */
	public void setInput(IClient newInput) {
		if (newInput != null){
			input = (CatStickerClient) newInput;
			name.setText(input.getName());
			css.setText(input.getCssName());
			spec.setSelection(input.isSpec());
			pricing.setSelection(input.isPricing());
			// Priority is shown as a decimal string and read back with Convertion.toLong in
			// getInput.
			priority.setText(String.valueOf(input.getPriority()));
		}
		else {
			input = null;
			name.setText("");
			css.setText("");
			spec.setSelection(false);
			pricing.setSelection(false);
			priority.setText("");			
		}
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CatStickerClient;
	}

	public boolean isSameInput(IClient daoClient) {
		// Compares with the stored sticker's equals. A null argument or no stored input gives
		// false.
		if (input != null && input.equals(daoClient) ){ return true; }
		return false;
	}

}
