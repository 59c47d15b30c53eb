/*
 * Shows a dialog for choosing an email recipient among an account's contacts and a reminder type,
 * and exposes both once OK is pressed. The constructor loads the contact list and the reminder
 * strings. createDialogArea binds them to two read-only combos whose selection changes call
 * validateInput. validateInput is the one place that enables OK and fills email and reminderType,
 * so getEmail and getReminderType are meaningful only after the dialog closes with OK.
 */
package com.belrorex.plugin.invoice.recovery.dialog;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.recovery.actions.EnumReminderType;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SelectionDialog extends Dialog {

	/**
	 * Records contact fetch failures from validateInput and label rendering errors; the messages
	 * are empty and only the exception is logged.
	 */
	private final Logger				logger			= Logger.getLogger(getClass());

	/**
	 * Contacts offered in the email combo; the constructor replaces this empty list with the one
	 * returned for the account.
	 */
	private List<IClient>				emailInput		= new ArrayList<IClient>();
	private IStructuredContentProvider	emailProvider;
	private ComboViewer					cmbEmailViewer;

	/**
	 * Reminder strings, one for each EnumReminderType value except NEW, in enum declaration order;
	 * the first one is preselected in the combo.
	 */
	private List<String>				reminderInput	= new ArrayList<String>();
	private IStructuredContentProvider	reminderProvider;
	private ComboViewer					cmbReminderViewer;

	/**
	 * Set by validateInput from the selected contact and cleared only when the contact fetch
	 * fails, so an emptied selection keeps the last value while OK is disabled.
	 */
	private String						email;
	private EnumReminderType			reminderType;

	public SelectionDialog(final Shell parentShell, final CustAccountClient accountClient) {
		super(parentShell);
		// The contact source is found by id through the extension point registry and cast; the
		// email label provider casts each element to CustAccountContactClient, so this source must
		// yield that type.
		final ComboDaoDataAbstract availableEmails = (ComboDaoDataAbstract) ExtensionPointManager.getOpener(
				"com.belrorex.common.comboDaoData", "com.belrorex.plugin.crm.customer.tool.ComboDaoDataCustAccountContactWithEmail");
		// setSeed runs before getAllDaoObjects, so the account is already in place when the list
		// is read.
		availableEmails.setSeed(accountClient);
		emailInput = availableEmails.getAllDaoObjects();
		emailProvider = BelrorexContentProviderSGA.getInstance();
		for (final EnumReminderType reminder : EnumReminderType.values()) {
			// NEW is left out of the choices; validateInput turns the chosen string back into a
			// type through NEW.init.
			if (!reminder.equals(EnumReminderType.NEW)) {
				reminderInput.add(reminder.getReminderValue());
			}
		}
		reminderProvider = BelrorexContentProviderSGA.getInstance();
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Email Selection");
	}

	@Override
	protected void okPressed() {
		validateInput();
		// validateInput leaves OK disabled when a selection is missing or the contact fetch fails;
		// returning here keeps the dialog open instead of closing with outdated email or reminder
		// values.
		if (!getButton(OK).isEnabled()) {
			return;
		}
		setReturnCode(OK);
		close();
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Runs after super has created OK, so the button's first enabled state reflects the
		// preselections made while the dialog area was built; without this call OK would start
		// enabled even with no email chosen.
		validateInput();
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		final Label emailLbl = new Label(composite, SWT.WRAP);
		emailLbl.setText("Select email recipient");
		final GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_CENTER);
		// The width of 300 dialog units sets the dialog's width; the same GridData object is
		// reused for the reminder label.
		data.widthHint = convertHorizontalDLUsToPixels(300);
		emailLbl.setLayoutData(data);
		emailLbl.setFont(parent.getFont());
		final Combo emailCombo = new Combo(composite, SWT.READ_ONLY);
		cmbEmailViewer = new ComboViewer(emailCombo);
		emailCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cmbEmailViewer.setLabelProvider(getEmailLabelProvider());
		cmbEmailViewer.setContentProvider(emailProvider);
		cmbEmailViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(final SelectionChangedEvent event) {
				validateInput();

			}
		});
		cmbEmailViewer.setInput(emailInput);
		// A contact is preselected only when exactly one exists; with none or several, the user
		// must pick one before OK is enabled.
		if (emailProvider.getElements(emailInput).length == 1) {
			cmbEmailViewer.setSelection(new StructuredSelection(emailProvider.getElements(emailInput)[0]));
		}
		final Label reminderLbl = new Label(composite, SWT.WRAP);
		reminderLbl.setText("Select reminder type");
		reminderLbl.setLayoutData(data);
		reminderLbl.setFont(parent.getFont());
		final Combo reminderCombo = new Combo(composite, SWT.READ_ONLY);
		cmbReminderViewer = new ComboViewer(reminderCombo);
		reminderCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cmbReminderViewer.setLabelProvider(getReminderLabelProvider());
		cmbReminderViewer.setContentProvider(reminderProvider);
		cmbReminderViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(final SelectionChangedEvent event) {
				validateInput();

			}
		});
		cmbReminderViewer.setInput(reminderInput);
		// The first reminder string is always preselected, which requires at least one
		// EnumReminderType value other than NEW.
		cmbReminderViewer.setSelection(new StructuredSelection(reminderProvider.getElements(reminderInput)[0]));
		applyDialogFont(composite);
		return composite;
	}

	protected void validateInput() {
		// Selections made in createDialogArea fire before the button bar exists and are checked
		// once it does.
		final Button button = getButton(OK);
		if (button == null) {
			return;
		}
		if (cmbEmailViewer.getSelection().isEmpty() || cmbReminderViewer.getSelection().isEmpty()) {
			button.setEnabled(false);
			return;
		}
		try {
			final CustAccountContactClient contact = (CustAccountContactClient) ((StructuredSelection) cmbEmailViewer.getSelection())
					.getFirstElement();
			// If the contact fetch fails, email is cleared and OK is disabled.
			email = contact.getCustContact().getEmail();
		} catch (final FetchException e) {
			logger.error("", e);
			email = null;
			button.setEnabled(false);
			return;
		}
		// The displayed string is mapped back to an enum value through NEW.init, so the strings
		// from getReminderValue and the ones init accepts must match.
		reminderType = EnumReminderType.NEW.init((String) ((StructuredSelection) cmbReminderViewer.getSelection()).getFirstElement());
		button.setEnabled(true);
	}

	public String getEmail() {
		return email;
	}

	public EnumReminderType getReminderType() {
		return reminderType;
	}

	private LabelProvider getEmailLabelProvider() {
		return new LabelProvider() {
			@Override
			public String getText(final Object element) {
				try {
					final CustContactClient contact = ((CustAccountContactClient) element).getCustContact();
					// Renders the email followed by the service name in parentheses; any failure,
					// including a fetch error or a null service, is logged and shown as "<Error>"
					// rather than breaking the combo.
					return contact.getEmail() + " (" + contact.getLuService().getName() + ")";
				} catch (final Exception e) {
					logger.error("", e);
					return "<Error>";
				}
			}
		};
	}

	private LabelProvider getReminderLabelProvider() {
		return new LabelProvider() {
			@Override
			public String getText(final Object element) {
				// The elements are already the reminder strings, so they are shown unchanged.
				return (String) element;
			}
		};
	}
}
