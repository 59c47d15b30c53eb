/*
 * An SWT footer panel for an order editor that shows freight cost, product cost, freight price,
 * line price, taxless total, VAT and total, plus derived margin and discount fields. setInput
 * loads an OmOrderClient into the text fields through GuiPartToControl wrappers, then resets and
 * recomputes the derived fields; getInput first recomputes totals from the order's detail lines
 * and then writes the field values back onto the order. computeTotalFromOmOrderDetails sums the
 * unit-price lines, decides the freight price, and derives VAT and totals. The prev* strings cache
 * the last value shown in each editable field, so computeNewMarginPercentForLines can tell which
 * field the user edited and turn that edit into a margin ratio for the lines. createContents must
 * run before setInput, because the part wrappers are built there.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataVatSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.tool.OrderEditorUtils;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class OrderFooterGui implements IGuiBelrorex{

	private final Logger logger = Logger.getLogger(getClass());

	public final static String ID = OrderFooterGui.class.getCanonicalName();

	/**
	 * Order being edited; null when setInput received null, which makes the derived fields compute
	 * as zero.
	 */
	private OmOrderClient input;
	/**
	 * Built lazily in getGuiPartsToControl, which also assigns every *Part field below.
	 */
	private ArrayList<GuiPartToControl> parts;
	private ClientTag tag;
	private Composite parent;

	private Text freightCost;
	private Text marginP;
	private Text marginV;
	private Text productCost;
	private Text freightPrice;
	private Text discountP;
	private Text discountV;
	private Text linesPrice;
	private Text totalHT;
	private Text vat;
	private Text totalTTC;

	private Button  manualVat;

	private ComboControler comboVat;

	private GuiPartToControl freightPricePart;
	private GuiPartToControl marginPPart;
	private GuiPartToControl discountVPart;
	private GuiPartToControl discountPPart;
	private GuiPartToControl totalHTPart;
	private GuiPartToControl marginVPart;
	private GuiPartToControl linesPricePart;
	private GuiPartToControl vatPart;
	private GuiPartToControl productCostPart;
	private GuiPartToControl totalTTCPart;
	private GuiPartToControl freightCostPart;
	private GuiPartToControl manualVatPart;
	private GuiPartToControl comboVatPart;

	// cache datas
	private double productPriceWithFreight;

	/**
	 * Last value written or loaded for each editable field; changed() compares these numerically
	 * with the current text to find the field the user edited.
	 */
	private String prevMarginP;
	private String prevMarginV;
	private String prevDiscountP;
	private String prevDiscountV;
	private String prevTotalHT;
	private String prevLinesPrice;
	/**
	 * Once true, computeTotalFromOmOrderDetails keeps the freight price typed in the field instead
	 * of replacing it with the one from LuFactory.
	 */
	private boolean userModifedFreight;
	/**
	 * Freight price last applied; a field value that differs from it is taken as a user edit of
	 * the freight.
	 */
	private double prevFreightInput;

	@Override
	public ClientTag getClientTag() {
		if(tag == null)
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return tag;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public IClient getInput() {
		// Totals are recomputed before the write-back, so the order gets values consistent with
		// its detail lines; a parse or fetch failure is logged and the order is returned partly
		// updated.
		if(input != null){
			computeTotalFromOmOrderDetails();
			try{
				input.setFreightCostEstimated(Convertion.toDouble(freightCost.getText()));
				// Stored cost includes freight cost, mirroring setInput, which subtracts it again:
				// cost 120 with freight cost 20 shows 100 in the product cost field.
				input.setCost(Convertion.toDouble(productCost.getText()) + Convertion.toDouble(freightCost.getText()));
				input.setFreightPrice(Convertion.toDouble(freightPrice.getText()));
				input.setCustomerPrice(Convertion.toDouble(totalHT.getText()));
				input.setVat(Convertion.toDouble(vat.getText()));
				input.setTotalPriceTtc(Convertion.toDouble(totalTTC.getText()));
				input.setCatTaxFreight((CatTaxClient)comboVat.getSelection());
				input.setProductPrice(productPriceWithFreight);
			}
			catch(Exception e){
				logger.error("",e);
			}
		}
		return input;
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public void setInput(IClient _input) {
		if(_input != null){
			this.input = (OmOrderClient)_input;
			try{
				freightCostPart.setInputValue(Convertion.formatDouble(input.getFreightCostEstimated()));
				productCostPart.setInputValue(Convertion.formatDouble(input.getCost() - input.getFreightCostEstimated()));
				freightPricePart.setInputValue(Convertion.formatDouble(input.getFreightPrice()));
				// Line price is the taxless customer price without freight: customer price 150 and
				// freight 20 give 130.
				prevLinesPrice = Convertion.formatDouble(input.getCustomerPrice() - input.getFreightPrice());
				linesPricePart.setInputValue(prevLinesPrice);
				prevTotalHT = Convertion.formatDouble(input.getCustomerPrice());
				totalHTPart.setInputValue(prevTotalHT);
				vatPart.setInputValue(Convertion.formatDouble(input.getVat()));
				totalTTCPart.setInputValue(Convertion.formatDouble(input.getTotalPriceTtc()));
				// The part gets a value only from equals, while the checkbox below compares tax
				// ids; both mean that a non-default freight tax turns manual VAT on.
				manualVatPart.setInputValue(!input.getCatTaxFreight().equals(CatFactory.getInstance().getDefaultVat()));
				comboVatPart.setInputValue(input.getCatTaxFreight());
				productPriceWithFreight = input.getProductPrice();

				manualVat.setSelection(!input.getCatTaxFreight().getTaxId().equals(CatFactory.getInstance().getDefaultVat().getTaxId()));
				// Freight counts as user-modified when the stored freight price differs exactly
				// from LuFactory's computed one; for a volatile order this applies only when it
				// already has detail lines.
				userModifedFreight = 
						(input.isVolatile() && input.getOmOrderDetails() != null && input.getOmOrderDetails().size() > 0 && 
						LuFactory.getInstance().getFreightPrice(input) != input.getFreightPrice()) ||
						(!input.isVolatile() && (LuFactory.getInstance().getFreightPrice(input) != input.getFreightPrice()));
				prevFreightInput = input.getFreightPrice();

			}
			catch(Exception e){
				logger.error("",e);
			}
		}
		else{
			// With no order every field reads zero and freight goes back to automatic mode.
			this.input = null;
			freightCostPart.setInputValue("0");
			productCostPart.setInputValue("0");
			freightPricePart.setInputValue("0");
			linesPricePart.setInputValue("0");
			prevTotalHT = "0";
			totalHTPart.setInputValue(prevTotalHT);
			vatPart.setInputValue("0");
			totalTTCPart.setInputValue("0");
			manualVatPart.setInputValue(false);
			comboVatPart.setInputValue(null);
			productPriceWithFreight = 0;

			manualVat.setSelection(false);
			userModifedFreight = false;
			prevFreightInput = 0.0;
		}
		// Derived fields are zeroed first and then recomputed from the freshly loaded base fields.
		initComputedFields();
		setComputedFields();

	}

	/**
	 * init computed fields
	 */
	private void initComputedFields(){
		marginVPart.setInputValue("0");
		marginPPart.setInputValue("0");
		discountVPart.setInputValue("0");
		discountPPart.setInputValue("0");
	}

	/**
	 * compute computed fields value based on input fiedls
	 */
	private void setComputedFields(){
		// Order matters: setMarginP reads the text that setMarginV just wrote, and setDiscountP
		// reads the text that setDiscountV wrote.
		setMarginV();
		setMarginP();
		setDiscountV();
		setDiscountP();
	}

	/**
	 * compute margin value
	 */
	private void setMarginV(){
		try{
			// Margin is taxless total minus product cost minus freight cost: 150 - 100 - 20 = 30.
			double marginV = 0;
			if(input != null){
				marginV = Convertion.roundDouble(
						Convertion.toDouble(totalHT.getText()) -
						Convertion.toDouble(productCost.getText()) - 
						Convertion.toDouble(freightCost.getText()));
			}
			// Cached so changed() does not treat this computed value as a user edit.
			prevMarginV = String.valueOf(marginV);
			setTextIfChanged(marginVPart, marginV);

		}
		catch(Exception e){
			// do nothing
		}
	}

	/**
	 * compute margin percentage
	 */
	private void setMarginP(){
		try{
			double marginP = 0;
			// Percentage of the taxless total, 30 / 150 * 100 = 20; a zero total leaves it at 0.
			double denom = Convertion.toDouble(totalHT.getText());
			if(input != null && denom != 0){
				marginP = Convertion.roundDouble(Convertion.toDouble(marginV.getText()) / denom * 100);
			}
			prevMarginP = String.valueOf(marginP);
			setTextIfChanged(marginPPart, marginP);
		}
		catch(Exception e){
			// do nothing
		}
	}

	/**
	 * compute discount value
	 */
	private void setDiscountV(){
		try{
			double discount = 0;
			if(input != null){
				// Discount is what the undiscounted price exceeds the taxless total by: 160 - 150
				// = 10; a negative difference is clamped to 0.
				discount = Convertion.roundDouble(productPriceWithFreight -  Convertion.toDouble(totalHT.getText()));
			}
			if(discount < 0)
				discount = 0;
			prevDiscountV = String.valueOf(discount);
			setTextIfChanged(discountVPart, discount);
		}
		catch(Exception e){
			// do nothing
		}
	}

	/**
	 * compute discount percentage
	 */
	private void setDiscountP(){
		try{
			double discount = 0;
			// Percentage of the undiscounted price, 10 / 160 * 100 = 6.25; a zero base leaves it
			// at 0.
			if(input != null && productPriceWithFreight != 0){
				discount = Convertion.roundDouble(
						Convertion.toDouble(discountV.getText()) / productPriceWithFreight
						* 100);
			}
			if(discount < 0)
				discount = 0;
			prevDiscountP = String.valueOf(discount);
			setTextIfChanged(discountPPart, discount);
		}
		catch(Exception e){
			// do nothing
		}
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public void repaint() {		
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		Composite body = this.parent;

		// GridLayout fills its cells in creation order, so reordering the widget calls below
		// changes the screen layout.
		GridLayout bodyGL = new GridLayout(6, false);
		body.setLayout(bodyGL);
		
		freightCost = (Text)GuiUtils.standardGridPosition(body, "FreightCost:", new Label(body,SWT.NONE), new Text(body,SWT.BORDER),1);
		productCost = (Text)GuiUtils.standardGridPosition(body, "Cost:", new Label(body,SWT.NONE), new Text(body,SWT.BORDER), 1);
		
		manualVat = (Button)GuiUtils.standardGridPosition(body, null, null,
				new Button(body, SWT.CHECK | SWT.RIGHT), 1);
		manualVat.setText(" -> Manual Vat");
		
		comboVat = new ComboControler(body, ComboDaoDataVatSGA.getInstance());
		GuiUtils.standardGridPosition(body, null, null,
				comboVat.getCombo(), 1);		
		

		freightPrice = (Text)GuiUtils.standardGridPosition(body, "FreightPrice:", new Label(body,SWT.NONE), new Text(body,SWT.BORDER),1);
		linesPrice = (Text)GuiUtils.standardGridPosition(body, "ProducPrice:", new Label(body,SWT.NONE), new Text(body,SWT.BORDER), 1);
		totalHT = (Text)GuiUtils.standardGridPosition(body, "Taxless:", new Label(body,SWT.NONE), new Text(body,SWT.BORDER), 1);
		marginV = (Text)GuiUtils.standardGridPosition(body, "Margin:", new Label(body,SWT.NONE), new Text(body,SWT.BORDER),1);
		discountV = (Text)GuiUtils.standardGridPosition(body, "Discount:", new Label(body,SWT.NONE), new Text(body,SWT.BORDER), 1);
		vat = (Text)GuiUtils.standardGridPosition(body, "Vat:", new Label(body,SWT.NONE), new Text(body,SWT.BORDER), 1);
		marginP = (Text)GuiUtils.standardGridPosition(body, "Margin %:", new Label(body,SWT.NONE), new Text(body,SWT.BORDER),1);
		discountP = (Text)GuiUtils.standardGridPosition(body, "Discount %:", new Label(body,SWT.NONE), new Text(body,SWT.BORDER), 1);
		totalTTC = (Text)GuiUtils.standardGridPosition(body, "Total:", new Label(body,SWT.NONE), new Text(body,SWT.BORDER), 1);

		// Parts wrap the widgets, so they must be built after every widget above exists.
		getGuiPartsToControl();
		
		// The checkbox enables the VAT combo; unchecking it also puts back the default VAT.
		manualVat.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				GuiUtils.setControlEnable(comboVat.getCombo(), manualVat.getSelection());
				if(!manualVat.getSelection()){
					comboVat.setSelection(CatFactory.getInstance().getDefaultVat());
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) { }
			
		});
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Built once, and later calls return the same list; a call before createContents would
		// wrap null widgets.
		if(parts == null){
			parts = new ArrayList<GuiPartToControl>();

			freightPricePart = new GuiPartToControl(ID,freightPrice,ID + ".freightPrice");
			marginPPart = new GuiPartToControl(ID,marginP,ID + ".marginP");
			marginVPart = new GuiPartToControl(ID,marginV,ID + ".marginV");
			discountVPart = new GuiPartToControl(ID,discountV,ID + ".discountV");
			discountPPart = new GuiPartToControl(ID,discountP,ID + ".discountP");
			totalHTPart = new GuiPartToControl(ID,totalHT,ID + ".totalHT");
			linesPricePart = new GuiPartToControl(ID,linesPrice,ID + ".linesPrice");
			productCostPart = new GuiPartToControl(ID,productCost,ID + ".productCost");
			vatPart = new GuiPartToControl(ID,vat,ID + ".vat");
			totalTTCPart = new GuiPartToControl(ID,totalTTC,ID + ".totalTTC");
			freightCostPart = new GuiPartToControl(ID,freightCost,ID + ".freightCost");
			manualVatPart = new GuiPartToControl(ID,manualVat,ID + ".manualVat");
			comboVatPart = new GuiPartToControl(ID,comboVat,ID + ".comboVat",false,false);
			
			parts.add(marginPPart);
			parts.add(marginVPart);
			parts.add(productCostPart);
			parts.add(freightPricePart);
			parts.add(discountPPart);
			parts.add(discountVPart);
			parts.add(linesPricePart);
			parts.add(totalHTPart);
			parts.add(vatPart);
			parts.add(totalTTCPart);
			parts.add(freightCostPart);
			parts.add(manualVatPart);
			parts.add(comboVatPart);

		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof OmOrderClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// False whenever no order is loaded; otherwise equality is decided by the order's equals.
		if(input != null){
			if(input.equals(daoClient))
				return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "Order Footer";
	}

	@Override
	public void requestFocus() { }

	/**
	 * Recomputes the base fields from the detail lines and freight, writing only the values that
	 * differ; any failure is logged and leaves the fields as they were at that point.
	 */
	public void computeTotalFromOmOrderDetails(){
		try{
			if(input != null && input.getOmOrderDetails() != null){
				double newCost = 0;
				double newLinesPrice = 0;
				double newProductPrice = 0;
				Iterator<OmOrderDetailClient> iter = input.getOmOrderDetails().iterator();
				OmOrderDetailClient line;
				while(iter.hasNext()){
					line = iter.next();
					try{
						// Lines whose type has no unit price are skipped; if fetching the line
						// type fails, the error is logged and the line is still summed.
						if(!line.getLuLineType().isUnitPrice())
							continue; // only lines with a unit price are summed
					}
					catch(FetchException e){
						logger.error("",e);
					}
					// Quantity is truncated through longValue before multiplying: buy price 2.5
					// with quantity 4 adds 10.
					newCost = newCost + (line.getBuyPrice() * line.getQuantity().longValue());
					newLinesPrice = newLinesPrice + (line.getCustomerPrice() * line.getQuantity().longValue());
					newProductPrice = newProductPrice + (line.getProductPrice() * line.getQuantity().longValue());
				}
				double currentFreightPrice = Convertion.toDouble(freightPrice.getText());

				// The first time the field differs from the last applied freight, the flag is set
				// and the typed value is kept; while it is unset and the field matches, the
				// freight is replaced by LuFactory's current price.
				if(!userModifedFreight){
					if(prevFreightInput != currentFreightPrice)
						userModifedFreight = true;
					else{
						currentFreightPrice = LuFactory.getInstance().getFreightPrice(input);
					}
				}
				prevFreightInput = currentFreightPrice;

				newLinesPrice = Convertion.roundDouble(newLinesPrice);
				double newTotalHt = newLinesPrice + currentFreightPrice;
				// With no tax chosen the default VAT is selected, so the cast below always has a
				// selection.
				if(comboVat.getSelection() == null)
					comboVat.setSelection(CatFactory.getInstance().getDefaultVat());
				double newVat = Convertion.roundDouble(newTotalHt * ((CatTaxClient)comboVat.getSelection()).getTaxAmount() / 100);
				productPriceWithFreight = newProductPrice + currentFreightPrice;

				// Only the base fields feed changed1, so a change limited to VAT or the total does
				// not recompute margin and discount.
				boolean changed1 = false;
				changed1 |= setTextIfChanged(freightCostPart,LuFactory.getInstance().getFreightCost(input));
				changed1 |= setTextIfChanged(productCostPart,newCost);
				changed1 |= setTextIfChanged(freightPricePart,currentFreightPrice);
				changed1 |= setTextIfChanged(linesPricePart,newLinesPrice);
				changed1 |= setTextIfChanged(totalHTPart,newTotalHt);
				setTextIfChanged(vatPart,newVat);
				setTextIfChanged(totalTTCPart,newTotalHt + newVat);

				if(changed1)
					setComputedFields();

				// Cached after writing, so these computed values do not look like user edits
				// later.
				prevTotalHT = String.valueOf(newTotalHt);
				prevLinesPrice = String.valueOf(newLinesPrice);
			}
		}
		catch(Exception e){
			logger.error("",e);
		}
	}

	private boolean setTextIfChanged(GuiPartToControl part, double _value){
		// Both sides are rounded before comparing, and the rounded value is what gets written; the
		// cast requires the part's control to be a Text, which holds for every caller here.
		if(Convertion.roundDouble(_value) != Convertion.roundDouble(Convertion.toDouble(((Text)part.getPartControl()).getText()))){
			String sValue = String.valueOf(Convertion.roundDouble(_value));
			part.setControlValue(sValue);
			return true;
		}
		return false;
	}

	/**
	 * from gui input fields let compute a new margin that works, 
	 * so that all others rules (on others fields) will work. 
	 * @return newMarginPercent
	 */
	public double computeNewMarginPercentForLines(){
		// The first changed field in the order margin %, margin, discount %, discount, taxless
		// total, line price wins, and its cache is updated; 1.0 is returned when the freight is
		// being edited or nothing changed.
		double newMarginPercent = 0.0;
		double newvalue = 0.0;

		double new_freightCost = Convertion.toDouble(freightCost.getText());
		double new_freightPrice = Convertion.toDouble(freightPrice.getText());
		double new_freightMargin = new_freightPrice - new_freightCost;

		double new_productCost = Convertion.toDouble(productCost.getText());

		double new_MarginV = 0.0;
		double new_MarginVNoFreight = 0.0;

		double new_ProductPrice = 0;
		if(prevFreightInput != new_freightPrice)
			return 1.0; // freight price edit in progress

		if(changed(prevMarginP, marginP)){
			prevMarginP = marginP.getText();
			newvalue = Convertion.toDouble(marginP.getText()) / 100.0;
			// Margin % is a share of the selling price, not of cost: cost 100 plus freight cost 20
			// at 20 % gives 120 / 0.8 - 120 = 30.
			new_MarginV = Convertion.roundDouble(((new_productCost + new_freightCost) / (1.0 - newvalue)) - new_productCost - new_freightCost);
		}
		else if(changed(prevMarginV, marginV)){
			prevMarginV = marginV.getText();
			newvalue = Convertion.toDouble(marginV.getText());
			new_MarginV = newvalue;
		}
		else if(changed(prevDiscountP, discountP)){
			prevDiscountP = discountP.getText();
			newvalue = Convertion.toDouble(discountP.getText()) / 100.0;
			// Discount % is applied to the undiscounted price: 160 * 0.9 - 120 = 24.
			new_MarginV = Convertion.roundDouble((productPriceWithFreight * (1.0 - newvalue)) - new_productCost - new_freightCost);
		}
		else if(changed(prevDiscountV, discountV)){
			prevDiscountV = discountV.getText();
			newvalue = Convertion.toDouble(discountV.getText());
			new_MarginV = (productPriceWithFreight - newvalue) - new_productCost - new_freightCost;
		}
		else if(changed(prevTotalHT, totalHT)){
			prevTotalHT = totalHT.getText();
			newvalue = Convertion.toDouble(totalHT.getText());
			new_MarginV = newvalue - new_productCost - new_freightCost;
		}
		else if(changed(prevLinesPrice, linesPrice)){
			prevLinesPrice = linesPrice.getText();
			newvalue = Convertion.toDouble(linesPrice.getText());
			// Freight margin is added back so that removing it below leaves the line price minus
			// product cost.
			new_MarginV = newvalue - new_productCost + new_freightMargin;
		}
		else{
			return 1.0; // no changes according to gui fields
		}

		// Freight margin is removed, and the line price is rebuilt as product cost plus that
		// margin; with margin 30, no freight margin and cost 100, the price is 130 and the ratio
		// is 1 - 100 / 130, about 0.2308.
		new_MarginVNoFreight = new_MarginV - new_freightMargin;
		new_ProductPrice = new_MarginVNoFreight + new_productCost;
		newMarginPercent = 1.0 - (new_productCost / new_ProductPrice);

		return newMarginPercent;
	}

	private boolean changed(String prev, Text _inputText){
		// Only two nulls count as unchanged; otherwise values are compared as numbers, so texts
		// that parse to the same number, such as 10 and 10.0, are equal.
		if(prev == null && _inputText.getText() == null)
			return false;

		double prevD = Convertion.toDouble(prev);
		double currD = Convertion.toDouble(_inputText.getText());

		if(prevD != currD)
			return true;
		return false;
	}

	@Override
	public boolean isWritable() {
		return OrderEditorUtils.isWritable(input);
	}

	@Override
	public void setAccessToUncontrolledParts() {
		// The combo starts disabled and follows the checkbox only while the order status id is at
		// most the valid-quotation status id; a failure, for example with no order loaded, is
		// logged and the combo stays disabled.
		GuiUtils.setControlEnable(comboVat.getCombo(), false);
		try {
			if(input.getCurrentStatut().getOrderStatutId() <= LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId())
				GuiUtils.setControlEnable(comboVat.getCombo(), manualVat.getSelection());
		} catch (Exception e) {
			logger.error("",e);
		}
	}

	@Override
	public void softRefresh() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		// In read-only mode the VAT combo is always disabled, whatever the checkbox shows.
		GuiUtils.setControlEnable(comboVat.getCombo(), false);
	}

}
