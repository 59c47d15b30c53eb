/*
 * Provides an edit form for one freight cost record: a supplier chosen from a combo, a minimum and
 * maximum order value, and a cost. setInput copies the record into the fields. getInput writes the
 * field values back into the same record object and returns it. validateInput checks the fields in
 * a fixed order. A modify listener keeps the read-only supplier id field in step with the combo,
 * and createContents must run before setInput because it creates the fields.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.lu.LuFreightCostClient;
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
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class FreightCostGui implements IGuiBelrorex{

	private static final Logger logger = Logger.getLogger(FreightCostGui.class);

	public static final String ID= FreightCostGui.class.getCanonicalName();

	/**
	 * The record being edited. It stays null until setInput receives a non-null argument, and
	 * getInput changes this object in place.
	 */
	private LuFreightCostClient input=null;
	private Composite parent;
	private ClientTag clientTag = null;

	private ComboControler supplier;
	private Text freightCostId;
	private Text supplierId;
	private Text orderValueMin;
	private Text orderValueMax;
	private Text freightCost;

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(
					this.getClass());
		return clientTag;
	}

	@Override
	public IClient getInput() {
		if(input != null){
			input.setSupplierId(((CatSupplierClient)supplier.getSelection()).getSupplierId());
			input.setFreightCost(Convertion.toDouble(freightCost.getText()));
			input.setOrderValueMin(Convertion.toDouble(orderValueMin.getText()));
			input.setOrderValueMax(Convertion.toDouble(orderValueMax.getText()));
		}
		return  input;
	}

	@Override
	public void setInput(IClient newInput) {
		// A null argument leaves input null, so hasInput returns false. The fields keep their
		// earlier text.
		input=null;
		if(newInput != null){
			try {
				// If the argument is not a freight cost record, the cast throws before the
				// assignment, the error is logged and input stays null.
				input=(LuFreightCostClient)newInput;
				freightCostId.setText(String.valueOf(input.getFreightCostId()));
				supplierId.setText(String.valueOf(input.getSupplierId()));
				// Selecting the supplier by its id changes the combo, which can also update the
				// supplier id text through the listener added in createContents.
				supplier.setSelectionByKey(String.valueOf(input.getSupplierId()));
				orderValueMin.setText(String.valueOf(Convertion.roundDouble(input.getOrderValueMin())));
				orderValueMax.setText(String.valueOf(Convertion.roundDouble(input.getOrderValueMax())));
				freightCost.setText(String.valueOf(Convertion.roundDouble(input.getFreightCost())));
				// A volatile record puts focus on the supplier combo. Any other record puts focus
				// on the cost field.
				if(input.isVolatile()){
					supplier.getCombo().setFocus();
				}else{
					freightCost.setFocus();
				}
			} catch (Exception e) {
				logger.error("",e);
			}
		}
	}

	@Override
	public void createContents(Composite parentComposite) {
		parent= parentComposite;
		GuiUtils.setFormLayout(parent);
		freightCostId= new Text(parent, SWT.BORDER);
		supplierId=new Text(parent, SWT.BORDER);
		supplier= new ComboControler(parent, ComboDaoDataSupplierSGA.getInstance());
		orderValueMin= new Text(parent, SWT.BORDER);
		orderValueMax= new Text(parent, SWT.BORDER);
		freightCost= new Text(parent, SWT.BORDER);

		// Both id fields are for display only. supplierId changes only through setInput or the
		// combo listener.
		freightCostId.setEditable(false);
		supplierId.setEditable(false);

		// Each field is placed below the control passed last. The first field, with null there,
		// starts the column.
		GuiUtils.standardPositionField(parent, "freightId", freightCostId, null);
		GuiUtils.standardPositionField(parent, "SupplierId", supplierId, freightCostId);
		GuiUtils.standardPositionField(parent, "Name", supplier.getCombo(), supplierId);
		GuiUtils.standardPositionField(parent, "Min Order Value", orderValueMin, supplier.getCombo());
		GuiUtils.standardPositionField(parent, "Max Order Value", orderValueMax, orderValueMin);
		GuiUtils.standardPositionField(parent, "Cost", freightCost, orderValueMax);
		// Whenever the combo text changes and a supplier is selected, that supplier's id is copied
		// into the supplierId field.
		supplier.getCombo().addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				if(supplier.getSelection() != null){
					supplierId.setText(String.valueOf(((CatSupplierClient)supplier.getSelection()).getSupplierId()));
				}
			}
		});


	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control= new ArrayList<GuiPartToControl>();
		parts2Control.add(new GuiPartToControl(ID, freightCostId,ID+".freightCostId"));
		parts2Control.add(new GuiPartToControl(ID, supplierId,ID+".supplierId"));
		parts2Control.add(new GuiPartToControl(ID, supplier,ID+".supplier",true,false));
		parts2Control.add(new GuiPartToControl(ID, orderValueMin,ID+".orderValueMin"));
		parts2Control.add(new GuiPartToControl(ID, orderValueMax,ID+".orderValueMax"));
		parts2Control.add(new GuiPartToControl(ID, freightCost,ID+".freightCost"));

		return parts2Control;
	}

	@Override
	public boolean validateInput() {
		// Checks run in this order: min and max are numeric, min is not below 0, max is within
		// 999999999, min is within max, cost is numeric, and a supplier is selected. The first
		// failure returns false. With min 500 and max 100, the first four checks pass and the
		// min-within-max check fails.
		if (!FieldValidation.validateInputNumberField(orderValueMin,
				"Min Order Value should contain a numeric value.")) {
			return false;
		}
		if (!FieldValidation.validateInputNumberField(orderValueMax,
				"Max Order Value should contain a numeric value.")) {
			return false;
		}
		if (!FieldValidation.validateMinInputNumberField(orderValueMin, 0,
				"Min Order Value should be positive.")) {
			return false;
		}
		if (!FieldValidation.validateMaxInputNumberField(orderValueMax, 999999999,
				"Max Order Value should be less than 999999999.")) {
			return false;
		}
		// The upper limit is parsed from the max field text. Max has already passed the numeric
		// check above.
		if (!FieldValidation.validateMaxInputNumberField(orderValueMin, Convertion.toDouble(orderValueMax.getText()),
				"Min Order Value should be smaller than Max Order Value.")) {
			return false;
		}
		if (!FieldValidation.validateInputNumberField(freightCost,
				"Cost should contain a numeric value.")) {
			return false;
		}
		if(!FieldValidation.validateInputField(supplier, "You have to select a supplier in the list")){
			return false;
		}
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
		parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// A null argument fails the instanceof check and returns false.
		return daoClient instanceof LuFreightCostClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if(daoClient == null)
			return false;
		if(input != null && input.equals(daoClient))
			return true;
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Freight Cost";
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
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public boolean inputNeedLocking() {
		// Unlike the other two views in this package, this form asks for locking of its input.
		return true;
	}

	@Override
	public boolean hasInput() {
		// True only after setInput has received a non-null record.
		if(input != null)
			return true;
		return false;
	}

	@Override
	public void softRefresh() {

	}


}
