/*
 * Lays out a manufacturer form as titled sections, stacked one below another, from an ordered list
 * of names. Entries starting with "_____" mark section titles, and the names after a marker belong
 * to that section. createContents turns each marker into a full-width Group attached below the
 * previous one. getGuiPartsToControl turns each other name into a controlled part, looking its
 * control up in graphikComponent. The input is stored as given; only a CatManufacturerClient
 * counts as a valid candidate.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class StandardGui implements IGuiBelrorex {

	
	public static final String ID =  StandardGui.class.getCanonicalName();
	/**
	 * Built once by getFields2edit. Order matters, because a marker starts a section that runs
	 * until the next marker.
	 */
	private ArrayList<String> fields;
	private IClient input;
	private Composite parent;
	/**
	 * Field name to its widget, read by getGuiPartsToControl; a name with no entry yields a null
	 * control.
	 */
	private HashMap<String,Control> graphikComponent = new HashMap<String,Control>();
	private ClientTag clientTag = null;
	
	@Override
	public ClientTag getClientTag() {
			if (clientTag == null){
				clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
			}
			return clientTag;
	}
	
	private List<String>  getFields2edit(){
		if ( fields == null ){
			fields = new ArrayList<String>();
			fields.add("_____ID");
			fields.add("Name");
			fields.add("Siret");
			fields.add("Logo");
			fields.add("WebUrl");
			fields.add("_____PHONE");
			fields.add("MainPhone");
			fields.add("MainFax");
			fields.add("_____ADR");
			fields.add("Street1");
			fields.add("Street2");
			fields.add("Street3");
			fields.add("PostalCode");
			fields.add("City");
			fields.add("LuCountry");
			fields.add("_____EDI");
			fields.add("CategoryMark");
			fields.add("DescriptionMark");
			fields.add("EdiCapable");
			fields.add("AcceptEdiQuote");
			fields.add("EdiQuoteCapable");
			fields.add("FileSeparator");
			fields.add("ImportCatalogClass");
			fields.add("EdiControllerClass");
			
			fields.add("_____FINANCE");
			fields.add("AccountancyNumber");
			fields.add("LuPaymentMode");
			fields.add("LuPaymentTerm");
			fields.add("LuPaymentTermDelay");
			fields.add("LuPaymentTrigger");
			fields.add("TotalCreditGranted");
			fields.add("TotalCreditUsed");
			

		}
		return fields;
	}
	
	@Override
	public IClient getInput() {
		if (input != null ){
			
			for (String field : getFields2edit()){
				if  (field.startsWith("_____")){
					continue;
				}
				

			}
		}
		// Returns the stored client unchanged; it is null until setInput gets a non-null value.
		return input;
	}

	public void setInput(IClient newInput) {
		// Cleared first, so a null argument leaves the GUI with no input.
		input = null;
		if (newInput != null){
			input =  newInput;
			for (String field : getFields2edit()){
				if  (field.startsWith("_____")){
					continue;
				}
			
			}
		}else{
			return;
		}
	}

	public void createContents(Composite parentComposite) {
		parent = parentComposite;
		parentComposite.setLayout(new FormLayout());
		Group currentGroup = null;
		Group lastGroup = null;
		// One layout object is shared by every section group.
		FormLayout mainGroupLayout = new FormLayout();
		mainGroupLayout.spacing = 5;
		mainGroupLayout.marginWidth = 5;
		mainGroupLayout.marginHeight = 5;
		for (String field : getFields2edit()){
			if  (field.startsWith("_____")){
				// The previous group is kept so the new one can be attached under it.
				lastGroup = currentGroup;
				currentGroup  = new Group(parent, SWT.NONE);
				// The marker prefix is removed for the title, so "_____PHONE" becomes "PHONE".
				currentGroup.setText(field.replace("_____", ""));
				currentGroup.setLayout(mainGroupLayout);
				FormData fd_ruleHeaderGroup = new FormData();
				if (lastGroup != null){
					// Each group's top sits at the bottom of the one before; the first sits at the
					// top of the parent. Left and right stretch to full width, so FINANCE lands
					// under EDI.
					fd_ruleHeaderGroup.top = new FormAttachment(lastGroup, 0, SWT.BOTTOM);
				}else{
					fd_ruleHeaderGroup.top = new FormAttachment(0, 0);	
				}
				fd_ruleHeaderGroup.left = new FormAttachment(0, 0);
				fd_ruleHeaderGroup.right = new FormAttachment(100, 0);
				currentGroup.setLayoutData(fd_ruleHeaderGroup);
				continue;
			}
		}
		
	}

	public boolean validateInput() {
		return true;
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control  = new ArrayList<GuiPartToControl>();
		for (String field : getFields2edit()){
			if  (field.startsWith("_____")){
				continue;
			}
			// The part id is ID, a dot, then the field name, such as ID + ".Name". A new list is
			// built on each call, and marker entries give no part.
			parts2Control.add(new GuiPartToControl(ID,graphikComponent.get(field),ID+"."+field ));
		}
		return parts2Control;
	}

	public List<Action> getActions() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		// false for null, since instanceof fails on null.
		return daoClient instanceof CatManufacturerClient;
	}

	public boolean isSameInput(IClient daoClient) {
		if( daoClient==null ){
			return false;
		}
		// Equality is decided by the stored client's equals; with no input stored, the answer is
		// false.
		if ( input != null && input.equals(daoClient) ){
			return true;
		}
		return false;
	}

	public boolean inputNeedLocking() {
		return true;
	}

	public boolean hasInput() {
		if( input !=null ){ return true; }
		return false;
	}

	public Control getControl() {
		return parent;
	}

	public String getTitle() {
		return "Manufacturers";
	}

	public void requestFocus() {
		
	}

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
