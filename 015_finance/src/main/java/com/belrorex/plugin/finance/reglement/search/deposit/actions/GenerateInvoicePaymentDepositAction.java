/*
 * Turns the selected invoices into group deposits and payment maps, then exports those deposits.
 * exec shows a tab-aligned summary and asks for confirmation. generateDeposit then asks for a
 * downloadable bank and splits the invoices into those using the default cloud payment mode and
 * all others, sorting each group. generateMap walks each sorted list, calling createDeposit to
 * save a new deposit and createMap to generate payment maps; the shared deposits and pmaps lists
 * collect the results. The maps are then shown in PaymentMapDialog, and the created deposits are
 * handed to ExportGroupDeposit.
 */
package com.belrorex.plugin.finance.reglement.search.deposit.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dialog.SelectIClientDialog;
import com.belrorex.common.tools.combos.ComboDaoDataBankSGA;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuBankClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.PaymentMapDialog;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * The Class GenerateInvoicePaymentDepositAction.
 */
public class GenerateInvoicePaymentDepositAction extends ViewerActionAbstract {
    
    /** The Constant LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(GenerateInvoicePaymentDepositAction.class);
    
    /** The Constant ID. */
    public static final String ID = GenerateInvoicePaymentDepositAction.class.getCanonicalName();
    
    /** The selectables. */
    private ArrayList<Class> selectables;
    
    /**
     * Instantiates a new generate invoice payment deposit action.
     */
    public GenerateInvoicePaymentDepositAction() {
        super(ID);
    }
    
