/*
 * Lets a user attach received payments to one customer order and save the result, in a modal SWT
 * dialog. open() loads the order's payment maps under a client-pool tag, snapshots the order
 * state, builds the widgets, fills the read-only header, ticks payments already mapped and then
 * runs its own event loop until the shell is disposed. Ticking a row in the available-payments
 * table calls addPayment, which creates a volatile map and moves amounts between order and
 * payment; unticking a volatile map calls removePayment. Each change ends in refresh(), which
 * compares the order with the snapshot through hasChanged() to decide whether Save is enabled.
 * Closing with unsaved changes asks for confirmation and drops the maps that were never saved.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navTable.NavCheckBoxTableViewer;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.columnDescriptor.DlgFindPaymentColumnDescriptor;
import com.belrorex.plugin.finance.columnDescriptor.DlgFindPaymentSelectedColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgFindPaymentSelectedContentProvider;
import com.belrorex.plugin.finance.reglement.tableInputs.DlgPReceivedInput;
import com.belrorex.plugin.finance.reglement.tool.DaoClientTool;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.HashMapToLists;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Extends the plain SWT Dialog, so it creates its own Shell and runs its own event loop in open()
 * rather than following a JFace dialog lifecycle.
 */
public class DlgFindPayment extends Dialog {
	
	/**
	 * Used as the component key in the constructor's rights check and as the tag cleared by
	 * closeShell when changes are discarded.
	 */
	public static String ID = "com.belrorex.plugin.finance.reglement.dialogs.DlgFindPayment";	
		
	/**
	 * Pool tag under which the order and its payments are loaded; created in the constructor and
	 * removed when open() returns.
	 */
	private ClientTag tag;
	
	Text txtSearch;
	private Button btnDelta;
	private Button btnFilterOnAmount;
	Button btnValidate;
	private Button cancelButton;
	private Button btnClearSearch;
	private Button btnGo;
	Text txtAmountDue;
	private Text txtARemaining;
	private Text txtPaymentTerm;
	private Text txtSalesRep;
	private Text txtTtc;
	private Text txtCustomer;
	private Text txtDate;
	private Text txtOrderId;
	
	protected Shell shell;	
	/**
	 * Checkbox table of available payments; its input is a DlgPReceivedInput built with this
	 * dialog and the tag, and its check events drive addPayment and removePayment.
	 */
	NavCheckBoxTableViewer<OmPaymentReceivedClient> navTablePaymentViewer;
	/**
	 * Inner CheckboxTableViewer of the nav table; reCheckOrders and the check listener work
	 * directly on it.
	 */
	private CheckboxTableViewer tablePaymentViewer;
	/**
	 * Lists what is attached to the order; its input is the order itself, and refresh() re-reads
	 * it after each change.
	 */
	TableViewer selectionViewer;
	
	/**
	 * Order being edited, changed in place by addPayment, removePayment and the Clear Order box;
	 * open() returns it, and it becomes null when the user discards changes on close.
	 */
	OmOrderClient input;
	
	/**
	 * Cleared in the constructor when the user lacks the needed right; a false value makes open()
	 * lock the tables and Save.
	 */
	private boolean hasRights = true;
	/**
	 * Becomes true after a successful save; from then on Save stays disabled and closing no longer
	 * asks for confirmation.
	 */
	private boolean saved = false;
	
	static final Logger logger = Logger.getLogger(DlgFindPayment.class);
	
