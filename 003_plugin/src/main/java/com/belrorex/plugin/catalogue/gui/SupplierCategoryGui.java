/*
 * Edits one supplier category. setInput copies the category's fields into text boxes, and only two
 * of them stay editable: description and category mark. getInput copies those two back into the
 * same object before returning it. createContents must run before setInput, because setInput
 * writes into the widgets it creates. A null input clears every field. getGuiPartsToControl
 * returns only the two editable fields.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSupplierCategoryClient;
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

public class SupplierCategoryGui implements IGuiBelrorex {

	private static final Logger logger = Logger.getLogger(SupplierCategoryGui.class);
	public static final String ID = SupplierCategoryGui.class.getCanonicalName();

	/**
	 * The category now shown, or null for none. hasInput, getInput, isSameInput and the setInput
	 * branches all depend on it.
	 */
	private CatSupplierCategoryClient input = null;
	private Composite parent;
	private ClientTag clientTag = null;
	
	private Text supplierCategoryId;
	private Text supplierCategory;
	private Text description;
	/**
	 * Shows the negation of isNewCategory and is disabled in createContents, so the user cannot
	 * change it.
	 */
	private Button new2Check;
	private Text createdDate;
	private Text modifiedDate;
	private Text categoryMark;
	private Text basicTree;
	private Text basicTreeDesc;
	private Text supplier;
	
	
	@Override
	public ClientTag getClientTag() {
		if(clientTag == null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		if(input != null){
			// Writes the current text of the two editable fields into input before returning it.
			// Callers therefore always get the latest edits, and each call changes the object.
			getDatas();
		}
		return input;
	}

	@Override
	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inputNeedLocking(){
		return true;
	}

	@Override
	public void setInput(IClient _input) {
		// Cleared before the cast. If a different IClient type is passed, the cast throws, input
		// stays null, and every widget keeps its earlier text.
		input=null;
		try {
			if (_input != null) {
				input = (CatSupplierCategoryClient) _input;
				// The two editable fields are filled first, so getDatas never copies another
				// category's text into this input.
				description.setText(input.getDescription() == null ? "" : input.getDescription());
				categoryMark.setText(String.valueOf(input.getCategoryMark()));
				supplierCategoryId.setText(String.valueOf(input.getSupplierCategoryId()));
				supplierCategory.setText(input.getSupplierCategory());
				// Inverted on purpose: a category whose isNewCategory is true shows an unchecked
				// box, and one whose isNewCategory is false shows a checked box.
				new2Check.setSelection(!(input.isNewCategory()));
				// Both dates are shown as year/month/day separated by slashes.
				createdDate.setText(Convertion.date2String(input.getCreatedDate(), "yyyy/MM/dd"));
				modifiedDate.setText(Convertion.date2String(input.getModifiedDate(), "yyyy/MM/dd"));
				basicTree.setText(input.getCatBasicTree().getName());
				basicTreeDesc.setText(input.getCatBasicTree().getDescription());
				supplier.setText(input.getCatSupplier().getName());
				
			} else {
				// A null input blanks every text field and unchecks the box, and input stays null
				// from the reset above.
				supplierCategoryId.setText("");
				supplierCategory.setText("");
				description.setText("");
				categoryMark.setText("");
				new2Check.setSelection(false);
				createdDate.setText("");
				modifiedDate.setText("");
				basicTree.setText("");
				basicTreeDesc.setText("");
				supplier.setText("");
			}
		} catch (Exception e) {
			// Every failure is logged and swallowed, so setInput never throws to its caller. The
			// fields filled before the failure keep their new values.
			logger.error("",e);
		}
		
	}

	/**
	 * Needs input to be non-null. Its only caller, getInput, checks that first. Only description
	 * and categoryMark are written back; the category mark text is converted with
	 * Convertion.toLong.
	 */
	private void getDatas() {
		input.setDescription(description.getText());
		input.setCategoryMark(Convertion.toLong(categoryMark.getText()));
		
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		GuiUtils.setFormLayout(parent);
		// All widgets are created before any is placed. Each standardPositionField call takes the
		// field placed before it as its last argument (null for the first), chaining the ten
		// fields in the order listed.
		supplierCategoryId = new Text(parent, SWT.BORDER);
		supplierCategory = new Text(parent,  SWT.BORDER);
		description = new Text(parent,  SWT.BORDER);
		categoryMark = new Text(parent,  SWT.BORDER);
		createdDate = new Text(parent, SWT.BORDER);
		modifiedDate = new Text(parent, SWT.BORDER);
		new2Check = new Button(parent, SWT.CHECK);
		basicTree = new Text(parent,  SWT.BORDER);
		basicTreeDesc = new Text(parent,  SWT.BORDER);
		supplier=new Text(parent,  SWT.BORDER);
		
		GuiUtils.standardPositionField(parent, "SupplierCategoryId", supplierCategoryId, null);
		GuiUtils.standardPositionField(parent, "supplierCategory", supplierCategory, supplierCategoryId);
		GuiUtils.standardPositionField(parent, "description", description, supplierCategory);
		GuiUtils.standardPositionField(parent, "categoryMark", categoryMark, description);
		GuiUtils.standardPositionField(parent, "createdDate", createdDate, categoryMark);
		GuiUtils.standardPositionField(parent, "modifiedDate", modifiedDate, createdDate);
		GuiUtils.standardPositionField(parent, "new2Check", new2Check, modifiedDate);
		GuiUtils.standardPositionField(parent, "basicTree", basicTree, new2Check);
		GuiUtils.standardPositionField(parent, "bt Description", basicTreeDesc, basicTree);
		GuiUtils.standardPositionField(parent, "supplier", supplier, basicTreeDesc);

		description.setTextLimit(5000);
		
		//Non modifiables
		GuiUtils.setControlEnable(new2Check,false);
		// Every field except description and categoryMark is made read-only. This matches the two
		// values getDatas writes back and the two parts listed by getGuiPartsToControl.
		supplierCategoryId.setEditable(false);
		supplierCategory.setEditable(false);
		createdDate.setEditable(false);
		modifiedDate.setEditable(false);
		basicTree.setEditable(false);
		basicTreeDesc.setEditable(false);
		supplier.setEditable(false);
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		
		// A new list is built on every call, and it holds only the two editable fields.
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		parts2Control.add(new GuiPartToControl(ID,description,ID+"description"));
		parts2Control.add(new GuiPartToControl(ID,categoryMark,ID+"categoryMark"));
		return parts2Control;

	}

	@Override
	public boolean validateInput() {
		return true;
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
		// Lays out the composite from createContents again, so it fails if called before that
		// method.
		parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Accepts only CatSupplierCategoryClient instances. A null argument fails instanceof and
		// returns false.
		return daoClient instanceof CatSupplierCategoryClient;
}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Null is never the same. Otherwise the answer comes from input.equals, so when no input
		// is set nothing matches.
		if (daoClient == null){
			return false;
		}
		if( (input != null) && (input.equals(daoClient))  ){
			return true;
		}
		return false;
	}

	@Override
	public Control getControl() {
		// Returns the composite stored by createContents, or null before that method runs.
		return parent;
	}

	@Override
	public String getTitle() {
		return "Stock";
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
