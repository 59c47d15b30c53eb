/*
 * Edits the prices of one LuFreightClient record. createContents builds five bordered text fields
 * stacked in a form layout. setInput copies the record's values into those fields, rounded with
 * Convertion.roundDouble. getInput parses four of the fields back into the same record object and
 * returns it; the freight id field is display-only and is never written back. createContents has
 * to run before setInput, getInput or validateInput, because those methods use the Text fields it
 * creates.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.lu.LuFreightClient;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class FreightPriceGui implements IGuiBelrorex {
	private static final Logger logger = Logger.getLogger(FreightPriceGui.class);

	public static final String ID = FreightPriceGui.class.getCanonicalName();

	/**
	 * Stays null until setInput gets a LuFreightClient; getInput, hasInput and isSameInput all
	 * depend on it.
	 */
	private LuFreightClient input = null;
	private Composite parent;
	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() {
		// Creates the tag once for each instance, keyed by this class, and reuses it on later
		// calls.
		if (this.clientTag == null) {
			this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return this.clientTag;
	}

	private Text freightId;
	private Text orderValueMin;
	private Text orderValueMax;
	private Text cost;
	private Text sellPrice;

	public FreightPriceGui() {
		super();
	}

	@Override
	public IClient getInput() {

		if (this.input != null) {
			this.input.setFreightPrice(Convertion.toDouble(this.sellPrice.getText()));
			this.input.setFreightCost(Convertion.toDouble(this.cost.getText()));
			this.input.setOrderValueMin(Convertion.toDouble(this.orderValueMin.getText()));
			this.input.setOrderValueMax(Convertion.toDouble(this.orderValueMax.getText()));

		}
		return this.input;
	}

	@Override
	public void setInput(IClient _input) {
		// Cleared first, so a null argument or a failed cast leaves the panel without input. In
		// those cases the fields keep whatever text they already showed.
		this.input = null;
		if (_input != null)
			try {
				// A client of any other type throws ClassCastException here before anything is
				// assigned; the catch logs it and input stays null.
				this.input = (LuFreightClient) _input;

				this.freightId.setText(String.valueOf(this.input.getFreightId()));
				this.orderValueMin.setText(String.valueOf(Convertion.roundDouble(this.input.getOrderValueMin())));
				this.orderValueMax.setText(String.valueOf(Convertion.roundDouble(this.input.getOrderValueMax())));

				this.cost.setText(String.valueOf(Convertion.roundDouble(this.input.getFreightCost())));
				this.sellPrice.setText(String.valueOf(Convertion.roundDouble(this.input.getFreightPrice())));

				// Volatile records start editing at Min Order Value; all others start at Cost.
				if (this.input.isVolatile())
					this.orderValueMin.setFocus();
				else
					this.cost.setFocus();

			} catch (Exception e) {
				logger.error("", e);
			}
	}

	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;
		GuiUtils.setFormLayout(this.parent);

		// Create the controls
		this.freightId = new Text(this.parent, SWT.BORDER);
		this.orderValueMin = new Text(this.parent, SWT.BORDER);
		this.orderValueMax = new Text(this.parent, SWT.BORDER);
		this.cost = new Text(this.parent, SWT.BORDER);
		this.sellPrice = new Text(this.parent, SWT.BORDER);

		// Set the layout info
		this.freightId.setEditable(false);
		GuiUtils.standardPositionField(this.parent, "freightId", this.freightId, null);
		GuiUtils.standardPositionField(this.parent, "Min Order Value", this.orderValueMin, this.freightId);
		GuiUtils.standardPositionField(this.parent, "Max Order Value", this.orderValueMax, this.orderValueMin);

		GuiUtils.standardPositionField(this.parent, "Cost", this.cost, this.orderValueMax);
		GuiUtils.standardPositionField(this.parent, "Price", this.sellPrice, this.cost);

	}

	@Override
	public String getGuiId() {
		return FreightPriceGui.ID;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		final List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();

		// The keys for cost and sellPrice are ".freightCost" and ".freightPricet", not the field
		// names, so anything looking these parts up must use those exact strings.
		parts2Control.add(new GuiPartToControl(FreightPriceGui.ID, this.freightId, FreightPriceGui.ID + ".freightId"));
		parts2Control.add(new GuiPartToControl(FreightPriceGui.ID, this.orderValueMin, FreightPriceGui.ID + ".orderValueMin"));
		parts2Control.add(new GuiPartToControl(FreightPriceGui.ID, this.orderValueMax, FreightPriceGui.ID + ".orderValueMax"));
		parts2Control.add(new GuiPartToControl(FreightPriceGui.ID, this.cost, FreightPriceGui.ID + ".freightCost"));
		parts2Control.add(new GuiPartToControl(FreightPriceGui.ID, this.sellPrice, FreightPriceGui.ID + ".freightPricet"));
		return parts2Control;
	}

	@Override
	public boolean validateInput() {
		// Checks run in order and stop at the first failure. Numeric checks come before range
		// checks because the range checks parse the text. For example, min "50" and max "20" pass
		// the first four checks and fail at the min-versus-max check.
		if (!FieldValidation.validateInputNumberField(this.orderValueMin, "Min Order Value should contain a numeric value."))
			return false;
		if (!FieldValidation.validateInputNumberField(this.orderValueMax, "Max Order Value should contain a numeric value."))
			return false;
		if (!FieldValidation.validateMinInputNumberField(this.orderValueMin, 0.0, "Min Order Value should be positive."))
			return false;
		if (!FieldValidation.validateMaxInputNumberField(this.orderValueMax, 999999999.0, "Max Order Value should be less than 999999999."))
			return false;
		// Compares against the parsed max, which is only reached after the max field has been
		// shown to be numeric.
		if (!FieldValidation.validateMaxInputNumberField(this.orderValueMin, Convertion.toDouble(this.orderValueMax.getText()),
				"Min Order Value should not be bigger than Max Order Value."))
			return false;
		if (!FieldValidation.validateInputNumberField(this.cost, "Cost should contain a numeric value."))
			return false;
		if (!FieldValidation.validateInputNumberField(this.sellPrice, "Price should contain a numeric value."))
			return false;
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
		this.parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof LuFreightClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {

		if (daoClient == null)
			return false;

		// Uses equals on the held record; with no input this always gives false.
		if (this.input != null && this.input.equals(daoClient))
			return true;

		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean hasInput() {
		if (this.input != null)
			return true;
		return false;
	}

	@Override
	public Control getControl() {
		// Returns the composite passed to createContents, not any of the fields.
		return this.parent;
	}

	@Override
	public String getTitle() {
		return "Freight Price";
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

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
	public void requestFocus() {

	}

}
