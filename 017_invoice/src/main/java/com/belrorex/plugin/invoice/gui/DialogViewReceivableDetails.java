/*
 * Shows a client's overdue and pending invoices in two checkbox tables, and lets the user choose a
 * reminder kind and a due-date filter before exporting. The public constructor checks and stores
 * the invoice lists and the invoice-to-orders map. createDialogArea builds the widgets, selects
 * the first entry of each combo, fills the tables through TABLE_UTILITIES and applies GUI_EFFECTS
 * for the preset text and the group layout. The combo listeners update the two status fields and
 * rerun GUI_EFFECTS only when the value really changes. TEXTS supplies reminder texts loaded
 * lazily from ParameterPool, column headers, date strings and order lists; callers read the
 * choices and the exclusion set through the getters.
 */
package com.belrorex.plugin.invoice.gui;

import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.plugin.invoice.action.ext.EnumDueDateStatus;
import com.belrorex.plugin.invoice.action.ext.EnumReminderStatus;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.DialogConstants;

import java.util.Date;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class DialogViewReceivableDetails extends Dialog {
	
	private static final int REMINDER_STATUS_TEXT_AREA_MAXIMUM_LINES_COUNT = 15;
	
	private Table pendingDateStatusTable;
	private Table overdueDateStatusTable;
	
	private Text reminderStatusTextArea;
	
	private Combo dueDateStatusComboBox;
	private Combo reminderStatusComboBox;
	
	/**
	 * Picks which card the stack layout shows; the public constructor always passes true, so the
	 * single-receivable card with its two tables is shown.
	 */
	private boolean singleMode;
	/**
	 * Mirrors the due-date combo; it is first set from index 0 in createDialogArea and compared in
	 * manageDueDateStatusChanged so that reselecting the same entry does nothing.
	 */
	private EnumDueDateStatus dueDateStatus;
	/**
	 * Mirrors the reminder combo in the same way and picks which preset text fills the text area.
	 */
	private EnumReminderStatus reminderStatus;
	
	
	private Group pendingDateStatusGroup;
	private Group overdueDateStatusGroup;
	private Composite singleReceivableDetailsComposite;
	private Composite multipleReceivableDetailsComposite;
	
	/**
	 * The caller's lists are kept as given and read once, when the tables are filled in
	 * openDataInSingleMode.
	 */
	private LinkedList<OmInvoiceClient> overdueInvoices;
	private LinkedList<OmInvoiceClient> pendingInvoices;

	/**
	 * Maps an invoice id to its orders; every invoice in both lists needs an entry, because
	 * getOrdersListAsString loops over the value for that id and a missing key makes the loop
	 * throw NullPointerException.
	 */
	private TreeMap<Long, LinkedList<OmOrderClient>> invoices2orders;
	/**
	 * Last copy of the text area content, kept so getReminderStatusText still has a value once the
	 * widget is disposed.
	 */
	private String currentText;
	/**
	 * Ids of the invoices the user unchecked; it starts empty because every checkbox starts
	 * checked, and both tables' checkbox listeners write to this same set.
	 */
	private TreeSet<Long> exclusionSet=new TreeSet<Long>();
	
	/**
	 * With inTest, the four static TEXTS strings are preset, so their getters find them non-null
	 * and never read ParameterPool; since the fields are static, this holds for every later dialog
	 * too.
	 */
	private DialogViewReceivableDetails(Shell parentShell,boolean mode,boolean inTest) {
		super(parentShell);
		singleMode=mode;
		if(inTest){
			TEXTS.INVOICE_STATEMENT="INVOICE_STATEMENT_TEXT";
			TEXTS.REMINDER_1="REMINDER_1_TEXT";
			TEXTS.REMINDER_2="REMINDER_2_TEXT";
			TEXTS.INJUNCTION="INJUNCTION_TEXT";
		}
	}
	
	/**
	 * Arguments are checked before any field is set, so a null argument leaves no half-built
	 * state; this path never presets the test texts.
	 */
	public DialogViewReceivableDetails(Shell shell,
			LinkedList<OmInvoiceClient> invoicesExpired,
			LinkedList<OmInvoiceClient> invoicesNotExpired, TreeMap<Long,LinkedList<OmOrderClient>> invoicesToOrders) throws NullPointerException{
		this(shell,true,false);
		checkArguments(invoicesExpired,invoicesNotExpired,invoicesToOrders);
		overdueInvoices=invoicesExpired;
		pendingInvoices=invoicesNotExpired;
		invoices2orders=invoicesToOrders;
		
	}

	/**
	 * Checks in order and names the first null argument in the exception message.
	 */
	private static void checkArguments(LinkedList<OmInvoiceClient> invoicesExpired,
			LinkedList<OmInvoiceClient> invoicesNotExpired,
			TreeMap<Long, LinkedList<OmOrderClient>> invoicesToOrders) throws NullPointerException {
		if(invoicesExpired==null){
			throw new NullPointerException("invoicesExpired");
		}
		if(invoicesNotExpired==null){
			throw new NullPointerException("invoicesNotExpired");
		}
		if(invoicesToOrders==null){
			throw new NullPointerException("invoicesToOrders");
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Layout uses FormLayout with fixed pixel offsets: the options strip spans 5 to 40 from
		// the top, the text area ends at 115 and the stack fills the rest down to 5 pixels from
		// the bottom.
		getShell().setText("Receivable Details");
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());
		
		Composite optionsWrapperComposite = new Composite(container, SWT.BORDER);
		optionsWrapperComposite.setLayout(new FormLayout());
		FormData fd_optionsWrapperComposite = new FormData();
		fd_optionsWrapperComposite.bottom = new FormAttachment(0, 40);
		fd_optionsWrapperComposite.right = new FormAttachment(100, -5);
		fd_optionsWrapperComposite.top = new FormAttachment(0, 5);
		fd_optionsWrapperComposite.left = new FormAttachment(0, 5);
		optionsWrapperComposite.setLayoutData(fd_optionsWrapperComposite);

		// -->Initialization of graphic components
		Label dueDateStatusLabel = new Label(optionsWrapperComposite, SWT.CENTER);
		FormData fd_dueDateStatusLabel = new FormData();
		fd_dueDateStatusLabel.bottom = new FormAttachment(0, 22);
		fd_dueDateStatusLabel.top = new FormAttachment(0, 8);
		fd_dueDateStatusLabel.right = new FormAttachment(0, 475);
		fd_dueDateStatusLabel.left = new FormAttachment(0, 393);
		dueDateStatusLabel.setLayoutData(fd_dueDateStatusLabel);
		dueDateStatusLabel.setText("Due date Status");
		
		dueDateStatusComboBox = new Combo(optionsWrapperComposite, SWT.READ_ONLY);
		dueDateStatusComboBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				manageDueDateStatusChanged();
			}
		});
		FormData fd_dueDateStatusComboBox = new FormData();
		fd_dueDateStatusComboBox.right = new FormAttachment(0, 613);
		fd_dueDateStatusComboBox.bottom = new FormAttachment(0, 26);
		fd_dueDateStatusComboBox.top = new FormAttachment(0, 4);
		fd_dueDateStatusComboBox.left = new FormAttachment(0, 536);
		dueDateStatusComboBox.setLayoutData(fd_dueDateStatusComboBox);
		// The combo index is used directly as an index into values(), so getValuesAsStrings must
		// list the names in the same order as the enum constants.
		dueDateStatusComboBox.setItems(EnumDueDateStatus.getValuesAsStrings());
		dueDateStatusComboBox.select(0);
		this.dueDateStatus=EnumDueDateStatus.values()[dueDateStatusComboBox.getSelectionIndex()];// initial value
		
		reminderStatusComboBox = new Combo(optionsWrapperComposite, SWT.READ_ONLY);
		reminderStatusComboBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				manageReminderStatusChanged();
			}
		});
		FormData fd_reminderStatusComboBox = new FormData();
		fd_reminderStatusComboBox.right = new FormAttachment(0, 332);
		fd_reminderStatusComboBox.bottom = new FormAttachment(0, 26);
		fd_reminderStatusComboBox.top = new FormAttachment(0, 4);
		fd_reminderStatusComboBox.left = new FormAttachment(0, 208);
		reminderStatusComboBox.setLayoutData(fd_reminderStatusComboBox);
		reminderStatusComboBox.setItems(EnumReminderStatus.getValuesAsStrings());
		// The state fields are set here from index 0 because select does not fire the selection
		// listener, so manageReminderStatusChanged is not run for the initial value.
		reminderStatusComboBox.select(0);
		this.reminderStatus=EnumReminderStatus.values()[reminderStatusComboBox.getSelectionIndex()];
		
		Label reminderStatusLabel = new Label(optionsWrapperComposite, SWT.CENTER);
		FormData fd_reminderStatusLabel = new FormData();
		fd_reminderStatusLabel.right = new FormAttachment(0, 147);
		fd_reminderStatusLabel.bottom = new FormAttachment(0, 22);
		fd_reminderStatusLabel.top = new FormAttachment(0, 8);
		fd_reminderStatusLabel.left = new FormAttachment(0, 61);
		reminderStatusLabel.setLayoutData(fd_reminderStatusLabel);
		reminderStatusLabel.setText("Reminder Status");
		
		// The area is read-only and only shows the preset text for the chosen reminder status; the
		// limit caps it at 1600 characters.
		reminderStatusTextArea = new Text(container, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		reminderStatusTextArea.setEditable(false);
		reminderStatusTextArea.setTextLimit(1600);
		// Saving on dispose keeps the text after the dialog closes, when getReminderStatusText can
		// no longer read the widget.
		reminderStatusTextArea.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				saveCurrentText();
			}

		});
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(optionsWrapperComposite, 5, SWT.BOTTOM);
		fd_text.bottom = new FormAttachment(0,115);
		fd_text.right = new FormAttachment(optionsWrapperComposite, 0, SWT.RIGHT);
		fd_text.left = new FormAttachment(optionsWrapperComposite, 0, SWT.LEFT);
		reminderStatusTextArea.setLayoutData(fd_text);
		reminderStatusTextArea.setSize(682, 92);
		
		// A StackLayout shows one child at a time; showCardAndInitializeData sets its topControl.
		Composite stackedLayoutComposite = new Composite(container, SWT.NONE);
		StackLayout stackLayout = new StackLayout();
		stackedLayoutComposite.setLayout(stackLayout);
		
		FormData fd_stackedLayoutComposite = new FormData();
		fd_stackedLayoutComposite.bottom = new FormAttachment(100, -5);
		fd_stackedLayoutComposite.left = new FormAttachment(reminderStatusTextArea, 0, SWT.LEFT);
		fd_stackedLayoutComposite.right = new FormAttachment(100, -5);
		fd_stackedLayoutComposite.top = new FormAttachment(reminderStatusTextArea, 0, SWT.BOTTOM);
		stackedLayoutComposite.setLayoutData(fd_stackedLayoutComposite);
		
		singleReceivableDetailsComposite = new Composite(stackedLayoutComposite, SWT.NONE);
		singleReceivableDetailsComposite.setLayout(new FormLayout());
		
		overdueDateStatusGroup = new Group(singleReceivableDetailsComposite, SWT.NONE);
		FormData fd_overdueDateStatusGroup = new FormData();
		fd_overdueDateStatusGroup.right = new FormAttachment(100, -5);
		// The overdue group spans 5 to 145 and the pending group runs from 145 to the bottom;
		// getFormDataOverdueBase and getFormDataPendingBase build the same values for the ALL
		// filter, so the two places must change together.
		fd_overdueDateStatusGroup.bottom = new FormAttachment(0,145);
		fd_overdueDateStatusGroup.left = new FormAttachment(0, 0);
		fd_overdueDateStatusGroup.top = new FormAttachment(0, 5);
		overdueDateStatusGroup.setLayoutData(fd_overdueDateStatusGroup);
		overdueDateStatusGroup.setText("Overdue Date Status ");
		overdueDateStatusGroup.setLayout(new FormLayout());
		
		overdueDateStatusTable = new Table(overdueDateStatusGroup, SWT.BORDER);
		FormData fd_overdueDateStatusTable = new FormData();
		fd_overdueDateStatusTable.left = new FormAttachment(0, 5);
		fd_overdueDateStatusTable.bottom = new FormAttachment(100, -5);
		fd_overdueDateStatusTable.top = new FormAttachment(0, 5);
		fd_overdueDateStatusTable.right = new FormAttachment(100, -5);
		overdueDateStatusTable.setLayoutData(fd_overdueDateStatusTable);
		overdueDateStatusTable.setLinesVisible(true);
		overdueDateStatusTable.setHeaderVisible(true);
		
		pendingDateStatusGroup = new Group(singleReceivableDetailsComposite, SWT.NONE);
		FormData fd_pendingDateStatusGroup = new FormData();
		fd_pendingDateStatusGroup.top = new FormAttachment(0, 145);
		fd_pendingDateStatusGroup.bottom = new FormAttachment(100, -5);
		fd_pendingDateStatusGroup.right = new FormAttachment(overdueDateStatusGroup, 0, SWT.RIGHT);
		fd_pendingDateStatusGroup.left = new FormAttachment(overdueDateStatusGroup, 0, SWT.LEFT);
		pendingDateStatusGroup.setLayoutData(fd_pendingDateStatusGroup);
		pendingDateStatusGroup.setText("Pending Date Status");
		pendingDateStatusGroup.setLayout(new FormLayout());
		
		pendingDateStatusTable = new Table(pendingDateStatusGroup, SWT.BORDER);
		FormData fd_pendingDateStatusTable = new FormData();
		fd_pendingDateStatusTable.right = new FormAttachment(100, -5);
		fd_pendingDateStatusTable.top = new FormAttachment(0, 5);
		fd_pendingDateStatusTable.bottom = new FormAttachment(100, -5);
		fd_pendingDateStatusTable.left = new FormAttachment(0, 5);
		pendingDateStatusTable.setLayoutData(fd_pendingDateStatusTable);
		
		pendingDateStatusTable.setLinesVisible(true);
		pendingDateStatusTable.setHeaderVisible(true);
		
		// This card gets no children and openDataInMultipleMode adds none, so it shows empty when
		// chosen.
		multipleReceivableDetailsComposite = new Composite(stackedLayoutComposite, SWT.NONE);
		multipleReceivableDetailsComposite.setLayout(new FormLayout());
		
		// topControl must be set and the tables filled before the dialog's first layout pass,
		// which runs after createDialogArea returns.
		showCardAndInitializeData(stackLayout);

		// The change handlers skip unchanged values, so this is the only place the text and layout
		// for the initial index-0 values are applied.
		GUI_EFFECTS.updateTextField(this.reminderStatus,this.reminderStatusTextArea);

		GUI_EFFECTS.updateDateStatusComposite(this.dueDateStatus, overdueDateStatusGroup,pendingDateStatusGroup, singleReceivableDetailsComposite);
		
		return container;
	}

	private void showCardAndInitializeData(StackLayout stackLayout) {
		if(this.singleMode){
			stackLayout.topControl=singleReceivableDetailsComposite;
			openDataInSingleMode();
		}else {
			stackLayout.topControl=multipleReceivableDetailsComposite;
			openDataInMultipleMode();
		}
	}

	/**
	 * Headers come first: the TableEditor cells in initializeTableContent refer to column indexes
	 * 0 to 5, which must already exist. Both tables share the one exclusion set.
	 */
	private void openDataInSingleMode() {
		TABLE_UTILITIES.initializeTablesHeader(overdueDateStatusTable,pendingDateStatusTable);
		TABLE_UTILITIES.initializeTableContent(invoices2orders,overdueInvoices,overdueDateStatusTable,exclusionSet);
		TABLE_UTILITIES.initializeTableContent(invoices2orders,pendingInvoices,pendingDateStatusTable,exclusionSet);
	}

	private void openDataInMultipleMode() {
	}

	/**
	 * Run by the text area's dispose listener.
	 */
	void saveCurrentText() {
		this.currentText = this.reminderStatusTextArea.getText();
	}

	/**
	 * Reads the new selection, and only when it differs from the stored status does it store it
	 * and replace the text area with that status's preset text.
	 */
	void manageReminderStatusChanged() {
		EnumReminderStatus status=EnumReminderStatus.values()[this.reminderStatusComboBox.getSelectionIndex()];
		if(status != reminderStatus){
			this.reminderStatus = status;
			GUI_EFFECTS.updateTextField(reminderStatus,reminderStatusTextArea);
		}
	}
	
	/**
	 * Same pattern as the reminder combo: on a real change it stores the status and repositions
	 * and hides or shows the two table groups.
	 */
	protected void manageDueDateStatusChanged() {
		EnumDueDateStatus status=EnumDueDateStatus.values()[this.dueDateStatusComboBox.getSelectionIndex()];
		if(status != dueDateStatus){
			this.dueDateStatus=status;
			GUI_EFFECTS.updateDateStatusComposite(dueDateStatus,overdueDateStatusGroup,pendingDateStatusGroup,singleReceivableDetailsComposite);
        }
	}

	/**
	 * The OK button keeps OK_ID and is the default button, so Enter or a click closes the dialog
	 * with OK; only its label is changed to "Export".
	 */
	protected void createButtonsForButtonBar(Composite parent) {
        // create export button
        createButton(parent, IDialogConstants.OK_ID, DialogConstants.get().OK_LABEL, true).setText("Export");
        createButton(parent, IDialogConstants.CANCEL_ID, DialogConstants.get().CANCEL_LABEL, false);
        
    }
	
	/**
	 * Returns the live set the checkbox listeners change, not a copy.
	 */
	public TreeSet<Long> getInvoicesExclusionSet(){
		return exclusionSet;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(708, 522);
	}
	
	public EnumDueDateStatus getDueDateStatus() {
		return this.dueDateStatus;
	}

	public EnumReminderStatus getReminderStatus() {
		return this.reminderStatus;
	}

	/**
	 * While the widget exists it is read directly; after disposal the value saved by the dispose
	 * listener is returned.
	 */
	public String getReminderStatusText() {
		if(!this.reminderStatusTextArea.isDisposed()){
			this.currentText=this.reminderStatusTextArea.getText();
		}
		return this.currentText;
	}
	

	/**
	 * Static helpers that apply a status to widgets passed in, so they hold no state of their own.
	 */
	private static final class GUI_EFFECTS {

		static void updateTextField(EnumReminderStatus reminderStatus, Text reminderStatusTextArea) {
			reminderStatusTextArea.setText(TEXTS.getText(reminderStatus));
		}

		/**
		 * OVERDUE stretches the overdue group from 5 to 5 above the bottom and hides pending,
		 * pushed to 310. PENDING gives overdue a bottom of 0 above its top of 5, hides it and
		 * pulls pending up to 5. ALL restores the 5 to 145 and 145 to bottom split. Any other
		 * value throws.
		 */
		static void updateDateStatusComposite(
				EnumDueDateStatus dueDateStatus,
				Group overdueDateStatusGroup,
				Group pendingDateStatusGroup,
				Composite dateStatusComposite) {
			
			FormData overdueFormData=null;
			FormData pendingFormData=null;
			boolean overdueVisible=true;
			boolean pendingVisible=true;

			switch (dueDateStatus) {
				case ALL:
					overdueFormData=getFormDataOverdueBase();
					pendingFormData=getFormDataPendingBase(overdueDateStatusGroup);
					break;
				case OVERDUE:
					overdueFormData=getFormDataOverdueBaseMaximized();
					pendingFormData=getFormDataPendingBaseMinimized(overdueDateStatusGroup);
					pendingVisible=false;
					break;
				case PENDING:
					overdueFormData=getFormDataOverdueMinimised();
					pendingFormData=getFormDataPendingMaximized(overdueDateStatusGroup);
					overdueVisible=false;
					break;
				default:
					throw new UnsupportedOperationException("Due date status "+dueDateStatus);
				
			}
			overdueDateStatusGroup.setLayoutData(overdueFormData);
			pendingDateStatusGroup.setLayoutData(pendingFormData);
			
			overdueDateStatusGroup.setVisible(overdueVisible);
			overdueDateStatusGroup.layout();
			pendingDateStatusGroup.setVisible(pendingVisible);
			pendingDateStatusGroup.layout();
			
			// New FormData only takes effect when the parent composite lays out its children
			// again, so this call is what actually moves the groups.
			dateStatusComposite.layout();
		}
		
		static FormData getFormDataPendingBase(Group overdueDateStatusGroup) {
			FormData fd_pendingDateStatusGroup = new FormData();
			fd_pendingDateStatusGroup.top = new FormAttachment(0, 145);
			fd_pendingDateStatusGroup.bottom = new FormAttachment(100, -5);
			fd_pendingDateStatusGroup.right = new FormAttachment(overdueDateStatusGroup, 0, SWT.RIGHT);
			fd_pendingDateStatusGroup.left = new FormAttachment(overdueDateStatusGroup, 0, SWT.LEFT);
			return fd_pendingDateStatusGroup;
		}
		
		private static FormData getFormDataPendingBaseMinimized(Group overdueDateStatusGroup) {
			FormData fd_pendingDateStatusGroup = new FormData();
			fd_pendingDateStatusGroup.top = new FormAttachment(0, 310);
			fd_pendingDateStatusGroup.bottom = new FormAttachment(100, -5);
			fd_pendingDateStatusGroup.right = new FormAttachment(overdueDateStatusGroup, 0, SWT.RIGHT);
			fd_pendingDateStatusGroup.left = new FormAttachment(overdueDateStatusGroup, 0, SWT.LEFT);
			return fd_pendingDateStatusGroup;
		}
		
		private static FormData getFormDataPendingMaximized(Group overdueDateStatusGroup) {
			FormData fd_pendingDateStatusGroup = new FormData();
			fd_pendingDateStatusGroup.top = new FormAttachment(0, 5);
			fd_pendingDateStatusGroup.bottom = new FormAttachment(100, -5);
			fd_pendingDateStatusGroup.right = new FormAttachment(overdueDateStatusGroup, 0, SWT.RIGHT);
			fd_pendingDateStatusGroup.left = new FormAttachment(overdueDateStatusGroup, 0, SWT.LEFT);
			return fd_pendingDateStatusGroup;
		}
		
		static FormData getFormDataOverdueBase() {
			FormData fd_overdueDateStatusGroup = new FormData();
			fd_overdueDateStatusGroup.right = new FormAttachment(100, -5);
			fd_overdueDateStatusGroup.bottom = new FormAttachment(0,145);
			fd_overdueDateStatusGroup.left = new FormAttachment(0, 0);
			fd_overdueDateStatusGroup.top = new FormAttachment(0, 5);
			return fd_overdueDateStatusGroup;
		}
		
		private static FormData getFormDataOverdueBaseMaximized() {
			FormData fd_overdueDateStatusGroup = new FormData();
			fd_overdueDateStatusGroup.bottom = new FormAttachment(100, -5);
			fd_overdueDateStatusGroup.right = new FormAttachment(100, -5);
			fd_overdueDateStatusGroup.left = new FormAttachment(0, 0);
			fd_overdueDateStatusGroup.top = new FormAttachment(0, 5);
			return fd_overdueDateStatusGroup;
		}
		
		private static FormData getFormDataOverdueMinimised() {
			FormData fd_overdueDateStatusGroup = new FormData();
			fd_overdueDateStatusGroup.bottom = new FormAttachment(0, 0);
			fd_overdueDateStatusGroup.right = new FormAttachment(100, -5);
			fd_overdueDateStatusGroup.left = new FormAttachment(0, 0);
			fd_overdueDateStatusGroup.top = new FormAttachment(0, 5);
			return fd_overdueDateStatusGroup;
		}
		
	}
	
	private static final class TABLE_UTILITIES {

		/**
		 * The first column holds the checkbox and is narrow; for six headers the result is [18,
		 * 128, 128, 128, 128, 128]. colCount must be at least 1, because index 0 is always
		 * written.
		 */
		static int[] getColumnsSize(final int colCount) {
			final int[] columnSizes;
			columnSizes=new int[colCount];
			columnSizes[0] = 18;
			for(int i=1;i<columnSizes.length;i++){
				columnSizes[i] = 128;
			}
			return columnSizes;
		}


		/**
		 * One loop adds the same header text and width to both tables, so their columns always
		 * line up.
		 */
		static void initializeTablesHeader(
				final Table overdueDateStatusTable,
				Table pendingDateStatusTable
				) {
			String[] columnHeader = TEXTS.getColumnHeader();
			int[] colSize = getColumnsSize(columnHeader.length);
			for (int i=0;i<columnHeader.length;i++) {
				TableColumn column=new TableColumn(overdueDateStatusTable, SWT.NONE);
				column.setText(columnHeader[i]);
				column.setWidth(colSize[i]);

				column=new TableColumn(pendingDateStatusTable, SWT.NONE);
				column.setText(columnHeader[i]);
				column.setWidth(colSize[i]);
			}
			
		}

		/**
		 * Each invoice becomes one empty TableItem with six widgets placed over its cells by
		 * TableEditors: checkbox, id, invoice date, orders, due date and amount. n counts the
		 * column from 0 to 5 and is reset to 0 for the next row.
		 */
		static void initializeTableContent(TreeMap<Long, LinkedList<OmOrderClient>> invoices2orders, LinkedList<OmInvoiceClient> invoices, final Table table, final TreeSet<Long> exclusionSet) {
			TableEditor editor = null;
			TableItem item = null;
			int n = 0;
			Long invoiceId = null;
			
			for (final OmInvoiceClient invoice : invoices) {
				item = new TableItem(table, SWT.NONE);
				
				invoiceId = invoice.getInvoiceId();

				editor = getNewTableEditor(table);
				// The listener of the anonymous checkbox class needs a final copy of the id for
				// this row.
				final Long invoiceID=invoiceId;
				editor.setEditor(getCheckBox(table,exclusionSet,invoiceID), item, n++);

				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, invoiceId.toString()), item, n++);
				
				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, TEXTS.getDate(invoice.getInvoiceDate())),item,n++);
				
				editor = getNewTableEditor(table);
				// excludeApplyed is false, so every order of the invoice is listed, including
				// those in TEXTS.excludedOrders.
				editor.setEditor(getLabel(table, TEXTS.getOrdersListAsString(invoiceId,invoices2orders,false)), item, n++);
				
				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, TEXTS.getDate(invoice.getDueDate())),item,n++);
				
				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, formatPrice(invoice.getAmountDue())),item,n++);
				
				n = 0;
			}
			// Packing after all rows are added sizes the table to its content once.
			table.pack();
			table.update();
		}

		/**
		 * When the formatter yields "-0.00", the leading minus is dropped so a zero amount always
		 * shows as "0.00".
		 */
		private static String formatPrice(double amount) {
			String prix=Convertion.formatPrice(amount);
			if(prix.equals("-0.00")){
				prix=prix.substring(1);
			}
			return prix;
		}

		private static TableEditor getNewTableEditor(Table table) {
			// grabHorizontal stretches the widget to the full cell width.
			final TableEditor editor = new TableEditor(table);
			editor.grabHorizontal = true;
			return editor;
		}

		/**
		 * Traced from the start: the box is checked and the id is not in the set. Unchecking gives
		 * selection false, so the id is added. Checking again gives selection true with the id
		 * present, so it is removed and the invoice is included again.
		 */
		private static Button getCheckBox(final Table table, final TreeSet<Long> excludedInvoices, final Long invoiceID) {
			final Button button = new Button(table, SWT.CHECK);
			button.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				@Override
				public void widgetSelected(SelectionEvent e) {
					if (button.getSelection() && excludedInvoices.contains(invoiceID)) {
						excludedInvoices.remove(invoiceID);
					} else {
						excludedInvoices.add(invoiceID);
					}
				}
			});
			// setSelection does not fire the selection listener, so the exclusion set stays empty
			// at startup.
			button.setSelection(true);

			button.pack();
			return button;
		}

		private static Label getLabel(Table table, String txt) {
			final Label text = new Label(table, SWT.NONE);
			text.setText(txt);
			return text;
		}
		
	}

	/**
	 * Static text and formatting helpers shared by every dialog instance.
	 */
	public static final class TEXTS {
		
		private static final ParameterPool PARAMETER_FACTORY = ParameterPool.getInstance();
		
		/**
		 * These fields are package-visible so the test constructor can preset them; once a field
		 * is non-null, its getter never reloads it.
		 */
		static String INVOICE_STATEMENT;
		static String REMINDER_1;
		static String REMINDER_2;
		static String INJUNCTION;
		
		private static String[] columnHeader;
		
		private static final String DATE_MASK = "dd/MM/yyyy";

		/**
		 * A fixed set holding order id 1; it is only read when getOrdersListAsString is called
		 * with excludeApplyed true.
		 */
		private static TreeSet<Long> excludedOrders=getExcludedOrders();

		private static final TreeSet<Long> getExcludedOrders() {
			TreeSet<Long> toReturn=new TreeSet<Long>();
			toReturn.add(new Long(1L));
			return toReturn;
		}
		
		/**
		 * Uses the dd/MM/yyyy mask for both date columns.
		 */
		public static String getDate(Date date) {
			return Convertion.date2String(date, DATE_MASK);
		}

		/**
		 * Loaded on first use from the parameter key and cached in the static field; the three
		 * getters below follow the same pattern.
		 */
		static String getINVOICE_STATEMENT() {
			if(INVOICE_STATEMENT==null){
				INVOICE_STATEMENT=format("pdf.receivable.details.text.invoicestatement");
			}
			return INVOICE_STATEMENT;
		}

		static String getREMINDER_1() {
			if(REMINDER_1==null){
				REMINDER_1=format("pdf.receivable.details.text.reminder1");
			}
			return REMINDER_1;
		}

		static String getREMINDER_2() {
			if(REMINDER_2==null){
				REMINDER_2=format("pdf.receivable.details.text.reminder2");
			}
			return REMINDER_2;
		}

		static String getINJUNCTION() {
			if(INJUNCTION==null){
				INJUNCTION=format("pdf.receivable.details.text.injunction");
			}
			return INJUNCTION;
		}

		/**
		 * Maps each of the four reminder statuses to its cached text; any other value throws
		 * UnsupportedOperationException.
		 */
		static String getText(EnumReminderStatus reminderStatus) {
			switch (reminderStatus) {
				case INVOICE_STATEMENT:
					return getINVOICE_STATEMENT();
				case REMINDER_1:
					return getREMINDER_1();
				case REMINDER_2:
					return getREMINDER_2();
				case INJUNCTION:
					return getINJUNCTION();
				default:
					throw new UnsupportedOperationException("For enum "+reminderStatus);
			}
		}

		/**
		 * Parameters store line breaks as ';', so "Dear client;Please pay" becomes two lines in
		 * the text area.
		 */
		private static String format(String key) {
			return PARAMETER_FACTORY.getStringParam(key).replace(";", "\n");
		}

		/**
		 * Built once and shared. Its six entries set how many columns initializeTablesHeader
		 * creates and must match the six cells per row; the empty first header sits over the
		 * checkbox column.
		 */
		static String[] getColumnHeader() {
			if(columnHeader==null){
				columnHeader=new String[]{"",
						"Invoice ID",
						"Invoice Date",
						"Orders",
						"Due date",
						"Total TTC"};
			}
			return columnHeader;
		}

		/**
		 * Appends each id followed by ", " and then cuts the last two characters. For orders 12
		 * and 15 this builds "12, 15, " and returns "12, 15"; an empty list returns "". With
		 * excludeApplyed true, orders 1 and 7 give "7".
		 */
		public static String getOrdersListAsString(Long invoiceId,
				TreeMap<Long, LinkedList<OmOrderClient>> invoices2orders,boolean excludeApplyed) {
			String s="";
			for (OmOrderClient order : invoices2orders.get(invoiceId)) {
				if(excludeApplyed && excludedOrders.contains(order.getOrderId())){
					continue;
				}
				s+=order.getOrderId()+", ";
			}
			return s.length()!=0?s.substring(0,s.length()-2):"";
		}


	}

}
