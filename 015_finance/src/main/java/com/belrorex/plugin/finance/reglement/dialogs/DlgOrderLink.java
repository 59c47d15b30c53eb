/*
 * Runs a modal SWT dialog that links one received payment to client orders. The user checks orders
 * in a searchable, paged order table, and each check or uncheck moves money between the payment's
 * remaining amount and the order's amount due through payment-map records, which are listed in a
 * second, editable table. open stores the payment and the caller's list of persistent maps to
 * delete, snapshots the starting totals, builds and fills the widgets, locks fields depending on
 * rights, bank operation, deposit date and export state, and then runs the event loop until the
 * shell is disposed. addOrder, removeOrder and the cell modifier all change the payment and order
 * objects in place, recompute the order's secured flag and end with refresh. Closing compares the
 * current totals with the snapshot and asks for confirmation when amounts are not cleared.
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
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgOrderLinkColumnDescriptor;
import com.belrorex.plugin.finance.columnDescriptor.DlgOrderSelectedColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgOrderSelectedContentProvider;
import com.belrorex.plugin.finance.reglement.tableInputs.DlgOrderLinkInput;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Extends the plain SWT Dialog, so it builds its own Shell in createContents and hands its result
 * back from open rather than through a return code.
 */
public class DlgOrderLink  extends Dialog {
	/**
	 * Used as the key for the rights checks, both alone and with the ".btnUnlock" suffix, and as
	 * the key whose client tag is cleared when open returns.
	 */
	public static String ID = DlgOrderLink.class.getCanonicalName();
	
	/**
	 * Passed to every OmFactory load and save and to the order table input. Only the two-argument
	 * constructor sets it, so with the other constructor it stays null.
	 */
	public ClientTag tag;
	private Text txtBankOpId;
	private Text txtAmountDue;
	private Text txtPRemaining;
	private Text txtAmount;
	private Text txtCustBank;
	private Text txtCustName;
	private Text txtTransacNum;
	private Text txtSearchOrderNum;
	private Text txtSearcCustName;
	private Button btnOk;
	private Button btnFilterOnTotalDue;
	private Button btnClearPayment;
	private Button btnUnlock;
	private CheckboxTableViewer orderViewer;
	private NavCheckBoxTableViewer<OmOrderClient> navTableOrderViewer;
	private TableViewer selectionViewer;
	 /**
	  * Order status id read from a parameter at construction. Orders in this status are left out
	  * of the displayed amount due and get restricted check and edit behaviour.
	  */
	 long orderStatusCancel;
	protected Shell shell;	
	 /**
	  * Set by lockFields and cleared only by partialUnLockFields. While it is true, the Clear
	  * Payment checkbox reverts user clicks and no selection-table cell can be edited.
	  * partialLockFields does not touch it.
	  */
	 boolean locked = false;

	/**
	 * The payment being edited. Every edit is applied to this object as it happens, and open
	 * returns the same object.
	 */
	private OmPaymentReceivedClient input;
	/**
	 * Caller-owned list. removeOrder appends each persistent map it unlinks, and addOrder takes a
	 * map out again when the same order is rechecked for this payment.
	 */
	private List<OmPaymentMapClient> pMap2remove;
	/**
	 * Cleared by the constructor when the user lacks the rights bit for ID; open then fully locks
	 * the dialog.
	 */
	private boolean hasRights = true;
	 
	 
	 static final Logger logger = Logger.getLogger(DlgOrderLink.class);
	

	/**
	 * Reads the rights and the cancel status id before any widget exists. Long.parseLong throws
	 * NumberFormatException if the parameter is not numeric, and the dialog is then never built.
	 */
	public DlgOrderLink(Shell parent, int style) {
	  super(parent, style);
	  
	  // check user rights
	  if((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId().longValue(), DlgOrderLink.ID) &  1) == 0)   {hasRights = false;}
	  
