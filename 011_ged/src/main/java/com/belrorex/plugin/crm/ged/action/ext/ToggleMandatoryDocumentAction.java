/*
 * Flips the legal (mandatory contract) flag on the customer document behind each selected
 * catalogue product document and saves each one separately. A flag that becomes mandatory also
 * forces the "send with quote" flag on. The action is enabled only for documents whose file path
 * ends in "pdf". Its menu text shows the flag state of the first selected item. A failure on one
 * item is logged and shown in an error dialog, and the loop moves on to the next item.
 */
package com.belrorex.plugin.crm.ged.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ToggleMandatoryDocumentAction extends ViewerActionAbstract {

    /**
     * The canonical class name serves as the action id and is passed to the superclass
     * constructor.
     */
    public static String ID = ToggleMandatoryDocumentAction.class.getCanonicalName();
    private static final Logger               logger             = Logger.getLogger(ToggleMandatoryDocumentAction.class);

    /**
     * Built lazily by getSelectableCandidateClasses and returned as the same list on every later
     * call.
     */
    private List<Class>                selectable;

    public ToggleMandatoryDocumentAction() {
        super(ID);
    }

    @Override
    protected void exec() {
        // With no selection, or a null one, nothing is toggled or saved.
        if (getSelectedClients() == null || getSelectedClients().isEmpty()) {
            return;
        }
        for (IClient document : getSelectedClients()) {
            try {
                // This cast relies on getSelectableCandidateClasses listing only
                // CatProductDocumentClient. Any other type throws and is caught below, so that
                // item is skipped and reported, as a failed save is.
                CustDocumentClient doc = ((CatProductDocumentClient) document).getCustDocument();
                doc.setMandatoryContractDoc(!doc.isMandatoryContractDoc());
                // Only the switch to mandatory touches the print flag. Example: legal=false,
                // print=false becomes true/true, and toggling again gives false/true, so print
                // stays set.
                if (doc.isMandatoryContractDoc()) doc.setMustBeSentWithQuote(true);
                // Each document is saved on its own, under the system user id and this action's
                // client tag, so earlier items stay saved if a later one fails.
                CustFactory.getInstance().saveCustDocument(doc, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag());
            } catch (Exception e) {
                logger.error("", e);
                // One error dialog opens per failing item, using the exception message as its
                // text.
                MessageDialog.openError(Display.getCurrent().getActiveShell(), "Cannot Save Document", e.getMessage());
            }
        }
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        try {
            // The check is a case-sensitive suffix test: "a.pdf" enables the action and "a.PDF"
            // does not. A null path or a non-catalogue item throws, and the catch returns false.
            return ((CatProductDocumentClient) selectedClient).getCustDocument().getDocFilePath()
            .endsWith("pdf");
        } catch (Exception e) {
            logger.error("", e);
            return false;
        }
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectable == null) {
            selectable = new ArrayList<Class>();
            selectable.add(CatProductDocumentClient.class);
        }
        return selectable;
    }

    @Override
    protected void decorate() {
        super.decorate();
        try {

            if (getSelectedClients() != null && getSelectedClients().size() > 0) {
                // Only the first selected item decides the label, so a mixed selection still shows
                // the text for item 0.
                CustDocumentClient doc = ((CatProductDocumentClient) getSelectedClients().get(0)).getCustDocument();
                if (doc.isMandatoryContractDoc()) {
                    setText("Toggle NotLegal");
                } else {
                    setText("Toggle Legal");
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    @Override
    public String getMenuLabel() {
        return "Mandatory Document";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/DOCUMENT_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        // Returning false takes this action out of dirty-state control.
        return false;
    }
}
