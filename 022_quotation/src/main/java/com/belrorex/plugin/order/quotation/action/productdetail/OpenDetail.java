/*
 * Action that opens a product detail dialog for the product set on it beforehand. setProduct must
 * be called first; while the product is null, running the action does nothing.
 */
package com.belrorex.plugin.order.quotation.action.productdetail;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.order.quotation.Activator;
import com.belrorex.plugin.order.quotation.dialog.ProductDetail;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class OpenDetail extends BelrorexAllowedAction {

    public static final String ID = " " + OpenDetail.class.getCanonicalName(); //$NON-NLS-1$

    private CatProductLocalClient product = null;

    private final static Logger logger = Logger.getLogger(OpenDetail.class);

    /**
     * The constructor.
     */
    public OpenDetail() {
	super(ID);
	setText("Open Detail");
	setToolTipText("Open Detail"); //$NON-NLS-1$
	setImageDescriptor(Activator.getImageDescriptor("images/DOCUMENT_SMALL.png")); //$NON-NLS-1$

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
	if (product != null) {
	    logger.debug("Open Detail");
	    // The dialog is parented to the active shell of the calling thread's display, so run must
	    // be called on the UI thread, where Display.getCurrent is not null.
	    new ProductDetail(Display.getCurrent().getActiveShell()).open(product);
	}

    }

    /**
     * @return the product
     */
    public CatProductLocalClient getProduct() {
	return product;
    }

    /**
     * @param product
     *            the product to set
     */
    public void setProduct(CatProductLocalClient product) {
	this.product = product;
    }
}
