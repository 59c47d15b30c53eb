/*
 * Edits one stock entry and its supplier in an SWT form. The supplier is either picked from a
 * combo or typed into a new-supplier group, which builds a volatile supplier. createContents
 * builds every widget and must run before setInput, because setDatas writes straight into those
 * widgets. setInput copies the entity into the widgets through setDatas. Each getInput call copies
 * the widgets back through getDatas. The New Supplier checkbox drives setReadOnly, which switches
 * between the combo and the group, and validateInput checks that same mode before the entry is
 * accepted.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermDelaySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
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

/**
 * Widgets are kept as fields so that setDatas, getDatas, validateInput and setReadOnly can reach
 * them after createContents has built them.
 */
public class SupplierStockGui implements IGuiBelrorex {
	/**
	 *  Log4j Section
	 */
	private static final Logger logger = Logger.getLogger(SupplierStockGui.class);
	/**
	 * Returned by getGuiId and used as the prefix of every control key in getGuiPartsToControl,
	 * for example ID+".cost".
	 */
	public final static String ID = SupplierStockGui.class.getCanonicalName();

	/**
	 * The stock entry being edited. It is null when setInput received null or anything that is not
	 * a CatStockClient.
	 */
	private CatStockClient input = null;
	/**
	 * Holds either the supplier loaded in setDatas or the volatile one built in getDatas. setDatas
	 * resets it to null, and cancelVolatiles reads it.
	 */
	private CatSupplierClient supplier = null;
	private Composite parent;
	private Group supplierGroup;
	/**
	 * Created lazily by getClientTag and then reused for every factory load made by this form.
	 */
	private ClientTag clientTag = null;
	
	private Text description;
	private Text supplierRef;
	private Text supplierCateg;
	private Text quantityAvail;
	private Text cost;
	private Text newCost;
	private Text publicPrice;
	private Text ecoTax;

	private Text companyName;
	private Text phone;
	private Text street1;
	private Text street2;
	private Text street3;
	private Text postalCode;
	private Text city;
	private Text lastImportDate;
	
	private Text promoCode;
	private Text promoStartDate;
	private Text promoEndDate;
	private Text promoPrice;
	private Text publicCost;
	private Text standardCost;
	private Text oldCost;
	private Text changedCostDate;
	
	private ComboControler suppliers;
	private ComboControler paymentTermDelay;
	private ComboControler paymentTerm;
	
	private Button newSupplier;
	private Button edi;
	private Button reliable;
	private Button sellable;
	private Button endOfLife;
	private Group debGroup;
	private Text sacem;
	private Button ecotaxInc;
	private Button sacemInc;

	/**
	 * Creates the tag on the first call only, so all loads from this instance share one tag.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}
	
	/**
	 * Writes the current widget values back into the entity before returning it, so every call
	 * applies the user's edits and, in new-supplier mode, builds a fresh volatile supplier. With
	 * no input it returns null without reading any widget.
	 */
	@Override
	public IClient getInput() {
		if (input != null){
			getDatas();
		}
		return input;
	}
	
	/**
	 * Null and non-stock clients both clear the input. setDatas runs in every case, so the widgets
	 * are reset even when nothing is loaded.
	 */
	public void setInput(IClient _input) {
		if (_input != null  && _input instanceof CatStockClient){
			input = (CatStockClient) _input;
		}
		else{
			input = null;
		}
		setDatas();
	}
	
	
	/**
	 * Cancels, through ClientPoolManager, a supplier that is still volatile, such as one built by
	 * an earlier getDatas call. A non-volatile supplier loaded by setDatas is left as it is.
	 */
	private void cancelVolatiles(){
		if (supplier==null){
			return;
		}
		if (supplier.isVolatile()){
			ClientPoolManager.getInstance().cancelVolatile(this.supplier);
		}
	}
	
