/*
 * Builds one contact screen from three child panels in a horizontal sash: contact details on the
 * left, phone books in the middle and linked supplier accounts on the right. createContents
 * creates the children, so it must run before setInput, getInput or any method that gathers
 * actions, menus or controlled parts. setInput turns either a contact or a supplier-contact link
 * into the contact and passes it to all three children. Validation goes to the detail panel alone,
 * and change events go to the suppliers panel alone.
 */
package com.belrorex.plugin.supplier.gui;

import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class SupContactViewGui implements IGuiBelrorex, ICometPart {
	
	public final static String ID=SupContactViewGui.class.getCanonicalName();
	private static Logger logger=Logger.getLogger(SupContactViewGui.class);
	/**
	 * A new tag is created for each instance at construction, not lazily.
	 */
	public final ClientTag TAG=ClientPoolTagger.getInstance().createClientTag(this.getClass());
	/**
	 * Set by setInput; hasInput reads this field, while getInput reads the detail panel.
	 */
	private CustContactClient input;
	private Composite parent;
	private SupContactSuppliersGui suppliersGui;
	private SupContactPhoneBooksGui phonesGui;
	private SupContactDetailGui contactDetailGui;
	private Group contactGroup;

	public SupContactViewGui() {
		super();
	}

	@Override
	public CustContactClient getInput() {
		// Throws if createContents has not run yet, since the detail panel does not exist until
		// then.
		return contactDetailGui.getInput();
	}

	/**
	 * create Composite
	 * @param parentComposite
	 */
	public void createContents(Composite parentComposite){
		parent=parentComposite;
		parent.setLayout(new FormLayout());
		GuiUtils.expandForm(parent);
		
		SashForm sashMain=GuiUtils.createSash(parent, new int[]{50,40,50},SWT.HORIZONTAL,null,-1,-1);
		// The children are taken by index 0, 1 and 2, so createSash must create exactly three
		// composites in left-to-right order.
		Composite left=(Composite)sashMain.getChildren()[0];
		Composite middle=(Composite)sashMain.getChildren()[1];
		Composite right=(Composite)sashMain.getChildren()[2];
		
		contactGroup=GuiUtils.createGroup(left, "Contact Detail", null,-1,-1);
		buildContact(contactGroup);		
		
		Group phoneGroup=GuiUtils.createGroup(middle, "Phones", null,-1,-1);
		buildPhonesGroup(phoneGroup);
		
		Group accountGroup=GuiUtils.createGroup(right, "Accounts", left,-1,-1);
		buildAccountsGroup(accountGroup);
		
	}
	
	private void buildContact(Group contactGroup){
		contactDetailGui=new SupContactDetailGui();
		contactDetailGui.createContents(contactGroup);
		// The detail and accounts panels start with a null input, so they open empty.
		contactDetailGui.setInput(null);
	}
	
	private void buildAccountsGroup(Group accountGroup){
		suppliersGui=new SupContactSuppliersGui();
		suppliersGui.createContents(accountGroup);
		suppliersGui.setInput(null);
	}
	
	private void buildPhonesGroup(Group phoneGroup){
		phonesGui=new SupContactPhoneBooksGui();
		phonesGui.createContents(phoneGroup);
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		return TAG;
	}

	@Override
	public boolean hasInput() {
		if (input!=null){
			return true;
		}
		return false;
	}

	@Override
	public void setInput(IClient newInput) {
		try {
			// Input and title are reset first, so if anything below throws, the group keeps the
			// generic title.
			input=null;
			contactGroup.setText("Contact Detail");
			if (newInput!=null){
				if (newInput instanceof CustContactClient){
					input=(CustContactClient)newInput;
				}else{
					// Any other non-null input is treated as a supplier-contact link, and its
					// contact is resolved; a failure there is caught below.
					input=((CatSupplierContactClient)newInput).getCustContact();
					
				}
			}
			contactDetailGui.setInput(input);
			suppliersGui.setInput(input);
			phonesGui.setInput(input);
			// Example: contact 42 gives the title "Contact 42 Detail". With a null input this line
			// throws, the error is logged and the title stays "Contact Detail".
			contactGroup.setText("Contact "+input.getContactId()+" Detail");
		} catch (Exception e) {
			logger.error("",e);
		}
		// The repaint runs after the try block, so the layout is redone even when setting the
		// input failed.
		this.repaint();
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts=new ArrayList<GuiPartToControl>();
		// Parts are gathered in the order detail, suppliers, phones.
		for (GuiPartToControl part:contactDetailGui.getGuiPartsToControl()){
			parts.add(part);
		}
		for (GuiPartToControl part:suppliersGui.getGuiPartsToControl()){
			parts.add(part);
		}
		for (GuiPartToControl part:phonesGui.getGuiPartsToControl()){
			parts.add(part);
		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		List<Action> actions=new ArrayList<Action>();
		// Actions are gathered in the order phones, suppliers, detail.
		actions.addAll(phonesGui.getActions());
		actions.addAll(suppliersGui.getActions());
		actions.addAll(contactDetailGui.getActions());
		return actions;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus=new ArrayList<ContexteMenu>();
		// Only the suppliers and phone panels supply context menus; the detail panel adds none.
		menus.addAll(suppliersGui.getContexteMenus());
		menus.addAll(phonesGui.getContexteMenus());
		return menus;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient instanceof CustContactClient || daoClient instanceof CatSupplierContactClient){
			return true;
		}
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if (daoClient!=null){
			if (daoClient instanceof CustContactClient){
				// Uses the contact's own equals against the stored input, unlike the suppliers
				// panel, which compares contact ids.
				return daoClient.equals(input);
			}else{
				try {
					// A link matches when its resolved contact equals the current input; if
					// resolving fails, the error is logged and false is returned.
					return ((CatSupplierContactClient)daoClient).getCustContact().equals(input);
				} catch (FetchException e) {
					logger.error("",e);
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "Contact Detail";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean validateInput() {
		// Only the detail panel's checks run here; the suppliers panel's rule about a main company
		// is not checked by this method.
		return contactDetailGui.validateInput();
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


	@Override
	public boolean updateUi(Object event) {
		// Change events go only to the suppliers panel, and its result is returned.
		return suppliersGui.updateUi(event);
	}


	/**
	 * No dirty tracking, saving or edit locking here: these methods return null or false, or do
	 * nothing.
	 */
	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}


	@Override
	public boolean saveAction() {
		return false;
	}


	@Override
	public void cancelUpdateAction() {
		
	}


	@Override
	public boolean openLockEdit() {
		return false;
	}


	@Override
	public void closeLockEdit() {
		
	}


	@Override
	public boolean isLocking() {
		return false;
	}



}
