/*
 * Read-only coupon detail panel built for the framework's GUI interface. createContents builds a
 * full-width Header group holding a grid of labelled text fields and date combos. setInput then
 * copies a coupon's values into those widgets, or blanks them all when given null or when reading
 * the coupon fails. Both setInput and getGuiPartsToControl use the widget fields directly, so
 * createContents must run first. getGuiPartsToControl hands each field's control to the caller,
 * keyed as ID plus a dot plus the field name, and isSameInput matches coupons by the text of their
 * ids.
 */
package com.belrorex.plugin.marketing.coupon.gui;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.market.MarketCouponClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class CouponDetailGui implements IGuiBelrorex {

	/**
	 * mandatory must exist for all UI class: IGuiBelrorex
	 */
	public static final String			ID							= CouponDetailGui.class.getCanonicalName();

	/**
	 * Standard SWT attributes
	 */
	private Composite					parent;
	
	/**
	 * Sole child of parent; it is stretched across the full width, pinned to the top, and holds
	 * every field created in designHeader.
	 */
	private Group						headerGroup;
	

	/**
	 * Menu & Header Menu
	 */
	private MenuManager					contextMenuMgr;

	/* coupon header detail */
	private org.eclipse.swt.widgets.Text				descriptionField;
	private org.eclipse.swt.widgets.Text				tranche;
	private org.eclipse.swt.widgets.Text				nbTranche;
	private org.eclipse.swt.widgets.Text				nameField;
	private org.eclipse.swt.widgets.Text				couponId;
	private org.eclipse.swt.widgets.Text				stackable;
	private org.eclipse.swt.widgets.Text				permanent;
	private org.eclipse.swt.widgets.Text				usageControled;
	private org.eclipse.swt.widgets.Text				usageMax;
	private org.eclipse.swt.widgets.Text				usageCur;
	private org.eclipse.swt.widgets.Text				couponCostCenter;
	private org.eclipse.swt.widgets.Text				couponPricingType;
	private org.eclipse.swt.widgets.Text				targetAccountId;
	private org.eclipse.swt.widgets.Text				targetBasicTreeId;
	private org.eclipse.swt.widgets.Text				targetManufacturerId;
	private org.eclipse.swt.widgets.Text				targetProductLocal;
	private org.eclipse.swt.widgets.Text				minOrderValue;
	private org.eclipse.swt.widgets.Text				couponValue;
	private org.eclipse.swt.widgets.Text				createdByEmp;
	private org.eclipse.swt.widgets.Text				modifiedByEmp;
	
	
	
	/**
	 * The four date fields are IDateChooserCombo wrappers rather than Controls, so setInput fills
	 * them with setValue instead of setText.
	 */
	private IDateChooserCombo			createdDate;
	private IDateChooserCombo			modifiedDate;
	private IDateChooserCombo			validStartDate;
	private IDateChooserCombo			validStopDate;
	
	/**
	 * Actions
	 */
	private ViewerActionAbstract 		deleteCoupon;
	private ViewerActionAbstract		newCouponAction;
	
	/**
	 * Coupon currently displayed
	 */
	private MarketCouponClient input;

	/**
	 * Built lazily by getClientTag and then reused for the life of this panel.
	 */
	private ClientTag clientTag = null;
	 
	/**
	 * The first call asks the pool tagger for a tag bound to this panel's runtime class; later
	 * calls return that same tag.
	 */
	public ClientTag getClientTag(){
		if (clientTag==null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}
	
	/**
	 * Only the object is made here; no widget exists until createContents runs.
	 */
	public CouponDetailGui(){
		super();
		
	}

	/**
	 * @param parentComposite
	 * 
	 *            Standard SWT method
	 */
	@Override
	public void createContents(final Composite parentComposite) {
		this.parent = parentComposite;
		// FormLayout is what makes the FormData attachments below take effect.
		parent.setLayout(new FormLayout());

		headerGroup = new Group(parent, SWT.NONE);
		headerGroup.setText("Header");
		FormData fd_headerGroup = new FormData();
		// Left at 0%, right at 100% and top at 0% of parent: the group spans the whole width and
		// sits at the top, and with no bottom attachment its height follows its own content.
		fd_headerGroup.left = new FormAttachment(0, 0);
		fd_headerGroup.right = new FormAttachment(100, 0);
		fd_headerGroup.top = new FormAttachment(0, 0);
		headerGroup.setLayoutData(fd_headerGroup);
		// From here on, every text and date field used by setInput and getGuiPartsToControl has
		// been assigned by designHeader.
		designHeader(headerGroup);
		
		createContextMenu();

	}

	private void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// With remove-all-when-shown set, the menu is emptied before each showing, so the listener
		// adds both entries again every time.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(deleteCoupon);
				mgr.add(newCouponAction);
			}
		});
	}


	/**
	 * @param headerGroupParam
	 *            For UI reuse
	 */
	private void designHeader(Group headerGroupParam) {

		// Eight columns of unequal width; SWT GridLayout fills cells left to right, row by row, so
		// the order of the gridField calls below decides where each field lands.
		GridLayout headerGroupGL = new GridLayout(8, false);
		headerGroupParam.setLayout(headerGroupGL);
	
		// gridField is given the widget class as a canonical name and returns a value that is cast
		// back here, so the class name and the cast must name the same type or a
		// ClassCastException follows.
		couponId   = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Id", SWT.BORDER, 100);
		nameField  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Name", SWT.BORDER, 100);
		couponValue   = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Value", SWT.BORDER, 100);
		descriptionField  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Description", SWT.BORDER, 100);
		
		tranche  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Tranche", SWT.BORDER, 100);
		nbTranche  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "nbTranche", SWT.BORDER, 100);
		stackable  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Stackable", SWT.BORDER, 100);
		permanent  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Permanent", SWT.BORDER, 100);

		usageControled  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Usage Controled", SWT.BORDER, 100);
		usageMax  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Usage Max", SWT.BORDER, 100);
		usageCur  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Usage Current", SWT.BORDER, 100);
		minOrderValue  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "minOrderValue", SWT.BORDER, 100);
		// Date fields request IDateChooserCombo by its canonical name and are cast to that
		// interface.
		createdDate = (IDateChooserCombo) GuiUtils.gridField(headerGroupParam, IDateChooserCombo.class.getCanonicalName(), "CreatedDate", SWT.BORDER, 100);
		modifiedDate = (IDateChooserCombo) GuiUtils.gridField(headerGroupParam, IDateChooserCombo.class.getCanonicalName(), "ModifiedDate", SWT.BORDER, 100);
		validStartDate = (IDateChooserCombo) GuiUtils.gridField(headerGroupParam, IDateChooserCombo.class.getCanonicalName(), "StartDate", SWT.BORDER, 100);
		validStopDate = (IDateChooserCombo) GuiUtils.gridField(headerGroupParam, IDateChooserCombo.class.getCanonicalName(), "StopDate", SWT.BORDER, 100);
		
		
		createdByEmp  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Created By", SWT.BORDER, 100);
		modifiedByEmp  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Modified By", SWT.BORDER, 100);
		targetBasicTreeId  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "BasicTree", SWT.BORDER, 100);
		couponCostCenter   = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "CostCenter", SWT.BORDER, 100);
		couponPricingType  = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Pricing type", SWT.BORDER, 100);
		targetAccountId    = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Account", SWT.BORDER, 100);
		targetManufacturerId = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Manufacturer", SWT.BORDER, 100);;
		targetProductLocal = (org.eclipse.swt.widgets.Text) GuiUtils.gridField(headerGroupParam, Text.class.getCanonicalName(), "Product", SWT.BORDER, 100);
	}

	/*
	 * SWT accessors
	 * 
	 * @return The SWT Menu action associated to a selected portion of the ui or a disposable action, example would be start, stop actions
	 */
	@Override
	public List<Action> getActions() {
		// A new empty list on each call: this panel contributes no actions.
		return new ArrayList<Action>();
	}

	/*
	 * SWT accessors to the ui elements context Menu
	 * 
	 * @return returns the SWT context Menu of TOOLS relevant to a selcted part of the GUI
	 */
	@Override
	public List<ContexteMenu> getContexteMenus() {
		// Likewise a new empty list: no contextual tool menus are offered.
		return new ArrayList<ContexteMenu>();
	}

	/*
	 * Identifier of this GUI
	 */
	@Override
	public String getGuiId() {
		return ID;
	}

	/*
	 * Return SWT elements and their Ids, it is mandatory to return all parts you wanna enable and disable from the caller perspective generally the UI process life cycle in general
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// A new list is built on each call, so callers may keep or change it; each id joins ID, a
		// dot and the field name, e.g. the couponId widget gets ID + ".couponId".
		List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>();
		lgptc.add(new GuiPartToControl(ID, couponId, ID+".couponId"));
		lgptc.add(new GuiPartToControl(ID, nameField, ID+".nameField"));
		lgptc.add(new GuiPartToControl(ID, descriptionField, ID+".descriptionField"));		
		lgptc.add(new GuiPartToControl(ID, tranche, ID+".tranche"));
		lgptc.add(new GuiPartToControl(ID, nbTranche, ID+".nbTranche"));
		lgptc.add(new GuiPartToControl(ID, stackable, ID+".stackable"));	
		lgptc.add(new GuiPartToControl(ID, permanent, ID+".permanent"));
		lgptc.add(new GuiPartToControl(ID, usageMax, ID+".usageMax"));
		lgptc.add(new GuiPartToControl(ID, usageCur, ID+".usageCur"));
		lgptc.add(new GuiPartToControl(ID, usageControled, ID+".usageControled"));
		lgptc.add(new GuiPartToControl(ID, targetProductLocal, ID+".targetProductLocal"));
		lgptc.add(new GuiPartToControl(ID, minOrderValue, ID+".minOrderValue"));
		lgptc.add(new GuiPartToControl(ID, couponValue, ID+".couponValue"));
		// Each date combo registers its underlying SWT control, since the combo itself is not a
		// Control.
		lgptc.add(new GuiPartToControl(ID, createdDate.getControl(), ID+".createdDate"));
		lgptc.add(new GuiPartToControl(ID, modifiedDate.getControl(), ID+".modifiedDate"));
		lgptc.add(new GuiPartToControl(ID, validStartDate.getControl(), ID+".validStartDate"));
		lgptc.add(new GuiPartToControl(ID, validStopDate.getControl(), ID+".validStopDate"));
		lgptc.add(new GuiPartToControl(ID, couponCostCenter, ID+".couponCostCenter"));
		lgptc.add(new GuiPartToControl(ID, couponPricingType, ID+".couponPricingType"));
		lgptc.add(new GuiPartToControl(ID, targetBasicTreeId, ID+".targetBasicTreeId"));
		lgptc.add(new GuiPartToControl(ID, targetManufacturerId, ID+".targetManufacturerId"));
		lgptc.add(new GuiPartToControl(ID, targetAccountId, ID+".targetAccountId"));
		lgptc.add(new GuiPartToControl(ID, targetProductLocal, ID+".targetProductLocal"));
		lgptc.add(new GuiPartToControl(ID, createdByEmp, ID+".createdByEmp"));
		lgptc.add(new GuiPartToControl(ID, modifiedByEmp, ID+".modifiedByEmp"));
		return lgptc;
	}

	@Override
	public IClient getInput() {

		return input;
	}

	/**
	 * @return no selection provider for this GUI
	 */
	@Override
	public ISelectionProvider getSelectionProvider() {

		return null;
	}

	@Override
	public boolean inputNeedLocking() {

		// No lock is requested for the displayed coupon; isWritable likewise reports the panel as
		// not writable.
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {

		// Both sides must be non-null, so a null on either side gives false, even when both are
		// null.
		if (daoClient != null && input != null) {
			if (daoClient instanceof MarketCouponClient) {
					// Ids are compared as strings: a coupon with id 42 matches the shown one when
					// both toString calls yield "42"; the ids are dereferenced directly, so each
					// coupon needs one.
					return ((MarketCouponClient) daoClient).getCouponId().toString().equals(input.getCouponId().toString());
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Null counts as valid because setInput(null) clears the panel; otherwise only
		// MarketCouponClient instances are accepted, which the cast in setInput relies on.
		if (daoClient == null) {
			return true;
		}
		return daoClient instanceof MarketCouponClient;
	}

	/**
	 * Nothing to redraw here; widget contents change only through setInput.
	 */
	@Override
	public void repaint() {

	}

	@Override
	public void setInput(IClient newInput) {
		if (newInput != null) {
			try {
				// input is stored before any widget is filled, so a FetchException part way
				// through leaves it set until the handler's setInput(null) clears it; an IClient
				// of another type throws ClassCastException, which that handler does not catch.
				input = (MarketCouponClient) newInput;

				// Dates go straight to the combos with setValue; the null branch below uses
				// setValue(null) to blank them.
				validStartDate.setValue(input.getValidStartDate());
				validStopDate.setValue(input.getValidStopDate());
				
			    createdDate.setValue(input.getCreatedDate());
			    modifiedDate.setValue(input.getModifiedDate());
				
				// The id is dereferenced without a check, so a coupon without an id throws
				// NullPointerException here.
				couponId.setText(input.getCouponId().toString());
				// Name and description go straight to setText, and SWT Text.setText rejects null,
				// so both must be present.
				nameField.setText(input.getName());
				descriptionField.setText(input.getDescription());
				// Numbers and flags are not dereferenced here; how a null value turns into text is
				// left to Convertion.toStringSansNull.
				tranche.setText(Convertion.toStringSansNull(input.getTranche()));
				nbTranche.setText(Convertion.toStringSansNull(input.getNbTranche()));
				stackable.setText(Convertion.toStringSansNull(input.isStackable()));
				permanent.setText(Convertion.toStringSansNull(input.isPermanent()));
				usageControled.setText(Convertion.toStringSansNull(input.isUsageControled()));
				usageMax.setText(Convertion.toStringSansNull(input.getUsageMaxCount()));
				usageCur.setText(Convertion.toStringSansNull(input.getUsageCurCount()));
				// Related records are read through chained getters, so the coupon must carry a
				// pricing type and a creating employee; the other related records may be absent.
				couponCostCenter.setText(input.getLuCouponCostCenter() == null ? "" : input.getLuCouponCostCenter().getName());
				couponPricingType.setText(input.getLuCouponPricingType().getName());
				// The account is shown by its id, whereas cost center, tree and manufacturer show
				// a name.
				targetAccountId.setText(input.getCustAccount() == null ? "" : input.getCustAccount().getAccountId().toString());
				targetBasicTreeId.setText(input.getCatAppTree() == null ? "" : input.getCatAppTree().getName());
				targetManufacturerId.setText(input.getCatManufacturer() == null ? "" : input.getCatManufacturer().getName());
				// The product name is two steps away, through the local product's catalog product,
				// so that inner product must exist whenever a local product is set.
				targetProductLocal.setText(input.getCatProductLocal() == null ? "" : input.getCatProductLocal().getCatProduct().getName());
				minOrderValue.setText(Convertion.toStringSansNull(input.getMinOrderValue()));
				
				couponValue.setText(Convertion.toStringSansNull(input.getCouponValue()));
				createdByEmp.setText(input.getCreatedByEmp().getLogin());
				modifiedByEmp.setText(input.getModifiedByEmp() == null ? "" : input.getModifiedByEmp().getLogin());


			} catch (FetchException e) {
				// After a failure the view is cleared, so no mix of two coupons is shown.
				e.printStackTrace();
				// This call takes the null branch below, so it cannot recurse a second time.
				setInput(null);
			}
		} else {
			// The text fields and the four date combos are blanked.
			input = null;

			validStartDate.setValue(null);
			validStopDate.setValue(null);
			createdDate.setValue(null);
			modifiedDate.setValue(null);

			couponId.setText("");
			nameField.setText("");
			descriptionField.setText("");
			tranche.setText("");
			nbTranche.setText("");
			stackable.setText("");
			permanent.setText("");
			usageControled.setText("");
			usageMax.setText("");
			usageCur.setText("");
			couponCostCenter.setText("");
			couponPricingType.setText("");
			targetAccountId.setText("");
			targetBasicTreeId.setText("");
			targetManufacturerId.setText("");
			targetProductLocal.setText("");
			minOrderValue.setText("");
			couponValue.setText("");
			createdByEmp.setText("");
			modifiedByEmp.setText("");
			
		}
	}

	@Override
	public boolean validateInput() {

		// No checks are made: every state, including no input, is reported valid.
		return true;
	}

	@Override
	public boolean hasInput() {
		// True once setInput has stored a non-null coupon and filling the fields did not fail.
		if (input != null) {
			return true;
		}
		return false;
	}

	@Override
	public Control getControl() {
		// Returns the composite handed to createContents, so it is null before that call.
		return parent;
	}

	@Override
	public String getTitle() {
		return "Coupon Detail";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isWritable() {
		// Always false, so the panel is reported as read-only whatever the input.
		return false;
	}

	@Override
	public void setAccessToUncontrolledParts() {

	}

	/**
	 * Empty, like the access hooks around it; widget state changes only through setInput.
	 */
	@Override
	public void softRefresh() {

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}

}
