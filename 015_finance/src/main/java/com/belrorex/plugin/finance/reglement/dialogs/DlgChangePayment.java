/*
 * A modal SWT dialog that shows an order's reference, customer name and TTC total read-only and
 * lets the user change its four payment settings: mode, term, delay and trigger. open() builds the
 * widgets, fills them from the order, locks editing when the access check failed, then blocks in
 * the event loop until the shell closes and returns the order object it was given. Validate copies
 * the combo selections into the order, recomputes its payment forecast and saves it through
 * OmFactory. The CB button runs a card payment dialog and, on success, forces fixed payment
 * values, locks the form and saves the same way.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dialog.CBPayment;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermDelaySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTriggerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.lu.LuPaymentTriggerClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgChangePayment extends Dialog{

    /**
     * The canonical class name serves both as the GUI component key in the rights check and as the
     * key passed to clearClientTag when open() returns.
     */
    public static final String ID = DlgChangePayment.class.getCanonicalName();
    /**
     * Created once per dialog instance in the constructor and handed to every saveOmOrder call.
     */
    private ClientTag tag;
    private ComboControler cmbPMode, cmbPTrigger,cmbPDelay,cmbPTerm;
    private Text txtTtc, txtCustName, txtOrderId;
    private Button btnValidate, btnCancel, btnCb;
    protected Shell shell;
    /**
     * The order being edited; save() and newCreditCard() change it in place, and open() returns
     * this same reference.
     */
    private OmOrderClient input;
    /**
     * Starts true and only the constructor's access check can clear it; open() reads it after the
     * fields are filled.
     */
    private boolean hasRights = true;
    private static final Logger logger= Logger.getLogger(DlgChangePayment.class);
    
    /**
     * Create the dialog.
     */
    public DlgChangePayment(Shell parent, int style) {
        super(parent, style);
        // The tag is created before the rights check, so it exists whether or not the user has
        // access.
        tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
        // bit 1 of the access mask grants use of this dialog
        if((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId(), ID) & 1) == 0){
            hasRights = false;
        }
    }
    
    public DlgChangePayment(Shell parent){
        this(parent, SWT.NONE);
    }
    
    /**
     * Builds a new shell on every call and blocks until it is disposed. The returned order keeps
     * any setter changes made before a save failed, even if the user then cancels.
     */
    public OmOrderClient open(OmOrderClient _oOrder){
        this.input = _oOrder;
        // Widgets must exist before fillFields can set them, and pack() must run before centering
        // so the final size is known.
        createContents();
        shell.pack();
        shell.layout(true);
        GuiUtils.centerDialog(getParent(), shell);
        fillFields();
        // Without the right, the combos, Validate and CB are disabled, since the card flow saves
        // the payment terms too. The other fields are read-only already.
        if(!hasRights)
            lockFields();

        shell.open();
        shell.layout();
        Display display = getParent().getDisplay();
        // Standard SWT loop: dispatch pending events, sleep when none are queued, and stop once
        // Cancel or the window's close control disposes the shell.
        while(!shell.isDisposed()){
            if(!display.readAndDispatch()){
                display.sleep();
            }
        }
        ClientPoolTagger.getInstance().clearClientTag(ID);
        return input;
    }

    /**
     * Disables the four combos plus Validate and CB. The combos get the same info background
     * colour as the read-only text fields.
     */
    private void lockFields() {
        cmbPMode.getCombo().setEnabled(false);
        cmbPTerm.getCombo().setEnabled(false);
        cmbPDelay.getCombo().setEnabled(false);
        cmbPTrigger.getCombo().setEnabled(false);
        btnValidate.setEnabled(false);
        btnCb.setEnabled(false);
        cmbPMode.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        cmbPTerm.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        cmbPDelay.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        cmbPTrigger.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    }

    /**
     * The order reference and TTC are set outside the try. A FetchException from any getter inside
     * it skips the remaining lines, so later combos are left without a selection.
     */
    private void fillFields(){
        txtOrderId.setText(String.valueOf(input.getDocRef()));
        txtTtc.setText(String.valueOf(input.getTotalPriceTtc()));
        try {
            txtCustName.setText(input.getCustAccountBusiness().getName());
            cmbPMode.setSelection(input.getLuPaymentMode());
            cmbPTerm.setSelection(input.getLuPaymentTerm());
            cmbPDelay.setSelection(input.getLuPaymentTermDelay());
            cmbPTrigger.setSelection(input.getLuPaymentTrigger());
        } catch (FetchException e) {
            logger.error("",e);
        }
    }
    
    /**
     * Reads the four combo selections rather than the order fields. If any selection is null, only
     * a warning is shown and the order is left untouched.
     */
    private void save(){
        if(cmbPMode.getSelection() != null && cmbPDelay.getSelection() != null 
                && cmbPTerm.getSelection() != null && cmbPTrigger.getSelection() != null){
            try {
                // Each cast relies on the combo's DAO supplying entries of the matching lookup
                // type.
                input.setLuPaymentMode((LuPaymentModeClient) cmbPMode.getSelection());
                input.setLuPaymentTerm((LuPaymentTermClient) cmbPTerm.getSelection());
                input.setLuPaymentTermDelay((LuPaymentTermDelayClient) cmbPDelay.getSelection());
                input.setLuPaymentTrigger((LuPaymentTriggerClient) cmbPTrigger.getSelection());
                // The forecast is read back from the order after the setters run, so it uses the
                // newly chosen term days and delay day together with the order's book date.
                input.setPaymentForecast(Convertion.computeEcheance(input.getBookDate(), input.getLuPaymentTerm().getDays(), input.getLuPaymentTermDelay().getOnDay()));
            } catch (FetchException e) {
                logger.error("",e);
                GuiUtils.asyncMessageWarning("Error", "The payment terms could not be read.\n The order was not saved.");
                // Returning here skips saveOmOrder, but the setters that already ran stay applied
                // to the order.
                return;
            }
            OmFactory.getInstance().saveOmOrder(input, UserContextSGS.getInstance().getSystemUserId(), false, 0, tag);
            // Relabelled after the save call to show that the edit has been stored.
            btnCancel.setText("Close");
        } else {
            GuiUtils.asyncMessageWarning("Error", "It seems you didn't select a field !\n Try again.");
        }
    }
    
    /**
     * Only a SUCCESS status from the card dialog changes anything; any other status leaves the
     * form as it was.
     */
    private void newCreditCard() {
        try {
            CBPayment dlg = new CBPayment(shell);
            CBPayment.status state = dlg.open(input);
            if (state.equals(CBPayment.status.SUCCESS)) {
                try {
                    // The card flow always forces the CB mode, the comptant term, the net delay
                    // and the order trigger.
                    input.setLuPaymentMode(LuFactory.getInstance().getPaymentModeCB());
                    input.setLuPaymentTerm(LuFactory.getInstance().getPaymentTermComptant());
                    input.setLuPaymentTermDelay(LuFactory.getInstance().getPaymentTermDelayNet());
                    input.setLuPaymentTrigger(LuFactory.getInstance().getPaymentTriggerOrder());
                    // The combos must mirror the order because save() reads the combo selections,
                    // not the order fields.
                    cmbPMode.setSelection(input.getLuPaymentMode());
                    cmbPDelay.setSelection(input.getLuPaymentTermDelay());
                    cmbPTerm.setSelection(input.getLuPaymentTerm());
                    cmbPTrigger.setSelection(input.getLuPaymentTrigger());
                } catch (FetchException e) {
                    logger.error("",e);
                    // Only CB is disabled here, so the card payment cannot run twice. The combos
                    // and Validate remain usable for fixing the terms by hand.
                    btnCb.setEnabled(false);
                    GuiUtils.asyncMessageWarning("Error", "The card payment was accepted but the order could not be updated.\n Please check the payment terms.");
                    return;
                }
                // Locks the form so the forced card terms cannot be edited after this point.
                cmbPMode.getCombo().setEnabled(false);
                cmbPDelay.getCombo().setEnabled(false);
                cmbPTerm.getCombo().setEnabled(false);
                cmbPTrigger.getCombo().setEnabled(false);
                btnValidate.setEnabled(false);
                btnCb.setEnabled(false);
                save();
            }
        } catch (NullPointerException e) {
            logger.error("",e);
        }
    }
    
    /**
     * Create contents of the dialog
     */
    protected void createContents() {
        // Three-column grid: each label takes one column and its field spans the other two, while
        // the last row holds the CB, Validate and Cancel buttons at one column each.
        shell = new Shell(getParent(), SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE);
        shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/PAYMENT_SMALL.png"));
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        shell.setLayout(gridLayout);
        // This size is replaced when open() calls pack() right after createContents.
        shell.setSize(275,257);
        shell.setText("Payment Terms Switch");
        
        Label lblOrderId = new Label(shell, SWT.NONE);
        lblOrderId.setText("Order N\ufffd:");
        
        txtOrderId = new Text(shell, SWT.BORDER);
        txtOrderId.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtOrderId.setEditable(false);
        GridData gd_txtOrderId = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        // The width hint on the first text field sets the width of the two spanned columns, which
        // every later field shares.
        gd_txtOrderId.widthHint = 452;
        txtOrderId.setLayoutData(gd_txtOrderId);
        
        Label lblCustName = new Label(shell, SWT.NONE);
        lblCustName.setText("Customer Name:");
        
        txtCustName = new Text(shell, SWT.BORDER);
        txtCustName.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtCustName.setEditable(false);
        txtCustName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        
        Label lblTtc = new Label(shell, SWT.NONE);
        lblTtc.setText("TTC :");
        
        txtTtc = new Text(shell, SWT.BORDER);
        txtTtc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtTtc.setEditable(false);
        txtTtc.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        
        Label lblPaymentMode = new Label(shell, SWT.NONE);
        lblPaymentMode.setText("Payment Mode:");
        
        // Each combo lists entries from its lookup DAO singleton; those entry types are what
        // save() casts to.
        cmbPMode = new ComboControler(shell, ComboDaoDataLuPaymentModeSGA.getInstance());
        cmbPMode.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        
        Label lblPTerm = new Label(shell, SWT.NONE);
        lblPTerm.setText("Payment Term:");
        
        cmbPTerm = new ComboControler(shell, ComboDaoDataLuPaymentTermSGA.getInstance());
        cmbPTerm.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        
        Label lblPDelay = new Label(shell, SWT.NONE);
        lblPDelay.setText("Payement Delay:");
        
        cmbPDelay = new ComboControler(shell, ComboDaoDataLuPaymentTermDelaySGA.getInstance());
        cmbPDelay.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        
        Label lblPTrigger = new Label(shell, SWT.NONE);
        lblPTrigger.setText("Payment Trigger:");
        
        cmbPTrigger = new ComboControler(shell, ComboDaoDataLuPaymentTriggerSGA.getInstance());
        cmbPTrigger.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        
        btnCb = new Button(shell, SWT.NONE);
        btnCb.setImage(ImagesResourcesManager.getImage("icons/SMALL/CB_1_SMALL.png"));
        // A width of 80 keeps CB the same width as the Validate and Cancel buttons.
        btnCb.setLayoutData(new GridData(80, SWT.DEFAULT));
        btnCb.setText("CB");
        btnCb.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                newCreditCard();
            }
        });
 
        btnValidate = new Button(shell, SWT.NONE);
        btnValidate.setImage(ImagesResourcesManager.getImage("icons/SMALL/BUTTON_OK_SMALL.png"));
        GridData gd_btnValidate = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        gd_btnValidate.widthHint = 80;
        btnValidate.setLayoutData(gd_btnValidate);
        btnValidate.setText("Validate");
        btnValidate.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                save();
            }
        });
        
        btnCancel = new Button(shell, SWT.NONE);
        btnCancel.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
        GridData gd_btnCancel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        gd_btnCancel.widthHint = 80;
        btnCancel.setLayoutData(gd_btnCancel);
        btnCancel.setText("Cancel");
        btnCancel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Closing the shell ends the event loop in open(), which then returns the order.
                shell.close();
            }
        });
    }
}