	public DlgFindPayment(Shell parent, int style) {
		super(parent, style);
		this.tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		// The rights value is tested as a bit mask: when the bit with value 2 is clear, the dialog
		// opens read-only.
		if((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId().longValue(), ID) & 2) == 0){
			hasRights = false;
		}
	}
	
	/**
	 * Uses style 0, so the shell style comes only from createContents.
	 */
	public DlgFindPayment(Shell parent) {
		this(parent, 0);
	}
	
	/**
	 * Blocks until the shell is closed. Returns the order, or null when the order cannot be found
	 * or the user discards unsaved changes on close.
	 */
	public Object open(OmOrderClient _order) {

		input = _order;
		
		try {
			// A missing order shows an error and removes the tag before returning null, so no
			// shell is ever created in that case.
			OmFactory.getInstance().loadOmOrderPayment(_order.getOrderId(), tag);
		} catch (RecordNotFoundException_Exception e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Fatal Error", "cannot find order "+_order.getOrderId());
			logger.error("", e);
			ClientPoolTagger.getInstance().removeTag(tag);
			return null;
		}
		
		// Must run before any widget or check change, because hasChanged() compares the order
		// against this snapshot.
		saveInputState();
		
		// Has to precede fillFields and reCheckOrders, which write to the text fields and tables
		// created here.
		createContents();
		
		shell.pack();
		shell.layout(true);
		GuiUtils.centerDialog(getParent(), shell);
		
		// fillFields ends with refresh(), so balances and button states are set before
		// reCheckOrders ticks the rows of already mapped payments.
		fillFields();
		reCheckOrders();
		
		// A secured payment locks the dialog the same way as missing rights do.
		if(input.isSecuredPayment() || !hasRights){
			lockFields(true);
		}
		
		shell.open();
		shell.layout();
		// Registered after the shell opens; every close, including the Cancel button, goes through
		// closeShell, which can veto it.
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				closeShell(e);				
			}
		});
		
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Runs only once the shell is disposed, releasing everything loaded under this dialog's
		// tag.
		ClientPoolTagger.getInstance().removeTag(tag);
		return input;
	}
	
	
	/**
	 * Only prompts when something changed and nothing was saved. Answer 0 ("Yes") drops every map
	 * whose id was never fetched from both the order and its payment, cancels it in the pool,
	 * reloads the order's payments and nulls the input; "No" sets doit to false so the shell stays
	 * open.
	 */
	void closeShell(ShellEvent e){
		if(hasChanged() && !saved){
			String[] buts = {"Yes" , "No"};
			String msgTxt = "\nChanges have not been saved !\nWould you like to quite anyway ?";
			MessageDialog msg = new MessageDialog(shell, "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
			int answer = msg.open(); 
			
			if(answer==0){
				try {
					for (OmPaymentMapClient pMap : input.getOmPaymentMaps()) {
						if(!pMap.isIdFetched()){
							OmPaymentReceivedClient pReceived = pMap.getOmPaymentReceived();
							input.removeOmPaymentMap(pMap);
							pReceived.removeOmPaymentMap(pMap);
							ClientPoolManager.getInstance().cancelVolatile(pMap);							
						}
					}
					// A missing order or fetch error here is only logged; doit stays true, so the
					// shell still closes.
					OmFactory.getInstance().loadOmOrderPayment(input.getOrderId(), tag);
					ClientPoolTagger.getInstance().clearClientTag(ID);
					input = null;
				} catch (RecordNotFoundException_Exception e1) {
					logger.error("",e1);
				} catch (FetchException e2) {
					logger.error("",e2);
				}
			}else e.doit = false;
		}
	}
	
	/**
	 * Writes the read-only header from the order. A FetchException on any getter skips the
	 * remaining fields and the final refresh().
	 */
	private void fillFields() {
		try {
			txtCustomer.setText(this.input.getCustAccountBusiness().getName());
			txtDate.setText(Convertion.date2FormatedString(this.input.getCreatedDate()));
			txtOrderId.setText(String.valueOf(this.input.getOrderId()));
			txtPaymentTerm.setText(this.input.getLuPaymentTerm().getName());
			txtSalesRep.setText(this.input.getSalesMan().getLogin());
			txtTtc.setText(Convertion.formatDouble(this.input.getTotalPriceTtc()));
			refresh();
		} catch (FetchException e) { logger.error("",e); }
	}
	
	/**
	 * Passing true disables the payment table, the selected-maps table and Save; the Clear Order
	 * box is left as it is.
	 */
	private void lockFields(boolean b) {
		navTablePaymentViewer.setEnabled(!b);
		selectionViewer.getControl().setEnabled(!b);
		btnValidate.setEnabled(!b);
	}
	
	/**
	 * Sums amountRemaining over the payments mapped to the order, skipping payments that are all
	 * paid or whose status id equals the configured cancel status. Example: mapped payments with
	 * 30 and 0 remaining, the second all paid, give 30.00.
	 */
	private void updateBalance() {
		double aRemain = 0;
		try {
			for (OmPaymentMapClient pMap : input.getOmPaymentMaps()) {
				if(!pMap.getOmPaymentReceived().isAllPaid()
						&& !pMap.getOmPaymentReceived().getLuPaymentStatut().getPaymentStatutId().equals(Long.parseLong(ParameterPool.getInstance().getStringParam("all.id.paymentStatus.cancel")))){
					aRemain += pMap.getOmPaymentReceived().getAmountRemaining();
				}
			}
		} catch (FetchException e) { logger.error("",e); }
		txtARemaining.setText(Convertion.formatDouble(aRemain));
		txtAmountDue.setText(Convertion.formatDouble(input.getAmountDue()));

		// Colour bands of the amount due: below 0 is red, 0 to 1 inclusive is dark green, above 1
		// is black; for example 0.5 shows dark green.
		if(input.getAmountDue()<0) txtAmountDue.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		if(input.getAmountDue()>=0 && input.getAmountDue()<=1) txtAmountDue.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN));
		if(input.getAmountDue()>1) txtAmountDue.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
	}
	
	/**
	 * Reports a change when the amount due, the all-paid flag or the map signature differs from
	 * the snapshot. Amounts are compared as exact doubles, and the signature depends on the order
	 * in which maps are returned.
	 */
	private boolean hasChanged(){
		if(input.getAmountDue() != aDue) return true;
		if(input.isAllPaid() != cleared) return true;
		String code ="";
		
		try {
			for (OmPaymentMapClient pMap : input.getOmPaymentMaps()) {
					// The first three terms are added numerically before the string is appended:
					// hash 10, time 1000 and amount 5.0 produce "1015.0true".
					code += pMap.hashCode()+pMap.getCreatedDate().getTime()+pMap.getAmountUsed() + String.valueOf(pMap.getOmPaymentReceived().isAllPaid());
			}
		} catch (FetchException e) { logger.error("",e);}
		if(!code.equals(hashCode)) return true;
		return false;
	}
	
	// Snapshot of the order state taken when the dialog opens, compared in hasChanged()
	private double aDue = 0.0;
	private boolean cleared = false;
	/**
	 * String signature built by saveInputState and compared in hasChanged(); it is unrelated to
	 * Object.hashCode().
	 */
	private String hashCode = "";
	/**
	 * Appends to hashCode, so it assumes the field starts empty; open() is its only caller.
	 */
	private void saveInputState(){
		aDue = input.getAmountDue();
		cleared = input.isAllPaid();
		
		try {
			for (OmPaymentMapClient pMap : input.getOmPaymentMaps()) {
					hashCode += pMap.hashCode()+pMap.getCreatedDate().getTime()+pMap.getAmountUsed() + String.valueOf(pMap.getOmPaymentReceived().isAllPaid());
			}
		} catch (FetchException e) { logger.error("",e);}
	}
	
	/**
	 * Uses min(payment remaining, order due) as the amount. Example: due 100 and remaining 150 use
	 * 100, leaving due 0 (order all paid) and remaining 50; due 100 and remaining 40 use 40,
	 * leaving due 60 and remaining 0 (payment all paid).
	 */
	void addPayment(OmPaymentReceivedClient pReceived){
		OmPaymentMapClient map = OmFactory.getInstance().createVolatileOmPaymentMapClient(UserContextSGS.getInstance().getSystemUser());
		map.setOmOrder(this.input);
		map.setOmPaymentReceived(pReceived);
		if(pReceived.getAmountRemaining()<=input.getAmountDue()){
			map.setAmountUsed(pReceived.getAmountRemaining());
		}else{
			map.setAmountUsed(input.getAmountDue());
		}
		input.setAmountDue(input.getAmountDue()-map.getAmountUsed());
		// Exact comparison with zero: a due left at a tiny fraction does not mark the order all
		// paid.
		if(input.getAmountDue()==0){
			input.setAllPaid(true);
		}
		
		pReceived.setAmountRemaining(pReceived.getAmountRemaining()-map.getAmountUsed());
		if(pReceived.getAmountRemaining()==0){
			pReceived.setAllPaid(true);
		}
		
		try {
			input.addOmPaymentMap(map);
		} catch (FetchException e1) { logger.error("",e1); }
		try {
			pReceived.addOmPaymentMap(map);
		} catch (FetchException e) { logger.error("",e); }

		try {
			// The payment is also pointed at the customer account of the order's invoice address.
			pReceived.setCustAccountInvoice(input.getInvoiceAddresse().getCustAccount());
		} catch (FetchException e) { logger.error("", e); }
		
		refresh();
	}
	
	/**
	 * For each order map whose payment id matches, adds its amount back to the amount due, reloads
	 * the payment under the tag, clears the all-paid flag when the due is non-zero, detaches the
	 * map and cancels it if volatile.
	 */
	void removePayment(OmPaymentReceivedClient pReceived){
		try {
			for (OmPaymentMapClient pMap : input.getOmPaymentMaps()) {
				if(pMap.getOmPaymentReceived().getPaymentReceivedId() == pReceived.getPaymentReceivedId()){
					input.setAmountDue(input.getAmountDue()+pMap.getAmountUsed());
					OmFactory.getInstance().loadOmPaymentReceived(pReceived.getPaymentReceivedId(), tag);
					if(input.getAmountDue()!=0){
						input.setAllPaid(false);
					}
					input.removeOmPaymentMap(pMap);
					if(pMap.isVolatile()) ClientPoolManager.getInstance().cancelVolatile(pMap);
					refresh();
				}
			}
		} catch (FetchException e) {
			logger.error("",e);
		} catch (RecordNotFoundException_Exception e) {logger.error("",e);}
	}
	
	/**
	 * Ticks each row of the viewer's current input list whose payment id matches a mapped payment;
	 * payments absent from that list stay unticked.
	 */
	private void reCheckOrders()  {
		try {
			if (!input.getOmPaymentMaps().isEmpty()) {

				for (OmPaymentMapClient pMap : input.getOmPaymentMaps()) {
					OmPaymentReceivedClient p1 = pMap.getOmPaymentReceived();
					for (int i = 0; i < ((List) tablePaymentViewer.getInput()).size(); i++) {
						OmPaymentReceivedClient p2 = (OmPaymentReceivedClient) ((List) tablePaymentViewer.getInput()).get(i);
						if (p1.getPaymentReceivedId() == p2.getPaymentReceivedId()) {
							tablePaymentViewer.setChecked(p2, true);
						}
					}
				}
			}
		} catch (FetchException e) {
			logger.error("FetchException", e);
		}
	}
	
	/**
	 * Recomputes widget state from the order: Clear Order is enabled only when maps are fetched
	 * and not empty and is ticked when the order is all paid; Save follows hasChanged() and saved.
	 * It then refreshes both tables and the balances.
	 */
	public void refresh() {
		try {
			if(input.isOmPaymentMapsFetched() && !input.getOmPaymentMaps().isEmpty()){
				btnDelta.setEnabled(true);
			}else{
				btnDelta.setEnabled(false);
			}
		} catch (FetchException e) {logger.error("", e); }
		
		if(hasChanged() && !saved){
			btnValidate.setEnabled(true);
		}else{
			btnValidate.setEnabled(false);
		}
		
		if(input.isAllPaid())
			btnDelta.setSelection(true);
		else
			btnDelta.setSelection(false);
		if(saved)
			btnValidate.setEnabled(false);
		
		selectionViewer.refresh();
		updateBalance();
		tablePaymentViewer.refresh();
	}
	
	/**
	 * Chooses a prompt from the remaining amount shown in the text field and the order's all-paid
	 * flag: non-zero and paid warns of a partial payment, non-zero and unpaid warns of an
	 * inconsistent state, zero and unpaid asks to proceed, zero and paid saves with no prompt.
	 */
	void save(){
		int answer = 0;
		// Reads the value that updateBalance wrote, so refresh() must have run since the last
		// change for this check to match the order.
		if(!Convertion.toFormatedDouble(txtARemaining.getText(), "##0.00").equals(0D) && input.isAllPaid()){
			String[] buts = {"Ok","Cancel"};
			String msgTxt = "\nPayments are not cleared\nIf it's a partial payment click ok to proceed.\nOtherwise cancel and try again after having done necessary changes.";
			MessageDialog msg = new MessageDialog(shell, "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
			answer = msg.open();
		}
		
		if(!Convertion.toFormatedDouble(txtARemaining.getText(), "##0.00").equals(0D) && !input.isAllPaid()){
			String[] buts = {"Ok","Cancel"};
			String msgTxt = "\nOrder and payments are not cleared\nThis situation should not happen.\nIf you want to proceed anyway, click on the ok button.\nOtherwise cancel and do necessary changes before saving.";
			MessageDialog msg = new MessageDialog(shell, "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
			answer = msg.open();
		}
		
		if(Convertion.toFormatedDouble(txtARemaining.getText(), "##0.00").equals(0D) && !input.isAllPaid()){
			String[] buts = {"Ok","Cancel"};
			String msgTxt = "\nOrder is not cleared\nWould you like to proceed anyway ?";
			MessageDialog msg = new MessageDialog(shell, "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
			answer = msg.open();
		}
		
		if(Convertion.toFormatedDouble(txtARemaining.getText(), "##0.00").equals(0D) && input.isAllPaid()){
			answer = 0;
		}
		
		// Button 0 is "Ok" in every prompt, so only Cancel skips the save.
		if(answer==0){
			// Saves the order under the tag, then recomputes the invoice all-paid state from its
			// maps; saved is set afterwards so refresh() disables Save.
			OmFactory.getInstance().saveOmOrder(input, UserContextSGS.getInstance().getSystemUserId(), false, 2, tag);
			try {
				DaoClientTool.computeInvoicePaimentAllPaid(input.getOmPaymentMaps(), UserContextSGS.getInstance().getSystemUserId().longValue());
			} catch (FetchException e) { logger.error("",e); }
			saved = true;
			refresh();
		}
	}
	
	/**
	 * Builds the shell: the logo and six read-only header fields at the top, Save and Cancel at
	 * bottom right, and a group between them holding the searchable payment table, the balance row
	 * and the table of selected maps.
	 */
	protected void createContents() {		
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/V_PAYMENT_SMALL.png"));
		shell.setLayout(new FormLayout());
		shell.setSize(630, 645);
		shell.setText("Find Payment");
		
		Composite composite = new Composite(shell, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);
		FormData fd_composite = new FormData();
		fd_composite.right = new FormAttachment(100, -5);
		fd_composite.top = new FormAttachment(0, 10);
		composite.setLayoutData(fd_composite);
		
		Label lblOrderId = new Label(composite, SWT.NONE);
		lblOrderId.setText("Order N\ufffd :");
		txtOrderId = new Text(composite, SWT.BORDER);
		txtOrderId.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtOrderId.setEditable(false);
		GridData gd_txtOrderId = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtOrderId.setLayoutData(gd_txtOrderId);
		
		Label lblDate = new Label(composite, SWT.NONE);
		lblDate.setText("Date :");
		txtDate = new Text(composite, SWT.BORDER);
		txtDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtDate.setEditable(false);
		GridData gd_txtDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtDate.setLayoutData(gd_txtDate);
		
		Label lblCustomer = new Label(composite, SWT.NONE);
		lblCustomer.setText("Customer :");
		txtCustomer = new Text(composite, SWT.BORDER);
		txtCustomer.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtCustomer.setEditable(false);
		GridData gd_txtCustomer = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCustomer.setLayoutData(gd_txtCustomer);
		
		Label lblTtc = new Label(composite, SWT.NONE);
		lblTtc.setText("TTC :");
		txtTtc = new Text(composite, SWT.BORDER);
		txtTtc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtTtc.setEditable(false);
		GridData gd_txtTtc = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtTtc.setLayoutData(gd_txtTtc);
		
		Label lblSalesrep = new Label(composite, SWT.NONE);
		lblSalesrep.setText("SalesRep :");
		txtSalesRep = new Text(composite, SWT.BORDER);
		txtSalesRep.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtSalesRep.setEditable(false);
		GridData gd_txtSalesRep = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtSalesRep.setLayoutData(gd_txtSalesRep);
		
		Label imgLogo = new Label(shell, SWT.NONE);
		// The header composite is attached to the logo's right edge, so the logo label is created
		// before the composite's left attachment can be set.
		fd_composite.left = new FormAttachment(imgLogo, 25, SWT.DEFAULT);
		
		Label lblPaymentTerm = new Label(composite, SWT.NONE);
		lblPaymentTerm.setText("Payment term :");
		txtPaymentTerm = new Text(composite, SWT.BORDER);
		txtPaymentTerm.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtPaymentTerm.setEditable(false);
		GridData gd_txtPaymentTerm = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtPaymentTerm.setLayoutData(gd_txtPaymentTerm);

		
		imgLogo.setImage(ImagesResourcesManager.getImage("icons/LARGE/PAYMENT_LARGE.png"));
		FormData fd_imgLogo = new FormData();
		fd_imgLogo.top = new FormAttachment(0, 20);
		fd_imgLogo.left = new FormAttachment(0, 17);
		imgLogo.setLayoutData(fd_imgLogo);
		
		btnValidate = new Button(shell, SWT.NONE);
		btnValidate.setImage(ImagesResourcesManager.getImage("icons/SMALL/VALIDATE_SMALL.png"));
		FormData fd_btnValidate = new FormData();
		btnValidate.setLayoutData(fd_btnValidate);
		btnValidate.setText("Save");
		btnValidate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				save();
			}
		});
		
		cancelButton = new Button(shell, SWT.NONE);
		fd_btnValidate.bottom = new FormAttachment(cancelButton, 0, SWT.BOTTOM);
		fd_btnValidate.right = new FormAttachment(cancelButton, -5, SWT.LEFT);
		cancelButton.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
		FormData fd_cancelButton = new FormData();
		fd_cancelButton.right = new FormAttachment(composite, 0, SWT.RIGHT);
		fd_cancelButton.bottom = new FormAttachment(100, -5);
		cancelButton.setLayoutData(fd_cancelButton);
		cancelButton.setText("Cancel");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// close() raises the shell-closed event, so Cancel goes through closeShell and its
				// unsaved-changes prompt.
				shell.close();
			}
		});
		
		Group group = new Group(shell, SWT.NONE);
		group.setText("Payments available");
		
		FormData fd_group = new FormData();
		fd_group.bottom = new FormAttachment(cancelButton, -5, SWT.DEFAULT);
		fd_group.top = new FormAttachment(composite, 10, SWT.DEFAULT);
		fd_group.right = new FormAttachment(100, -2);
		fd_group.left = new FormAttachment(0, 2);
		group.setLayoutData(fd_group);
		group.setLayout(new FormLayout());
		
		navTablePaymentViewer = new NavCheckBoxTableViewer<OmPaymentReceivedClient>(group, SWT.FULL_SELECTION | SWT.BORDER);
		FormData fd_navTableViewer = new FormData();
		fd_navTableViewer.bottom = new FormAttachment(0, 200);
		fd_navTableViewer.left = new FormAttachment(0,5);
		fd_navTableViewer.top = new FormAttachment(0, 20);
		fd_navTableViewer.right = new FormAttachment(100, -5);
		fd_navTableViewer.width = 570;
		fd_navTableViewer.height = 300;
		navTablePaymentViewer.setLayoutData(fd_navTableViewer);
		navTablePaymentViewer.setLayout(new FormLayout());
		navTablePaymentViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		navTablePaymentViewer.setColumnDescriptor(DlgFindPaymentColumnDescriptor.NEW);
		navTablePaymentViewer.setInput(new DlgPReceivedInput(this,tag));
		
		tablePaymentViewer = navTablePaymentViewer.getTableViewer();
		// Ticking always adds a payment. Unticking looks for this payment's maps to the current
		// order: a volatile one is removed and the loop stops, while a saved one gets its row
		// ticked again.
		tablePaymentViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient) event.getElement();
				CheckboxTableViewer ctv = (CheckboxTableViewer) event.getSource();
				if(event.getChecked()){
					addPayment(pReceived);
				}else{
					try {
						for (OmPaymentMapClient map : pReceived.getOmPaymentMaps()) {
							if(map.isOmOrderFetched() && map.getOmOrder().getOrderId().equals(input.getOrderId())){
								if(map.isVolatile()){
									removePayment(pReceived);
									break;
								}else{
									// Already saved mappings cannot be unchecked here
									ctv.setChecked(pReceived, true);
								}
							}
						}
					} catch (FetchException e) {logger.error("",e);}
				}
				// Runs after the refresh() inside addPayment or removePayment, so Save is left
				// enabled whatever hasChanged() reported.
				btnValidate.setEnabled(true);
			}
		});
		
		btnFilterOnAmount = new Button(group, SWT.CHECK);
		FormData fd_btnFilterOnAmount = new FormData();
		fd_btnFilterOnAmount.top = new FormAttachment(0, 1);
		fd_btnFilterOnAmount.right = new FormAttachment(navTablePaymentViewer, 0, SWT.RIGHT);
		btnFilterOnAmount.setLayoutData(fd_btnFilterOnAmount);
		btnFilterOnAmount.setText("Filter on Amount");
		// Reloads the record count and rows; getParams adds the amount range while this box is
		// ticked.
		btnFilterOnAmount.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				navTablePaymentViewer.asyncUpdateTotalRecord();
				navTablePaymentViewer.asyncUpdateRecords();
			}
		});
		
		Label lblSearch = new Label(group, SWT.NONE);
		FormData fd_lblSearch = new FormData();
		fd_lblSearch.top = new FormAttachment(btnFilterOnAmount, 0, SWT.TOP);
		lblSearch.setLayoutData(fd_lblSearch);
		lblSearch.setText("Search on Label :");
		
		txtSearch = new Text(group, SWT.BORDER);
		fd_lblSearch.right = new FormAttachment(txtSearch, -5, SWT.LEFT);
		FormData fd_txtSearch = new FormData();
		fd_txtSearch.width = 100;
		fd_txtSearch.top =  new FormAttachment(lblSearch, -3, SWT.TOP);
		txtSearch.setLayoutData(fd_txtSearch);
		
		btnGo = new Button(group, SWT.NONE);
		fd_txtSearch.right = new FormAttachment(btnGo, -5, SWT.LEFT);
		FormData fd_btnGo = new FormData();
		fd_btnGo.width = 25;
		fd_btnGo.bottom = new FormAttachment(txtSearch, 0, SWT.BOTTOM);
		fd_btnGo.top = new FormAttachment(txtSearch, 0, SWT.TOP);
		btnGo.setLayoutData(fd_btnGo);
		btnGo.setText("Go");
		btnGo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				navTablePaymentViewer.asyncUpdateTotalRecord();
				navTablePaymentViewer.asyncUpdateRecords();
			}
		});
		
		txtAmountDue = new Text(group, SWT.BORDER|SWT.RIGHT);
		FormData fd_txtAmountDue = new FormData();
		fd_txtAmountDue.width = 80;
		fd_txtAmountDue.right = new FormAttachment(navTablePaymentViewer, 0, SWT.RIGHT);
		fd_txtAmountDue.top = new FormAttachment(navTablePaymentViewer, 10, SWT.BOTTOM);
		txtAmountDue.setLayoutData(fd_txtAmountDue);
		// Placeholder only; updateBalance overwrites it on the first refresh().
		txtAmountDue.setText("0,00");
		txtAmountDue.setEditable(false);
		txtAmountDue.setBackground(GuiUtils.getColor(255, 255, 225));
		
		Label amountDueLabel = new Label(group, SWT.NONE);
		FormData fd_amountDueLabel = new FormData();
		fd_amountDueLabel.right = new FormAttachment(txtAmountDue, -4, SWT.LEFT);
		fd_amountDueLabel.top = new FormAttachment(txtAmountDue, 3, SWT.TOP);
		amountDueLabel.setLayoutData(fd_amountDueLabel);
		amountDueLabel.setText("Amount Due:");
		
		btnDelta = new Button(group, SWT.CHECK);
		FormData fd_btnDelta = new FormData();
		fd_btnDelta.top = new FormAttachment(txtAmountDue, 2, SWT.TOP);
		fd_btnDelta.left = new FormAttachment(navTablePaymentViewer, 0, SWT.LEFT);
		btnDelta.setLayoutData(fd_btnDelta);
		btnDelta.setText("Clear Order");
		// Ticking marks the order all paid and shows 0.00 without touching the stored amount due;
		// unticking restores the flag and shows the real due. Save is enabled only with rights on
		// an unsecured payment.
		btnDelta.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.getSource();
				if(btn.getSelection()){
					input.setAllPaid(true);
					txtAmountDue.setText("0.00");
				}else{
					input.setAllPaid(false);
					txtAmountDue.setText(Convertion.formatDouble(input.getAmountDue()));
				}
				btnValidate.setEnabled(hasRights && !input.isSecuredPayment());
			}
		});

		Label label = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL);
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(navTablePaymentViewer, 5, SWT.DEFAULT);
		fd_label.right = new FormAttachment(navTablePaymentViewer, 0, SWT.RIGHT);
		fd_label.left = new FormAttachment(btnDelta, 0, SWT.LEFT);
		label.setLayoutData(fd_label);
		
		txtARemaining = new Text(group, SWT.BORDER|SWT.RIGHT);
		FormData fd_txtAmountRemaining = new FormData();
		fd_txtAmountRemaining.top = new FormAttachment(txtAmountDue, 0, SWT.TOP);
		fd_txtAmountRemaining.width = 80;
		fd_txtAmountRemaining.right = new FormAttachment(amountDueLabel, -10, SWT.LEFT);
		txtARemaining.setLayoutData(fd_txtAmountRemaining);
		txtARemaining.setText("0,00");
		txtARemaining.setEditable(false);
		txtARemaining.setBackground(GuiUtils.getColor(255, 255, 225));
		
		Label lblAmountRemaining = new Label(group, SWT.NONE);
		FormData fd_lblAmountRemaining = new FormData();
		fd_lblAmountRemaining.top = new FormAttachment(txtAmountDue, 3, SWT.TOP);
		fd_lblAmountRemaining.right = new FormAttachment(txtARemaining, -4, SWT.LEFT);
		lblAmountRemaining.setLayoutData(fd_lblAmountRemaining);
		lblAmountRemaining.setText("Amount Remaining :");
		
		selectionViewer = new TableViewer(group, SWT.FULL_SELECTION|SWT.BORDER);
		Table table = selectionViewer.getTable();
				
				FormData fd_table = new FormData();
				fd_table.bottom = new FormAttachment(100, -10);
				fd_table.right = new FormAttachment(navTablePaymentViewer, 0, SWT.RIGHT);
				fd_table.top = new FormAttachment(txtARemaining, 5, SWT.BOTTOM);
				fd_table.left = new FormAttachment(btnDelta, 0, SWT.LEFT);
				fd_table.width = 570;
				table.setLayoutData(fd_table);
				table.setLinesVisible(true);
				table.setHeaderVisible(true);
				// Fixes every row of the selected-maps table at 15 pixels high.
				table.addListener(SWT.MeasureItem, new Listener() {
				    public void handleEvent(Event event) {
				        event.height = 15;
				    }
				});
				
				selectionViewer.setContentProvider(new  DlgFindPaymentSelectedContentProvider());
				selectionViewer.setUseHashlookup(true);	

	        setEditors();
	        
	        // Clicking the current sort column flips the direction between UP and DOWN; clicking
	        // another column makes it the sort column with direction UP. The viewer is then
	        // refreshed.
	        Listener sortListener = new Listener() {
	            public void handleEvent(Event event) {	            	
	                TableColumn sortColumn = selectionViewer.getTable().getSortColumn();
	                TableColumn currentColumn = (TableColumn) event.widget;
	                int dir = selectionViewer.getTable().getSortDirection();
	                if (sortColumn == currentColumn) {
	                  dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
	                } else {
	                	selectionViewer.getTable().setSortColumn(currentColumn);
	                  dir = SWT.UP;
	                }
	                selectionViewer.getTable().setSortDirection(dir);
	                selectionViewer.refresh();
	            }
	        };
	        
	        // One column per descriptor index, each with its header text, width, label provider
	        // and the sort listener.
	        for(int i=0; i<DlgFindPaymentSelectedColumnDescriptor.NEW.getTotalColumn();i++){
				DlgFindPaymentSelectedColumnDescriptor cd = DlgFindPaymentSelectedColumnDescriptor.NEW.init(i);
				TableViewerColumn c = new TableViewerColumn(selectionViewer,cd.getColumnStyle());
				c.getColumn().setText(cd.getColumnName());
				c.getColumn().setWidth(cd.getColumnWidth());
				c.getColumn().addListener(SWT.Selection, sortListener);
				c.setLabelProvider(cd.getCellLabelProvider(selectionViewer, i));
			}

			// Stretch or shrink the last column so the columns fill the table width
			table.addControlListener(new ControlAdapter() {
				public void controlResized(ControlEvent event) {
					Table t = (Table) event.getSource();
					TableColumn[] cs = t.getColumns();
					int size = 0;
					for (int i = 0; i < cs.length; i++) {
						size += cs[i].getWidth();
					}
					// Example: columns totalling 500 in a 570-wide table grow the last column by
					// 70 - 20 = 50; columns totalling 600 shrink it by 30 + 10 = 40.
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
			// Column properties name the columns for the cell modifier installed in setEditors.
			selectionViewer.setColumnProperties(DlgFindPaymentSelectedColumnDescriptor.NEW.getColumnHeader());
		
			selectionViewer.setInput(input);
		
		btnClearSearch = new Button(group, SWT.NONE);
		fd_btnGo.right = new FormAttachment(btnClearSearch, -5, SWT.LEFT);
		FormData fd_btnClearSearch = new FormData();
		fd_btnClearSearch.width = 25;
		fd_btnClearSearch.right = new FormAttachment(btnFilterOnAmount, -20, SWT.LEFT);
		fd_btnClearSearch.bottom = new FormAttachment(btnGo, 19, SWT.TOP);
		fd_btnClearSearch.top = new FormAttachment(btnGo, 0, SWT.TOP);
		btnClearSearch.setLayoutData(fd_btnClearSearch);
		btnClearSearch.setText("X");
		// Empties the search text and reloads, so the next load has no label filter.
		btnClearSearch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				txtSearch.setText("");
				navTablePaymentViewer.asyncUpdateTotalRecord();
				navTablePaymentViewer.asyncUpdateRecords();
			}
		});
	}
	
	/**
	 * Builds one cell editor per descriptor column and installs the descriptor's cell modifier,
	 * which is given this dialog.
	 */
	private void setEditors(){
			Table table = selectionViewer.getTable();
			CellEditor[] editors = new CellEditor[DlgFindPaymentSelectedColumnDescriptor.NEW.getTotalColumn()];
			for(int i=0; i<DlgFindPaymentSelectedColumnDescriptor.NEW.getTotalColumn();i++){
				DlgFindPaymentSelectedColumnDescriptor cd = DlgFindPaymentSelectedColumnDescriptor.NEW.init(i);
				editors[i] = cd.getCellEditor(table);
			}        
	        selectionViewer.setCellEditors(editors);
	        selectionViewer.setCellModifier(DlgFindPaymentSelectedColumnDescriptor.NEW.getCellModifier(this));
	}
	
	/**
	 * The null checks let this run before the widgets exist. The label filter is added only when
	 * the search text is non-empty.
	 */
	public HashMapToLists getParams() {
		HashMapToLists map = new HashMapToLists();

		if (txtSearch != null && !txtSearch.getText().isEmpty())
			map.put("txtSearch", txtSearch.getText());

		// Derives a range from the displayed amount due, truncated to a whole number: 250.75 gives
		// txtAmountRInf "350" and txtAmountRSup "150".
		if (btnFilterOnAmount != null && btnFilterOnAmount.getSelection()) {
			map.put("txtAmountRInf",
					String.valueOf(Convertion.toFormatedDouble(txtAmountDue.getText(), "##0.00").longValue() + 100L));
			map.put("txtAmountRSup",
					String.valueOf(Convertion.toFormatedDouble(txtAmountDue.getText(), "##0.00").longValue() - 100L));
		}

		return map;
	}
	
	/**
	 * Returns null after the user discarded changes on close.
	 */
	public OmOrderClient getInput() {
		return this.input;
	}	
	
}