	  orderStatusCancel = Long.parseLong(ParameterPool.getInstance().getStringParam("www.id.luOrderStatut.cancel"));		
	}


	/**
	 * Delegates to the other constructor with style 0, then stores the tag used for all later
	 * loads and saves.
	 */
	public DlgOrderLink(Shell parent, ClientTag clientTag) {
		this(parent, 0);
		tag = clientTag;
	}
	
	/**
	 * The order of steps matters. The snapshot is taken before any edit, the pre-checked order
	 * list must exist before createContents hands it to the table, and the lock rules read the
	 * amount texts that fillFields writes. The method blocks until the shell is disposed.
	 */
	public OmPaymentReceivedClient open(OmPaymentReceivedClient pReceved, List<OmPaymentMapClient> pMapsToRemove) {
		input = pReceved;
		pMap2remove = pMapsToRemove;
		// Records the starting remaining amount, the total due and the map count that hasChanged
		// compares against on close.
		saveInputState();
		// Must run before createContents, which passes order2Check to the order table.
		findOrder2Check();
		
		createContents();
	
		// pack recomputes the shell size, replacing the fixed size set in createContents, before
		// the dialog is centred on its parent.
		shell.pack();
		shell.layout(true);		

		GuiUtils.centerDialog(getParent(), shell);

		// Both fields and balances are filled before locking, because the lock rules below parse
		// txtPRemaining and txtAmountDue.
		fillFields();
		refresh();  
		try{
			// The rules run in sequence, so a later full lock overrides an earlier partial one.
			// For example, a persistent payment whose bank operation id is not 1 and whose
			// displayed amounts are both 0.00 is first partially and then fully locked.
			if(!hasRights) {
				lockFields();
			}else{
				
				// For a volatile payment, only the bank operation decides; the group deposit date
				// is not consulted.
				if (pReceved.isVolatile()){  // For volatile. 
					if(!pReceved.getOmBankOperation().getBankOperationId().equals(1L)){
						partialLockFields();
					}
				}else{                       // For persistent. 
					// A persistent payment is partially locked when it has a real bank operation
					// or when its group deposit already has a deposit date.
					if(!pReceved.getOmBankOperation().getBankOperationId().equals(1L) ||
							pReceved.getOmGroupDeposit().getDepositDate()!=null
							){  // we lock everything but the amount remaining and unlink orders          		
						partialLockFields();
					}
					// A full lock needs a bank operation id other than 1 and both displayed
					// amounts parsing to exactly 0 under the "##0.00" pattern.
					if(!pReceved.getOmBankOperation().getBankOperationId().equals(1L)
							&& Convertion.toFormatedDouble(this.txtPRemaining.getText(), "##0.00").equals(0d)
							&& Convertion.toFormatedDouble(this.txtAmountDue.getText(), "##0.00").equals(0d)){

						lockFields();	

					}
					// An exported payment is always fully locked. lockFields then also keeps the
					// Unlock button disabled because of its own export check.
					if (pReceved.isAccountancyExported()){   // for exported we avoid unlinking;
						lockFields();						
					}
				}	
			}
		}catch(FetchException e){
			// A fetch failure skips the remaining lock checks and keeps whatever locks were
			// already applied.
			logger.error("",e);
		}	
		

		shell.open();
		shell.layout();
		
		// The listener is added after the shell opens. Every close, including the one from the Ok
		// button, goes through closeShell, which can veto it.
		shell.addShellListener(new ShellAdapter() {

        	@Override
        	public void shellClosed(ShellEvent e) {
        		closeShell(e);
        	}
        	               	
        });
        

		Display display = getParent().getDisplay();
		// Standard SWT modal loop; the caller is blocked here until the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())	display.sleep();
		}
		
		// Clears the client tag registered under ID once the dialog is gone, before the payment is
		// returned.
		ClientPoolTagger.getInstance().clearClientTag(DlgOrderLink.ID);	
		
		return input;
		
	}
	
	/**
	 * Prompts only when hasChanged reports a difference. The three tests cover distinct cases of
	 * displayed due versus the payment's all-paid flag. Due 12.50 with the payment all paid gives
	 * the first warning. Due 12.50 with the payment not all paid gives the second. Due 0 with the
	 * payment not all paid gives the third. Due 0 with the payment all paid closes without a
	 * prompt.
	 */
	void closeShell(ShellEvent e){	
		if(hasChanged()){

			// The amount due is taken from the displayed text parsed with "##0.00", not recomputed
			// from the maps.
			if(!Convertion.toFormatedDouble(this.txtAmountDue.getText(), "##0.00").equals(0d)  && input.isAllPaid()){
				String[] buts = {"Ok","Cancel"};
				String msgTxt  = "\n" +
				"Orders are not cleared\n" +
				"If it's a partial payment click ok to proceed.\n" +
				"Otherwise cancel and try again after having done necessary changes.";



				MessageDialog msg = new MessageDialog( shell, "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
				int answer = msg.open();

				if(answer!=0){
					// Any answer other than the first button sets doit to false, which cancels the
					// shell close and keeps the dialog open.
					e.doit=false;
				}
			}
			if(!Convertion.toFormatedDouble(this.txtAmountDue.getText(), "##0.00").equals(0d) && !input.isAllPaid()){
				String[] buts = {"Ok","Cancel"};
				String msgTxt  = "\n" +
				"Orders and payment are not cleared\n"+
				"This situation should not happen.\n"+
				"If you want to proceed anyway, click on the ok button.\n"+
				"Otherwise cancel and do necessary changes before saving.";



				MessageDialog msg = new MessageDialog( shell, "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
				int answer = msg.open();

				if(answer!=0){
					e.doit=false;
				}

			}
			if(Convertion.toFormatedDouble(this.txtAmountDue.getText(), "##0.00").equals(0d) && !input.isAllPaid()){
				String[] buts = {"Ok","Cancel"};
				String msgTxt  = "\n" +
				"Payment is not cleared\n"+
				"Would you like to proceed anyway ?";



				MessageDialog msg = new MessageDialog( shell, "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
				int answer = msg.open();

				if(answer!=0){
					e.doit=false;
				}
			}		
			
		}



	}
	
	/**
	 * Copies the payment's fields into the text widgets, then fills the balance fields through
	 * updateBalance.
	 */
	private void fillFields(){
		txtTransacNum.setText(String.valueOf(input.getTransactionNumber()));
		txtCustName.setText(input.getPorteurName());
		txtCustBank.setText(input.getPorteurBanque());
		txtAmount.setText(Convertion.formatDouble(input.getMontantPayment()));
		try {
			if (input.getOmBankOperation().getBankOperationId().equals(1L)){
				txtBankOpId.setText("--");  // No operation
			}else{
				// Any bank operation other than id 1 is shown by its key.
				txtBankOpId.setText(input.getOmBankOperationKey());
			}
		} catch (FetchException e) {
			logger.error("",e);
		}  
		
		updateBalance();

	}
	
	/**
	 * Orders already linked to the payment; the order table receives this list through
	 * setIClient2Check.
	 */
	private List<IClient> order2Check = new ArrayList<IClient>();
	
	/**
	 * Collects the order of each existing map. A fetch failure is logged at info level and leaves
	 * the list holding only the orders read so far.
	 */
	private void findOrder2Check(){
		try {
			for(OmPaymentMapClient map:input.getOmPaymentMaps()){
				OmOrderClient oOrder = map.getOmOrder();
				order2Check.add(oOrder);
			}
		} catch (FetchException e) {
			logger.info("",e);
		}
	}
	
	/**
	 * Makes the four payment text fields read-only with the info background and disables the order
	 * table. The selection table stays enabled, but canModify refuses every edit while locked is
	 * true.
	 */
	private void lockFields(){
		txtTransacNum.setEditable(false);
		txtCustName.setEditable(false);
		txtCustBank.setEditable(false);
		txtAmount.setEditable(false);

		txtTransacNum.setBackground(Display.getCurrent().getSystemColor( SWT.COLOR_INFO_BACKGROUND));
		txtCustName.setBackground(Display.getCurrent().getSystemColor( SWT.COLOR_INFO_BACKGROUND));
		txtCustBank.setBackground(Display.getCurrent().getSystemColor( SWT.COLOR_INFO_BACKGROUND));
		txtAmount.setBackground(Display.getCurrent().getSystemColor( SWT.COLOR_INFO_BACKGROUND));
		
		orderViewer.getControl().setEnabled(false);
		selectionViewer.getControl().setEnabled(true);
		// Enables Unlock only for users with the ".btnUnlock" rights bit and only for a payment
		// not exported. The button is created under the same rights test, so it is never null
		// here.
		if((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId().longValue(), ID+".btnUnlock") &  1) != 0 && !input.isAccountancyExported()){
		  btnUnlock.setEnabled(true);
		}

		locked=true;
	}
	
	/**
	 * Called only from the Unlock button. It re-enables both tables and clears locked, but leaves
	 * the payment text fields read-only.
	 */
	void partialUnLockFields(){
		orderViewer.getControl().setEnabled(true);
		selectionViewer.getControl().setEnabled(true);
			
		locked=false;	
	}

	/**
	 * Same text-field treatment as lockFields, but the tables stay enabled and locked stays false,
	 * so orders can still be linked and unlinked and amounts edited.
	 */
	private void partialLockFields(){
		txtTransacNum.setEditable(false);
		txtCustName.setEditable(false);
		txtCustBank.setEditable(false);
		txtAmount.setEditable(false);

		txtTransacNum.setBackground(Display.getCurrent().getSystemColor( SWT.COLOR_INFO_BACKGROUND));
		txtCustName.setBackground(Display.getCurrent().getSystemColor( SWT.COLOR_INFO_BACKGROUND));
		txtCustBank.setBackground(Display.getCurrent().getSystemColor( SWT.COLOR_INFO_BACKGROUND));
		txtAmount.setBackground(Display.getCurrent().getSystemColor( SWT.COLOR_INFO_BACKGROUND));
	}
	
	/**
	 * Compares the current state with the snapshot: remaining amount, then the summed due of
	 * unpaid linked orders, then the map count, using exact double equality. For example, a
	 * snapshot remaining of 100.0 and a newly linked order due 40 give a remaining of 60.0, which
	 * returns true at once. A fetch failure reports no change, so the close proceeds without a
	 * warning.
	 */
	private boolean hasChanged(){
		double tmpAdue = 0d;
	      if(input.getAmountRemaining()!=aRemain)
	        	return true;
	      else{
	    	  try{
	    	      for (OmPaymentMapClient pMap : input.getOmPaymentMaps()){
	      		    if(!pMap.getOmOrder().isAllPaid()){
	    	    	   		// Unlike updateBalance, cancelled orders are included here, matching
	    	    	   		// how saveInputState built aDue.
	    	    	   		tmpAdue += pMap.getOmOrder().getAmountDue();
	    		        }
	    	      }
	              if(tmpAdue!=aDue)
	            	  return true;
	              else
	            	  if(input.getOmPaymentMaps().size()!=initialChildsSize)return true;
	            	  else
	            		  return false;
	    	  }catch(FetchException e){
	    		  logger.error("",e);
	    		  return false;
	    	  }
	      }
		
	}

	
	/**
	 * Snapshot fields filled by saveInputState. aDue is only ever added to, so the snapshot relies
	 * on saveInputState running once per dialog instance.
	 */
	private double aDue = 0;
	private double aRemain = 0;
	private int initialChildsSize=0;

	/**
	 * Sums the due of every linked order not yet fully paid, then stores the remaining amount and
	 * the number of maps.
	 */
	private void saveInputState(){


		try {
			for (OmPaymentMapClient pMap : input.getOmPaymentMaps()){
					if(!pMap.getOmOrder().isAllPaid()){
					  aDue += pMap.getOmOrder().getAmountDue();
					}
			}
		} catch (FetchException e) {
			logger.error("",e);
		}
		// Stored even when the map fetch above failed, so the remaining-amount comparison still
		// works in that case.
		aRemain = input.getAmountRemaining();
		
		try {
			initialChildsSize = input.getOmPaymentMaps().size();
		} catch (FetchException e) {
			logger.error("",e);
		}
		
	}
	
	/**
	 * The due total skips cancelled orders and fully paid ones. The remaining text is coloured red
	 * below 0, dark green from 0 to 1, and black above 1. An all-paid payment is then forced to
	 * dark green, so a remaining of -3 on an all-paid payment shows green.
	 */
	void updateBalance(){
		
		double dueTotal = 0d;
		try {
			for(OmPaymentMapClient pMap:input.getOmPaymentMaps()){
				if(!pMap.getOmOrder().getCurrentStatut().getOrderStatutId().equals(orderStatusCancel)
						&& !pMap.getOmOrder().isAllPaid() 	
					){
					// For example, linked orders due 40 (unpaid), 25 (cancelled) and 0 (all paid)
					// give a displayed due of 40.00.
					dueTotal += pMap.getOmOrder().getAmountDue();
				}
			}
				
		} catch (FetchException e) {
			logger.error("",e);
		}
		
		txtPRemaining.setText(Convertion.formatDouble(input.getAmountRemaining()));
		txtAmountDue.setText(Convertion.formatDouble(dueTotal));
		if (input.getAmountRemaining()<0d) txtPRemaining.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		if (input.getAmountRemaining()>=0d && input.getAmountRemaining()<=1d) txtPRemaining.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN));
		if (input.getAmountRemaining()>1d) txtPRemaining.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		if (input.isAllPaid()) txtPRemaining.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN));

	}
	
	/**
	 * Reloads the order with its maps and invoices, then links it through a new volatile map. The
	 * map uses the smaller of the payment remaining and the order due. For example, remaining 150
	 * and due 100 use 100: the order reaches 0 and is all paid, and the payment keeps 50.
	 * Remaining 60 and due 100 use 60: the order keeps 40, and the payment reaches 0 and becomes
	 * all paid.
	 */
	void addOrder(OmOrderClient order){
		OmOrderClient oOrder = null;
		List<OmInvoiceClient> iInvoice = new ArrayList<OmInvoiceClient>();
		try {
			// A RecordNotFoundException_Exception from the order load leaves oOrder null and ends
			// in the error branch below. A failure on the invoice load instead keeps the order
			// with an empty invoice list.
			oOrder = OmFactory.getInstance().loadOmOrderPayment(order.getOrderId(),tag);
			iInvoice = OmFactory.getInstance().loadOmInvoicesForOrder(oOrder.getOrderId(),tag);

		} catch (RecordNotFoundException_Exception e1) {
			logger.error("",e1);
		}
		if (oOrder != null){
		    
			// Removes any matching map from the list of maps to remove.
			// This might occur if the user reselects an already unselected order.
			Iterator<OmPaymentMapClient> it = pMap2remove.iterator();
			// Matches on both payment id and order id. A map whose fetch fails stays in the list.
			while(it.hasNext()){
				OmPaymentMapClient map = it.next();
				try{
					if(map.getOmPaymentReceived().getPaymentReceivedId().equals(input.getPaymentReceivedId())
					&& map.getOmOrder().getOrderId().equals(oOrder.getOrderId())){
						it.remove();
					}
				} catch (FetchException e) {
					logger.error("",e);
				}
			}
					
			
				// The new map is volatile and is created with the current system user.
				OmPaymentMapClient map = OmFactory.getInstance().createVolatileOmPaymentMapClient(UserContextSGS.getInstance().getSystemUser());
				map.setOmOrder(oOrder);
			    map.setOmPaymentReceived(input);
			    // When the two amounts are equal, either branch gives the same result.
			    if(input.getAmountRemaining()<=oOrder.getAmountDue()) {
			    	map.setAmountUsed(Convertion.roundDouble(input.getAmountRemaining()));
			    }else{
			    	map.setAmountUsed(Convertion.roundDouble(oOrder.getAmountDue()));
			    }
			    
			    // Both operands are rounded before subtracting, so for example 100.00 minus 100.00
			    // is exactly 0 for the test below.
			    oOrder.setAmountDue(Convertion.roundDouble(oOrder.getAmountDue()) - Convertion.roundDouble(map.getAmountUsed()));
			    
			    if(oOrder.getAmountDue()==0 ){
			    	oOrder.setAllPaid(true);
			    } else {
			    	oOrder.setAllPaid(false);	
			    }
			    
			    // Updating related invoice
			    for (OmInvoiceClient inv : iInvoice){
					// Only when the order stays partly paid, each of its invoices gets its
					// previous amount paid as the new amount due, has its amount paid reset to 0,
					// is marked unpaid and is saved at once, before the dialog closes. When the
					// order becomes fully paid, the invoices are left untouched.
					if( !oOrder.isAllPaid()){				
							inv.setAmountDue(inv.getAmountPaid());
							inv.setAmountPaid(0d);
					}	
					if( !oOrder.isAllPaid()){				
						inv.setAllPaid(false);
						// Saving
						OmFactory.getInstance().saveOmInvoice(inv, UserContextSGS.getInstance().getSystemUserId(), 0, tag);
				    }
				}
		
			    // The payment is marked all paid only when the remaining amount is exactly 0; this
			    // method never sets the flag back to false.
			    input.setAmountRemaining(Convertion.roundDouble(input.getAmountRemaining()) - Convertion.roundDouble(map.getAmountUsed()));

			    if(input.getAmountRemaining()==0 ){
				      input.setAllPaid(true);
			    }
			    
			    
			    try {
				   // The map is attached to both the order and the payment, so both sides see the
				   // link.
				   oOrder.addOmPaymentMap(map);
			    } catch (FetchException e) {
					logger.error("",e);
				}
				try {
					input.addOmPaymentMap(map);
				} catch (FetchException e) {
					logger.error("",e);
				}	   
				
				try {
					// The payment's invoice account follows the order's invoice address, so the
					// order added last decides it.
					input.setCustAccountInvoice(oOrder.getInvoiceAddresse().getCustAccount());
				} catch (FetchException e) {
					logger.error("",e);
				}
	
	            // Check Order Secured status
				updateOrderSecuredPayment(oOrder);
		    	// Redraws both tables and the balance from the changed objects.
		    	refresh();
		}else{
			logger.error("Null order returned for order "+order.getOrderId());
		}
	}
	
	/**
	 * Reverses addOrder for every map of this payment on the given order. The amount used goes
	 * back to both the order due and the payment remaining, and both are marked unpaid. For
	 * example, a map using 60 turns an order due 40 into 100 and a payment remaining 0 into 60.
	 * Volatile maps are cancelled in the pool. Persistent maps block the order with a comment and
	 * are queued in pMap2remove.
	 */
	void removeOrder(OmOrderClient order){

		try{
			OmOrderClient oOrder = order;
			List<OmInvoiceClient> iInvoice = new ArrayList<OmInvoiceClient>();	
			
			// Reloads the order only when its maps are not fetched yet, so the maps can be
			// compared below.
			if(!oOrder.isOmPaymentMapsFetched()){
				oOrder = OmFactory.getInstance().loadOmOrderPayment(oOrder.getOrderId(),tag);
			}
			iInvoice = OmFactory.getInstance().loadOmInvoicesForOrder(oOrder.getOrderId(),tag);

			 for (OmInvoiceClient inv : iInvoice){
					// Uses the order's paid state before unlinking: a fully paid order gets each
					// invoice's amount paid set to its amount due, is marked paid and is saved at
					// once.
					if(oOrder.isAllPaid()){				
							inv.setAmountPaid(inv.getAmountDue());
					}	
					if(oOrder.isAllPaid()){				
						inv.setAllPaid(true);
						// Saving
						OmFactory.getInstance().saveOmInvoice(inv, UserContextSGS.getInstance().getSystemUserId(), 0, tag);
				    }
				}
		  for (OmPaymentMapClient pMap : input.getOmPaymentMaps()){
  			// Matches on order id rather than on object identity, because oOrder may be a freshly
  			// loaded instance.
  			if(Objects.equals(pMap.getOmOrder().getOrderId(), oOrder.getOrderId())){

  				    oOrder.setAmountDue(Convertion.roundDouble(oOrder.getAmountDue()) + Convertion.roundDouble(pMap.getAmountUsed()));
   				    oOrder.setAllPaid(false);
   				    // The order was just marked unpaid, so this always sets its secured flag to
   				    // false.
   				    updateOrderSecuredPayment(oOrder);
   				    input.setAmountRemaining(Convertion.roundDouble(input.getAmountRemaining()) + Convertion.roundDouble(pMap.getAmountUsed()));
 				    input.setAllPaid(false);	
 				    
 					try {
	   					oOrder.removeOmPaymentMap(pMap);
	   					input.removeOmPaymentMap(pMap);

	   					if(pMap.isVolatile()){
	   						ClientPoolManager.getInstance().cancelVolatile(pMap);
	   					}else{
	   						oOrder.setBlocked(true);
	   						// The new entry goes above any earlier comment. For example, an
	   						// existing comment "old" becomes "login@date blocked :\n Payment T1
	   						// has been unlinked\n\nold\n".
	   						String bc = oOrder.getBlockedComment() == null ? "" : oOrder.getBlockedComment() + "\n";
	   						oOrder.setBlockedComment(UserContextSGS.getInstance().getSystemUser().getLogin()+"@"+Convertion.date2FormatedString(new Date())
	   								+" blocked :\n Payment " 
	   								+input.getTransactionNumber()+" has been unlinked\n\n" 
	   								+bc);
	   						// Persistent maps are not deleted here; the caller receives them
	   						// through pMap2remove.
	   						pMap2remove.add(pMap);
	   					}
 					} catch (FetchException e) {
   						logger.error("",e);
   					}

 					// Refreshes after each unlinked map, so the tables and balance follow each
 					// step.
 					refresh();
 					
  				   }
  			} 
		  
		} catch (FetchException e1) {
			logger.error("",e1);
		} catch (RecordNotFoundException_Exception e) {
			logger.error("",e);
		}
	}
	
	/**
	 * Sets the order's secured flag from its maps. Maps using 0 or less are ignored, and at least
	 * one map with a positive amount is required. A fetch failure gives false.
	 */
	void updateOrderSecuredPayment(final OmOrderClient oOrder){
		boolean anyUsed = false;
		boolean check  = true;
		if(!oOrder.isAllPaid()){
			oOrder.setSecuredPayment(false);
			return;
		}
		// An all paid order is secured only if every payment used has a real bank operation,
		// a positive FIA evaluation when one is set, and a value date older than the payment mode's secured delay.

		try {
			for(OmPaymentMapClient pMap:oOrder.getOmPaymentMaps()){
				// Zero or negative uses do not count toward anyUsed, so an order whose maps all
				// use 0 is never secured.
				if(pMap.getAmountUsed()<=0){continue;}
				anyUsed = true;
				OmPaymentReceivedClient pReceived = pMap.getOmPaymentReceived();
				// A missing bank operation, or the id that fillFields shows as "--", makes the
				// order unsecured.
				if(pReceived.getOmBankOperation()==null || pReceived.getOmBankOperation().getBankOperationId().longValue() == 1L){
					check = false;  
					break;
				}
				// A null evaluation passes; only a value of 0 or less fails.
				if(pReceived.getFiaEvaluation()!=null  && pReceived.getFiaEvaluation().intValue() <= 0){
					check = false;  
					break;
				}
				Integer nbDays = pReceived.getLuPaymentMode().getSecuredAfter();
				// A missing delay counts as 0 days, so the value date itself must be in the past.
				if(nbDays == null){
					nbDays =0;
				}
				// The 24L literal makes the product a long, so the day count cannot overflow int.
				// For example, 2 days add 172,800,000 ms to the value date.
				long validTimeMillis = pReceived.getOmBankOperation().getValueDate().getTime() + nbDays*24L*3600000;
				if(validTimeMillis > (new Date().getTime())){
					check = false; 
					break;
				}
			}
		} catch (FetchException e) {
			check = false;
		}
		// Both conditions are needed: an all-paid order with no used map stays unsecured.
		oOrder.setSecuredPayment(check && anyUsed);

	}
	
	/**
	 * Clear Payment is enabled only when the maps are already fetched and not empty; the
	 * short-circuit avoids fetching them here. Its checked state mirrors the payment's all-paid
	 * flag, and then both tables and the balance are redrawn.
	 */
	void refresh(){
		try {
			if(!input.isOmPaymentMapsFetched() || input.getOmPaymentMaps().isEmpty()){
				btnClearPayment.setEnabled(false);
			}else{
				btnClearPayment.setEnabled(true);
			}
		} catch (FetchException e) {
			logger.error("",e);
		}
		if (input.isAllPaid()){
			btnClearPayment.setSelection(true);
		}else{
			btnClearPayment.setSelection(false);
		}
		
		selectionViewer.refresh();
	    updateBalance();
	    orderViewer.refresh();
	    
	}

	/**
	 * Builds every widget with FormLayout attachments. Several FormData objects get attachments to
	 * widgets created later, such as the composite's left edge and the order table's top. This
	 * works because layout only happens at pack time in open.
	 */
	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/V_LINK_SMALL.png"));
		shell.setLayout(new FormLayout());
		shell.setSize(588, 790);
		shell.setText("Order Link");
		
		Composite composite = new Composite(shell, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);
		FormData fd_composite = new FormData();
		fd_composite.right = new FormAttachment(100, -5);
		fd_composite.top = new FormAttachment(0, 15);
		composite.setLayoutData(fd_composite);
		
		Label transacNumLabel = new Label(composite, SWT.NONE);
		transacNumLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		transacNumLabel.setText("Transac. Num :");
		
		txtTransacNum = new Text(composite, SWT.BORDER);
		GridData gd_txtTransacNum = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtTransacNum.setLayoutData(gd_txtTransacNum);
		
		// Each text listener keeps the text present at focus gain and writes to the payment only
		// if the text differs at focus loss. Read-only fields cannot change, so locking also stops
		// these writes.
		txtTransacNum.addFocusListener(new FocusListener() {
            private String oldText;
			
			@Override
			public void focusGained(FocusEvent e) {
				oldText=((Text)e.widget).getText();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if(!oldText.equals(((Text)e.widget).getText())){ 
					input.setTransactionNumber(((Text)e.widget).getText());
					logger.debug("input modified !");
				}
			}
		});
		
		Label custNameLabel = new Label(composite, SWT.NONE);
		custNameLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		custNameLabel.setText("Cust. Name :");
		
		txtCustName = new Text(composite, SWT.BORDER);
		GridData gd_txtCustName = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCustName.setLayoutData(gd_txtCustName);
		txtCustName.addFocusListener(new FocusListener() {
            private String oldText;
			
			@Override
			public void focusGained(FocusEvent e) {
				oldText=((Text)e.widget).getText();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if(!oldText.equals(((Text)e.widget).getText())){ 
					input.setPorteurName(((Text)e.widget).getText());
					logger.debug("input modified !");
				}
			}
		});
		
		Label custBankLabel = new Label(composite, SWT.NONE);
		custBankLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		custBankLabel.setText("Cust. Bank :");
		
		txtCustBank = new Text(composite, SWT.BORDER);
		GridData gd_txtCustBank = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCustBank.setLayoutData(gd_txtCustBank);
		txtCustBank.addFocusListener(new FocusListener() {
            private String oldText;
			
			@Override
			public void focusGained(FocusEvent e) {
				oldText=((Text)e.widget).getText();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if(!oldText.equals(((Text)e.widget).getText())){ 
					input.setPorteurBanque(((Text)e.widget).getText());
					logger.debug("input modified !");
				}
			}
		});
		
		Label amountLabel = new Label(composite, SWT.NONE);
		amountLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		amountLabel.setText("Amount :");
		
		txtAmount = new Text(composite, SWT.BORDER);
		GridData gd_txtAmount = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtAmount.setLayoutData(gd_txtAmount);
		// Parses the new amount with "##0.00" and recomputes the remaining as payment minus every
		// map's amount used. For example, 200 with maps using 60 and 40 leaves 100. The all-paid
		// flag is not touched here.
		txtAmount.addFocusListener(new FocusListener() {
            private String oldText;
			
			@Override
			public void focusGained(FocusEvent e) {
				oldText=((Text)e.widget).getText();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if(!oldText.equals(((Text)e.widget).getText())){ 
					DlgOrderLink.this.input.setMontantPayment(Convertion.toFormatedDouble(((Text)e.widget).getText(), "##0.00"));

					// Updating amount remaining
					double remaining = DlgOrderLink.this.input.getMontantPayment();
					try{
						for(OmPaymentMapClient map:DlgOrderLink.this.input.getOmPaymentMaps()){
							remaining -= map.getAmountUsed();
						}
					} catch (FetchException e1) {
						logger.error("",e1);
					}
					
					DlgOrderLink.this.input.setAmountRemaining(remaining);
					updateBalance();
					
					logger.debug("input modified !");
				}
			}
		});

		
		// Paged check table of candidate orders. Its input receives this dialog, and the public
		// getParams builds the search filters from this dialog's widgets.
		navTableOrderViewer = new NavCheckBoxTableViewer<OmOrderClient>(shell, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		FormData fd_navTableOrderViewer = new FormData();
		fd_navTableOrderViewer.bottom = new FormAttachment(100, -180);
		fd_navTableOrderViewer.left = new FormAttachment(0, 5);
		fd_navTableOrderViewer.right = new FormAttachment(100, -5);
		fd_navTableOrderViewer.width = 500;
		fd_navTableOrderViewer.height = 300;
		navTableOrderViewer.setLayoutData(fd_navTableOrderViewer);
		navTableOrderViewer.setLayout(new FormLayout());
		navTableOrderViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		navTableOrderViewer.setColumnDescriptor(DlgOrderLinkColumnDescriptor.NEW);
		navTableOrderViewer.setIClient2Check(order2Check);
		navTableOrderViewer.setInput(new DlgOrderLinkInput(this, tag));
		
		orderViewer = navTableOrderViewer.getTableViewer();
		// Checking links the order and unchecking unlinks it. For a cancelled order without the
		// refund condition, a check is undone at once while an uncheck still unlinks. The refund
		// condition uses bank operation type 10 or payment status 40 for a persistent payment, and
		// only status 40 for a volatile one.
		orderViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
					OmOrderClient oOrder = (OmOrderClient) event.getElement();
					boolean canceled = false;
					boolean refund = false;
					
					try {
						canceled  = oOrder.getCurrentStatut().getOrderStatutId().equals(orderStatusCancel);
						if(!input.isVolatile()){
							refund = input.getOmBankOperation().getLuBankOperationType().getBankOperationTypeId().equals(10L) ||
							input.getLuPaymentStatut().getPaymentStatutId().equals(40L);
						}else{

							refund = input.getLuPaymentStatut().getPaymentStatutId().equals(40L);
						}
					} catch (FetchException e) {
						String msg = "PaymentReceivedId:";
						if(input.isVolatile())  msg+="volatile";
						else msg+=input.getPaymentReceivedId();
										
						// After a fetch failure, the flags keep whatever values were set before
						// it, false by default.
						logger.error(msg,e);
					}
		
					if(canceled && !refund){
						if(event.getChecked()){
							// setChecked does not fire check listeners, so undoing the check
							// causes no second event.
							orderViewer.setChecked(oOrder, !event.getChecked());
						}else{
							removeOrder(oOrder);
						}
					}else{ //not canceled or refund
						if(event.getChecked()){addOrder(oOrder);}else{removeOrder(oOrder);}
					}

			}
		});

		
		btnOk = new Button(shell, SWT.NONE);
		btnOk.setImage(ImagesResourcesManager.getImage("icons/SMALL/BUTTON_OK_SMALL.png"));
		FormData fd_btnOk = new FormData();
		fd_btnOk.width = 70;
		btnOk.setLayoutData(fd_btnOk);
		btnOk.setText("Ok");
		// Goes through closeShell, so the warnings there still apply.
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
					shell.close();
			}
		});
		
		Label imgDialog = new Label(shell, SWT.NONE);
		// The composite's left edge is attached to the image label created just above.
		fd_composite.left = new FormAttachment(imgDialog, 25, SWT.DEFAULT);
		
		Label lblBankOpId = new Label(composite, SWT.NONE);
		lblBankOpId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblBankOpId.setText("Bank Op. Id :");
		
		txtBankOpId = new Text(composite, SWT.BORDER);
		GridData gd_txtBankOpId = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtBankOpId.setLayoutData(gd_txtBankOpId);
		// The bank operation field is never editable, whatever the lock state.
		txtBankOpId.setEditable(false);
		
		txtBankOpId.setBackground(Display.getCurrent().getSystemColor( SWT.COLOR_INFO_BACKGROUND));
		imgDialog.setImage(ImagesResourcesManager.getImage("icons/SMALL/V_LINK_SMALL.png"));
		FormData fd_imgDialog = new FormData();
		fd_imgDialog.left = new FormAttachment(0, 17);
		fd_imgDialog.top = new FormAttachment(0, 20);
		imgDialog.setLayoutData(fd_imgDialog);
		
		Label balanceLabel = new Label(shell, SWT.NONE);
		FormData fd_balanceLabel = new FormData();
		fd_balanceLabel.top = new FormAttachment(navTableOrderViewer, 10, SWT.DEFAULT);
		balanceLabel.setLayoutData(fd_balanceLabel);
		balanceLabel.setText("Payment remaining:");
		
		txtPRemaining = new Text(shell, SWT.RIGHT | SWT.BORDER);
		txtPRemaining.setBackground(Display.getCurrent().getSystemColor( SWT.COLOR_INFO_BACKGROUND));
		txtPRemaining.setEditable(false);
		fd_balanceLabel.right = new FormAttachment(txtPRemaining, -5, SWT.LEFT);
		FormData fd_txtBalance = new FormData();
		fd_txtBalance.top = new FormAttachment(balanceLabel, -3, SWT.TOP);
		fd_txtBalance.width = 80;
		txtPRemaining.setLayoutData(fd_txtBalance);
		
		Label selectOrdersYouLabel = new Label(shell, SWT.NONE);
		fd_navTableOrderViewer.top = new FormAttachment(selectOrdersYouLabel, 30, SWT.DEFAULT);
		FormData fd_selectOrdersYouLabel = new FormData();
		fd_selectOrdersYouLabel.top = new FormAttachment(composite, 20, SWT.DEFAULT);
		fd_selectOrdersYouLabel.left = new FormAttachment(navTableOrderViewer, 0, SWT.LEFT);
		selectOrdersYouLabel.setLayoutData(fd_selectOrdersYouLabel);
		selectOrdersYouLabel.setText("Select order(s) you want to associate with above payment");
		
	
		btnFilterOnTotalDue = new Button(shell, SWT.CHECK);
		FormData fd_btnFilterOnTotalDue = new FormData();
		fd_btnFilterOnTotalDue.bottom = new FormAttachment(navTableOrderViewer, -3, SWT.DEFAULT);
		fd_btnFilterOnTotalDue.right = new FormAttachment(navTableOrderViewer, 0, SWT.RIGHT);
		btnFilterOnTotalDue.setLayoutData(fd_btnFilterOnTotalDue);
		btnFilterOnTotalDue.setText("Filter on Total Due");
		// Reloads both the record count and the records; getParams adds amount bounds while this
		// box is checked.
		btnFilterOnTotalDue.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				navTableOrderViewer.asyncUpdateTotalRecord();
				navTableOrderViewer.asyncUpdateRecords();

			}
		});
		
		selectionViewer = new TableViewer(shell, SWT.BORDER | SWT.FULL_SELECTION);
		Table selectionTable = selectionViewer.getTable();

		fd_btnOk.right = new FormAttachment(selectionTable, 0, SWT.RIGHT);
		fd_btnOk.top = new FormAttachment(selectionTable, 10, SWT.DEFAULT);
		FormData fd_selectionTable = new FormData();
		fd_selectionTable.bottom = new FormAttachment(100, -41);
		fd_selectionTable.top = new FormAttachment(txtPRemaining, 7, SWT.DEFAULT);
		fd_selectionTable.right = new FormAttachment(navTableOrderViewer, 0, SWT.RIGHT);
		fd_selectionTable.left = new FormAttachment(navTableOrderViewer, 0, SWT.LEFT);
		fd_selectionTable.width = 660;
		
		selectionTable.setLayoutData(fd_selectionTable);
		selectionTable.setLinesVisible(true);
		selectionTable.setHeaderVisible(true);
		
		// Fixes every row of the selection table at 16 pixels.
		selectionTable.addListener(SWT.MeasureItem, new Listener() {
            public void handleEvent(Event event) {
                // height cannot be per row    
                event.height = 16;
            }
        });
		
		// Fed with the payment at setInput below, so the rows are the payment's maps.
		selectionViewer.setContentProvider(new DlgOrderSelectedContentProvider());
		selectionViewer.setUseHashlookup(true);
		
		// Initializing editors.
		setEditors();	
		
		//create columns 
		for(int i = 0;i<DlgOrderSelectedColumnDescriptor.NEW.getTotalColumn(); i++){ 
			// One viewer column per descriptor index, taking its text, width and label provider
			// from the descriptor.
			DlgOrderSelectedColumnDescriptor cd = DlgOrderSelectedColumnDescriptor.NEW.init(i);
			TableViewerColumn c = new TableViewerColumn(selectionViewer,cd.getColumnStyle());
		    c.getColumn().setText(cd.getColumnName());
	        c.getColumn().setWidth(cd.getColumnWidth());
	        c.setLabelProvider(cd.getCellLabelProvider(selectionViewer,i));
		}
		
		// resize the last column so the columns fit the table width
		selectionTable.addControlListener(new ControlAdapter() {
		    @Override
		    public void controlResized(ControlEvent e) {
		        // Fits the columns to the table by changing only the last one. For example, a
		        // table 600 wide with columns totalling 500 grows the last column by 80. Columns
		        // totalling 650 shrink it by 60.
		        final Table t = (Table)e.getSource();
		        final TableColumn[] cs = t.getColumns();
		        int size = 0;
		        for (int i = 0; i < cs.length; i++){size+=cs[i].getWidth();}
		        if(size < t.getSize().x) {
		            int dif = t.getSize().x - size;
		            final TableColumn c =  cs[cs.length - 1];
		            //Widen the last column to fill the unfilled part
		            c.setWidth(c.getWidth()+dif-20);
		            
		        } else {
		            int dif = size - t.getSize().x;
		            final TableColumn c =  cs[cs.length - 1];
		            //Shrink the last column to fit
		            c.setWidth(c.getWidth()-dif-10);
		            
		        }
		    }
	    });

		// The column properties are the header names. The cell modifier turns a property back into
		// a column index through GuiUtils.getViewerPropertyIndex.
		selectionViewer.setColumnProperties(DlgOrderSelectedColumnDescriptor.NEW.getColumnHeader());	
		
		selectionViewer.setInput(input);
		
		txtAmountDue = new Text(shell, SWT.RIGHT | SWT.BORDER);
		txtAmountDue.setEditable(false);
		txtAmountDue.setBackground(Display.getCurrent().getSystemColor( SWT.COLOR_INFO_BACKGROUND));
		FormData fd_txtAmountDue = new FormData();
		fd_txtAmountDue.top = new FormAttachment(txtPRemaining, 0, SWT.TOP);
		fd_txtAmountDue.right = new FormAttachment(navTableOrderViewer, 0, SWT.RIGHT);
		fd_txtAmountDue.width = 80;
		txtAmountDue.setLayoutData(fd_txtAmountDue);
		
		Label amountDueLabel = new Label(shell, SWT.NONE);
		fd_txtBalance.right = new FormAttachment(amountDueLabel, -10, SWT.LEFT);
		FormData fd_amountDueLabel = new FormData();
		fd_amountDueLabel.right = new FormAttachment(txtAmountDue, -5, SWT.LEFT);
		fd_amountDueLabel.top = new FormAttachment(txtPRemaining, 3, SWT.TOP);
		amountDueLabel.setLayoutData(fd_amountDueLabel);
		amountDueLabel.setText("Amount Due:");
		
		
		btnClearPayment = new Button(shell, SWT.CHECK);
		FormData fd_btnClearPayment = new FormData();
		fd_btnClearPayment.left = new FormAttachment(selectionTable, 0, SWT.LEFT);
		fd_btnClearPayment.top = new FormAttachment(balanceLabel, 0, SWT.TOP);
		btnClearPayment.setLayoutData(fd_btnClearPayment);
		btnClearPayment.setText("Clear Payment");
		// When locked, a click is reverted to the payment's flag. Otherwise checking sets the
		// remaining to 0 and marks the payment all paid, while unchecking clears only the flag and
		// leaves the remaining amount as it is.
		btnClearPayment.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button)e.getSource();
				if(locked){
					btn.setSelection(input.isAllPaid());
				}else{
				    if(btn.getSelection()) input.setAmountRemaining(0d);
				    input.setAllPaid(btn.getSelection());
				    updateBalance();
				}
			}
		});
		
		txtSearcCustName = new Text(shell, SWT.BORDER);
		FormData fd_txtSearcCustName = new FormData();
		fd_txtSearcCustName.right = new FormAttachment(btnFilterOnTotalDue, -20, SWT.LEFT);
		fd_txtSearcCustName.width = 100;
		fd_txtSearcCustName.top = new FormAttachment(btnFilterOnTotalDue, -2, SWT.TOP);
		txtSearcCustName.setLayoutData(fd_txtSearcCustName);
		txtSearcCustName.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				logger.debug("KeyCode : "+e.keyCode+" Key Character : "+(int)e.character);
				// Only Enter, read as a carriage return, starts a reload of the count and records.
				if(e.character=='\r'){
					navTableOrderViewer.asyncUpdateTotalRecord();
					navTableOrderViewer.asyncUpdateRecords();
				}
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		
		Label lblSearchCustName = new Label(shell, SWT.NONE);
		FormData fd_lblSearchCustName = new FormData();
		fd_lblSearchCustName.right = new FormAttachment(txtSearcCustName, -5, SWT.LEFT);
		fd_lblSearchCustName.top = new FormAttachment(txtSearcCustName, 2, SWT.TOP);
		lblSearchCustName.setLayoutData(fd_lblSearchCustName);
		lblSearchCustName.setText("Search - Cust. Name :");
		
		txtSearchOrderNum = new Text(shell, SWT.BORDER);
		FormData fd_txtSearchOrderNum = new FormData();
		fd_txtSearchOrderNum.top = new FormAttachment(txtSearcCustName, 0, SWT.TOP);
		fd_txtSearchOrderNum.right = new FormAttachment(lblSearchCustName, -10, SWT.LEFT);
		txtSearchOrderNum.setLayoutData(fd_txtSearchOrderNum);
		txtSearchOrderNum.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				logger.debug("KeyCode : "+e.keyCode+" Key Character : "+(int)e.character);
				if(e.character=='\r'){
					navTableOrderViewer.asyncUpdateTotalRecord();
					navTableOrderViewer.asyncUpdateRecords();
				}
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		
		Label lblSearchOrderNum = new Label(shell, SWT.NONE);
		FormData fd_lblSearchOrderNum = new FormData();
		fd_lblSearchOrderNum.top = new FormAttachment(txtSearchOrderNum, 2, SWT.TOP);
		fd_lblSearchOrderNum.right = new FormAttachment(txtSearchOrderNum, -5, SWT.LEFT);
		lblSearchOrderNum.setLayoutData(fd_lblSearchOrderNum);
		lblSearchOrderNum.setText("Search - Order N\u00B0 :");

		// Created only for users with the ".btnUnlock" rights bit, and created disabled;
		// lockFields is what enables it.
		if((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId().longValue(), ID+".btnUnlock") &  1) != 0){
			btnUnlock = new Button(shell, SWT.NONE);
			btnUnlock.setImage(ImagesResourcesManager.getImage("icons/SMALL/ACDPAUSETRUE_SMALL.png"));
			FormData fd_btnUnlock = new FormData();
			fd_btnUnlock.left = new FormAttachment(selectionTable, 0, SWT.LEFT);
			fd_btnUnlock.bottom = new FormAttachment(btnOk, 0, SWT.BOTTOM);
			fd_btnUnlock.top = new FormAttachment(btnOk, 0, SWT.TOP);
			btnUnlock.setLayoutData(fd_btnUnlock);
			btnUnlock.setText("Unlock");
			btnUnlock.setEnabled(false);
			btnUnlock.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Button btn = (Button)e.getSource();
					String[] buts = {"Yes","No"};
					String msgTxt  = "\n" +
					"This record was locked as it is lincked to a bank deposit\n"+
					"and as amount due and remaining are equal to zero\n\n"+
					"Are you sure you want to unlock it anyway ?";

					MessageDialog msg = new MessageDialog( shell, "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
					int answer = msg.open();

					// The first button, Yes, re-enables both tables and disables the button again;
					// the payment text fields stay read-only.
					if(answer==0){
						partialUnLockFields();
						btn.setEnabled(false);	
					}
				}
			});
		}
		
			

	}
	
	/**
	 * Builds one editor per descriptor column and installs the modifier that validates and applies
	 * edits to the maps.
	 */
	private void setEditors(){
	//cell modifiers	
	Table table = selectionViewer.getTable(); 
	CellEditor[] editors = new CellEditor[DlgOrderSelectedColumnDescriptor.NEW.getTotalColumn()];

	for(int i = 0;i<DlgOrderSelectedColumnDescriptor.NEW.getTotalColumn(); i++){ 
		DlgOrderSelectedColumnDescriptor cd = DlgOrderSelectedColumnDescriptor.NEW.init(i);
		editors[i] = cd.getCellEditor(table);	
	}
	
	selectionViewer.setCellEditors(editors);
	
	selectionViewer.setCellModifier(new ICellModifier(){
		// Nothing is editable while locked. Otherwise only AMOUNT_USED and ALL_PAID are editable,
		// and only when the order is not cancelled and the refund condition does not hold.
		public boolean canModify(Object element, String property) {
			if(locked){
				return false;
			}else{
				DlgOrderSelectedColumnDescriptor cd = DlgOrderSelectedColumnDescriptor.NEW.init(GuiUtils.getViewerPropertyIndex(DlgOrderLink.this.selectionViewer, property));
				Boolean canceled   = false;
				Boolean refund = false;

				try {
					canceled  = ((OmPaymentMapClient)element).getOmOrder().getCurrentStatut().getOrderStatutId().equals(orderStatusCancel);
					// The bank operation type is consulted only when the bank operation and its
					// type are already fetched; otherwise only the payment status decides.
					if(DlgOrderLink.this.input.isOmBankOperationFetched() && DlgOrderLink.this.input.getOmBankOperation().isLuBankOperationTypeFetched()){
						refund = DlgOrderLink.this.input.getOmBankOperation().getLuBankOperationType().getBankOperationTypeId().equals(10L) ||
						DlgOrderLink.this.input.getLuPaymentStatut().getPaymentStatutId().equals(40L);
					}else{

						refund = DlgOrderLink.this.input.getLuPaymentStatut().getPaymentStatutId().equals(40L);
					}
				} catch (FetchException e) {
					logger.error("",e);
				}
				
				switch(cd){
			
					case TRANSAC_DATE:
						return false;		

					case ORDER_ID:
						return false;		

					case CUST_NAME:
						return false;		
						
					case AMOUNT_DUE:
						return false;		

					
					case AMOUNT_USED:
						if(canceled || refund){
							return false;
						}else{
						
							return true;
						}

					case ALL_PAID:
						if(canceled || refund){
							return false;
						}else{
							return true;
						}								
						
					default:
						return false;
				}
	
			}
		}

		@Override
		public Object getValue(Object element, String property) {
			if(element instanceof OmPaymentMapClient){
				DlgOrderSelectedColumnDescriptor cd = DlgOrderSelectedColumnDescriptor.NEW.init(GuiUtils.getViewerPropertyIndex(DlgOrderLink.this.selectionViewer, property));
				switch(cd){
					case AMOUNT_USED:
						return Convertion.formatDouble(((OmPaymentMapClient)element).getAmountUsed());					
						
					case ALL_PAID:
						try {
							return ((OmPaymentMapClient)element).getOmOrder().isAllPaid();
						} catch (FetchException e) {
							logger.error("",e);
							return false;
						}						
					default:
						return null;
				}
	
			}else{
				return null;
			}
		}

		@Override
		public void modify(Object element, String property, final Object value) {
			if(element!=null){
				
				// JFace passes the TableItem here, not the row object, so the map is read from its
				// data.
				TableItem ti = (TableItem)element;
				Object o = ti.getData();
				if(o instanceof OmPaymentMapClient){
					DlgOrderSelectedColumnDescriptor cd = DlgOrderSelectedColumnDescriptor.NEW.init(GuiUtils.getViewerPropertyIndex(DlgOrderLink.this.selectionViewer, property));
					OmPaymentMapClient pMap = (OmPaymentMapClient)o;
					switch(cd){
						case AMOUNT_USED:
							try {
								
								// The new amount is checked against the payment: its amount minus
								// the other rows' amounts, found by order id, minus the new value.
								// For example, a payment of 100 with another row using 30 rejects
								// 80 (giving -10) and changes nothing. It accepts 70, which leaves
								// 0 and marks the payment all paid.
								Double newAmountDue = Convertion.toFormatedDouble((String)value, "##0.00");
								Double amountRemaining = DlgOrderLink.this.input.getMontantPayment();
				      	          for (OmPaymentMapClient pPMap : DlgOrderLink.this.input.getOmPaymentMaps()){
				      		        if(!pPMap.getOmOrder().getOrderId().equals(pMap.getOmOrder().getOrderId())){
				    	    	   		amountRemaining = amountRemaining - pPMap.getAmountUsed();
				    		        }
				      	          }
				      	          amountRemaining = amountRemaining - newAmountDue;
				      	          
				      	          if(amountRemaining < 0){
				      	        	String[] buts = {"Ok"};
									String msgTxt  = "\n" +
									"With this last amount entered the total amount used from this payment \n" +
									"is higher than the payment itself. This is not allowed.";

									MessageDialog msg = new MessageDialog( Display.getDefault().getActiveShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
									msg.open();
				      	          }else{
				      	        	DlgOrderLink.this.input.setAmountRemaining(amountRemaining);
				      	        	DlgOrderLink.this.input.setAllPaid(amountRemaining.equals(0d));
				      	        	
				      		        logger.debug("Payment Status isAllPaid: "+ DlgOrderLink.this.input.isAllPaid());
				      		        logger.debug("Payment Status isSecured: "+ (DlgOrderLink.this.input.getOmBankOperation().getBankOperationId().longValue() != 1L));
				      		        logger.debug("Payment AmountRemaining: "+ DlgOrderLink.this.input.getAmountRemaining());
				      	        
	
				      	        	pMap.setAmountUsed(newAmountDue);
					      	        // updating the order side of the pMap link
									OmOrderClient order = pMap.getOmOrder();
									// Recomputes the order due from its total price: minus the
									// amounts used by maps of other payments that have an id,
									// minus the new amount. For example, a total of 120, another
									// payment using 50 and a new amount of 70 give 0.
									Double amountDue = pMap.getOmOrder().getTotalPriceTtc();
					      	          for (OmPaymentMapClient oPMap : order.getOmPaymentMaps()){
					      		        if(oPMap.getOmPaymentReceived().getPaymentReceivedId() != null 
					      		        	&& !oPMap.getOmPaymentReceived().getPaymentReceivedId().equals(pMap.getOmPaymentReceived().getPaymentReceivedId())){
					    	    	   		amountDue = amountDue - oPMap.getAmountUsed();
					    		        }
					      	          }
					      	          amountDue = amountDue - newAmountDue;
	
									pMap.getOmOrder().setAmountDue(amountDue);

									// A negative due, meaning the order is overpaid, also counts
									// as all paid.
									pMap.getOmOrder().setAllPaid(amountDue.equals(0d) || amountDue < 0 );
					      	        updateOrderSecuredPayment(pMap.getOmOrder());

					      	        
					      		    logger.debug("OmOrder Status isAllPaid: "+ pMap.getOmOrder().isAllPaid());
					      		    logger.debug("OmOrder Status isSecured: "+ pMap.getOmOrder().isSecuredPayment());
					      		    logger.debug("OmOrder AmountDue: "+ pMap.getOmOrder().getAmountDue());
					      		    logger.debug("pMap AmountUsed: "+ pMap.getAmountUsed());
				      	        }
							} catch (FetchException e) {
								logger.error("",e);
							}

							
							break;
							
						case ALL_PAID:
							try {
								// Flips only the order's flag and its secured state; no amount is
								// recalculated.
								pMap.getOmOrder().setAllPaid((Boolean)value);
								updateOrderSecuredPayment(pMap.getOmOrder());
							} catch (FetchException e) {
								logger.error("",e);
							}
							break;

						default:
							break;
					}
		
					// Deferred with asyncExec, so the refresh runs after this modify call has
					// returned.
					DlgOrderLink.this.shell.getDisplay().asyncExec(new Runnable() {
		                @Override
		                public void run() {	 
		                	refresh();
		                }
		            });					
				}
				
			}
		}
		
	});
	
	}
	
	/**
	 * Returns the same payment object that open returns.
	 */
	public OmPaymentReceivedClient getInput() {
		return input;
	}
	/**
	 * Each widget is checked for null, so the filters can be built before createContents. For
	 * example, a remaining of 250 gives txtAmountDueInf "350.0" and txtAmountDueSup "150.0". Empty
	 * search fields add no filter.
	 */
	public HashMapToLists getParams() {
		final HashMapToLists map = new HashMapToLists();
		
		if (btnFilterOnTotalDue!=null && btnFilterOnTotalDue.getSelection()){
			map.put("txtAmountDueInf",String.valueOf(input.getAmountRemaining() + 100));
			map.put("txtAmountDueSup",String.valueOf(input.getAmountRemaining() - 100));			
		}
		if (txtSearchOrderNum!=null && !txtSearchOrderNum.getText().isEmpty()){
			map.put("txtOrderId", txtSearchOrderNum.getText());	
		}
		if (txtSearcCustName!=null && !txtSearcCustName.getText().isEmpty()){
			map.put("txtCustomerName", txtSearcCustName.getText());				
		}
		return map;
	}
	
}
