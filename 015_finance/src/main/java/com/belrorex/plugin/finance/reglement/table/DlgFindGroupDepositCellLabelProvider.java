/*
 * Label provider for the group deposit search results table. getText casts each row to
 * OmGroupDepositClient and formats one field for each column. Bank and payment mode names come
 * from lookups that log a FetchException and leave the cell empty. getBackground alternates blue
 * and white rows by counting its calls in static fields, which are reset when a provider is built.
 * It assumes every column of a row is drawn before the next row starts.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgFindGroupeDepositColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DlgFindGroupDepositCellLabelProvider extends AbstractCellLabelProvider {
	 static final Logger logger = Logger.getLogger(DlgFindGroupDepositCellLabelProvider.class);
    private Color blue = GuiUtils.getColor(198, 229, 246);
    private Color white = GuiUtils.getColor(255, 255, 255);
    /**
     * Static, so this colour and the two counters below are shared by every instance of this
     * provider.
     */
    private static Color old = null;

    protected static int compteur = 0;
    protected static int modulo = 0;

    public DlgFindGroupDepositCellLabelProvider(TableViewer viewer, IColumnDescriptor cDexcriptor) {
        super(viewer, cDexcriptor);
        compteur = 0;
        modulo = 0;
    }

    protected boolean isChecked(Object element) {
        return false;
    }

    protected String getText(Object element) {
       OmGroupDepositClient gDeposit= ((OmGroupDepositClient) element);
        switch (getColumnDescriptor()) {
            case DEP_DATE:
            	return Convertion.date2FormatedString(gDeposit.getDepositDate());
            case DEPOSIT_NUM:
            	return gDeposit.getBankDepositId();
            case COMPU_BANK:
            	try {
					return gDeposit.getLuBank().getName();
				} catch (FetchException e) {
					logger.error("getLuBank Not Found", e);
					break;
				}
            case PMODE:
            	try {
					return gDeposit.getLuPaymentMode().getName();
				} catch (FetchException e) {
					logger.error("LuPaymentMode Not Found", e);
					break;
				}
            case TOTAL:
            	// Totals and balances are formatted with formatDouble rather than shown as raw
            	// doubles.
            	return Convertion.formatDouble(gDeposit.getTotalDeposit());
            case BALANCE:
            	return Convertion.formatDouble(gDeposit.getLetteringBalance());
        }
        return "";
    }

    private DlgFindGroupeDepositColumnDescriptor getColumnDescriptor() {
        return (DlgFindGroupeDepositColumnDescriptor) columnDescriptor;
    }

    protected Image getImage(Object element) {
        return null;
    }

    protected Color getBackground(Object element) {
        // Integer division turns the call count into a row index. With 5 columns, compteur 10
        // gives row 2, and since 2 > 1 the colour flips.
        int tmpModulo = compteur / getColumnDescriptor().getTotalColumn();
        if (tmpModulo > modulo) {
            modulo = tmpModulo;
            old = old == white ? blue : white;

        }
        @SuppressWarnings("unchecked")
		List<OmGroupDepositClient> deposits= (List<OmGroupDepositClient>)tableViewer.getInput();
        OmGroupDepositClient deposit= deposits.get(0);
        // Matching the first deposit sets the colour to blue, so the first row is blue and the
        // toggle turns the second row white.
        if (element.equals(deposit)) {
            old = blue;
        }
        compteur++;

        return old;
    }

    protected Color getForeground(Object element) {
        return null;
    }

    protected Font getFont(Object element) {
        return null;
    }

}
