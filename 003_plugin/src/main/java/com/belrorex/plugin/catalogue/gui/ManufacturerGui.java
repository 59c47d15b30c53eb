/*
 * Edit form that binds a name text, a logo text and a confirmed checkbox to one
 * CatManufacturerClient. setInput copies the record into the widgets, getInput copies the widgets
 * back into the record, and validateInput accepts only a non-blank name. createContents must run
 * before setInput, getInput, validateInput or requestFocus, since those touch the widgets it
 * creates. The client tag and the list of controlled parts are both built on first request and
 * kept for the life of the form.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Edit form for one CatManufacturerClient: name, logo and the confirmed flag.
 */
public class ManufacturerGui implements IGuiBelrorex {

	public static final String ID = ManufacturerGui.class.getCanonicalName();
	/**
	 * Created on first request by getClientTag and reused after that.
	 */
	private ClientTag clientTag = null;
	/**
	 * Set only by setInput; null means the form shows no record.
	 */
	private CatManufacturerClient input;
	private List<GuiPartToControl> parts;
	private Composite parent;
	private DirtyControler dirtyC;

	private Text name;
	private Text logo;
	private Button confirmed;

	/**
	 * The dirty controller is only stored and handed back by getDirtyControler.
	 */
	public ManufacturerGui(DirtyControler dirtyC) {
		this.dirtyC = dirtyC;
	}

	public DirtyControler getDirtyControler() {
		return dirtyC;
	}

	public Control getControl() {
		return parent;
	}

	public String getTitle() {
		return "Manufacturer";
	}

	public void requestFocus() {
		name.setFocus();
	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}

	/** Copies the widget values back into the input before returning it. */
	@Override
	public IClient getInput() {
		// With no input the widgets are not read and null is returned.
		if (input != null) {
			input.setName(name.getText());
			input.setLogo(logo.getText());
			input.setConfirmed(confirmed.getSelection());
		}
		return input;
	}

	public boolean hasInput() {
		return input != null;
	}

	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	public void createContents(Composite _parent) {
		parent = _parent;
		// Gives the parent its layout, with a margin of 5, before any field is positioned.
		GuiUtils.setFormMarginLayout(parent, 5);
		name = new Text(parent, SWT.BORDER);
		logo = new Text(parent, SWT.BORDER);
		confirmed = new Button(parent, SWT.CHECK);
		confirmed.setText("Confirmed");
		// Fields are chained in the order name, logo, confirmed, each given the widget placed
		// before it.
		GuiUtils.standardPositionField(parent, "Name", name, null);
		GuiUtils.standardPositionField(parent, "Logo", logo, name);
		GuiUtils.standardPositionField(parent, null, confirmed, logo);
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		// Built once; later calls return the same list and the same part instances.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			// Each part's key is ID followed by the field's suffix, e.g. ID + ".logo".
			parts.add(new GuiPartToControl(ID, name, ID + ".name"));
			parts.add(new GuiPartToControl(ID, logo, ID + ".logo"));
			parts.add(new GuiPartToControl(ID, confirmed, ID + ".confirmed"));
		}
		return parts;
	}

	public List<Action> getActions() {
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	/** A manufacturer needs a name. */
	public boolean validateInput() {
		// Blank text counts as empty: "  " trims to length 0, so the input is refused.
		return name.getText().trim().length() > 0;
	}

	public void setInput(IClient newInput) {
		// Throws ClassCastException for any other record type; isValidCandidateInput is the check
		// for that.
		input = (CatManufacturerClient) newInput;
		// SWT text fields reject null, so a missing record or missing value is shown as "".
		name.setText(input == null || input.getName() == null ? "" : input.getName());
		logo.setText(input == null || input.getLogo() == null ? "" : input.getLogo());
		// No record leaves the box unchecked.
		confirmed.setSelection(input != null && input.isConfirmed());
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CatManufacturerClient;
	}

	public boolean isSameInput(IClient daoClient) {
		// False when the form has no input.
		return input != null && input.equals(daoClient);
	}

}
