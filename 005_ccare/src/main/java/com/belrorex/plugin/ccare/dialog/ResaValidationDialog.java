/*
 * Dialog that collects a reservation number and a validity date for a list of reservations.
 * createDialogArea builds a table of the reservations above a text field and a date chooser, then
 * fillFields pre-fills both fields from the first reservation. okPressed accepts only a non-empty
 * number together with a chosen date, copies both into fields and closes the dialog. After OK,
 * callers read them with getReservationNumber and getValidDate.
 */
package com.belrorex.plugin.ccare.dialog;

import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class ResaValidationDialog extends TitleAreaDialog {
	private final Logger logger = Logger.getLogger(getClass());
	private Table table;
	/**
	 * Each element is cast to OmOrderReservationClient, and fillFields needs at least one.
	 */
	private List<IClient> resas;
	/**
	 * Set only by saveInput after a valid OK; stays null if the dialog is cancelled.
	 */
	private String resaNum;
	private Date validDate;

	private Text txtResaNum;
	private IDateChooserCombo cmbdate;

	public ResaValidationDialog(Shell parentShell, List<IClient> _resas) {
		super(parentShell);
		resas = _resas;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed size, because isResizable returns false.
		return new Point(400, 400);
	}

	@Override
	public void create() {
		super.create();
		setTitle("Request Vallidation");
		setMessage("Enter the reservation number and the validity date.",
				IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns: the table spans both, then each label and its field share one row.
		GridLayout layout = new GridLayout(2, false);
		container.setLayout(layout);

		TableViewer tableViewer = new TableViewer(container, SWT.BORDER
				| SWT.FULL_SELECTION);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2,
				1);
		gridData.heightHint = 148;
		table = tableViewer.getTable();
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		tableViewer.setContentProvider(BelrorexContentProviderSGA
				.getInstance());
		// Adds six columns in which a failed fetch shows as <error> instead of breaking the table.
		addColumns(tableViewer);
		tableViewer.setInput(resas);

		Label lblReservationNumber = new Label(container, SWT.NONE);
		lblReservationNumber.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblReservationNumber.setText("Reservation Number");

		txtResaNum = new Text(container, SWT.BORDER);
		txtResaNum.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));

		Label lblValidationDate = new Label(container, SWT.NONE);
		lblValidationDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblValidationDate.setText("Validation Date");

		cmbdate = new CompuDateChooser(container);
		cmbdate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));

		// Columns are packed after the input is set so their widths match the loaded rows.
		int n = table.getColumnCount();
		for (int i = 0; i < n; i++) {
			table.getColumn(i).pack();
		}

		// Has to run last, because it writes into txtResaNum and cmbdate, which must already
		// exist.
		fillFields();

		return area;
	}

	/**
	 * Each provider casts the row to a reservation; the order id, manufacturer reference and
	 * supplier name need fetches, and a FetchException is logged and shown as <error>.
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

	/**
	 * Reads only the first reservation, even when several are listed; a null reference or date
	 * leaves that field empty for the user to fill.
	 */
	private void fillFields() {
		OmOrderReservationClient resa = (OmOrderReservationClient) resas.get(0);
		if (resa.getSupplierReservationRef() != null) {
			txtResaNum.setText(resa.getSupplierReservationRef());
		}
		if (resa.getValidDate() != null) {
			cmbdate.setValue(resa.getValidDate());
		}
	}

	@Override
	protected boolean isResizable() {
		return false;
	}

	/**
	 * Called only after isValideData, so resaNum is non-empty and validDate is non-null.
	 */
	private void saveInput() {
		resaNum = txtResaNum.getText();
		validDate = cmbdate.getValue();
	}

	/**
	 * Only an empty string is refused, so text made of spaces passes; a date must also be chosen.
	 */
	private boolean isValideData() {
		if (txtResaNum.getText().isEmpty()) return false;
		if (cmbdate.getValue() == null) return false;

		return true;
	}

	/**
	 * On invalid input the error message goes to the title area and super.okPressed is skipped, so
	 * the dialog stays open.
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

	public List<IClient> getResas() {
		return resas;
	}

	public String getReservationNumber() {
		return resaNum;
	}

	public Date getValidDate() {
		return validDate;
	}

}
