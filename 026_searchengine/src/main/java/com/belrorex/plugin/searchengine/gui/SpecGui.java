/*
 * Edits one CatSpecClient through a small form. createContents builds a two-column group with a
 * name field, a measure combo filled from the top-level nodes of the MeasureTreeImpl singleton,
 * and four check boxes. setInput copies the client's values into the widgets. getInput writes them
 * back into that same object and returns it, and validateInput rejects a blank name with an error
 * dialog. createContents must run before the other methods that touch widgets. If the measure
 * could not be fetched, that failure is remembered so getInput does not overwrite the stored
 * measure with an empty combo.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoData;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatMeasureClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.tree.MeasureTreeImpl;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edit form for one CatSpecClient: name, measure and the kind of values it takes.
 */
public class SpecGui implements IGuiBelrorex {
	/**
	 * The canonical class name serves as the gui id and as the prefix of every control key in
	 * getGuiPartsToControl.
	 */
	public static final String ID = SpecGui.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(SpecGui.class);

	private CatSpecClient input;
	private Composite parent;
	private Text name;
	private ComboControler measure;
	private Button comboValue;
	private Button comboMultiValue;
	private Button fullTextValue;
	private Button newImportedSpec;
	private ClientTag clientTag = null;
	/**
	 * Set by setInput when getCatMeasure throws FetchException, and reset on every setInput. While
	 * it is true and the combo has no selection, getInput leaves the spec's measure untouched.
	 */
	private boolean measureFetchFailed = false;

	@Override
	public ClientTag getClientTag() {
		// The tag is created on the first call and reused afterwards, so each form instance keeps
		// a single tag.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	/** Copies the fields into the input before returning it. */
	@Override
	public IClient getInput() {
		// Without a CatSpecClient input the widgets are not read and null is returned.
		if (input != null) {
			input.setName(name.getText());
			// For example, if the fetch failed and the user picked nothing, the stored measure is
			// kept. If the user picked a measure, it is written even after a failed fetch. Without
			// a failure, the selection is always written, even when it is null.
			if (!measureFetchFailed || measure.getSelection() != null)
				input.setCatMeasure((CatMeasureClient) measure.getSelection());
			input.setComboValue(comboValue.getSelection());
			input.setComboMultiValue(comboMultiValue.getSelection());
			input.setFullTextValue(fullTextValue.getSelection());
			input.setNewImportedSpec(newImportedSpec.getSelection());
		}
		return input;
	}

	@Override
	public void setInput(IClient _input) {
		// Any other input, null included, clears the form: an empty name, no measure and all check
		// boxes off.
		input = _input instanceof CatSpecClient ? (CatSpecClient) _input : null;
		name.setText(input == null || input.getName() == null ? "" : input.getName());
		CatMeasureClient m = null;
		// Cleared before each load so that a failure on a previous input does not block measure
		// writes for this one.
		measureFetchFailed = false;
		try {
			m = input == null ? null : input.getCatMeasure();
		} catch (FetchException e) {
			measureFetchFailed = true;
			// The error is only logged. The form still opens, with no measure selected.
			logger.error("", e);
		}
		measure.setSelection(m);
		comboValue.setSelection(input != null && input.isComboValue());
		comboMultiValue.setSelection(input != null && input.isComboMultiValue());
		fullTextValue.setSelection(input != null && input.isFullTextValue());
		newImportedSpec.setSelection(input != null && input.isNewImportedSpec());
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		// A single column, so the group stretches across the full width.
		parent.setLayout(new GridLayout(1, false));
		Group specGroup = new Group(parent, SWT.NONE);
		specGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		specGroup.setText("Spec");
		// Each row is a label in the first column and its control in the second.
		specGroup.setLayout(new GridLayout(2, false));
		specGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		new Label(specGroup, SWT.NONE).setText("Name");
		name = new Text(specGroup, SWT.BORDER);
		name.setTextLimit(255);
		name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		new Label(specGroup, SWT.NONE).setText("Measure");
		List<IClient> measures = new ArrayList<IClient>();
		// Every top-level node of the measure tree must hold an IClient, because the cast is
		// unchecked.
		for (ITreeObject node : MeasureTreeImpl.getInstance().getChildren())
			measures.add((IClient) node.getNodeObject());
		measure = new ComboControler(specGroup, new ComboDaoData(CatMeasureClient.class.getCanonicalName(), measures));
		measure.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		comboValue = check(specGroup, "Combo Value");
		comboMultiValue = check(specGroup, "Combo Multi Value");
		fullTextValue = check(specGroup, "Full Text Value");
		newImportedSpec = check(specGroup, "New Imported Spec");
	}

	private Button check(Composite group, String text) {
		// An empty label takes the first column, so each check box lines up under the fields in
		// the second column.
		new Label(group, SWT.NONE);
		Button button = new Button(group, SWT.CHECK);
		button.setText(text);
		return button;
	}

	@Override
	public boolean validateInput() {
		// Trimming means a name of only spaces, such as "   ", is rejected the same as an empty
		// one.
		if (name.getText() == null || name.getText().trim().equals("")) {
			MessageDialog.openError(parent.getShell(), "Error", "You must input a NAME for your Spec");
			return false;
		}
		return true;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// Keys are ID plus "." plus the field name, one for each of the six editable controls.
		parts.add(new GuiPartToControl(ID, name, ID + ".name"));
		parts.add(new GuiPartToControl(ID, measure.getCombo(), ID + ".measure"));
		parts.add(new GuiPartToControl(ID, comboValue, ID + ".comboValue"));
		parts.add(new GuiPartToControl(ID, comboMultiValue, ID + ".comboMultiValue"));
		parts.add(new GuiPartToControl(ID, fullTextValue, ID + ".fullTextValue"));
		parts.add(new GuiPartToControl(ID, newImportedSpec, ID + ".newImportedSpec"));
		return parts;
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
		return daoClient instanceof CatSpecClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Relies on CatSpecClient.equals, and is false while no input is set.
		return daoClient != null && input != null && input.equals(daoClient);
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean hasInput() {
		return input != null;
	}

	@Override
	public Control getControl() {
		// Returns the parent given to createContents, so the result is null before that call.
		return parent;
	}

	@Override
	public String getTitle() {
		return "Spec";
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

	public void softRefresh() {
	}
}
