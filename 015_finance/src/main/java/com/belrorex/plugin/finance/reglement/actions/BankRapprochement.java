/*
 * Menu action that asks the data factory to reconcile bank operations for the current system user,
 * then shows an information dialog. It is enabled for any selection and lists no candidate
 * classes.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.finance.reglement.search.bank.actions.FindOrder4LCR;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * <p>Does the <i>rapprochement</i> job for bank operations.</p>
 * <br>
 *
 */
public class BankRapprochement extends ViewerActionAbstract {

    private static final Logger logger = Logger.getLogger(FindOrder4LCR.class);
    public final static String ID = FindOrder4LCR.class.getCanonicalName();
    private List<Class> selectables = null;

    public BankRapprochement() {
        super( BankRapprochement.ID);
    }

    protected void exec() {
        
        // BusyIndicator runs the runnable synchronously on the calling UI thread, so the busy
        // cursor covers the reconciliation call and stays up while the dialog is open.
        BusyIndicator.showWhile( Display.getCurrent(), new Runnable() {

            boolean state = false;

            @Override
            public void run() {
                // The loop body runs once: state starts false and is set true at its end, so the
                // factory call and the message happen a single time per exec.
                while( !state) {
                    OmFactory.getInstance().doBankOpRapprochement( ApplicationContext.getInstance().getSystemUserId());
                    
                    final String[] buts = new String[]{"Ok" };
                    final String msgTxt = "\nOperation done !";
                    final MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(),
                            "INFORMATION", null, msgTxt, MessageDialog.INFORMATION, buts, 0);
                    // The dialog has one Ok button at index 0. Its return value is not used, and
                    // it blocks until closed.
                    msg.open();

                    state = true;
                }
            }
            
        });
    }


    @Override
    public boolean canEnableAction( IClient selected) {
        return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        return new ArrayList<Class>();
    }

    @Override
    public String getMenuLabel() {
        return "Try rapprochement ...";
    }
}
