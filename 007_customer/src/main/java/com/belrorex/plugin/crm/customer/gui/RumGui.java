/*
 * Shows and edits a customer's direct-debit mandate (RUM id, holder, bank name, IBAN, BIC and
 * signature date) in an SWT form, bound to one CustRumClient at a time. createContents must run
 * first to build the widgets. setInput fills them from the object, and getInput copies the
 * editable fields back into that same object. validateInput checks completeness, the IBAN and the
 * date. softRefresh reloads a non-volatile mandate by its id through CustFactory and shows it
 * again.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustRumClient;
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
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * One form panel for the IGuiBelrorex framework; like the account panel, it keeps only widgets,
 * the bound mandate and a lazily created client tag.
 */
public class RumGui implements IGuiBelrorex {

	public static final String ID = RumGui.class.getCanonicalName();

	private ClientTag clientTag;

	private final Logger logger = Logger.getLogger(RumGui.class);
	private Composite parent;
	private Text ribBankHolder;
	private Text txtBankName;
	private Text txtIban;
	private Text txtBic;
	private Text txtRum;
	private IDateChooserCombo mandatSignedOn;
	/**
	 * The mandate on screen, or null; it is package-private, unlike the other fields.
	 */
	CustRumClient rum;

	/**
	 * Builds six rows in a two-column grid; the last row holds a date chooser, which is stored
	 * through its IDateChooserCombo interface.
	 */
	public void createContents(Composite _parent) {
		parent = _parent;
		Composite body = parent;
		GridLayout bodyGL = new GridLayout(2, false);
		body.setLayout(bodyGL);

		txtRum = (Text) GuiUtils.standardGridPosition(body, "RUM:", new Label(body, SWT.NONE), new Text(body, SWT.BORDER), 1);
		ribBankHolder = (Text) GuiUtils.standardGridPosition(body, "Titulaire:", new Label(body, SWT.NONE), new Text(body, SWT.BORDER), 1);
		txtBankName = (Text) GuiUtils.standardGridPosition(body, "Domiciliation bancaire:", new Label(body, SWT.NONE), new Text(body, SWT.BORDER), 1);
		txtIban = (Text) GuiUtils.standardGridPosition(body, "IBAN:", new Label(body, SWT.NONE), new Text(body, SWT.BORDER), 1);
		txtBic = (Text) GuiUtils.standardGridPosition(body, "BIC:", new Label(body, SWT.NONE), new Text(body, SWT.BORDER), 1);
		mandatSignedOn = (IDateChooserCombo) GuiUtils.standardGridPosition(body, "Signature Mandat:", new Label(body, SWT.NONE), new CompuDateChooser(body)
		        .getControl(), 1);

		// Character caps for the text fields; the date chooser has no such limit.
		txtBankName.setTextLimit(24);
		txtIban.setTextLimit(34);
		txtBic.setTextLimit(12);
		txtRum.setTextLimit(10);
		ribBankHolder.setTextLimit(100);

	}

	public String getGuiId() {
		return ID;
	}

	public String getTitle() {
		return "RUM";
	}

	@Override
	public ClientTag getClientTag() {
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
		// With no mandate bound, nothing is written and null is returned; the RUM field is never
		// copied back, since the id is only displayed.
		if (null != rum) {
			try {
				rum.setEtablissementBancaire(txtBankName.getText());
				rum.setBic(txtBic.getText());
				rum.setIban(txtIban.getText());
				rum.setTitulaireCompte(ribBankHolder.getText());
				rum.setMandatSignedOn(mandatSignedOn.getValue());
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return rum;
	}

	public boolean hasInput() {
		return true;
	}

	public void setInput(IClient _input) {
		// The previous mandate is dropped first; if a getter or setter throws partway, the error
		// is logged and later fields keep their old text.
		rum = null;
		if (null != _input) {
			try {
				rum = (CustRumClient) _input;
				txtBankName.setText(rum.getEtablissementBancaire());
				txtIban.setText(rum.getIban());
				txtBic.setText(rum.getBic());
				mandatSignedOn.setValue(rum.getMandatSignedOn());
				// The numeric id is shown as text, for example 42 becomes "42".
				txtRum.setText(String.valueOf(rum.getRumId()));
				ribBankHolder.setText(rum.getTitulaireCompte());
			} catch (Exception e) {
				logger.error("", e);
			}
		} else {
			txtBankName.setText("");
			txtIban.setText("");
			txtBic.setText("");
			// A null value empties the date chooser along with the text fields.
			mandatSignedOn.setValue(null);
			txtRum.setText("");
			ribBankHolder.setText("");
		}
	}

	public boolean inputNeedLocking() {
		return true;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		parts.add(new GuiPartToControl(ID, txtBankName, ID + ".txtBankName"));
		parts.add(new GuiPartToControl(ID, txtIban, ID + ".txtIban"));
		parts.add(new GuiPartToControl(ID, txtBic, ID + ".txtBic"));
		// The date chooser is registered through its underlying SWT control; the RUM text uses the
		// key suffix ".rum".
		parts.add(new GuiPartToControl(ID, mandatSignedOn.getControl(), ID + ".mandatSignedOn"));
		parts.add(new GuiPartToControl(ID, txtRum, ID + ".rum"));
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
		// Bank name, IBAN and BIC all empty means no mandate data and is accepted; the holder and
		// date are not looked at in that case.
		if (txtBankName.getText().isEmpty() && txtIban.getText().isEmpty() && txtBic.getText().isEmpty()) {
			return true;
		}
		// Once any of the three has a value, all four text fields must be filled.
		if (txtBankName.getText().isEmpty() || txtIban.getText().isEmpty() || txtBic.getText().isEmpty() || ribBankHolder.getText().isEmpty()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Field missing", "All fields are mandatory");
			return false;
		}
		if (!Convertion.isValidIban(txtIban.getText())) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Iban Invalid", "The Iban that was input does not match Iban rules.");
			return false;
		}
		try {
			// The date is required; if reading it throws, the error is logged and validation still
			// succeeds.
			if (null == mandatSignedOn.getValue()) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Field missing", "Signature Mandat's date is missing.");
				return false;
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return true;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CustRumClient;
	}

	public boolean isSameInput(IClient daoClient) {
		// Uses the candidate's equals against the bound mandate, so the result depends on
		// CustRumClient's equality rule.
		return daoClient.equals(rum);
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
			// Only a bound, non-volatile mandate is reloaded; it uses the clientTag field as it
			// stands, which is set only once getClientTag has run.
			if (null != rum && !rum.isVolatile()) {
				rum = CustFactory.getInstance().loadCustRum(rum.getRumId(), clientTag);
				setInput(rum);
			}
		} catch (Exception e) {
			// A failed reload is logged, and the form keeps what it showed.
			logger.error("", e);
		}
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}

}
