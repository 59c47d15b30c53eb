/*
 * Label provider for the table of received payments in the bank operation property dialog. getText
 * and getImage cast each row to OmPaymentReceivedClient and choose the value by column descriptor.
 * When a lookup throws FetchException they fall back to an empty string or no image. getBackground
 * colours rows alternately blue and white by counting its own calls in static fields, which the
 * constructor resets. It therefore relies on cells being drawn row by row, with every column of a
 * row drawn in turn.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgBankOpPropertyColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DlgBankOpPropertyCellLabelProvider extends AbstractCellLabelProvider {
	 static final Logger logger = Logger.getLogger(DlgBankOpPropertyCellLabelProvider.class);
    private Color blue = GuiUtils.getColor(198, 229, 246);
    private Color white = GuiUtils.getColor(255, 255, 255);
    /**
     * Static, so the current row colour, like the two counters below, is shared by every instance
     * of this class.
     */
    private static Color old = null;

    /**
     * compteur counts getBackground calls since the last constructor call; modulo holds the row
     * index at which the colour last switched.
     */
    protected static int compteur = 0;
    protected static int modulo = 0;

    public DlgBankOpPropertyCellLabelProvider(TableViewer viewer, IColumnDescriptor cDexcriptor) {
        super(viewer, cDexcriptor);
        compteur = 0;
        modulo = 0;
    }

    protected boolean isChecked(Object element) {
        return false;
    }

    protected String getText(Object element) {
       // Every element is cast to OmPaymentReceivedClient, so the table input must hold only that
       // type.
       OmPaymentReceivedClient pReceived= ((OmPaymentReceivedClient) element);
        switch (getColumnDescriptor()) {
            case TRANSAC_DATE:
                return Convertion.date2FormatedString(pReceived.getDateTransaction()); 
            case TRANSAC_NUM:
                return String.valueOf(pReceived.getTransactionNumber());
            case CUST_NAME:
            	return pReceived.getPorteurName();
            case PMODE:
            	try {
					return pReceived.getLuPaymentMode().getName();
				} catch (FetchException e) {
					logger.error("LuPaymentMode Not Found", e);
					break;
				}
            case AMOUNT:
            	return Convertion.formatPrice(pReceived.getMontantPayment());
            case AMOUNT_REMAINING:
            	return Convertion.formatPrice(pReceived.getAmountRemaining());
        }
        return "";
    }

    private DlgBankOpPropertyColumnDescriptor getColumnDescriptor() {
        return (DlgBankOpPropertyColumnDescriptor) columnDescriptor;
    }

    protected Image getImage(Object element) {
    	OmPaymentReceivedClient pReceived= ((OmPaymentReceivedClient) element);
        switch (getColumnDescriptor()) {
            // Only the CLEARED column shows an icon: the cancel icon is checked first, then fully
            // paid, and any other payment shows the work-in-progress icon.
            case CLEARED:
            	try {
            		// status id 20 marks a cancelled payment
					if (pReceived.getLuPaymentStatut().getPaymentStatutId().equals(20L))
						return ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png");
					else if (pReceived.isAllPaid())
						return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
					else
		            	return ImagesResourcesManager.getImage("icons/SMALL/WIP_SMALL.png");
				} catch (FetchException e) {
					logger.error("", e);
					break;
				}
        }
        return null;
    }

    protected Color getBackground(Object element) {
        // Dividing the call count by the column count gives the row index. With 6 columns, calls 0
        // to 5 give 0 and call 6 gives 1, so the colour switches once for each new row.
        int tmpModulo = compteur / getColumnDescriptor().getTotalColumn();
        if (tmpModulo > modulo) {
            modulo = tmpModulo;
            old = old == white ? blue : white;

        }
        @SuppressWarnings("unchecked")
		List<OmPaymentReceivedClient> records= (List<OmPaymentReceivedClient>)tableViewer.getInput();
		OmPaymentReceivedClient firstRecord= records.get(0);
        // The first record of the input is always blue, so the alternation restarts from a known
        // colour each time the first row is drawn again.
        if (element.equals(firstRecord)) {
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
