/*
 * Modal dialog that builds a ProductGui as its content and writes the edited product back through
 * CatFactory. A volatile client is saved in two steps, first its underlying catalogue product and
 * then the local record. An existing client is saved through a single local-record call. Both
 * paths return the saved client, or null when saving fails.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.ProductGui;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ProductDialog extends BelrorexDialog {
	private static final Logger logger = Logger.getLogger(ProductGui.class);

	public ProductDialog(Shell parentShell) {
		super(parentShell, SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
	}
	
	public ProductDialog(Shell parentShell,int flags) {
		super(parentShell, flags);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException{
		return new ProductGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// A volatile client must first get a stored catalogue product, because the local record
		// takes its id from that product.
		if(daoToSave.isVolatile()){
			try {
				CatProductClient product = CatFactory.getInstance().saveCatProduct(((CatProductLocalClient) daoToSave).getCatProduct(), UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
				// A null result from the product save is shown to the user in an error dialog, and
				// the local save is skipped.
				if(product==null){
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error when saving this product", "An error occurs when saving this product. The product has not been saved.\nPlease check you have entered all data correctly or contact IT.");
					return null;
				}
				((CatProductLocalClient)daoToSave).setProductLocalId(product.getProductId());
				((CatProductLocalClient)daoToSave).setCatProduct(product);
				return CatFactory.getInstance().saveCatProductLocal((CatProductLocalClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
			} catch (FetchException e) {
				logger.error("Can't Fetch product when saving a new ProductLocal", e);
				return null;
			}
		}
		// Non-volatile clients skip the product step and are saved with mode value 2 rather than
		// 0.
		return CatFactory.getInstance().saveCatProductLocal((CatProductLocalClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 2, gui.getClientTag());
	}

	@Override
	public boolean isCometAlwaysRunning() {
		return false;
	}
}
