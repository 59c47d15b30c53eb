package com.belrorex.plugin.tools.mktfeed.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktfeed.gui.ComparatorDetailViewGui;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates a comparator, names its account's group after the account, and hands back the
 * comparator's account rather than the saved comparator.
 */
public class NewComparatorDialog extends BelrorexDialog {
    private static final Logger logger = Logger.getLogger(NewComparatorDialog.class);

    /**
     * Create the dialog.
     * 
     * @param parentShell
     */
    public NewComparatorDialog(Shell parentShell) {
	super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    }

    public NewComparatorDialog(Shell parentShell, int style) {
	super(parentShell, style);
    }

    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException {
	return new ComparatorDetailViewGui(getDirtyControler());
    }

    @Override
    public IClient save(IClient daoToSave) {

	// Saves under the system user id and this dialog's client tag. A null result stops here,
	// before any group is created.
	MarketComparatorDetailClient c = MarketFactory.getInstance().saveComparator((MarketComparatorDetailClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 2, gui.getClientTag());
	if (c == null) {
	    logger.error("Saved comparator is null, save failled", new NullPointerException());
	    return null;
	}

	// the comparator's own group, named after its account
	CustGroupClient groupe = CustFactory.getInstance().createVolatileCustGroupClient();
	// If the account or its name cannot be fetched, the error is logged and no group is saved.
	try {
	    groupe = c.getCustAccount().getCustGroup();
	    groupe.setName(c.getCustAccount().getName());
	} catch (FetchException e1) {
	    logger.error("", e1);
	    return null;
	}
	groupe.setDeleted(false);
	groupe.setDescription("Auto generated for Comparator");
	CustFactory.getInstance().saveCustGroup(groupe, UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());

	// Returns null if the account fetch fails, even though the comparator and the group were
	// already saved.
	try {
	    return c.getCustAccount();
	} catch (FetchException e) {
	    logger.error("", e);
	}
	return null;
    }
}
