/*
 * Edits a campaign group record in a form of seven fields. createContents builds and places the
 * widgets. setInput copies a MarketMarcomDrtfGroupClient into the widgets, or resets them.
 * getInput writes the edited values back into that same stored object and returns it. The input
 * field is the state that hasInput, isSameInput and getInput all branch on. Every widget method
 * needs createContents to have run first, because the widget fields stay null until then.
 * validateInput checks the required fields and reports all failures in one warning.
 */
package com.belrorex.plugin.tools.mktdrtf.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataMarketMarcomdrtfGroupTypeSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupTypeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class DrtfGroupGui implements IGuiBelrorex {

	/** It must be the complete name of the class. */
	public static final String ID = DrtfGroupGui.class.getCanonicalName();

	private Composite parent;

	/**
	 * Display-only id: createContents makes it non-editable and getGuiPartsToControl leaves it
	 * out, so getInput never copies it back.
	 */
	private Text groupId;

	private Text groupName;

	private Text groupDescription;

	/**
	 * Combo filled from the ComboDaoDataMarketMarcomdrtfGroupTypeSGA instance. getInput casts its
	 * selection to MarketMarcomDrtfGroupTypeClient.
	 */
	private ComboControler groupType;

	private Text budget;

	private IDateChooserCombo campaignStart;

	private IDateChooserCombo campaignStop;

	/**
	 * The record being edited, or null when nothing is loaded; only setInput assigns it.
	 */
	private MarketMarcomDrtfGroupClient input;

	@Override
	public ClientTag getClientTag() {

		return ClientPoolTagger.getInstance().createClientTag(getClass());

	}

	@Override
	public IClient getInput() {
		if (input != null) {
			input.setName(groupName.getText());
			input.setDescription(groupDescription.getText());
			input.setMarketMarcomDrtfGroupType((MarketMarcomDrtfGroupTypeClient) groupType.getSelection());
			input.setBudget(Convertion.toDouble(budget.getText()));
			input.setCampaignStart(campaignStart.getValue());
			input.setCampaignStop(campaignStop.getValue());
		}
		return input;
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return new ArrayList<ContexteMenu>();
	}

	@Override
	public String getGuiId() {

		return ID;

	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {

		List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>();

		// Each key is the canonical class name plus a field suffix, e.g.
		// com.belrorex.plugin.tools.mktdrtf.gui.DrtfGroupGui.groupName. The date choosers are
		// registered through their underlying controls.
		lgptc.add(new GuiPartToControl(ID, groupName, ID + ".groupName"));
		lgptc.add(new GuiPartToControl(ID, groupDescription, ID + ".groupDescription"));
		lgptc.add(new GuiPartToControl(ID, groupType, ID + ".groupType", true, false));
		lgptc.add(new GuiPartToControl(ID, budget, ID + ".budget", true, false));
		lgptc.add(new GuiPartToControl(ID, campaignStart.getControl(), ID + ".campaignStart", true, false));
		lgptc.add(new GuiPartToControl(ID, campaignStop.getControl(), ID + ".campaignStop", true, false));

		return lgptc;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		if (input == null) {
			return false;
		}
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Matches by group id, so a different object with an equal id counts as the same input.
		// The result is false when either side is null or the argument is another client type.
		if (daoClient == null || input == null) {
			return false;
		}
		if (daoClient instanceof MarketMarcomDrtfGroupClient) {
			if (((MarketMarcomDrtfGroupClient) daoClient).getMarcomDrtfGroupId().equals(input.getMarcomDrtfGroupId())) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient == null) {
			return false;
		}
		if (daoClient instanceof MarketMarcomDrtfGroupClient) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isWritable() {

		return true;
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;

		GuiUtils.setFormLayout(parent);

		groupId = new Text(parent, SWT.BORDER);
		groupName = new Text(parent, SWT.BORDER);
		groupDescription = new Text(parent, SWT.BORDER);
		groupType = new ComboControler(parent, ComboDaoDataMarketMarcomdrtfGroupTypeSGA.getInstance());
		budget = new Text(parent, SWT.BORDER);
		campaignStart = new CompuDateChooser(parent);
		campaignStop = new CompuDateChooser(parent);

		// Each field is placed relative to the control passed as the last argument, with null for
		// the first. Moving or inserting a field therefore means changing the next call's anchor
		// too.
		GuiUtils.standardPositionField(parent, "Campain", groupId, null);
		GuiUtils.standardPositionField(parent, "Name", groupName, groupId);
		GuiUtils.standardPositionField(parent, "Description", groupDescription, groupName);
		GuiUtils.standardPositionField(parent, "Announcer", groupType.getCombo(), groupDescription);
		GuiUtils.standardPositionField(parent, "Budget", budget, groupType.getCombo());
		GuiUtils.standardPositionField(parent, "Start", campaignStart.getControl(), budget);
		GuiUtils.standardPositionField(parent, "Stop", campaignStop.getControl(), campaignStart.getControl());

		// Caps typed length at 45 characters for the name and 5000 for the description.
		groupName.setTextLimit(45);
		groupDescription.setTextLimit(5000);
		groupId.setEditable(false);


	}

	@Override
	public void softRefresh() {
	}

	public boolean validateInput() {

		// Collects one line per failed check so all problems appear in a single warning. For
		// example, an empty name with no type selected gives two lines and a false result.
		String msg = "";
		boolean check = true;

		if (groupName.getText().isEmpty()) {
			msg += "Campain Name cannot be null\n";
			check = false;
		}

		if (groupType.getSelection() == null) {
			msg += "You must select an announcer.\n";
			check = false;
		}
		
		if (campaignStart.getSelection() == null) {
			msg += "You must select give a start date for the campaign.\n";
			check = false;
		}
		
		if (campaignStop.getSelection() == null) {
			msg += "You must select give an end date for the campaign.\n";
			check = false;
		}

		if (!check) {
			String msgTxt = "At least one requiered field is wrong check the list below :\n\n";
			msgTxt += msg;
			GuiUtils.asyncMessageWarning("ERROR", msgTxt);
		}
		return check;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public void setInput(IClient _input) {
		if (_input != null) {
			// Assumes the argument is a MarketMarcomDrtfGroupClient; any other IClient throws
			// ClassCastException here. isValidCandidateInput returns true only for this type.
			this.input = (MarketMarcomDrtfGroupClient) _input;
			groupId.setText(String.valueOf(input.getMarcomDrtfGroupId()));
			groupName.setText(input.getName());
			groupDescription.setText(input.getDescription());
			groupType.setSelection(input.getMarketMarcomDrtfGroupType());
			budget.setText(Convertion.doubleToCentimes(input.getBudget()));
			campaignStart.setSelection(input.getCampaignStart());
			campaignStop.setSelection(input.getCampaignStop());

		} else {
			// Resets to defaults rather than blanks: the budget shows 0.00 and both dates show the
			// current date. Because input becomes null, getInput then returns null.
			this.input = null;
			groupId.setText("");
			groupName.setText("");
			groupDescription.setText("");
			groupType.setSelection(null);
			budget.setText("0.00");
			campaignStart.setSelection(Convertion.currentDate());
			campaignStop.setSelection(Convertion.currentDate());
		}
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public String getTitle() {
		return "Campaigns";
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void repaint() {
	}

}