    @Override
    public void exec() {
        
        List<IClient> selectedClients = this.getSelectedClients();
        // Builds one summary line per selected invoice with the columns invoice id, due date,
        // payment mode and amount due.
        String iList = "";
        for (IClient iClient : selectedClients) {
            OmInvoiceClient invoice = (OmInvoiceClient)iClient;
            iList = iList + invoice.getInvoiceId() + "\t" + Convertion.date2String(invoice.getDueDate(), "dd/MM/yyyy") + "\t";
            try {
                iList = iList + invoice.getLuPaymentMode().getName();
                // Names of 6 characters or fewer get an extra tab to keep the columns aligned. For
                // example, a 3-character name is followed by two tabs, this one plus the tab at
                // the next step, while a 10-character name gets only one.
                if (invoice.getLuPaymentMode().getName().length() <= 6) {
                    iList = iList + "\t";
                }
            } catch (FetchException e) {
                // A mode that cannot be fetched is shown as <ERROR>, so one bad invoice does not
                // stop the summary.
                iList = iList + "<ERROR>" + "\t";
            }
            iList = iList + "\t" + Convertion.formatPrice(invoice.getAmountDue()) + "\n";
        }
        // Deposits are generated only if the user confirms; cancelling leaves everything
        // unchanged.
        if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Flag Sent Confirmation", "please confirm you want to generate invoice payment\n\n" + "InvoiceId\tDue Date\t\tPayment Mode\tAmountDue" + "\n" + iList)) {
            this.generateDeposit();
        }
    }
    
    @Override
    public boolean canEnableAction(IClient selectedClient) {
        // The action is enabled only for an invoice that is flagged as an invoice and is not yet
        // LCR-sent; the cast assumes the selection is an OmInvoiceClient.
        if (! ((OmInvoiceClient)selectedClient).isLcrSent() && ((OmInvoiceClient)selectedClient).isInvoice()) {
            return true;
        }
        else {
            return false;
        }
    }
    
    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (this.selectables == null) {
            this.selectables = new ArrayList<Class>();
            this.selectables.add(OmInvoiceClient.class);
        }
        return this.selectables;
    }
    
    @Override
    public String getMenuLabel() {
        return "Generate Deposit";
    }
    
    @Override
    public String getImageString() {
        return "icons/SMALL/PAYMENT_SMALL.png";
    }
    
    @Override
    public boolean isDirtyControled() {
        return false;
    }
    
    /**
     * Generate deposit.
     */
    private void generateDeposit() {
        try {
            List<IClient> sClients = new ArrayList<IClient>();
            // Only banks that report themselves downloadable are offered in the selection dialog.
            for (IClient selection : ComboDaoDataBankSGA.getInstance().getAllDaoObjects()) {
                if (((LuBankClient)selection).isDownloadable()) {
                    sClients.add(selection);
                }
            }
            SelectIClientDialog selectContactDialog = new SelectIClientDialog(Display.getDefault().getActiveShell());
            IClient ibank = selectContactDialog.open("Select Bank to generate deposit.\n", sClients);
            // A null result means the dialog was dismissed, so no deposit or map is created.
            if (ibank != null) {
                LuBankClient bank = (LuBankClient)ibank;
                List<IClient> deposits = new ArrayList<IClient>();
                List<OmPaymentMapClient> pmaps = new ArrayList<OmPaymentMapClient>();
                List<OmInvoiceClient> prelInvoices = new ArrayList<OmInvoiceClient>();
                List<OmInvoiceClient> otherInvoices = new ArrayList<OmInvoiceClient>();
                // compute sorted prelInvoices & other Invoices
                for (IClient iClient : this.getSelectedClients()) {
                    OmInvoiceClient invoice = (OmInvoiceClient)iClient;
                    // Invoices whose payment mode equals the default cloud mode go to
                    // prelInvoices; every other invoice goes to otherInvoices.
                    if (invoice.getLuPaymentMode().equals(LuFactory.getInstance().getDefaultPaymentModeCloud())) {
                        prelInvoices.add(invoice);
                    }
                    else {
                        otherInvoices.add(invoice);
                    }
                }
                // The sort orders are what make generateMap's run detection work. prelInvoices are
                // ordered by mode, then account, so each account's invoices are contiguous.
                // otherInvoices are ordered by mode, then date, so each mode and due-date pair is
                // contiguous.
                Collections.sort(prelInvoices, ComparatorProvider.omInvoice_PaymentMode_AccountId_Date);
                Collections.sort(otherInvoices, ComparatorProvider.omInvoice_PaymentMode_Date_AccountId);
                // The cloud-mode group is processed first, so its deposit comes first in the
                // deposits list and its maps come first in pmaps.
                this.generateMap(bank, prelInvoices, deposits, pmaps);
                this.generateMap(bank, otherInvoices, deposits, pmaps);
                // The map dialog opens before the export, which runs only if at least one deposit
                // was created.
                PaymentMapDialog mapEditor = new PaymentMapDialog(this.getShell(), pmaps);
                mapEditor.openClient(null);
                if (!deposits.isEmpty()) {
                    // The export action is driven directly by passing it the new deposits as its
                    // selection.
                    ExportGroupDeposit exportDepositTool = new ExportGroupDeposit();
                    exportDepositTool.setSelection(deposits);
                    exportDepositTool.run();
                }
            }
        }
        catch (Exception e) {
            LOGGER.error("", e);
            MessageDialog.openError(Display.getDefault().getActiveShell(), "Generate Deposit", "Deposit generation failed:\n" + e.getMessage());
        }
    }
    
    /**
     * Generate map.
     *
     * @param bank the bank
     * @param invoices the invoices
     * @param deposits the deposits
     * @param pmaps the pmaps
     */
    private void generateMap(LuBankClient bank, List<OmInvoiceClient> invoices, List<IClient> deposits, List<OmPaymentMapClient> pmaps) {
        // index walks the sorted list, and each pass of the outer loop starts one new deposit at
        // the first invoice not yet consumed; an empty list creates nothing.
        int index = 0;
        LuPaymentModeClient currentMode = null;
        CustAccountClient currentAccount = null;
        Date currentDate = null;
        OmGroupDepositClient currentDeposit = null;
        List<Long> invoiceIds = null;
        try {
            while (index < invoices.size()) {
                currentMode = (invoices.get(index)).getLuPaymentMode();
                currentAccount = (invoices.get(index)).getCustAccountBusiness();
                currentDate = (invoices.get(index)).getDueDate();
                currentDeposit = this.createDeposit(bank, deposits, currentMode);
                // For the cloud mode, the inner loop consumes the rest of the list into this
                // single deposit and creates one map call per run of equal accounts. For example,
                // invoices for accounts A, A, B give one deposit with map calls for [A1, A2] and
                // [B1].
                if (currentMode.equals(LuFactory.getInstance().getDefaultPaymentModeCloud())) {
                    while (index < invoices.size()) {
                        invoiceIds = new ArrayList<Long>();
                        currentAccount = (invoices.get(index)).getCustAccountBusiness();
                        while (index < invoices.size() && currentAccount.equals((invoices.get(index)).getCustAccountBusiness())) {
                            invoiceIds.add((invoices.get(index)).getInvoiceId());
                            index++;
                        }
                        this.createMap(pmaps, currentDeposit, invoiceIds);
                    }
                }
                else {
                    // For other modes, one deposit covers each run of equal mode and due date, and
                    // each invoice gets its own single-id map call. For example, mode X on day 1
                    // twice and then mode Y on day 1 give deposit D1 with two map calls and
                    // deposit D2 with one.
                    currentDate = (invoices.get(index)).getDueDate();
                    currentDeposit.setLuPaymentMode(currentMode);
                    while (index < invoices.size() && currentMode.equals((invoices.get(index)).getLuPaymentMode()) && currentDate.equals((invoices.get(index)).getDueDate())) {
                        invoiceIds = new ArrayList<Long>();
                        invoiceIds.add((invoices.get(index)).getInvoiceId());
                        index++;
                        this.createMap(pmaps, currentDeposit, invoiceIds);
                    }
                }
            }
        }
        catch (Exception e) {
            // The failure is passed on to the caller, which logs it, so the deposits and maps
            // created so far are not shown or exported.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Creates the deposit.
     *
     * @param bank the bank
     * @param deposits the deposits
     * @param currentMode the current mode
     * @return the om group deposit client
     */
    private OmGroupDepositClient createDeposit(LuBankClient bank, List<IClient> deposits, LuPaymentModeClient currentMode) {
        // creates the groupDeposit
        OmGroupDepositClient currentDeposit = OmFactory.getInstance().createVolatileOmGroupDeposit();
        // The deposit is saved once so that a group deposit id is generated. That id is copied as
        // text into the bank deposit id, and the deposit is saved again; each save's returned
        // instance replaces the local one.
        currentDeposit.setLuBank(bank);
        currentDeposit.setLuPaymentMode(currentMode);
        // save allows to generate groupDepositId
        currentDeposit = OmFactory.getInstance().saveOmGroupDeposit(currentDeposit, UserContextSGS.getInstance().getSystemUserId(), 0, this.getClientTag());
        currentDeposit.setBankDepositId(currentDeposit.getGroupDepositId() + "");
        currentDeposit = OmFactory.getInstance().saveOmGroupDeposit(currentDeposit, UserContextSGS.getInstance().getSystemUserId(), 0, this.getClientTag());
        // Only the instance returned by the second save is recorded for the export.
        deposits.add(currentDeposit);
        return currentDeposit;
    }
    
    /**
     * Creates the map.
     *
     * @param pmaps the pmaps
     * @param currentDeposit the current deposit
     * @param invoiceIds the invoice ids
     */
    private void createMap(List<OmPaymentMapClient> pmaps, OmGroupDepositClient currentDeposit, List<Long> invoiceIds) {
        // The factory creates the payment maps for the given invoice ids under this deposit; a
        // null or empty result adds nothing to pmaps.
        List<OmPaymentMapClient> moreMaps = OmFactory.getInstance().generatePayment4Invoice(invoiceIds, currentDeposit.getGroupDepositId(), UserContextSGS.getInstance().getSystemUserId(), this.getClientTag());
        if (moreMaps != null && !moreMaps.isEmpty()) {
            pmaps.addAll(moreMaps);
        }
    }
}
