/*
 * Edits a DRTF record through seven fields. Three of them are display-only: the id, the old value
 * and the group name. setInput fills the fields from a MarketMarcomDrtfClient. getInput copies
 * name, description, media and source back into that same object. The input field is the shared
 * state checked by hasInput, isSameInput and getTitle, and all widget methods expect
 * createContents to have run. validateInput requires a media and a source, and reports failures in
 * a warning dialog on the parent's shell.
 */
package com.belrorex.plugin.tools.mktdrtf.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataMarketMediaSGA;
import com.belrorex.common.tools.combos.ComboDaoDataMarketSourceSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMediaClient;
import com.belrorex.data.market.MarketSourceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class DrtfGui implements IGuiBelrorex {

	public static final String ID = DrtfGui.class.getCanonicalName();

	/**
	 * Receives any exception thrown while setInput fills the widgets.
	 */
	private final Logger logger = Logger.getLogger(DrtfGui.class);

	private Composite parent;

	private Text drtfId;

	private Text oldDrtf;

	private Text name;

	private Text description;

	/**
	 * Shows only the name of the record's group. It is disabled and getInput does not read it
	 * back.
	 */
	private Text group;

	private ComboControler media;

	private ComboControler source;

	private MarketMarcomDrtfClient input;

	@Override
	public ClientTag getClientTag() {

		return ClientPoolTagger.getInstance().createClientTag(getClass());

	}

	@Override
	public IClient getInput() {

		// With no input it returns null and reads no widget.
		if (input == null)
			return null;
		input.setName(name.getText());
		input.setDescription(description.getText());
		// The casts assume the media and source combos hold MarketMediaClient and
		// MarketSourceClient items. A null selection is stored as null.
		input.setMarketMedia((MarketMediaClient)media.getSelection());
		input.setMarketSource((MarketSourceClient)source.getSelection());
		return input;
	}

	@Override
	public void setInput(IClient _input) {

		if (_input != null) {
			this.input = (MarketMarcomDrtfClient) _input;

			// All fields are filled in one try block, so an exception on one line is logged and
			// every later assignment is skipped. A client without a group shows an empty group
			// name.
			try {
				drtfId.setText(String.valueOf(input.getMarcomDrtfId()));
				oldDrtf.setText(input.getOldDrtf());				
				name.setText(input.getName());
				description.setText(input.getDescription());
				group.setText(input.getMarketMarcomDrtfGroup() == null ? "" : input.getMarketMarcomDrtfGroup().getName());
				media.setSelection(input.getMarketMedia());
				source.setSelection(input.getMarketSource());				
			} catch (Exception e) {
				logger.error("", e);
			}

		} else {
			// Blanks every field and empties both combos, so hasInput becomes false and getInput
			// returns null.
			this.input = null;
			drtfId.setText("");
			oldDrtf.setText("");
			name.setText("");
			description.setText("");
			group.setText("");
			media.setSelection(null);
			source.setSelection(null);
		}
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

		lgptc.add(new GuiPartToControl(ID, name, ID + ".name"));
		lgptc.add(new GuiPartToControl(ID, description, ID + ".description"));
		// Media and source are registered with the same extra flags, true and false, that the
		// combos use in the other forms. The three disabled fields are not registered.
		lgptc.add(new GuiPartToControl(ID, media, ID + ".media", true, false));
		lgptc.add(new GuiPartToControl(ID, source, ID + ".source", true, false));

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
		if (daoClient == null || input == null) {
			return false;
		}

		if (daoClient instanceof MarketMarcomDrtfClient) {

			// Identity is by DRTF id: a different object with an equal id counts as the same
			// input. Null on either side, or another client class, gives false.
			if (((MarketMarcomDrtfClient) daoClient).getMarcomDrtfId().equals(input.getMarcomDrtfId())) {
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

		if (daoClient instanceof MarketMarcomDrtfClient) {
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

		drtfId = new Text(parent, SWT.BORDER);
		oldDrtf = new Text(parent, SWT.BORDER);		
		name = new Text(parent, SWT.BORDER);
		description = new Text(parent, SWT.BORDER);
		group = new Text(parent, SWT.BORDER);
		media = new ComboControler(parent, ComboDaoDataMarketMediaSGA.getInstance());
		source = new ComboControler(parent, ComboDaoDataMarketSourceSGA.getInstance());

		// Each field is anchored to the control passed last, with null for the first. The chain
		// runs id, old value, name, description, group, media, source.
		GuiUtils.standardPositionField(parent, "Id Click", drtfId, null);
		GuiUtils.standardPositionField(parent, "OldDrtf", oldDrtf, drtfId);		
		GuiUtils.standardPositionField(parent, "Name", name, oldDrtf);
		GuiUtils.standardPositionField(parent, "Description", description, name);
		GuiUtils.standardPositionField(parent, "Campain", group, description);
		GuiUtils.standardPositionField(parent, "Media", media.getCombo(), group);
		GuiUtils.standardPositionField(parent, "Source", source.getCombo(), media.getCombo());

		oldDrtf.setTextLimit(50);
		name.setTextLimit(45);
		description.setTextLimit(5000);

		// These three fields are disabled through GuiUtils and left out of getGuiPartsToControl,
		// so they only display data.
		GuiUtils.setControlEnable(drtfId, false);
		GuiUtils.setControlEnable(group, false);
		GuiUtils.setControlEnable(oldDrtf, false);
		createActions();
	}

	private void createActions() {

	}

	@Override
	public void softRefresh() {
	}

	public boolean validateInput() {
		String msg = "";
		boolean check = true;

		if (media.getSelection() == null) {
			msg += "You have to select a Media.\n";
			check = false;
		}
		
		if (source.getSelection() == null) {
			msg += "You have to select a Source.\n";
			check = false;
		}

		if (!check) {
			// The dialog offers only a Cancel button, at default index 0. It reports the problems
			// but does not change the outcome: validation still returns false.
			String[] buts = { "Cancel" };
			String msgTxt = "At least one requiered field is wrong check the list below :\n\n";
			msgTxt += msg;
			MessageDialog msgd = new MessageDialog(parent.getShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
			msgd.open();
		}
		return check;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}

	@Override
	public String getTitle() {
		// The title depends on input.isVolatile(): a volatile input gives New DRTF, otherwise DRTF
		// Edition. Because this reads input, setInput must first have been given a non-null
		// client.
		if (input.isVolatile()) {
			return "New DRTF";
		} else {
			return "DRTF Edition";
		}

	}

	@Override
	public void setAccessToUncontrolledParts() {

	}

	@Override
	public void repaint() {

	}

}
