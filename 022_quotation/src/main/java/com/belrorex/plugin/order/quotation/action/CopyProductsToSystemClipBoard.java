package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.order.quotation.dialog.ProductChoiceDialog;
import com.belrorex.service.exception.FetchException;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.LinkedList;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.Viewer;

/**
 * Writes selected product references into the system clipboard
 * 
 *  
 */
public class CopyProductsToSystemClipBoard extends AbstractOrderSelectionAction
    implements ISelectionChangedListener, ClipboardOwner {

    public static final String ID = CopyProductsToSystemClipBoard.class.getCanonicalName();
    /**
     * Created once when the class loads, and shared by every instance.
     */
    final static ClientTag _TAG = ClientPoolTagger.getInstance().createClientTag(ID);

    public CopyProductsToSystemClipBoard(final Viewer _viewer) {
        super(_viewer, ID, _TAG, "Export to excel",
              "Copy Products References to be paste into excel", "images/DUPLICATE_SMALL.png",
              ProductChoiceDialog.PRODUCT_CHOICE_DIALOG_TYPE.SYSTEM_CLIPBOARD_EXPORT);
    }

    @Override
    public void doAction(LinkedList<OmOrderDetailClient> productList,
                         char decimalSeparator) throws FetchException {
        //Put products infos in clipboard
        //Excell format used as result must be pasted into excell to be on a column
        String result = "";
        CatProductLocalClient productLcl = null;
        CatProductClient product = null;
        // One row per detail, five tab-separated columns ending in a newline: quantity,
        // manufacturer ref, name, cost, public price. An empty list puts an empty string on the
        // clipboard.
        for (OmOrderDetailClient detail : productList) {
            productLcl = detail.getCatProductLocal();
            product = productLcl.getCatProduct();
            result += detail.getQuantity() + "\t";
            // A tab or newline left in the text would shift columns or split the row.
            result += replaceExcellSeparator(product.getManufacturerRef()) + "\t";
            result += replaceExcellSeparator(product.getName()) + "\t";
            //format result in terms of decimalSeparator
            result +=
                    changeDecimalSeparator(detail.getCatProductLocal().getCost() + "\t", decimalSeparator);
            result +=
                    changeDecimalSeparator(product.getPublicPrice() + "\n", decimalSeparator);
        }
        //Put result into clipboard
        result = result.replace('"', ' ');
        StringSelection stringSelection = new StringSelection(result);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Passing this as owner makes lostOwnership the callback when another program takes the
        // clipboard.
        clipboard.setContents(stringSelection, this);
    }

    /**
     * Remplace the "\n" and "\t" with a space char ' '
     * 
     * @param s
     * @return
     */
    private static String replaceExcellSeparator(String s) {
        return s.replace('\t', ' ').replace('\n', ' ');
    }

    /**
     * Replaces the other decimal separator ('.' or ',') with sep; other separators leave s unchanged
     * 
     * @param s
     * @param sep
     * @return
     */
    private static String changeDecimalSeparator(String s, char sep) {
        switch (sep) {
        case ',':
            // "1,234.5" with ',' gives "1,234,5": every '.' is swapped and nothing else is
            // touched.
            return s.replace('.', sep);
        case '.':
            return s.replace(',', sep);
        default:
            return s;
        }
    }

    /**
     * Nothing to release when the clipboard contents are replaced.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
