/*
 * Dialog that collects what is needed to send a product reservation request to a supplier for one
 * or more reservations. The constructor takes the supplier from the first reservation and loads
 * that supplier's contacts with an email into the list behind the Email To combo. createDialogArea
 * lays out the supplier name, that combo, a single-reservation checkbox, a table of the
 * reservations and a comments box. On OK, okPressed accepts only when a contact is chosen, copies
 * the comment, the chosen email and the checkbox state into fields, and closes the dialog, so
 * callers read them through the getters once the dialog returns.
 */
package com.belrorex.plugin.ccare.dialog;

import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierContactWithEmailSGA;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class ResaRequestDialog extends TitleAreaDialog {
	private final Logger logger = Logger.getLogger(getClass());
	private Text txtComments;
	private Text txtSupplier;
	private ComboViewer cmbEmailViewer;
	private Table table;
	private Button btnSingleReservation;

	/**
	 * Reservations shown in the table; every element is cast to OmOrderReservationClient, and the
	 * constructor needs at least one.
	 */
	private List<IClient> resas;
	/**
	 * Supplier of the first reservation, or null when fetching it failed; in that case the
	 * supplier box shows <error>.
	 */
	private CatSupplierClient supplier;

	private ComboDaoDataAbstract availableEmails;
	private IStructuredContentProvider emailProvider;
	/**
	 * Contacts offered in the email combo; the constructor replaces this empty list with the one
	 * fetched for the supplier.
	 */
	private List<IClient> emailInput = new ArrayList<IClient>();
	/**
	 * Set only by saveInput after a valid OK, so this stays null if the dialog is cancelled.
	 */
	private String email;
	private String description;
	/**
	 * Starts false and the three-argument constructor may force it true to lock the checkbox on;
	 * after OK it holds whatever the checkbox shows.
	 */
	private boolean singleResa;

	public ResaRequestDialog(Shell parentShell, List<IClient> _resas) {
		super(parentShell);
		singleResa = false;
		resas = _resas;
		// Only the first element is read: an empty list throws here, and an element of another
		// type fails the cast.
		OmOrderReservationClient resa = (OmOrderReservationClient) resas.get(0);
		try {
			supplier = resa.getCatSupplier();
		} catch (FetchException e) {
			logger.error("", e);
		}
		availableEmails = ComboDaoDataSupplierContactWithEmailSGA.getInstance();
		emailProvider = BelrorexContentProviderSGA.getInstance();
		// The seed is set before the list is read, and that list becomes the combo viewer's input
		// in createDialogArea.
		availableEmails.setSeed(supplier);
		emailInput = availableEmails.getAllDaoObjects();
	}

	public ResaRequestDialog(Shell parentShell, List<IClient> _resas,
			boolean _singleResa) {
		// Chains to the main constructor first, which resets singleResa to false, and then applies
		// the caller's flag.
		this(parentShell, _resas);
		singleResa = _singleResa;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed size; isResizable returns false, so the user cannot change it.
		return new Point(400, 520);
	}

	@Override
	public void create() {
		super.create();
		setTitle("New Supplier Request");
		setMessage("Product Reservation Request", IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns: each widget takes the next cell from left to right, and a horizontal span
		// of 2 takes a whole row.
		GridLayout layout = new GridLayout(2, false);
		container.setLayout(layout);

		Label lblSupplier = new Label(container, SWT.NONE);
		lblSupplier.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblSupplier.setText("Supplier :");

		txtSupplier = new Text(container, SWT.BORDER);
		txtSupplier.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		txtSupplier.setEnabled(false);
		txtSupplier	.setText(supplier != null ? supplier.getName() : "<error>");

		Label lblEmailTo = new Label(container, SWT.NONE);
		lblEmailTo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblEmailTo.setText("Email To :");
		Combo cmb = new Combo(container, SWT.READ_ONLY);
		cmbEmailViewer = new ComboViewer(cmb);
		cmb.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The label provider formats each contact, and the shared content provider turns
		// emailInput into the combo entries.
		cmbEmailViewer.setLabelProvider(getEmailLabelProvider());
		cmbEmailViewer.setContentProvider(emailProvider);
		cmbEmailViewer.setInput(emailInput);
		
		// empty row
		new Label(container, SWT.NONE);
		
		// The blank label just before fills the left cell, so this checkbox sits in the right
		// column under the combo.
		btnSingleReservation = new Button(container, SWT.CHECK);
		btnSingleReservation.setText("Single Reservation");
		// Locked on for a single reservation or when the caller forced single mode; for example,
		// three reservations with the two-argument constructor leave it unchecked and free to
		// change.
		if (resas.size() == 1 || singleResa) {
			btnSingleReservation.setSelection(true);
			btnSingleReservation.setEnabled(false);
		}
		
		TableViewer tableViewer = new TableViewer(container, SWT.BORDER
				| SWT.FULL_SELECTION);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2,
				1);
		// Fixed height, and the span of 2 lets the table fill the full width of the dialog.
		gridData.heightHint = 148;
		table = tableViewer.getTable();
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		tableViewer.setContentProvider(BelrorexContentProviderSGA
				.getInstance());
		addColumns(tableViewer);
		tableViewer.setInput(resas);
		// Columns are packed after setInput so their widths fit both the headers and the loaded
		// rows.
		int n = table.getColumnCount();
		for (int i = 0; i < n; i++) {
			table.getColumn(i).pack();
		}

		Label lblComments = new Label(container, SWT.NONE);
		lblComments.setText("Comments :");

		// Filler for the right cell of the comments-label row, so the span-2 text box starts on a
		// row of its own.
		new Label(container, SWT.NONE);

		txtComments = new Text(container, SWT.BORDER | SWT.MULTI
				| SWT.WRAP);
		GridData gd_txtComments = new GridData(SWT.FILL, SWT.CENTER, true,
				false, 2, 1);
		gd_txtComments.heightHint = 76;
		txtComments.setLayoutData(gd_txtComments);

		return area;
	}

	/**
	 * Builds six read-only columns. Each provider casts the row to a reservation, and values that
	 * need a fetch fall back to <error> on FetchException, so one bad row does not stop the table
	 * from drawing.
	 */
	private void addColumns(final TableViewer viewer) {
		TableViewerColumn c1 = new TableViewerColumn(viewer, SWT.NONE);
		c1.getColumn().setText("Id");
		c1.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OmOrderReservationClient resa = (OmOrderReservationClient) element;
				return String.valueOf(resa.getOrderReservationId());
			}
		});

		TableViewerColumn c2 = new TableViewerColumn(viewer, SWT.NONE);
		c2.getColumn().setText("Date");
		c2.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OmOrderReservationClient resa = (OmOrderReservationClient) element;
				// Creation date formatted as two-digit day, month and year separated by slashes.
				return Convertion.date2String(resa.getCreatedDate(), "dd/MM/yy");
			}
		});

		TableViewerColumn c3 = new TableViewerColumn(viewer, SWT.NONE);
		c3.getColumn().setText("Order Id");
		c3.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OmOrderReservationClient resa = (OmOrderReservationClient) element;
				try {
					return String.valueOf(resa.getOmOrder().getOrderId());
				} catch (FetchException e) {
					logger.error("", e);
					return "<error>";
				}
			}
		});

		TableViewerColumn c4 = new TableViewerColumn(viewer, SWT.NONE);
		c4.getColumn().setText("Qte");
		c4.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OmOrderReservationClient resa = (OmOrderReservationClient) element;
				return String.valueOf(resa.getQuantity());
			}
		});

		TableViewerColumn c5 = new TableViewerColumn(viewer, SWT.NONE);
		c5.getColumn().setText("Manuf Ref");
		c5.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OmOrderReservationClient resa = (OmOrderReservationClient) element;
				try {
					return resa.getCatProductLocal().getCatProduct()
							.getManufacturerRef();
				} catch (FetchException e) {
					logger.error("", e);
					return "<error>";
				}
			}
		});

		TableViewerColumn c6 = new TableViewerColumn(viewer, SWT.NONE);
		c6.getColumn().setText("Supplier");
		c6.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				OmOrderReservationClient resa = (OmOrderReservationClient) element;
				try {
					return resa.getCatSupplier().getName();
				} catch (FetchException e) {
					logger.error("", e);
					return "<error>";
				}
			}
		});

	}

	@Override
	protected boolean isResizable() {
		return false;
	}

	/**
	 * Runs only after isValideData has passed, so the selection is not empty and its first element
	 * can be cast to a contact; the checkbox state overwrites singleResa.
	 */
	private void saveInput() {
		description = txtComments.getText();
		email = ((CustContactClient) ((IStructuredSelection) cmbEmailViewer.getSelection()).getFirstElement()).getEmail();
		singleResa = btnSingleReservation.getSelection();
	}

	/**
	 * Only the email choice is required; empty comments are accepted.
	 */
	private boolean isValideData() {
		if (cmbEmailViewer.getSelection().isEmpty()) return false;

		return true;
	}

	/**
	 * With invalid input the error goes to the title area and super.okPressed is skipped, so the
	 * dialog stays open and nothing is saved.
	 */
	@Override
	protected void okPressed() {
		if (isValideData()) {
			saveInput();
			super.okPressed();
		} else {
			setMessage("You should fill all fields !", IMessageProvider.ERROR);
		}
	}

	/**
	 * Shows a contact with email E and service S as "E (S)"; a null email prints as "null", and
	 * any exception, such as a failed service lookup, is logged and gives <Error>.
	 */
	private LabelProvider getEmailLabelProvider() {
		return new LabelProvider() {
			@Override
			public String getText(Object element) {
				try {
					CustContactClient contact = (CustContactClient) element;
				    return new StringBuilder(String.valueOf(contact.getEmail())).append(" (").append(contact.getLuService().getName()).append(")").toString();
				} catch (Exception e) {
					logger.error("", e);
				}
				return "<Error>";
			}
		};
	}

	public CatSupplierClient getSupplier() {
		return supplier;
	}

	/**
	 * Returns null unless the dialog was closed with a valid OK.
	 */
	public String getDescription() {
		return description;
	}

	public String getEmailTo() {
		return email;
	}

	public List<IClient> getResas() {
		return resas;
	}

	public boolean isSingleReservation() {
		return singleResa;
	}
}