	/**
	 * Copies every editable widget into the entity, converting numeric text with Convertion. It
	 * then attaches either a newly built volatile supplier or the supplier selected in the combo.
	 */
	private void getDatas() {
		input.setDescription(description.getText());
		input.setSupplierRef(supplierRef.getText());
		input.setSupplierCategory(supplierCateg.getText());
		input.setQuantityAvail(Convertion.toLong(quantityAvail.getText()));
		input.setCost(Convertion.toDouble(cost.getText()));
		input.setEcoTax(Convertion.toDouble(ecoTax.getText()));
		input.setSacemTax(Convertion.toDouble(sacem.getText()));
		input.setSacemTaxIncludedInNewCost(sacemInc.getSelection());
		input.setEcoTaxIncludedInNewCost(ecotaxInc.getSelection());
		// A checked EDI box stores status 1 and an unchecked box stores 2. setDatas checks the box
		// only for status 1, so any other stored status comes back as 2 after one round trip.
		input.setStatus(edi.getSelection()? 1 : 2);
		input.setReliable(reliable.getSelection());
		input.setSellable(sellable.getSelection());
		input.setEndOfLife(endOfLife.getSelection());
		// Runs before both branches, so switching to an existing supplier also cancels a volatile
		// supplier built by an earlier call.
		cancelVolatiles();
		// New-supplier mode replaces any previous volatile supplier with a fresh one filled from
		// the group fields. The entity points at the new supplier before its remaining fields are
		// set.
		if (newSupplier.getSelection()){
			supplier = CatFactory.getInstance().createVolatileCatSupplierClient();
			supplier.setName(companyName.getText());
			supplier.setMainPhone(phone.getText());
			input.setCatSupplier(supplier);
			supplier.setLuPaymentTerm((LuPaymentTermClient)paymentTerm.getSelection());
			supplier.setLuPaymentTermDelay((LuPaymentTermDelayClient)paymentTermDelay.getSelection());
			supplier.setStreet1(street1.getText());
			supplier.setStreet2(street2.getText());
			supplier.setStreet3(street3.getText());
			supplier.setPostalCode(postalCode.getText());
			supplier.setCity(city.getText());
			// The form has no country field, so the country is always loaded by the fixed id 2
			// through this form's client tag.
			supplier.setLuCountry(LuFactory.getInstance().loadLuCountry(2L,getClientTag()));
		}
		else {
			// With an empty combo the entity keeps whatever supplier it already had.
			if (suppliers.getSelection() != null){
				input.setCatSupplier((CatSupplierClient)suppliers.getSelection());
			}
		}
		
	}

	/**
	 * First resets every widget to its defaults so that nothing from a previous input survives.
	 * The defaults are: New Supplier checked, Reliable and Sellable checked, EDI and End Of Life
	 * unchecked, and the first entry selected in both payment combos. It then fills the widgets
	 * from the input when there is one, and finally applies the matching enabled state.
	 */
	private void setDatas() {
		description.setText("");
		supplierRef.setText("");
		supplierCateg.setText("");
		quantityAvail.setText("");
		cost.setText("");
		newCost.setText("");
		publicPrice.setText("");
		ecoTax.setText("");
		sacem.setText("");
		ecotaxInc.setSelection(false);
		sacemInc.setSelection(false);
		companyName.setText("");
		phone.setText("");
		street1.setText("");
		street2.setText("");
		street3.setText("");
		postalCode.setText("");
		city.setText("");
		paymentTerm.getCombo().select(0);
		paymentTermDelay.getCombo().select(0);
		newSupplier.setSelection(true);
		edi.setSelection(false);
		reliable.setSelection(true);
		sellable.setSelection(true);
		endOfLife.setSelection(false);
		// Drops the reference to the previous supplier without cancelling it, because
		// cancelVolatiles is only called from getDatas.
		supplier = null;
		lastImportDate.setText("");
		promoCode.setText("");
		promoStartDate.setText("");
		promoEndDate.setText("");
		promoPrice.setText("");
		publicCost.setText("");
		standardCost.setText("");
		changedCostDate.setText("");
		oldCost.setText("");
		if (input != null){
			description.setText(input.getDescription());
			supplierRef.setText(input.getSupplierRef());
			supplierCateg.setText(input.getSupplierCategory());
			quantityAvail.setText(input.getQuantityAvail().toString());
			cost.setText(String.valueOf(input.getCost()));
			newCost.setText(String.valueOf(input.getNewCost()));
			publicPrice.setText(String.valueOf(input.getPublicPrice()));
			ecoTax.setText(String.valueOf(input.getEcoTax()));
			sacem.setText(String.valueOf(input.getSacemTax()));
			ecotaxInc.setSelection(input.isEcoTaxIncludedInNewCost());
			sacemInc.setSelection(input.isSacemTaxIncludedInNewCost());
			// Mirrors getDatas, where only status 1 counts as EDI.
			edi.setSelection(input.getStatus().intValue()==1);
			reliable.setSelection(input.isReliable());
			sellable.setSelection(input.isSellable());
			endOfLife.setSelection(input.isEndOfLife());
			lastImportDate.setText(Convertion.date2FormatedString(input.getLastImportDate()));
			promoCode.setText(input.getPromoCode());
			// The promotion and cost history values fill the disabled debug group only and are
			// never read back by getDatas.
			promoStartDate.setText(String.valueOf(input.getPromoStartDate()));
			promoEndDate.setText(String.valueOf(input.getPromoEndDate()));
			promoPrice.setText(String.valueOf(input.getPromoPrice()));
			publicCost.setText(String.valueOf(input.getPublicCost()));
			standardCost.setText(String.valueOf(input.getStandardCost()));
			changedCostDate.setText(String.valueOf(input.getChangedCostDate()));
			oldCost.setText(String.valueOf(input.getOldCost()));
			// Only a stored, non-volatile entry has its supplier reloaded by id. On success the
			// supplier is selected in the combo, New Supplier is unchecked and its payment terms
			// are copied into the group. Any exception is logged and the remaining steps are
			// skipped, so a failure before the checkbox line leaves the form in new-supplier mode.
			if (!input.isVolatile()){
				try {
					supplier =  CatFactory.getInstance().loadCatSupplier(input.getCatSupplier().getSupplierId(),getClientTag());
					suppliers.setSelection(supplier);
					newSupplier.setSelection(false);
					paymentTerm.setSelection(supplier.getLuPaymentTerm());
					paymentTermDelay.setSelection(supplier.getLuPaymentTermDelay());
				} catch (Exception e) {
					logger.error("",e);
				}
			}
		}
		// Runs after the final New Supplier state is known, so the enabled side and the colours
		// match the loaded entry.
		setReadOnly();
		
	}

