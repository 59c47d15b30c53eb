/*
 * Edits one pricing rule (CatPricingRuleClient) in an SWT panel. createContents builds a shop
 * group, a header group holding the manufacturer combo, and a detail group holding type, value,
 * strategy, supplier, permanent checkbox, minimum margin and date widgets. setInput loads a rule
 * into those widgets through setDatas. validateInput checks the widgets and asks CatFactory for an
 * overlapping rule, and getInput writes widget values back into the rule. All of these touch the
 * widget fields, so createContents must run first; the display helpers then adjust enablement and
 * visibility after a load and from listeners.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataCatPreferedSupplierStrategySGA;
import com.belrorex.common.tools.combos.ComboDaoDataCatPricingRuleTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSiteShopAccountSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatPreferedSupplierStrategyClient;
import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.data.cat.CatPricingRuleTypeClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteShopAccountClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.service.utils.DateServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PricingRuleGui implements IGuiBelrorex {
	/**
	 * Serves as the GUI id and as the prefix of every control key in getGuiPartsToControl, for
	 * example ID + ".ruleType".
	 */
	public static final String ID = PricingRuleGui.class.getCanonicalName();
	/**
	 * The rule being edited. Null means no rule is loaded, and getInput, setDatas, validateInput
	 * and displayManufacturer each take a separate path for that case.
	 */
	private CatPricingRuleClient input;
	static final Logger logger = Logger.getLogger(PricingRuleGui.class);
	
	private Text ruleValue;
	private Text openQuotePrice;
	private IDateChooserCombo startDate;
	private IDateChooserCombo endDate;
	private Button mainRuleButton;
	private Group ruleHeaderGroup;
	private Group ruleDetailGroup;
	/**
	 * Stays null until getClientTag first runs. validateInput passes this field itself to the
	 * overlap check, not the getter.
	 */
	private ClientTag clientTag = null;
	private Text miniMarginPercentage = null;
	private ComboControler manufacturer;
	private ComboControler ruleType;
	private ComboControler shopAccount;
	private ComboControler supplier;
	private ComboControler supplierStrategy;
	/**
	 * The composite handed to createContents. getControl returns it and repaint re-lays it out.
	 */
	private Composite parent;
	private Label supplierLbl;
	private Label manufLbl;
	private Group shopGroup;

	@Override
	public ClientTag getClientTag() {
		// Created lazily, once per instance, keyed by this class, and then reused on every later
		// call.
		if (clientTag == null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		// Widget values are copied into the rule only while a rule is loaded. With no rule, null
		// is returned and no widget is read.
		if (input != null) {
			getDatas();
		
		}
		return input;
	}

	/**
	 * Copies widget state into input. Each combo overwrites its reference only when it has a
	 * selection, so an empty combo leaves the rule's previous value in place. The shop account is
	 * copied here as well, unlike in validateInput.
	 */
	private void getDatas() {
		if (supplierStrategy.getSelection() != null){
			input.setCatPreferedSupplierStrategy((CatPreferedSupplierStrategyClient) supplierStrategy.getSelection());
		}
		if (ruleType.getSelection() != null){
			input.setCatPricingRuleType((CatPricingRuleTypeClient) ruleType.getSelection());
		}
		if (manufacturer.getSelection() != null){
			input.setCatManufacturer((CatManufacturerClient) manufacturer.getSelection());
		}
		if (supplier.getSelection() != null){
			input.setCatSupplier((CatSupplierClient) supplier.getSelection());
		}
		
		if (shopAccount.getSelection() != null){
			input.setSiteShopAccount((SiteShopAccountClient) shopAccount.getSelection());
		}
		
		// a permanent rule covers the whole time range
		if (mainRuleButton.getSelection()){
			// For a permanent rule, the date choosers are ignored here even if they show other
			// dates.
			input.setStartDate(Convertion.creationBelrorex());
			input.setEndDate(Convertion.endOfTime());
		}else{
			input.setStartDate(startDate.getValue());
			input.setEndDate(endDate.getValue());
		}
		
		// The value, open quote price and minimum margin are parsed from their text fields. The
		// open quote field is read even though displaySupplier keeps it hidden.
		input.setValue(Convertion.toDouble(ruleValue.getText()));	
		
		input.setMainRule(mainRuleButton.getSelection());
		input.setOpenQuotePrice(Convertion.toDouble(openQuotePrice.getText()));
		input.setMiniMarginPercentage(Convertion.toDouble(miniMarginPercentage.getText()));
	}
	
	/**
	 * Any argument that is not a CatPricingRuleClient, null included, clears the input. setDatas
	 * then refreshes every widget in either case.
	 */
	public void setInput(IClient _input) {
		if (_input != null && _input instanceof CatPricingRuleClient){
			input = (CatPricingRuleClient) _input;
		}else{
			input = null;
		}
		setDatas();
	}
	
	private void setDatas(){
		if ( input != null){
			// The manufacturer combo is hidden first; displayManufacturer, called at the end of
			// this method, decides its final state from the rule level.
			manufacturer.getCombo().setVisible(false);
			ruleHeaderGroup.setText(input.getPricingRuleLevelName());
			// A volatile rule gets a title without an id. A stored rule shows its id, for example
			// "Rule Detail : 42".
			if(input.isVolatile()){
				ruleDetailGroup.setText("Rule Detail");
			}else{
				ruleDetailGroup.setText("Rule Detail : "+input.getPricingRuleId());
			}
			// If a FetchException is thrown, any combos already set keep their selection, four
			// combos show "Fetching Exception" as text, and the shop account combo is left as it
			// was.
			try {
				manufacturer.setSelection(input.getCatManufacturer());
				ruleType.setSelection(input.getCatPricingRuleType());
				supplierStrategy.setSelection(input.getCatPreferedSupplierStrategy());
				supplier.setSelection(input.getCatSupplier());
				shopAccount.setSelection(input.getSiteShopAccount());
			} catch (FetchException e) {
				manufacturer.getCombo().setText("Fetching Exception");
				ruleType.getCombo().setText("Fetching Exception");
				supplierStrategy.getCombo().setText("Fetching Exception");
				supplier.getCombo().setText("Fetching Exception");
			}

			// String.valueOf on a double always includes a decimal part, so a value of 5 shows as
			// "5.0".
			ruleValue.setText( String.valueOf(input.getValue()));

			// The dates are loaded even for a permanent rule; displayDates then disables both
			// choosers.
			startDate.setValue(input.getStartDate());
			endDate.setValue(input.getEndDate());
			
			mainRuleButton.setSelection(input.isMainRule());
			openQuotePrice.setText(String.valueOf(input.getOpenQuotePrice()));
			miniMarginPercentage.setText(String.valueOf(input.getMiniMarginPercentage()));
		}else{
			// The reset branch leaves the minimum margin text and the shop account selection as
			// they were.
			ruleDetailGroup.setText("Rule Detail");
			ruleHeaderGroup.setText("");
			ruleType.getCombo().select(0);
			manufacturer.getCombo().select(0);
			supplierStrategy.getCombo().select(0);
			supplier.getCombo().select(0);
			ruleValue.setText("0.0");
			
			startDate.setValue(Convertion.creationBelrorex());
			endDate.setValue(Convertion.endOfTime());
			
			mainRuleButton.setSelection(false);
			openQuotePrice.setText("");
		}
		// The shop account can only be changed on a volatile rule. With no input loaded, the combo
		// is disabled.
		shopAccount.getCombo().setEnabled(input != null && input.isVolatile());
		// The display helpers run last so they see the values just loaded into the checkbox and
		// combos.
		displayDates();
		displayManufacturer();
		displaySupplier();
	}

	/**
	 * Builds every widget. This must be called before setInput, getInput or validateInput, because
	 * all of them read these fields.
	 */
	public void createContents(Composite _parent) {
		parent = _parent;
		_parent.setLayout(new FormLayout());
		
		
		// The shop group is pinned to the top and spans the full width. The header group attaches
		// below it, and the detail group attaches below the header.
		shopGroup = new Group(_parent, SWT.NONE);
		shopGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_shopGroup = new FormData();
		fd_shopGroup.top = new FormAttachment(0, 0);
		fd_shopGroup.left = new FormAttachment(0, 0);
		fd_shopGroup.right = new FormAttachment(100, 0);
		shopGroup.setLayoutData(fd_shopGroup);
		shopGroup.setText("Shop");
		FormLayout shopGroupLayout = new FormLayout();
		shopGroupLayout.spacing = 5;
		shopGroupLayout.marginWidth = 5;
		shopGroupLayout.marginHeight = 5;
		shopGroup.setLayout(shopGroupLayout);
		
		// Each ComboControler is built on its own shared data-source instance and exposes its SWT
		// combo through getCombo().
		shopAccount = new ComboControler(shopGroup, ComboDaoDataSiteShopAccountSGA.getInstance());
		FormData fd_shopAccount = new FormData();
		fd_shopAccount.top = new FormAttachment(0, 0);
		fd_shopAccount.left = new FormAttachment(0, 0);
		fd_shopAccount.right = new FormAttachment(100, 0);
		shopAccount.getCombo().setLayoutData(fd_shopAccount);
		
		ruleHeaderGroup = new Group(_parent, SWT.NONE);
		ruleHeaderGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));

		FormData fd_ruleHeaderGroup = new FormData();
		fd_ruleHeaderGroup.top = new FormAttachment(shopGroup, 0, SWT.BOTTOM);
		fd_ruleHeaderGroup.left = new FormAttachment(0, 0);
		fd_ruleHeaderGroup.right = new FormAttachment(100, 0);
		ruleHeaderGroup.setLayoutData(fd_ruleHeaderGroup);
		ruleHeaderGroup.setText("");
		FormLayout ruleHeaderGroupLayout = new FormLayout();
		ruleHeaderGroupLayout.spacing = 5;
		ruleHeaderGroupLayout.marginWidth = 5;
		ruleHeaderGroupLayout.marginHeight = 5;
		ruleHeaderGroup.setLayout(ruleHeaderGroupLayout);
	
		
		ruleDetailGroup = new Group(_parent, SWT.NONE);
		ruleDetailGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_btGroup = new FormData();
		
		// The detail group sits 5 px below the header and copies the header's left and right
		// edges, so it follows the header's width.
		fd_btGroup.top = new FormAttachment(ruleHeaderGroup, 5,SWT.BOTTOM);
		fd_btGroup.left = new FormAttachment(ruleHeaderGroup, 0,SWT.LEFT);
		fd_btGroup.right = new FormAttachment(ruleHeaderGroup, 0,SWT.RIGHT);
		ruleDetailGroup.setLayoutData(fd_btGroup);
		ruleDetailGroup.setText("Rule Detail");
		FormLayout ruleDetailGroupLayout = new FormLayout();
		ruleDetailGroupLayout.spacing = 5;
		ruleDetailGroupLayout.marginWidth = 5;
		ruleDetailGroupLayout.marginHeight = 5;
		ruleDetailGroup.setLayout(ruleDetailGroupLayout);
		
		
		manufLbl = new Label(ruleHeaderGroup, SWT.NONE);
		manufLbl.setText("Manuf:"); //$NON-NLS-1$
		FormData fd_manufLbl = new FormData();
		fd_manufLbl.top = new FormAttachment(0, 0); 
		fd_manufLbl.left = new FormAttachment(0, 0);
		manufLbl.setLayoutData(fd_manufLbl);
		manufacturer = new ComboControler(ruleHeaderGroup, ComboDaoDataManufacturerSGA.getInstance());
		FormData fd_manufacturer = new FormData();
		// The combo is centred vertically on its label and runs from the label's right edge to the
		// group's right edge.
		fd_manufacturer.top = new FormAttachment(manufLbl, 0, SWT.CENTER);  
		fd_manufacturer.left = new FormAttachment(manufLbl, 0, SWT.RIGHT);
		fd_manufacturer.right = new FormAttachment(100, 0);
		manufacturer.getCombo().setLayoutData(fd_manufacturer);
		
		
		Label typeLbl = new Label(ruleDetailGroup, SWT.NONE);
		typeLbl.setText("Type:"); //$NON-NLS-1$
		FormData fd_typeLbl = new FormData();
		fd_typeLbl.top = new FormAttachment(0, 0);
		fd_typeLbl.left = new FormAttachment(0, 0);
		typeLbl.setLayoutData(fd_typeLbl);
		ruleType = new ComboControler(ruleDetailGroup, ComboDaoDataCatPricingRuleTypeSGA.getInstance());
		FormData fd_ruleType = new FormData();
		fd_ruleType.left = new FormAttachment(typeLbl, 0, SWT.RIGHT);
		fd_ruleType.top = new FormAttachment(typeLbl, 0, SWT.CENTER);
		// The type combo's right edge is fixed 175 px from the group's left. The strategy combo
		// copies both edges, so changing 175 resizes both combos.
		fd_ruleType.right = new FormAttachment(0, 175);
		ruleType.getCombo().setLayoutData(fd_ruleType);

		
		Label valueLbl = new Label(ruleDetailGroup, SWT.NONE);
		valueLbl.setText("Value:"); //$NON-NLS-1$
		FormData fd_valueLbl = new FormData();
		fd_valueLbl.top = new FormAttachment(0, 0);
		// The Value label starts at the type combo's right edge, and ruleValue fills the rest of
		// that row.
		fd_valueLbl.left = new FormAttachment(ruleType.getCombo(), 0, SWT.RIGHT);
		valueLbl.setLayoutData(fd_valueLbl);
		
		ruleValue = new Text(ruleDetailGroup, SWT.BORDER);
		
		FormData fd_ruleValue = new FormData();
		fd_ruleValue.top = new FormAttachment(ruleType.getCombo(), 0,SWT.TOP);
		fd_ruleValue.left = new FormAttachment(valueLbl, 0,SWT.RIGHT);
		fd_ruleValue.right = new FormAttachment(100, 0);
		ruleValue.setLayoutData(fd_ruleValue);
		
		supplierStrategy = new ComboControler(ruleDetailGroup, ComboDaoDataCatPreferedSupplierStrategySGA.getInstance());
		FormData fd_supplierStrategy = new FormData();
		// The strategy combo sits directly under the type combo and shares its left and right
		// edges.
		fd_supplierStrategy.left = new FormAttachment(ruleType.getCombo(), 0, SWT.LEFT);
		fd_supplierStrategy.top = new FormAttachment(ruleType.getCombo(), 0, SWT.BOTTOM);
		fd_supplierStrategy.right = new FormAttachment(ruleType.getCombo(), 0,SWT.RIGHT);
		supplierStrategy.getCombo().setLayoutData(fd_supplierStrategy);
		

		Label supplierStrategyLbl = new Label(ruleDetailGroup, SWT.NONE);
		supplierStrategyLbl.setText("Strat:"); //$NON-NLS-1$
		FormData fd_supplierStrategyLbl = new FormData();
		// The label is centred vertically on the strategy combo at the group's left edge, level
		// with the Type label.
		fd_supplierStrategyLbl.top = new FormAttachment(supplierStrategy.getCombo(), 0, SWT.CENTER);
		fd_supplierStrategyLbl.left = new FormAttachment(0, 0);
		supplierStrategyLbl.setLayoutData(fd_supplierStrategyLbl);
		
		
		supplierLbl = new Label(ruleDetailGroup, SWT.NONE);
		supplierLbl.setText("Sup:"); //$NON-NLS-1$
		FormData fd_supplierLbl = new FormData();
		fd_supplierLbl.top = new FormAttachment(supplierStrategy.getCombo(), 0, SWT.CENTER);
		fd_supplierLbl.left = new FormAttachment(supplierStrategy.getCombo(), 0, SWT.RIGHT);
		supplierLbl.setLayoutData(fd_supplierLbl);

		// The open quote field and the supplier combo occupy the same cell, right of the strategy
		// combo and aligned with ruleValue. Both start hidden, and displaySupplier decides what
		// shows.
		openQuotePrice = new Text(ruleDetailGroup, SWT.BORDER);
		
		FormData fd_openQuotePrice = new FormData();
		fd_openQuotePrice.top = new FormAttachment(supplierStrategy.getCombo(), 0,SWT.TOP);
		fd_openQuotePrice.left = new FormAttachment(ruleValue, 0,SWT.LEFT);
		fd_openQuotePrice.right = new FormAttachment(100, 0);
		openQuotePrice.setLayoutData(fd_openQuotePrice);
		openQuotePrice.setVisible(false);

		supplier = new ComboControler(ruleDetailGroup, ComboDaoDataSupplierSGA.getInstance());
		FormData fd_supplier = new FormData();
		
		fd_supplier.top = new FormAttachment(supplierStrategy.getCombo(), 0,SWT.TOP);
		fd_supplier.left = new FormAttachment(ruleValue, 0,SWT.LEFT);
		fd_supplier.right = new FormAttachment(100, 0);


		supplier.getCombo().setLayoutData(fd_supplier);
		supplier.getCombo().setVisible(false);
		
		// Changing the strategy re-evaluates whether the supplier combo and its label are shown.
		supplierStrategy.getCombo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				displaySupplier();
			}
		});
		
		//*******************************************MAIN RULE BUTTON
		mainRuleButton = new Button(ruleDetailGroup, SWT.CHECK );
		mainRuleButton.setText("Permanent Rule");
		FormData fd_mainRule = new FormData();
		fd_mainRule.top = new FormAttachment(supplierStrategy.getCombo(), 5,SWT.BOTTOM);
		fd_mainRule.left = new FormAttachment(supplierStrategy.getCombo(), 0,SWT.LEFT);
		mainRuleButton.setLayoutData(fd_mainRule);
		// Starts checked. setDatas later overwrites it with the rule's flag, or clears it when
		// there is no rule.
		mainRuleButton.setSelection(true);
		
		//**********************************************MINI MARGIN 
		Label miniMarginPercentageLabel = new Label(ruleDetailGroup, SWT.NONE);
		miniMarginPercentageLabel.setText("%Mini:"); //$NON-NLS-1$
		FormData fd_miniMarginPercentageLabel = new FormData();
		fd_miniMarginPercentageLabel.top = new FormAttachment(mainRuleButton, 0,SWT.CENTER);
		// The %Mini label lines up under the Value label, and its text field lines up with
		// ruleValue.
		fd_miniMarginPercentageLabel.left = new FormAttachment(valueLbl, 0,SWT.LEFT);
		miniMarginPercentageLabel.setLayoutData(fd_miniMarginPercentageLabel);
		
		miniMarginPercentage = new Text(ruleDetailGroup, SWT.BORDER);		
		FormData fd_miniMarginPercentage = new FormData();
		fd_miniMarginPercentage.top = new FormAttachment(miniMarginPercentageLabel, 0,SWT.CENTER);
		fd_miniMarginPercentage.left = new FormAttachment(ruleValue, 0,SWT.LEFT);
		fd_miniMarginPercentage.right = new FormAttachment(100, 0);
		miniMarginPercentage.setLayoutData(fd_miniMarginPercentage);
		
		//***********************************************START DATE
		Label startDateLabel = new Label(ruleDetailGroup, SWT.NONE);
		startDateLabel.setText("Start"); //$NON-NLS-1$
		FormData fd_startDateLabel = new FormData();
		// The Start row sits under the checkbox. The start chooser ends 5 px before the supplier
		// combo's left edge, and the Stop label begins at that edge, so the row splits at the
		// supplier column.
		fd_startDateLabel.top = new FormAttachment(mainRuleButton, 5,SWT.BOTTOM);
		fd_startDateLabel.left = new FormAttachment(mainRuleButton, 0,SWT.LEFT);
		startDateLabel.setLayoutData(fd_startDateLabel);

		startDate = new CompuDateChooser(ruleDetailGroup);
		FormData fd_startDate = new FormData();
		fd_startDate.top = new FormAttachment(startDateLabel, 0,SWT.TOP);
		fd_startDate.left = new FormAttachment(startDateLabel, 5,SWT.RIGHT);
		fd_startDate.right = new FormAttachment(supplier.getCombo(), -5,SWT.LEFT);
		startDate.setLayoutData(fd_startDate);
		
		//***********************************************END DATE
		
		Label endDateLabel = new Label(ruleDetailGroup, SWT.NONE);
		endDateLabel.setText("Stop"); //$NON-NLS-1$
		
		
		FormData fd_endDateLabel = new FormData();
		fd_endDateLabel.top = new FormAttachment(startDateLabel, 0,SWT.TOP);
		fd_endDateLabel.left = new FormAttachment(supplier.getCombo(), 0,SWT.LEFT);		
		
		endDateLabel.setLayoutData(fd_endDateLabel);
		endDate = new CompuDateChooser(ruleDetailGroup);
		FormData fd_endDate = new FormData();
		fd_endDate.top = new FormAttachment(startDateLabel, 0,SWT.TOP);
		fd_endDate.left = new FormAttachment(endDateLabel, 5,SWT.RIGHT);
		fd_endDate.right = new FormAttachment(100, -5);
		endDate.setLayoutData(fd_endDate);
		// Toggling the checkbox enables or disables both date choosers through displayDates.
		mainRuleButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				displayDates();
			}
		});
		
	}
	
	/**
	 * Runs its checks in order and stops at the first failure, which shows a dialog and returns
	 * false. It passes at once when no rule is loaded. On success it writes most widget values
	 * into input; the shop account, open quote price and minimum margin are not written.
	 */
	public boolean validateInput(){
		if (input == null)	return true;
		// A shop account must be selected; the overlap check below casts this selection and reads
		// its id.
		if(shopAccount.getSelection()== null){
			
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "You must select a shop for this rule.");
			return false;
		}
		// compareTo below zero means the end date is strictly before the start date, so equal
		// dates pass. The chooser values are compared even when the rule is permanent.
		if (endDate.getValue().compareTo(startDate.getValue())<0){
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Start Date for the Rule can't be after End Date\nSigned: Lapalisse"); //$NON-NLS-1$			
			return false;
		}
		
		// A zero value only needs a confirmation; cancelling it returns false. This dialog uses
		// the parent's shell, while the others use the active shell.
		if (Convertion.toDouble(ruleValue.getText()).equals(0.0)){
			if(!MessageDialog.openConfirm(parent.getShell(), "Confirmation", "Pricing has no margin : value = 0. Are you sure you want to do this ?")){
				return false;
			}			
		}
		// Both bounds are inclusive: 0 and 100 pass, while -0.5 and 100.1 are rejected.
		double dblMiniMarginPercentage = Convertion.toDouble(miniMarginPercentage.getText());

	    if (dblMiniMarginPercentage < 0)
		{
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "The minimum margin (%Mini) can't be negative");
			return false;
		}
		
	    if (dblMiniMarginPercentage > 100)
		{
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "The minimum margin (%Mini) can't be greater than 100%");
			return false;
		}
		// Only level 3 requires a manufacturer selection; every other level falls to the default
		// case.
		switch (input.getPricingRuleLevel()){
			case 3:
				if (manufacturer.getSelection() == null){
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "You have to select a Manufacturer even if this is the default one");
					return false;					
				}
				
			break;
			default:
			break;
		}
		String message = "";	
		CatPricingRuleClient overlaping = null;
		try {
			long id ;
			// A volatile rule is sent to the overlap check with id 0; a stored rule sends its own
			// id.
			if(input.isVolatile()){
				id = 0;
			}else{
				id = input.getPricingRuleId();
			}
			// Starts from the manufacturer stored on the rule and is replaced by the combo's
			// selection when there is one.
			long idmanuf = input.getCatManufacturer().getManufacturerId();
			if( (manufacturer.getSelection() != null)){
				idmanuf = ((CatManufacturerClient)manufacturer.getSelection()).getManufacturerId();
			}

			try{
			// The check receives the shop, tree, product, manufacturer, both dates as XML dates,
			// the permanent flag, the id and the tag. A non-null result is the conflicting rule.
			overlaping = CatFactory.getInstance().checkCatPricingRuleExist(
					((SiteShopAccountClient)shopAccount.getSelection()).getShopAccountId(),
					input.getCatBasicTree().getBasicTreeId(),
							input.getCatProductLocal().getProductLocalId(),
							idmanuf,
							DateServiceUtil.date2Xml(startDate.getValue()),
							DateServiceUtil.date2Xml(endDate.getValue()),
							mainRuleButton.getSelection(),
							id,
							clientTag
					);
			}catch(Exception e){
				// This catch handles every exception thrown while building the arguments or
				// running the check. The outer FetchException handler therefore only covers the id
				// and manufacturer lookups above.
				logger.error("Overlap check failed", e);
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "The overlap check for this rule could not be completed.");
				return false;
			}
					// With no overlap, the combos, dates, value and permanent flag are copied into
					// input as getDatas does, and validation succeeds.
					if (overlaping == null){
						if (supplierStrategy.getSelection() != null){
							input.setCatPreferedSupplierStrategy((CatPreferedSupplierStrategyClient) supplierStrategy.getSelection());
						}
						if (ruleType.getSelection() != null){
							input.setCatPricingRuleType((CatPricingRuleTypeClient) ruleType.getSelection());
						}
						if (manufacturer.getSelection() != null){
							input.setCatManufacturer((CatManufacturerClient) manufacturer.getSelection());
						}
						if (supplier.getSelection() != null){
							input.setCatSupplier((CatSupplierClient) supplier.getSelection());
						}
						if (mainRuleButton.getSelection()){
							input.setStartDate(Convertion.creationBelrorex());
							input.setEndDate(Convertion.endOfTime());
						}else{
							input.setStartDate(startDate.getValue());
							input.setEndDate(endDate.getValue());
						}
						input.setValue(Convertion.toDouble(ruleValue.getText()));	
						input.setMainRule(mainRuleButton.getSelection());
						return true;
					}else{
						// The message names the conflicting rule's level name and its id.
						message = message+"One Rule like this one, already exists in that Period of Time:"+overlaping.getPricingRuleLevelName() +" id:"+overlaping.getPricingRuleId();
					}
		} catch (FetchException e) {
			message = message+"Some record elements can't be Fetched";
		}
		// Reached after an overlap or a fetch failure, with whichever message was built.
		MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", message);
		
		return false;
	}

	/**
	 * The choosers are enabled only when the rule is not permanent. Enabled choosers get their own
	 * background (INHERIT_NONE); disabled ones force their grey background onto their children
	 * (INHERIT_FORCE).
	 */
	void displayDates(){
		startDate.setEnabled(!mainRuleButton.getSelection());endDate.setEnabled(!mainRuleButton.getSelection());
		// Testing startDate alone is enough, because both choosers were just given the same
		// enabled state.
		if (startDate.isEnabled()){
			startDate.setBackgroundMode(SWT.INHERIT_NONE);startDate.setBackground(GuiUtils.getColor(223, 249, 168));			
			endDate.setBackgroundMode(SWT.INHERIT_NONE);endDate.setBackground(GuiUtils.getColor(223, 249, 168));
						
		}else{
			startDate.setBackgroundMode(SWT.INHERIT_FORCE);startDate.setBackground(GuiUtils.getColor(239, 239, 239));
			endDate.setBackgroundMode(SWT.INHERIT_FORCE);endDate.setBackground(GuiUtils.getColor(239, 239, 239));
		}				
	}

	void displaySupplier(){
		// openQ is fixed to false here, so the open quote field stays hidden and disabled and the
		// label keeps the text "Sup:".
		boolean openQ = false;
		openQuotePrice.setEnabled(openQ); openQuotePrice.setVisible(openQ);
		
		supplierLbl.setText("Sup:");
		if(openQ){
			supplierLbl.setText("Q\ufffd:");
		}
		
		// The supplier combo is enabled and shown only when the selected strategy's id equals the
		// factory's specific-supplier strategy id. This line needs a strategy selection to exist.
		boolean prefSup = ((CatPreferedSupplierStrategyClient)supplierStrategy.getSelection()).getPreferedSupplierStrategyId().equals(CatFactory.getInstance().getPricingRuleTypeSpecificSupplier().getPreferedSupplierStrategyId());		
		supplier.getCombo().setEnabled(prefSup); supplier.getCombo().setVisible(prefSup);
		if(supplier.getCombo().isEnabled()){
			supplier.getCombo().setBackgroundMode(SWT.INHERIT_NONE);
			supplier.getCombo().setBackground(GuiUtils.getColor(223, 249, 168));

		}else{
			supplier.getCombo().setBackgroundMode(SWT.INHERIT_FORCE);
			supplier.getCombo().setBackground(GuiUtils.getColor(239, 239, 239));
		}
		// The label is hidden when neither the supplier combo nor the quote field is visible.
		// Since the quote field stays hidden, the label follows the supplier combo.
		if(	(!supplier.getCombo().isVisible()) && (!openQuotePrice.isVisible()	)){
			supplierLbl.setVisible(false);
		}else{		
			supplierLbl.setVisible(true);
		}				
	}
	/**
	 * Hides and disables the manufacturer combo first. Level 1 shows it without enabling it, level
	 * 2 shows and enables it only for a volatile rule, level 3 always shows and enables it, and
	 * other levels leave it hidden. The label then copies the combo's visibility.
	 */
	private void displayManufacturer() {
		manufLbl.setVisible(false);
		manufacturer.getCombo().setEnabled(false);
		manufacturer.getCombo().setVisible(false);
		if(input == null) {return;}
		switch (input.getPricingRuleLevel()){
			
			case 1:
				manufacturer.getCombo().setVisible(true);
			break;
			case 2:
				if (input != null){
					if(input.isVolatile()){
						manufacturer.getCombo().setEnabled(true);			
						manufacturer.getCombo().setVisible(true);
					}
				}				
			break;
			case 3:			
				manufacturer.getCombo().setEnabled(true);
				manufacturer.getCombo().setVisible(true);
			break;
			default:
			break;
		}
		manufLbl.setVisible(manufacturer.getCombo().getVisible());
	}
	/*------------------------------------------------------------------*/
	@Override
	public String getGuiId() {
		return ID;
	}
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Registers each controlled widget under the key ID plus a field suffix. Manufacturer,
		// supplier and shop account use the constructor with two extra false flags. The open quote
		// field is not registered.
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		parts2Control.add(new GuiPartToControl(ID, ruleType.getCombo(),ID +".ruleType"));
		parts2Control.add(new GuiPartToControl(ID, manufacturer.getCombo(),ID +".manufacturer",false, false));
		parts2Control.add(new GuiPartToControl(ID, ruleValue,ID +".ruleValue"));
		parts2Control.add(new GuiPartToControl(ID, supplierStrategy.getCombo(),ID +".supplierStrategy"));
		parts2Control.add(new GuiPartToControl(ID, supplier.getCombo(),ID +".supplier",false, false));
		parts2Control.add(new GuiPartToControl(ID, startDate.getControl(),ID +".startDate"));
		parts2Control.add(new GuiPartToControl(ID, endDate.getControl(),ID +".endDate"));
		parts2Control.add(new GuiPartToControl(ID, mainRuleButton,ID +".mainRuleButton"));
		parts2Control.add(new GuiPartToControl(ID, miniMarginPercentage,ID +".miniMarginPercentage"));
		parts2Control.add(new GuiPartToControl(ID, shopAccount.getCombo(),ID +".shopAccount",false, false));
		return parts2Control;
	}
	@Override
	public List<Action> getActions() {
		// Returns null rather than an empty list; the menus and selection provider below do the
		// same.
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
		// Re-lays out the composite given to createContents, so it needs that method to have run.
		parent.layout();
	}
	
	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only the type is checked; instanceof yields false for null.
		return (daoClient instanceof CatPricingRuleClient);
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// With no rule loaded, or a null argument, the result is false. Otherwise it uses
		// CatPricingRuleClient.equals.
		if (daoClient == null ) return false;
		if(input != null && (input.equals(daoClient))) {
			return true;		
		}else{
			return false;
		}
	}
	
	@Override
	public boolean inputNeedLocking() {
		// Always asks for the rule to be locked while it is edited here.
		return true;
	}
	
	@Override
	public boolean hasInput() {
		if(input != null) 
			return true;
		return false;
	}

	@Override
	public Control getControl() {
		// Returns the parent composite passed to createContents, not a panel created by this
		// class.
		return parent;
	}

	@Override
	public String getTitle() {
		return "\u20AC-Rule";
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
