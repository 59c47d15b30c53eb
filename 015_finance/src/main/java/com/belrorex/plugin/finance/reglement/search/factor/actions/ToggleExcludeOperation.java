/*
 * Flips the excluded flag of the selected invoice-detail rows of a factoring and saves each one.
 * canEnableAction allows the flip only when every selected row has the same flag as the row being
 * checked and its factoring is not posted. Each row's customer account must also exist with a
 * valid SIRET, and that account's post-account detail must exist and not be excluded. decorate
 * switches the label between exclude and get back according to the first row's flag, and exec
 * refreshes the selection once after all saves.
 */
package com.belrorex.plugin.finance.reglement.search.factor.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPostAccountDetailClient;
import com.belrorex.data.om.OmPostInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.SiretSiren;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ToggleExcludeOperation extends ViewerActionAbstract {

    private static final Logger logger = Logger.getLogger(ToggleExcludeOperation.class);
    public static final String ID = ToggleExcludeOperation.class.getCanonicalName();
    /**
     * Lazily filled by getSelectableCandidateClasses and then reused, so the same list is returned
     * on every later call.
     */
    private List<Class> selectables = null;

    public ToggleExcludeOperation() {
        super(ID);
        this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveFactor");
    }

    @Override
    protected void exec() {
        List<IClient> selectedClients = getSelectedClients();
        for (IClient selection : selectedClients) {
            OmPostInvoiceDetailClient op = (OmPostInvoiceDetailClient) selection;
            op.setExcluded(!op.isExcluded());
            // Each row is saved separately, so a failure part way through leaves the earlier rows
            // already saved.
            op = OmFactory.getInstance().saveOmPostInvoiceDetail(op, UserContextSGS.getInstance().getSystemUserId(), 0,
                    ClientPoolTagger.getInstance().getGenericTag());
        }
        updateSelection();
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        List<IClient> selectedClients = getSelectedClients();
        // With nothing selected, the loop has nothing to reject, so the action is enabled.
        if (selectedClients.isEmpty()) {
            return true;
        }
        for (IClient selection : selectedClients) {
            // Mixed flags disable the action: with one excluded and one included row, exec would
            // flip them in opposite directions.
            if (((OmPostInvoiceDetailClient) selectedClient).isExcluded() != ((OmPostInvoiceDetailClient) selection).isExcluded()) {
                return false;
            }
            try {
                // The checks from here on read the loop element, so each selected row is
                // checked. A posted factoring disables the action. A fetch failure is only
                // logged.
                if (((OmPostInvoiceDetailClient) selection).getOmPostInvoice().getOmPostFactoring().isPosted()) {
                    return false;
                }
            } catch (FetchException e) {
                logger.error("", e);
            }
            try {
                // The row's customer account is checked twice. The account itself must load with a
                // SIRET that passes SiretSiren, and its post-account detail must exist and not be
                // excluded; otherwise the action is disabled.
                long accId = ((OmPostInvoiceDetailClient) selection).getOmInvoice().getCustAccountInvoice().getAccountId();
                CustAccountClient acc = CustFactory.getInstance().loadCustAccount(accId, ClientPoolTagger.getInstance().getGenericTag());
                OmPostAccountDetailClient pAccD = OmFactory.getInstance().loadOmPostAccountDetail4CustAccount(accId, ClientPoolTagger.getInstance().getGenericTag());
                if (acc == null || !SiretSiren.isSiretSyntaxValide(acc.getSiret())) {
                    return false;
                }
                if (pAccD != null && !pAccD.isExcluded()) {
                    continue;
                } else {
                    return false;
                }
            } catch (FetchException e) {
                logger.error("", e);
            } catch (RecordNotFoundException_Exception e) {
                logger.error("", e);
            }
        }
        return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectables == null) {
            selectables = new ArrayList<Class>();
            selectables.add(OmPostInvoiceDetailClient.class);
        }
        return selectables;
    }

    @Override
    protected void decorate() {
        List<IClient> selectedClients = getSelectedClients();
        if (!selectedClients.isEmpty()) {
            // Only the first selected row decides the text and icon; when the action is enabled,
            // canEnableAction keeps the flags uniform.
            if (!selectedClients.isEmpty() && ((OmPostInvoiceDetailClient) selectedClients.get(0)).isExcluded()) {
                setText("Get back Operation");
				setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/GET_BACK_OPERATION_SMALL.png"));
            } else {
                setText("Exclude Operation");
				setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/EXCLUDE_OPERATION_SMALL.png"));
            }
        }
        // super.decorate runs after the text and image are set, and also when nothing is selected
        // and the defaults stand.
        super.decorate();
    }

    @Override
    public String getMenuLabel() {
        return "Exclude Operation";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/EXCLUDE_OPERATION_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }
}