	/**
	 * Lays out four regions stacked in the parent FormLayout: the stock group across the top, the
	 * supplier combo with its New Supplier checkbox, the new-supplier group, and the debug group
	 * stretched to the bottom edge. In the stock group each text field is attached below the
	 * previous one and aligned to its edges, and its label sits to its left, centred vertically.
	 */
	public void createContents(Composite _parent) {
		parent = _parent;
		FormLayout fl_parent = new FormLayout();
		fl_parent.marginWidth=5;
		fl_parent.marginHeight=5;
		fl_parent.spacing=5;
		parent.setLayout(fl_parent);
		Group stockGroup = new Group(parent, SWT.NONE);
		FormLayout fl_stockGroup = new FormLayout();
		fl_stockGroup.marginWidth=5;
		fl_stockGroup.marginHeight=5;
		fl_stockGroup.spacing=5;
		stockGroup.setLayout(fl_stockGroup);
		FormData fd_stockGroup = new FormData();
		fd_stockGroup.left = new FormAttachment(0, 0);
		fd_stockGroup.right = new FormAttachment(100, 0);
		stockGroup.setLayoutData(fd_stockGroup);
		
		description = new Text(stockGroup, SWT.BORDER);
		description.setTextLimit(50);
		FormData fd_description = new FormData();
		// Starts the field 100 pixels from the left. The labels attach to the field's left edge,
		// so they grow into this gap.
		fd_description.left = new FormAttachment(0, 100);
		fd_description.right = new FormAttachment(100, 0);
		description.setLayoutData(fd_description);
		
		Label lbl_description = new Label(stockGroup, SWT.NONE);
		lbl_description.setText("Product");
		FormData fd_lbl_description = new FormData();
		fd_lbl_description.top = new FormAttachment(description, 0, SWT.CENTER);
		fd_lbl_description.right = new FormAttachment(description, 0, SWT.LEFT);
		lbl_description.setLayoutData(fd_lbl_description);
		
		supplierRef = new Text(stockGroup, SWT.BORDER);
		supplierRef.setTextLimit(50);
		FormData fd_supplierRef = new FormData();
		fd_supplierRef.left = new FormAttachment(description, 0, SWT.LEFT);
		fd_supplierRef.right = new FormAttachment(description, 0, SWT.RIGHT);
		fd_supplierRef.top = new FormAttachment(description,0,SWT.BOTTOM);
		supplierRef.setLayoutData(fd_supplierRef);
		
		Label lbl_supplierRef = new Label(stockGroup, SWT.NONE);
		lbl_supplierRef.setText("Supplier Ref");
		FormData fd_lbl_supplierRef = new FormData();
		fd_lbl_supplierRef.top = new FormAttachment(supplierRef, 0, SWT.CENTER);
		fd_lbl_supplierRef.right = new FormAttachment(supplierRef, 0, SWT.LEFT);
		lbl_supplierRef.setLayoutData(fd_lbl_supplierRef);
	
		supplierCateg = new Text(stockGroup, SWT.BORDER);
		// The category field accepts 250 characters, while the other stock fields accept 50.
		supplierCateg.setTextLimit(250);
		FormData fd_supplierCateg = new FormData();
		fd_supplierCateg.left = new FormAttachment(supplierRef, 0, SWT.LEFT);
		fd_supplierCateg.right = new FormAttachment(supplierRef, 0, SWT.RIGHT);
		fd_supplierCateg.top = new FormAttachment(supplierRef,0,SWT.BOTTOM);
		supplierCateg.setLayoutData(fd_supplierCateg);
		
		Label lbl_supplierCateg = new Label(stockGroup, SWT.NONE);
		lbl_supplierCateg.setText("Supplier Categ");
		FormData fd_lbl_supplierCateg = new FormData();
		fd_lbl_supplierCateg.top = new FormAttachment(supplierCateg, 0, SWT.CENTER);
		fd_lbl_supplierCateg.right = new FormAttachment(supplierCateg, 0, SWT.LEFT);
		lbl_supplierCateg.setLayoutData(fd_lbl_supplierCateg);
	
		quantityAvail = new Text(stockGroup, SWT.BORDER);
		quantityAvail.setTextLimit(50);
		FormData fd_quantityAvail = new FormData();
		fd_quantityAvail.left = new FormAttachment(supplierCateg, 0, SWT.LEFT);
		fd_quantityAvail.right = new FormAttachment(supplierCateg, 0, SWT.RIGHT);
		fd_quantityAvail.top = new FormAttachment(supplierCateg,0,SWT.BOTTOM);
		quantityAvail.setLayoutData(fd_quantityAvail);
		
		Label lbl_quantityAvail = new Label(stockGroup, SWT.NONE);
		lbl_quantityAvail.setText("Qty In Stock");
		FormData fd_lbl_quantityAvail = new FormData();
		fd_lbl_quantityAvail.top = new FormAttachment(quantityAvail, 0, SWT.CENTER);
		fd_lbl_quantityAvail.right = new FormAttachment(quantityAvail, 0, SWT.LEFT);
		lbl_quantityAvail.setLayoutData(fd_lbl_quantityAvail);
		
		cost = new Text(stockGroup, SWT.BORDER);
		cost.setTextLimit(50);
		FormData fd_cost = new FormData();
		fd_cost.left = new FormAttachment(quantityAvail, 0, SWT.LEFT);
		fd_cost.right = new FormAttachment(quantityAvail, 0, SWT.RIGHT);
		fd_cost.top = new FormAttachment(quantityAvail,0,SWT.BOTTOM);
		cost.setLayoutData(fd_cost);

		Label lbl_cost = new Label(stockGroup, SWT.NONE);
		lbl_cost.setText("Cost");
		FormData fd_lbl_cost = new FormData();
		fd_lbl_cost.top = new FormAttachment(cost, 0, SWT.CENTER);
		fd_lbl_cost.right = new FormAttachment(cost, 0, SWT.LEFT);
		lbl_cost.setLayoutData(fd_lbl_cost);
		
		newCost = new Text(stockGroup, SWT.BORDER);
		newCost.setTextLimit(50);
		FormData fd_newCost = new FormData();
		fd_newCost.left = new FormAttachment(cost, 0, SWT.LEFT);
		fd_newCost.right = new FormAttachment(cost, 0, SWT.RIGHT);
		fd_newCost.top = new FormAttachment(cost,0,SWT.BOTTOM);
		newCost.setLayoutData(fd_newCost);

		Label lbl_newCost = new Label(stockGroup, SWT.NONE);
		lbl_newCost.setText("ImportCost");
		FormData fd_lbl_newCost = new FormData();
		fd_lbl_newCost.top = new FormAttachment(newCost, 0, SWT.CENTER);
		fd_lbl_newCost.right = new FormAttachment(newCost, 0, SWT.LEFT);
		lbl_newCost.setLayoutData(fd_lbl_newCost);

		publicPrice = new Text(stockGroup, SWT.BORDER);
		publicPrice.setTextLimit(50);
		FormData fd_publicPrice = new FormData();
		fd_publicPrice.left = new FormAttachment(newCost, 0, SWT.LEFT);
		fd_publicPrice.right = new FormAttachment(newCost, 0, SWT.RIGHT);
		fd_publicPrice.top = new FormAttachment(newCost,0,SWT.BOTTOM);
		publicPrice.setLayoutData(fd_publicPrice);

		Label lbl_publicPrice = new Label(stockGroup, SWT.NONE);
		lbl_publicPrice.setText("PublicPrice");
		FormData fd_lbl_publicPrice = new FormData();
		fd_lbl_publicPrice.top = new FormAttachment(publicPrice, 0, SWT.CENTER);
		fd_lbl_publicPrice.right = new FormAttachment(publicPrice, 0, SWT.LEFT);
		lbl_publicPrice.setLayoutData(fd_lbl_publicPrice);

		ecoTax = new Text(stockGroup, SWT.BORDER);
		ecoTax.setTextLimit(50);
		FormData fd_ecoTax = new FormData();
		// The eco tax field is indented 30 pixels so that its "included" checkbox fits between the
		// label and the field. The label is moved 30 pixels further left to clear that checkbox.
		fd_ecoTax.left = new FormAttachment(publicPrice,30,SWT.LEFT);
		fd_ecoTax.right = new FormAttachment(publicPrice, 0, SWT.RIGHT);
		fd_ecoTax.top = new FormAttachment(publicPrice,0,SWT.BOTTOM);
		ecoTax.setLayoutData(fd_ecoTax);

		Label lbl_ecoTax = new Label(stockGroup, SWT.NONE);
		lbl_ecoTax.setText("Eco Tax");
		FormData fd_lbl_ecoTax = new FormData();
		fd_lbl_ecoTax.top = new FormAttachment(ecoTax, 0, SWT.CENTER);
		fd_lbl_ecoTax.right = new FormAttachment(ecoTax,-30,SWT.LEFT);
		lbl_ecoTax.setLayoutData(fd_lbl_ecoTax);
		
		ecotaxInc = new Button(stockGroup, SWT.CHECK);
		FormData fd_ecotaxInc = new FormData();
		fd_ecotaxInc.right = new FormAttachment(ecoTax, 0, SWT.LEFT);
		fd_ecotaxInc.top = new FormAttachment(ecoTax, 0, SWT.CENTER);
		ecotaxInc.setLayoutData(fd_ecotaxInc);
		ecotaxInc.setToolTipText("checked if tax is included in ImportCost");
	
		sacem = new Text(stockGroup, SWT.BORDER);
		sacem.setTextLimit(50);
		FormData fd_sacem = new FormData();
		// The sacem field is aligned with ecoTax, not with publicPrice, so it keeps the same
		// indentation and the same room for its checkbox.
		fd_sacem.left = new FormAttachment(ecoTax,0,SWT.LEFT);
		fd_sacem.right = new FormAttachment(ecoTax, 0, SWT.RIGHT);
		fd_sacem.top = new FormAttachment(ecoTax,0,SWT.BOTTOM);
		sacem.setLayoutData(fd_sacem);

		Label lbl_sacem = new Label(stockGroup, SWT.NONE);
		lbl_sacem.setText("Sacem Tax");
		FormData fd_lbl_sacem = new FormData();
		fd_lbl_sacem.top = new FormAttachment(sacem, 0, SWT.CENTER);
		fd_lbl_sacem.right = new FormAttachment(sacem,-30,SWT.LEFT);
		lbl_sacem.setLayoutData(fd_lbl_sacem);

		sacemInc = new Button(stockGroup, SWT.CHECK);
		FormData fd_sacemInc = new FormData();
		fd_sacemInc.right = new FormAttachment(sacem, 0, SWT.LEFT);
		fd_sacemInc.top = new FormAttachment(sacem, 0, SWT.CENTER);
		sacemInc.setLayoutData(fd_sacemInc);
		sacemInc.setToolTipText("checked if tax is included in ImportCost");
	
		// Returns to the unindented column of newCost but sits below sacem. It is made read-only
		// in getGuiPartsToControl, not here.
		lastImportDate = new Text(stockGroup, SWT.BORDER);
		FormData fd_lastImportDate = new FormData();
		fd_lastImportDate.left = new FormAttachment(newCost, 0, SWT.LEFT);
		fd_lastImportDate.right = new FormAttachment(newCost, 0, SWT.RIGHT);
		fd_lastImportDate.top = new FormAttachment(sacem,0,SWT.BOTTOM);
		lastImportDate.setLayoutData(fd_lastImportDate);

		
		Label lbl_lastImportDate = new Label(stockGroup, SWT.NONE);
		lbl_lastImportDate.setText("Last Import");
		FormData fd_lbl_lastImportDate = new FormData();
		fd_lbl_lastImportDate.top = new FormAttachment(lastImportDate, 0, SWT.CENTER);
		fd_lbl_lastImportDate.right = new FormAttachment(lastImportDate, 0, SWT.LEFT);
		lbl_lastImportDate.setLayoutData(fd_lbl_lastImportDate);
		
		edi = new Button(stockGroup, SWT.CHECK);
		FormData fd_edi = new FormData();
		fd_edi.left = new FormAttachment(lastImportDate, 0, SWT.LEFT);
		fd_edi.top = new FormAttachment(lastImportDate, 0, SWT.BOTTOM);
		edi.setLayoutData(fd_edi);
		edi.setText("EDI Updated");

		reliable = new Button(stockGroup, SWT.CHECK);
		FormData fd_reliable = new FormData();
		fd_reliable.left = new FormAttachment(edi, 0, SWT.LEFT);
		fd_reliable.top = new FormAttachment(edi, 0, SWT.BOTTOM);
		reliable.setLayoutData(fd_reliable);
		reliable.setText("Reliable");
		// Checking Reliable or Sellable clears End Of Life, and checking End Of Life clears both.
		// SWT does not send selection events for setSelection calls made in code, so setDatas can
		// load any combination of these flags without triggering these listeners.
		reliable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (reliable.getSelection()){
					endOfLife.setSelection(false);
				}
			}
		});

		sellable = new Button(stockGroup, SWT.CHECK);
		FormData fd_sellable = new FormData();
		fd_sellable.left = new FormAttachment(reliable, 0, SWT.LEFT);
		fd_sellable.top = new FormAttachment(reliable, 0, SWT.BOTTOM);
		sellable.setLayoutData(fd_sellable);
		sellable.setText("Sellable");
		sellable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if ( sellable.getSelection()){
					endOfLife.setSelection(false);
				}
			}
		});
		
		endOfLife = new Button(stockGroup, SWT.CHECK);
		FormData fd_endOfLife = new FormData();
		fd_endOfLife.left = new FormAttachment(sellable, 0, SWT.LEFT);
		fd_endOfLife.top = new FormAttachment(sellable, 0, SWT.BOTTOM);
		endOfLife.setLayoutData(fd_endOfLife);
		endOfLife.setText("End Of Life");
		endOfLife.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if ( endOfLife.getSelection()){
					sellable.setSelection(false);
					reliable.setSelection(false);
				}
			}
		});
		
		// Placed directly in the parent, below the stock group, with the same 100-pixel left
		// offset. The New Supplier checkbox is anchored into that gap, left of the combo.
		suppliers = new ComboControler(parent, ComboDaoDataSupplierSGA.getInstance());
		FormData fd_suppliers = new FormData();
		fd_suppliers.left = new FormAttachment(0,100);
		fd_suppliers.right = new FormAttachment(100, 0);
		fd_suppliers.top = new FormAttachment(stockGroup,0,SWT.BOTTOM);
		suppliers.getCombo().setLayoutData(fd_suppliers);
		
		newSupplier = new Button(parent, SWT.CHECK);
		FormData fd_newSupplier = new FormData();
		fd_newSupplier.top = new FormAttachment(suppliers.getCombo(),0,SWT.CENTER);
		fd_newSupplier.right = new FormAttachment(suppliers.getCombo(), 0, SWT.LEFT);
		newSupplier.setLayoutData(fd_newSupplier);
		newSupplier.setText("New Supplier");
		
		supplierGroup = new Group(parent, SWT.NONE);
		supplierGroup.setText("New Supplier");
		FormLayout fl_supplierGroup = new FormLayout();
		fl_supplierGroup.marginWidth=5;
		fl_supplierGroup.marginHeight=5;
		fl_supplierGroup.spacing=5;
		supplierGroup.setLayout(fl_supplierGroup);
		FormData fd_supplierGroup = new FormData();
		fd_supplierGroup.left = new FormAttachment(stockGroup, 0, SWT.LEFT);
		fd_supplierGroup.right = new FormAttachment(stockGroup, 0, SWT.RIGHT);
		fd_supplierGroup.top = new FormAttachment(suppliers.getCombo(),0,SWT.BOTTOM);
		supplierGroup.setLayoutData(fd_supplierGroup);

		// All group controls are created first and then chained by GuiUtils. Each call passes the
		// control that goes above it, or null for the first one.
		companyName = new Text(supplierGroup, SWT.BORDER);
		phone = new Text(supplierGroup, SWT.BORDER);
		street1 = new Text(supplierGroup, SWT.BORDER);
		street2 = new Text(supplierGroup, SWT.BORDER);
		street3 = new Text(supplierGroup, SWT.BORDER);
		postalCode = new Text(supplierGroup, SWT.BORDER);
		city = new Text(supplierGroup, SWT.BORDER);
		paymentTerm = new ComboControler(supplierGroup, ComboDaoDataLuPaymentTermSGA.getInstance());
		paymentTermDelay = new ComboControler(supplierGroup, ComboDaoDataLuPaymentTermDelaySGA.getInstance());
		companyName.setTextLimit(50);
		phone.setTextLimit(50);
		street1.setTextLimit(50);
		street2.setTextLimit(50);
		street3.setTextLimit(50);
		// Postal codes are limited to 5 characters. validateInput rejects an empty one in
		// new-supplier mode.
		postalCode.setTextLimit(5);
		city.setTextLimit(50);
		
		GuiUtils.standardPositionField(supplierGroup, "Company Name", companyName,null);
		GuiUtils.standardPositionField(supplierGroup, "Phone", phone, companyName);
		GuiUtils.standardPositionField(supplierGroup, "Street", street1, phone);
		GuiUtils.standardPositionField(supplierGroup, "", street2, street1);
		GuiUtils.standardPositionField(supplierGroup, "", street3, street2);
		GuiUtils.standardPositionDualField(supplierGroup, "CP", "City", postalCode, city,street3,30,-1);
		GuiUtils.standardPositionField(supplierGroup, "Payment Term", paymentTerm.getCombo(),postalCode);
		GuiUtils.standardPositionField(supplierGroup, "Paymebnt Delay", paymentTermDelay.getCombo(),paymentTerm.getCombo());
		// Toggling the checkbox re-runs setReadOnly, which swaps whether the combo or the group is
		// enabled and recolours both.
		newSupplier.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setReadOnly();
			}
		});

		
		// The debug fields are disabled right after creation and exist only to display values that
		// setDatas fills in.
		debGroup = new Group(parent, SWT.NONE);
		debGroup.setText("Debug Informations");
		FormData fd_debGroup = new FormData();
		fd_debGroup.right = new FormAttachment(supplierGroup, 0, SWT.RIGHT);
		fd_debGroup.top = new FormAttachment(supplierGroup, 0, SWT.BOTTOM);
		fd_debGroup.left =  new FormAttachment(supplierGroup, 0, SWT.LEFT);
		fd_debGroup.bottom =  new FormAttachment(100, 0);
		debGroup.setLayoutData(fd_debGroup);
		FormLayout debGroupLayout = new FormLayout();
		debGroupLayout.spacing =2;
		debGroupLayout.marginWidth=5;
		debGroupLayout.marginHeight = 5;
		debGroup.setLayout(debGroupLayout);
		promoCode = new Text(debGroup, SWT.BORDER);
		promoStartDate = new Text(debGroup, SWT.BORDER);
		promoEndDate = new Text(debGroup, SWT.BORDER);
		promoPrice = new Text(debGroup, SWT.BORDER);
		publicCost = new Text(debGroup, SWT.BORDER);
		standardCost = new Text(debGroup, SWT.BORDER);
		oldCost = new Text(debGroup, SWT.BORDER);
		changedCostDate = new Text(debGroup, SWT.BORDER);
		
		GuiUtils.standardPositionField(debGroup, "promoCode", promoCode,null);
		GuiUtils.standardPositionField(debGroup, "promoStartDate", promoStartDate, promoCode);
		GuiUtils.standardPositionField(debGroup, "promoEndDate", promoEndDate, promoStartDate);
		GuiUtils.standardPositionField(debGroup, "promoPrice", promoPrice, promoEndDate);
		GuiUtils.standardPositionField(debGroup, "publicCost", publicCost, promoPrice);
		GuiUtils.standardPositionField(debGroup, "standardCost", standardCost, publicCost);
		GuiUtils.standardPositionField(debGroup, "oldCost", oldCost, standardCost);
		GuiUtils.standardPositionField(debGroup, "changedCostDate", changedCostDate, oldCost);
		
		GuiUtils.setControlEnable(promoCode, false);
		GuiUtils.setControlEnable(promoStartDate, false);
		GuiUtils.setControlEnable(promoEndDate, false);
		GuiUtils.setControlEnable(promoPrice, false);
		GuiUtils.setControlEnable(publicCost, false);
		GuiUtils.setControlEnable(standardCost, false);
		GuiUtils.setControlEnable(oldCost, false);
		GuiUtils.setControlEnable(changedCostDate, false);
	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Disables lastImportDate as a side effect. Returns one descriptor per controlled widget, each
	 * keyed ID plus a dot plus the field name. The suppliers combo is registered with two extra
	 * false flags. The category, last-import and debug fields are not in the list.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		GuiUtils.setControlEnable(lastImportDate, false);
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		parts2Control.add( new GuiPartToControl(ID, description,ID+".description"));
		parts2Control.add( new GuiPartToControl(ID, supplierRef,ID+".supplierRef"));
		parts2Control.add( new GuiPartToControl(ID, quantityAvail,ID+".quantityAvail"));
		parts2Control.add( new GuiPartToControl(ID, cost,ID+".cost"));
		parts2Control.add( new GuiPartToControl(ID, newCost,ID+".newCost"));
		parts2Control.add( new GuiPartToControl(ID, publicPrice,ID+".publicPrice"));
		parts2Control.add( new GuiPartToControl(ID, ecoTax,ID+".ecoTax"));
		parts2Control.add( new GuiPartToControl(ID, ecotaxInc,ID+".ecotaxInc"));
		parts2Control.add( new GuiPartToControl(ID, sacem,ID+".sacem"));
		parts2Control.add( new GuiPartToControl(ID, sacemInc,ID+".sacemInc"));
		parts2Control.add( new GuiPartToControl(ID, companyName,ID+".companyName"));
		parts2Control.add( new GuiPartToControl(ID, phone,ID+".phone"));
		parts2Control.add( new GuiPartToControl(ID, street1,ID+".street1"));
		parts2Control.add( new GuiPartToControl(ID, street2,ID+".street2"));
		parts2Control.add( new GuiPartToControl(ID, street3,ID+".street3"));
		parts2Control.add( new GuiPartToControl(ID, postalCode,ID+".postalCode"));
		parts2Control.add( new GuiPartToControl(ID, city,ID+".city"));
		parts2Control.add( new GuiPartToControl(ID, suppliers.getCombo(),ID+".suppliers",false,false));
		parts2Control.add( new GuiPartToControl(ID, paymentTerm.getCombo(),ID+".paymentTerm"));
		parts2Control.add( new GuiPartToControl(ID, paymentTermDelay.getCombo(),ID+".paymentTermDelay"));
		parts2Control.add( new GuiPartToControl(ID, edi,ID+".edi"));
		parts2Control.add( new GuiPartToControl(ID, reliable,ID+".reliable"));
		parts2Control.add( new GuiPartToControl(ID, sellable,ID+".sellable"));
		parts2Control.add( new GuiPartToControl(ID, endOfLife,ID+".endOfLife"));
		
		return parts2Control;
	}

	/**
	 * Runs every check instead of stopping at the first failure, gathers all messages into one
	 * string, and shows them in a single error dialog. The address, payment and EDI checks depend
	 * on whether New Supplier is checked.
	 */
	public boolean validateInput() {
		boolean retour = true;
		String message = "";
		if (description==null || description.getText().equals("")){
			retour = false;
			message = message + "Product Description can't be empty.\n";
		}
		if (supplierRef==null || supplierRef.getText().equals("")){
			retour = false;
			message = message + "Supplier Reference can't be empty.\n";
		}
		// A cost that converts to exactly zero is rejected, so text such as "0" or "0.00" fails
		// the check.
		if (cost==null || Convertion.toDouble(cost.getText()).doubleValue()==0) {
			retour = false;
			message = message + "Cost must be known.\n";
		}
		if (newSupplier.getSelection() && companyName.getText().equals("")){
			retour = false;
			message = message + "Company Name can't be empty.\n";
		}
		if (newSupplier.getSelection() && street1.getText().equals("")){
			retour = false;
			message = message + "First Street Line can't be empty.\n";
		}
		if (newSupplier.getSelection() && postalCode.getText().equals("")){
			retour = false;
			message = message + "Postal Code can't be empty.\n";
		}
		if (newSupplier.getSelection() && city.getText().equals("")){
			retour = false;
			message = message + "City can't be empty.\n";
		}
		
		if (newSupplier.getSelection()){
			if (paymentTerm.getSelection()==null){
				retour = false;
				message = message + "You have to select a Payment Term.\n";
			}
			if (paymentTermDelay.getSelection()==null){
				retour = false;
				message = message + "You have to select a Payment Term Delay.\n";
			}
		}
	
		// A new supplier can only back a manual product, so EDI must be unchecked in new-supplier
		// mode.
		if (newSupplier.getSelection() && edi.getSelection()){
			retour = false;
			message = message + "New suppliers are only Manual suppliers, but this product is an EDI product\n";
		}
		
		if (!newSupplier.getSelection()){
			if (suppliers.getSelection()==null){
				retour = false;
				message = message + "You must selected a Supplier\n";
			}
			else{
				// A supplier counts as EDI when its import catalog class is set and non-empty, and
				// the product's EDI box must match it. For example, a catalog class with EDI
				// unchecked gives the first error below.
				boolean ediCatalog = (((CatSupplierClient)suppliers.getSelection()).getImportCatalogClass()!=null && 
						!((CatSupplierClient)suppliers.getSelection()).getImportCatalogClass().isEmpty());
				if (ediCatalog && !edi.getSelection()){
					retour = false;
					message = message + "You selected a Supplier with an EDI Catalog but this product is a manual one\n";
				}
				if (!ediCatalog && edi.getSelection()){
					retour = false;
					message = message + "You selected a Supplier without an EDI Catalog but this product is an EDI product\n";
				}
			}
		}
		// The duplicate-reference lookup runs only when every other check has passed, an existing
		// supplier is chosen, and the entry is still volatile. A normal return from the lookup
		// means a stock entry already exists for that supplier and reference, while an exception
		// is taken to mean there is none. It reads the clientTag field directly instead of calling
		// getClientTag.
		if (retour==true && !newSupplier.getSelection() && input.isVolatile()){
			try {
				CatFactory.getInstance().loadCatStock4Supplier(((CatSupplierClient)suppliers.getSelection()).getSupplierId(),supplierRef.getText(),clientTag);
				retour = false;
				message = message + "Reference:"+supplierRef.getText()+" already exists for supplier "+ ((CatSupplierClient)suppliers.getSelection()).getName() + ".\n";
			} catch (Exception e){
				// no existing stock for this reference: input is valid
			}
		}
		if (! retour){
			// Display.getCurrent is only non-null on the UI thread, so validation is expected to
			// run there for the dialog to get its parent shell.
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Wrong Input", message);
		}
		return retour;
	}

	/**
	 * Returns null, so this form adds no actions to its host. The same holds for context menus and
	 * the selection provider below.
	 */
	public List<Action> getActions() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}
	/**
	 * Re-lays out the parent composite given to createContents.
	 */
	@Override
	public void repaint() {
		parent.layout();
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return 	daoClient instanceof CatStockClient;
	}

	/**
	 * Two inputs are the same when the stored entry equals the candidate. It is false when either
	 * one is null.
	 */
	public boolean isSameInput(IClient daoClient){
		if (daoClient==null){
			return false;
		}
		if (input!=null && input.equals(daoClient)){
			return true;
		}
		return false;
    }

	/**
	 * Always requests locking of the edited entry.
	 */
	public boolean inputNeedLocking() {
		return true;
	}

	public void requestFocus() {

	}

	public boolean hasInput() {
		if (input==null){
			return false;
		}
		return true;
	}

	/**
	 * Returns the composite passed to createContents, which is null before that call.
	 */
	public Control getControl() {
		return parent;
	}

	public String getTitle() {
		return "Stock";
	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}
	
	
	/**
	 * Enables the supplier combo only when New Supplier is unchecked, and the new-supplier group
	 * only when it is checked. The active side gets a white background and the inactive side the
	 * info background colour. It ends by re-running the parent layout.
	 */
	void setReadOnly(){
		suppliers.getCombo().setEnabled(!newSupplier.getSelection());
		supplierGroup.setEnabled(newSupplier.getSelection());
		Color color1 = GuiUtils.getColor(SWT.COLOR_INFO_BACKGROUND);
		Color color2 = GuiUtils.getColor(SWT.COLOR_WHITE);
		if (newSupplier.getSelection()){
			color2 = GuiUtils.getColor(SWT.COLOR_INFO_BACKGROUND);
			color1 = GuiUtils.getColor(SWT.COLOR_WHITE);
		}
		
		suppliers.getCombo().setBackground(color2);
		companyName.setBackground(color1);
		phone.setBackground(color1);
		street1.setBackground(color1);
		street2.setBackground(color1);
		street3.setBackground(color1);
		postalCode.setBackground(color1);
		city.setBackground(color1);
		paymentTerm.getCombo().setBackground(color1);
		paymentTermDelay.getCombo().setBackground(color1);
		parent.layout();
	}

	public void softRefresh() {
	}

	/**
	 * Exposes the checkbox state so callers can tell which supplier mode getDatas will apply.
	 */
	public boolean isNewSupplier() {
		return newSupplier.getSelection();
	}
}
