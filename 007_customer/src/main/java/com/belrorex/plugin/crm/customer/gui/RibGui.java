/*
 * Shows and edits a customer account's bank details (holder, bank name, establishment, branch,
 * account number and key) in an SWT form, bound to one CustAccountClient at a time. createContents
 * must run first, because every other method reads the text fields it creates. setInput copies the
 * object's values into the fields, and getInput writes the field text back into that same object
 * and returns it. validateInput decides whether the form may be saved. softRefresh reloads the
 * account by id through CustFactory and displays it again.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * One form panel for the IGuiBelrorex framework; it keeps no state beyond its widgets, the bound
 * account and a lazily created client tag.
 */
public class RibGui implements IGuiBelrorex {

	/**
	 * Serves as the panel id and as the prefix of every control key in getGuiPartsToControl.
	 */
	public static final String ID = RibGui.class.getCanonicalName();

	private ClientTag clientTag;

	private final Logger logger = Logger.getLogger(RibGui.class);
	private Composite parent;
	private Text ribBankHolder;
	private Text txtBankName;
	private Text txtEtablissement;
	private Text txtGuichet;
	private Text txtCompte;
	private Text txtKey;
	/**
	 * The account now on screen, or null after setInput(null); getInput updates this object in
	 * place.
	 */
	private CustAccountClient input;

	/**
	 * Lays out six label/text rows in a two-column grid on the given parent, which also becomes
	 * the control returned by getControl.
	 */
	public void createContents(Composite _parent) {
		parent = _parent;
		Composite body = parent;
		GridLayout bodyGL = new GridLayout(2, false);
		body.setLayout(bodyGL);
		ribBankHolder = (Text) GuiUtils.standardGridPosition(body, "Titulaire:", new Label(body, SWT.NONE),
		        new Text(body, SWT.BORDER), 1);
		txtBankName = (Text) GuiUtils.standardGridPosition(body, "Domiciliation bancaire:", new Label(body, SWT.NONE),
		        new Text(body, SWT.BORDER), 1);
		txtEtablissement = (Text) GuiUtils.standardGridPosition(body, "Code Etablissement:", new Label(body, SWT.NONE),
		        new Text(body, SWT.BORDER), 1);
		txtGuichet = (Text) GuiUtils.standardGridPosition(body, "Code guichet:", new Label(body, SWT.NONE), new Text(body, SWT.BORDER), 1);
		txtCompte = (Text) GuiUtils.standardGridPosition(body, "Numero de compte:", new Label(body, SWT.NONE), new Text(body, SWT.BORDER), 1);
		txtKey = (Text) GuiUtils.standardGridPosition(body, "Clef RIB:", new Label(body, SWT.NONE), new Text(body, SWT.BORDER), 1);
		// Caps how many characters each field accepts; the holder gets the widest limit of 100.
		txtBankName.setTextLimit(24);
		txtEtablissement.setTextLimit(5);
		txtGuichet.setTextLimit(5);
		txtCompte.setTextLimit(11);
		txtKey.setTextLimit(2);
		ribBankHolder.setTextLimit(100);
	}

	public String getGuiId() {
		return ID;
	}

	public String getTitle() {
		return "RIB-LCR";
	}

	@Override
	public ClientTag getClientTag() {
		// Created on first call only, so every later call returns the same tag, including the
		// reload in softRefresh.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	public Control getControl() {
		return parent;
	}

	@Override
	public IClient getInput() {
		// Writes all six fields into the bound object without validating; callers are expected to
		// run validateInput first.
		input.setRibBankName(txtBankName.getText());
		input.setRibBank(txtEtablissement.getText());
		input.setRibAgence(txtGuichet.getText());
		input.setRibCompte(txtCompte.getText());
		input.setRibClef(txtKey.getText());
		input.setRibBankHolder(ribBankHolder.getText());
		return input;
	}

	public boolean hasInput() {
		return true;
	}

	public void setInput(IClient _input) {
		// Cleared first so a null argument leaves no stale account bound; a non-null argument is
		// cast, as accepted by isValidCandidateInput.
		input = null;
		if (null != _input) {
			input = (CustAccountClient) _input;
			txtBankName.setText(input.getRibBankName());
			txtEtablissement.setText(input.getRibBank());
			txtGuichet.setText(input.getRibAgence());
			txtCompte.setText(input.getRibCompte());
			txtKey.setText(input.getRibClef());
			ribBankHolder.setText(input.getRibBankHolder());
		} else {
			// With no account, every field is blanked so the form shows nothing from the previous
			// one.
			txtBankName.setText("");
			txtEtablissement.setText("");
			txtGuichet.setText("");
			txtCompte.setText("");
			txtKey.setText("");
			ribBankHolder.setText("");
		}
	}

	public boolean inputNeedLocking() {
		return true;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		// Each entry pairs a control with a key built from ID and the field name, for example ID +
		// ".txtKey".
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		parts.add(new GuiPartToControl(ID, txtBankName, ID + ".txtBankName"));
		parts.add(new GuiPartToControl(ID, txtEtablissement, ID + ".txtEtablissement"));
		parts.add(new GuiPartToControl(ID, txtGuichet, ID + ".txtGuichet"));
		parts.add(new GuiPartToControl(ID, txtCompte, ID + ".txtCompte"));
		parts.add(new GuiPartToControl(ID, txtKey, ID + ".txtKey"));
		parts.add(new GuiPartToControl(ID, ribBankHolder, ID + ".ribBankHolder"));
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

	public boolean validateInput() {
		// All five bank fields empty means no bank details, which is accepted; the holder is not
		// tested here, so a form with only the holder filled passes.
		if (txtBankName.getText().isEmpty() && txtEtablissement.getText().isEmpty() && txtGuichet.getText().isEmpty() && txtCompte.getText().isEmpty()
		        && txtKey.getText().isEmpty()) {
			return true;
		}
		// Anything between fully empty and fully filled, counting the holder this time, is
		// rejected with a warning.
		if (txtBankName.getText().isEmpty() || txtEtablissement.getText().isEmpty() || txtGuichet.getText().isEmpty() || txtCompte.getText().isEmpty()
		        || txtKey.getText().isEmpty() || ribBankHolder.getText().isEmpty()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Field missing", "All fields are mandatory");
			return false;
		}
		// The four code fields go to Convertion.isValidRib; a false result blocks the save.
		if (!Convertion.isValidRib(txtEtablissement.getText(), txtGuichet.getText(), txtCompte.getText(), txtKey.getText())) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), "RIB Invalid", "The RIB that was input does not match RIB rules.");
			return false;
		}
		return true;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CustAccountClient;
	}

	public boolean isSameInput(IClient daoClient) {
		// Two accounts match when both are present and their account ids are equal, whatever the
		// object identity.
		if (null != daoClient && null != input) {
			if (((CustAccountClient) daoClient).getAccountId().equals(input.getAccountId())) {
				return true;
			}
		}
		return false;
	}

	public void requestFocus() {
		txtBankName.setFocus();
	}

	public void repaint() {
	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {
	}

	public void softRefresh() {
		try {
			// An account that is shown is replaced by a fresh load with the same id; with none,
			// setInput(null) just clears the fields.
			if (null != input) {
				input = CustFactory.getInstance().loadCustAccount(input.getAccountId(), getClientTag());
			}
			setInput(input);
		} catch (Exception e) {
			// A failed load is logged, and the fields keep their current values.
			logger.error("", e);
		}
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}

}
