/*
 * Shows a modal SWT dialog that splits one bank operation into several child operations whose
 * amounts must add up to the original. open stores the operation and the client tag, builds the
 * widgets, shows the master's fields read-only, then blocks in an event loop until the shell is
 * disposed. The "+" and "-" buttons add or remove volatile copies of the master in tableInput.
 * Each such change renumbers the child references and recomputes the total, and the Validate
 * button is enabled only when the rounded total equals the master amount. Validate saves every
 * child and marks the master deleted only if the saved total still matches; Cancel releases every
 * volatile child.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.columnDescriptor.DlgBankColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.BankCellModifier;
import com.belrorex.plugin.finance.reglement.table.BankOpSorter;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class DlgBankOpSplit extends Dialog {
	public static final String ID = DlgBankOpSplit.class.getCanonicalName();
	private static final Logger logger = Logger
			.getLogger(DlgBankOpSplit.class);
	/**
	 * Viewer over tableInput; editing goes through the cell modifier set up in setEditors, sorting
	 * through BankOpSorter.
	 */
	TableViewer bankViewer;
	private Text txtAmount;
	private Text txtBank;
	private Text txtOpLabel;
	private Text txtRef;
	private Text txtBankOpId;
	private Text txtValueDate;
	private Text txtOpDate;
	private Label lblInfo;
	private Text txtTotalSplit;
	private Label lblTotalSplit;
	private Button btnValidate;
	private Button btnCancel;
	private Button btnRemove;
	private Button btnAdd;

	protected Object result;
	protected Shell shell;
	private OmBankOperationClient input;
	/**
	 * Static, so it holds the tag from the most recent open call on any instance; save passes it
	 * to every save call.
	 */
	public static ClientTag tag;
	/**
	 * Child operations in display order; a row's position gives the last number of its reference
	 * (first row ends in -1).
	 */
	List<OmBankOperationClient> tableInput = new ArrayList<OmBankOperationClient>();
	/**
	 * Last row clicked in the table, read by the "-" button; it stays null until a row has been
	 * selected.
	 */
	OmBankOperationClient selection;

	public DlgBankOpSplit(Shell parent, int style) {
		super(parent, style);
	}

	public DlgBankOpSplit(Shell parent) {
		this(parent, 0);
	}

	/**
	 * createContents must run before fillMasterBankOp, which writes into the text widgets it
	 * creates. The call returns only after the shell is disposed, and it always returns null.
	 */
	public Object open(OmBankOperationClient bankOperation, ClientTag clientTag) {
		DlgBankOpSplit.tag = clientTag;
		input = bankOperation;
		createContents();

		fillMasterBankOp();

		shell.pack();
		shell.layout(true);
		GuiUtils.centerDialog(this.getParent(), shell);
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Standard SWT loop: dispatch pending events, otherwise sleep until the next one arrives.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return null;
	}

	/**
	 * If fetching the bank fails, the error is logged and the Bank field stays empty; the total is
	 * still computed, so the status label and Validate state are set even with an empty table
	 * (total 0).
	 */
	private void fillMasterBankOp() {
		txtOpDate.setText(Convertion.date2FormatedString(input
				.getOperationDate()));
		txtValueDate
				.setText(Convertion.date2FormatedString(input.getValueDate()));
		txtBankOpId.setText(String.valueOf(input.getBankOperationId()));
		txtOpLabel.setText(input.getName());
		txtRef.setText(input.getReference());
		txtAmount.setText(Convertion.formatDouble(input.getAmount()));
		try {
			txtBank.setText(input.getLuBank().getName());
		} catch (FetchException e) {
			logger.error("", e);
		}
		computeTotal();
	}

	/**
	 * Builds a volatile child from the master's created date, bank, operation type, name and both
	 * dates. Its reference is set afterwards by computeRef, which computeTotal calls.
	 */
	void addBankOp() {
		// Create a new virtual volatile entity
		OmBankOperationClient tmpBop = OmFactory.getInstance()
				.createVolatileOmBankOperationClient();
		// Copy values from Master entity to the new one
		tmpBop.setCreatedDate(input.getCreatedDate());
		try {
			tmpBop.setLuBank(input.getLuBank());
			tmpBop.setLuBankOperationType(input.getLuBankOperationType());
		} catch (FetchException e) {
			// A failed fetch is logged, the volatile split is released and no row is added.
			logger.error("", e);
			ClientPoolManager.getInstance().cancelVolatile(tmpBop);
			return;
		}
		tmpBop.setName(input.getName());
		tmpBop.setOperationDate(input.getOperationDate());
		tmpBop.setValueDate(input.getValueDate());
		// Every child gets these fixed deposit ids.
		tmpBop.setGroupDepositId(1l);
		tmpBop.setBankDepositId("1");

		// Add the entity to the table input
		tableInput.add(tmpBop);

		// refresh shows the new row; computeTotal then numbers its reference and re-checks the
		// total.
		bankViewer.refresh();
		computeTotal();
	}

	/**
	 * Removes only the first row equal to the argument and hands it back to the pool. If nothing
	 * matches, for example when selection is null, the list is unchanged but the view and total
	 * are still refreshed.
	 */
	void removeBankOp(OmBankOperationClient bop2remove) {
		Iterator<OmBankOperationClient> it = tableInput.iterator();

		while (it.hasNext()) {
			OmBankOperationClient bop = it.next();
			// After a removal the remaining rows are renumbered: with rows -1, -2 and -3, removing
			// the second turns the old -3 into -2.
			if (bop.equals(bop2remove)) {
				it.remove();
				ClientPoolManager.getInstance().cancelVolatile(bop);
				break;
			}
		}
		bankViewer.refresh();
		computeTotal();
	}

	/**
	 * Adds up the amounts of all rows and compares the rounded sum with the master amount. For
	 * example, with a master of 100 and rows 60 and 40 the total shows green and Validate is
	 * enabled; with rows 60 and 30 the total of 90 shows red and Validate is disabled.
	 */
	private void computeTotal() {
		Double total = 0.0;
		for (Iterator<OmBankOperationClient> it = tableInput.iterator(); it
				.hasNext();) {
			OmBankOperationClient bop = it.next();
			total += bop.getAmount();
		}
		// References are renumbered on every recompute, so they always follow the current row
		// order.
		computeRef();
		txtTotalSplit.setText(Convertion.formatDouble(total));
		// Only the computed total is rounded; the master amount is compared as stored.
		if (Convertion.roundDouble(total) != input.getAmount()) {
			txtTotalSplit.setForeground(Display.getCurrent().getSystemColor(
					SWT.COLOR_RED));
			lblInfo.setText("Total split doesn't match original bank operation !");
			lblInfo.setForeground(Display.getCurrent().getSystemColor(
					SWT.COLOR_RED));
			btnValidate.setEnabled(false);
		} else {
			txtTotalSplit.setForeground(Display.getCurrent().getSystemColor(
					SWT.COLOR_DARK_GREEN));
			lblInfo.setText("Total split is valid !");
			lblInfo.setForeground(Display.getCurrent().getSystemColor(
					SWT.COLOR_DARK_GREEN));
			btnValidate.setEnabled(true);
		}
	}

	/**
	 * Reference is masterRef-masterId-position when the master has a non-empty reference, else
	 * masterId-position. With reference "ABC", id 42 and the second row: "ABC-42-2"; without a
	 * reference: "42-2".
	 */
	private void computeRef() {
		for (int i = 0; i < tableInput.size(); i++) {
			OmBankOperationClient bop = tableInput.get(i);
			if (input.getReference() != null && !input.getReference().isEmpty())
				bop.setReference(input.getReference() + "-"
						+ input.getBankOperationId() + "-" + (i + 1));
			else
				bop.setReference(input.getBankOperationId() + "-" + (i + 1));

		}
		bankViewer.refresh();
	}

	/**
	 * Each child is saved with the system user id, 0 and the static tag, and the entity returned
	 * by the save is kept.
	 */
	void save() {
		// Collect the saved bank operations
		List<OmBankOperationClient> tmpTableInput = new ArrayList<OmBankOperationClient>();
		for (OmBankOperationClient bop : tableInput) {
			// save
			bop = OmFactory.getInstance().saveOmBankOperationMetier(bop,
					UserContextSGS.getInstance().getSystemUserId(), 0, tag);
			tmpTableInput.add(bop);
			logger.debug("");
		}
		// Re compute total
		Double total = 0.0;
		for (OmBankOperationClient bop : tmpTableInput) {
			// A child whose id is still null after saving is left out of the sum. So if one of
			// three rows (50, 30, 20) comes back without an id, the total is 80 instead of 100 and
			// the master is kept.
			if (bop.getBankOperationId() != null)
				total += bop.getAmount();
		}
		// If total is valid
		if (Convertion.roundDouble(total) == input.getAmount()) {
			// Delete the original Op
			input.setDeleted(true);
			// The master is not removed here; it is flagged deleted and saved again through the
			// same call.
			OmFactory.getInstance().saveOmBankOperationMetier(input,
					UserContextSGS.getInstance().getSystemUserId(), 0, tag);
		} else {
			// On a mismatch, the children already saved stay saved and only the master is kept;
			// the user is told.
			String[] buts = { "Ok" };
			String msgTxt = "\n" + "An error occured during the split process!"
					+ "\n"
					+ "So the original record has not been deleted.\n"
					+ "Please contact IT.";

			MessageDialog msg = new MessageDialog(Display.getDefault()
					.getActiveShell(), "ERROR", null, msgTxt, MessageDialog.ERROR, buts, 0);
			msg.open();

		}
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/SPLIT_SMALL.png"));
		// A vertical FillLayout gives both composites the same share of the shell.
		shell.setLayout(new FillLayout(SWT.VERTICAL));
		// This size is replaced when open calls shell.pack().
		shell.setSize(571, 413);
		shell.setText("Bank Split");

		Composite composite = new Composite(shell, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);

		Label opdateLabel = new Label(composite, SWT.NONE);
		opdateLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false));
		opdateLabel.setText("OpDate :");

		// Read-only with the info background colour; these fields only display the master.
		txtOpDate = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtOpDate
				.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtOpDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));

		Label valuedateLabel = new Label(composite, SWT.NONE);
		valuedateLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false));
		valuedateLabel.setText("ValueDate :");

		txtValueDate = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtValueDate
				.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtValueDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));

		Label bankopidLabel = new Label(composite, SWT.NONE);
		bankopidLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false));
		bankopidLabel.setText("BankOpId :");

		txtBankOpId = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtBankOpId
				.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtBankOpId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));

		Label refLabel = new Label(composite, SWT.NONE);
		refLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		refLabel.setText("Ref. :");

		txtRef = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtRef.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtRef.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label opLabelLabel = new Label(composite, SWT.NONE);
		opLabelLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false));
		opLabelLabel.setText("Op. Label :");

		txtOpLabel = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtOpLabel
				.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtOpLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label bankLabel = new Label(composite, SWT.NONE);
		bankLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		bankLabel.setText("Bank :");

		txtBank = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtBank.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtBank.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label amountLabel = new Label(composite, SWT.NONE);
		amountLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false));
		amountLabel.setText("Amount :");

		txtAmount = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtAmount
				.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtAmount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Composite composite_1 = new Composite(shell, SWT.NONE);
		composite_1.setLayout(new FormLayout());

		bankViewer = new TableViewer(composite_1, SWT.FULL_SELECTION
				| SWT.BORDER);

		bankViewer.setContentProvider(BelrorexContentProviderSGA
				.getInstance());

		Table table = bankViewer.getTable();
		FormData fd_table = new FormData();
		fd_table.bottom = new FormAttachment(0, 135);
		// The table starts 30 px down, which leaves room for the "+" and "-" buttons attached at
		// the top.
		fd_table.top = new FormAttachment(0, 30);
		fd_table.right = new FormAttachment(0, 565);
		fd_table.left = new FormAttachment(0, 0);
		fd_table.width = 550;
		fd_table.height = 300;

		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		// Records the clicked row so the "-" button knows which child to remove.
		table.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (e.item.getData() instanceof OmBankOperationClient)
					selection = (OmBankOperationClient) e.item.getData();
			}

		});

		// Cell editors and the modifier are installed before the columns are created.
		setEditors();
		Listener sortListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				/*
				 * sort the data based on column and direction
				 */
				TableColumn sortColumn = bankViewer.getTable()
						.getSortColumn();
				TableColumn currentColumn = (TableColumn) event.widget;
				int dir = bankViewer.getTable().getSortDirection();
				// Clicking the current sort column flips the direction; clicking another column
				// makes it the sort column, starting ascending.
				if (sortColumn == currentColumn) {
					dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
				} else {
					bankViewer.getTable().setSortColumn(
							currentColumn);
					dir = SWT.UP;
				}
				bankViewer.getTable()
						.setSortDirection(dir);
				// based on which column to be sorted, the concrete sorter to
				// refresh table input

				bankViewer.setSorter(new BankOpSorter(
						DlgBankColumnDescriptor.NEW.init(
								currentColumn.getText()).getRank(), dir));

				bankViewer.refresh();
			}
		};
		// initialize columns
		for (int i = 0; i < DlgBankColumnDescriptor.NEW.getTotalColumn(); i++) {
			DlgBankColumnDescriptor cd = DlgBankColumnDescriptor.NEW.init(i);
			TableViewerColumn c = new TableViewerColumn(bankViewer,
					cd.getColumnStyle());
			c.getColumn().setText(cd.getColumnName());
			c.getColumn().setWidth(cd.getColumnWidth());
			c.getColumn().addListener(SWT.Selection, sortListener);
			c.setLabelProvider(cd.getCellLabelProvider(bankViewer, i));
		}

		// Resize the last column when the table is resized
		table.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent event) {
				Table t = (Table) event.getSource();
				TableColumn[] cs = t.getColumns();
				int size = 0;
				for (int i = 0; i < cs.length; i++)
					size += cs[i].getWidth();
				if (size < t.getSize().x) {
					int dif = t.getSize().x - size;
					TableColumn c = cs[cs.length - 1];
					c.setWidth(c.getWidth() + dif - 20);
				} else {
					int dif = size - t.getSize().x;
					TableColumn c = cs[cs.length - 1];
					c.setWidth(c.getWidth() - dif - 10);
				}
			}

		});

		String[] headers = DlgBankColumnDescriptor.NEW
				.getColumnHeader();
		// JFace passes these header strings to the cell modifier as property names.
		bankViewer.setColumnProperties(headers);
		// The viewer is given tableInput itself, the list that add and remove change before
		// calling refresh.
		bankViewer.setInput(tableInput);

		btnValidate = new Button(composite_1, SWT.NONE);
		btnValidate.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/BUTTON_OK_SMALL.png"));
		FormData fd_btnValidate = new FormData();
		btnValidate.setLayoutData(fd_btnValidate);
		btnValidate.setText("Validate");
		btnValidate.addSelectionListener(new SelectionAdapter() {

			/**
			 * Save the split operations and close the dialog.
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The shell closes after save whatever the outcome; on a mismatch the error dialog
				// has already been shown.
				save();
				shell.close();
			}

		});

		btnCancel = new Button(composite_1, SWT.NONE);
		btnCancel.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/CANCEL_SMALL.png"));
		// Validate sits 5 px left of Cancel, aligned with its top edge.
		fd_btnValidate.top = new FormAttachment(btnCancel, 0, SWT.TOP);
		fd_btnValidate.right = new FormAttachment(btnCancel, -5, SWT.LEFT);
		FormData fd_btnCancel = new FormData();
		// Cancel is anchored 5 px from the bottom right corner.
		fd_btnCancel.bottom = new FormAttachment(100, -5);
		fd_btnCancel.right = new FormAttachment(100, -5);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		btnCancel.addSelectionListener(new SelectionAdapter() {

			/**
			 * Discard the volatile split operations and close the dialog.
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Empties the list and releases each volatile child, so nothing is left pending in
				// the client pool.
				for (Iterator<OmBankOperationClient> it = tableInput.iterator(); it
						.hasNext();) {
					OmBankOperationClient bop = it.next();
					it.remove();
					ClientPoolManager.getInstance().cancelVolatile(bop);
				}
				shell.close();
			}

		});
		
		btnAdd = new Button(composite_1, SWT.NONE);
		FormData fd_btnAdd = new FormData();
		fd_btnAdd.width = 20;
		btnAdd.setLayoutData(fd_btnAdd);
		btnAdd.setText("+");
		// Adds a new child row copied from the master.
		btnAdd.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addBankOp();
			}
		});

		btnRemove = new Button(composite_1, SWT.NONE);
		// "+" sits 5 px left of "-", and both are 20 px wide at the top right.
		fd_btnAdd.right = new FormAttachment(btnRemove, -5, SWT.LEFT);
		fd_btnAdd.top = new FormAttachment(btnRemove, 0, SWT.TOP);
		FormData fd_btnRemove = new FormData();
		fd_btnRemove.width = 20;
		fd_btnRemove.right = new FormAttachment(100, -5);
		fd_btnRemove.top = new FormAttachment(0, 0);
		btnRemove.setLayoutData(fd_btnRemove);
		btnRemove.setText("-");
		btnRemove.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				String[] buts = { "Ok", "Cancel" };
				String msgTxt = "\n"
						+ "Are you sure you want to delete this record ?";

				MessageDialog msg = new MessageDialog(Display.getDefault()
						.getActiveShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
				int answer = msg.open();
				// Index 0 is "Ok" in buts; any other answer leaves the rows untouched.
				if (answer == 0) 
					removeBankOp(selection);
				
			}
		});

		lblTotalSplit = new Label(composite_1, SWT.NONE);
		FormData fd_lblTotalSplit = new FormData();
		// The total line sits 10 px below the table.
		fd_lblTotalSplit.top = new FormAttachment(table, 10, SWT.DEFAULT);
		fd_lblTotalSplit.left = new FormAttachment(0, 5);
		lblTotalSplit.setLayoutData(fd_lblTotalSplit);
		lblTotalSplit.setText("Total Split :");

		txtTotalSplit = new Text(composite_1, SWT.READ_ONLY | SWT.RIGHT
				| SWT.BORDER);
		txtTotalSplit
				.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		FormData fd_txtTotalSplit = new FormData();
		fd_txtTotalSplit.right = new FormAttachment(0, 180);
		// Aligned 3 px above the label's top, with its right edge fixed at 180 px.
		fd_txtTotalSplit.top = new FormAttachment(lblTotalSplit, -3, SWT.TOP);
		fd_txtTotalSplit.left = new FormAttachment(lblTotalSplit, 5, SWT.RIGHT);
		txtTotalSplit.setLayoutData(fd_txtTotalSplit);

		// Text and colour are set by computeTotal.
		lblInfo = new Label(composite_1, SWT.NONE);
		FormData fd_lblInfo = new FormData();
		fd_lblInfo.top = new FormAttachment(txtTotalSplit, 5, SWT.BOTTOM);
		fd_lblInfo.left = new FormAttachment(lblTotalSplit, 0, SWT.LEFT);
		lblInfo.setLayoutData(fd_lblInfo);
	}

	/**
	 * Re-reads the table, then runs computeTotal so references, total colour and the Validate
	 * state follow the current rows.
	 */
	public void refresh() {
		bankViewer.refresh();
		computeTotal();
	}

	/**
	 * Set the cell modifier and cell editors of the table
	 */
	private void setEditors() {
		Table table = bankViewer.getTable();

		// Create the cell editors
		CellEditor[] editors = new CellEditor[DlgBankColumnDescriptor.NEW
				.getTotalColumn()];
		for (int i = 0; i < DlgBankColumnDescriptor.NEW.getTotalColumn(); i++) {
			DlgBankColumnDescriptor cd = DlgBankColumnDescriptor.NEW
					.init(i);
			editors[i] = cd.getCellEditor(table);
		}
		// Set the editors and cell modifier
		bankViewer.setCellEditors(editors);
		BankCellModifier cellModifier = (BankCellModifier) DlgBankColumnDescriptor.NEW
				.setCellModifier(this).getCellModifier();
		bankViewer.setCellModifier(cellModifier);
	}
}
