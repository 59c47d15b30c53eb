/*
 * Handles dropping a catalogue product, or a local product, onto a supplier manufacturer reference
 * node. The product's manufacturer reference is copied onto the target and saved at once, but only
 * when the target's manufacturer is confirmed and equal to the product's manufacturer. In every
 * other case an error dialog is shown instead. allowCopyPaste decides beforehand which drops are
 * offered, and dropNode returns an empty list in every case.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatSupplierManufRefClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * DnD of a product's manufacturer reference onto a SupplierManufRef
 *
 */
public class SupplierManufRefDnD implements IDnDOperations {

	public static final String ID = SupplierManufRefDnD.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(SupplierManufRefDnD.class);

	private Viewer viewer = null;
	
	@Override
	public void expandNode(IClient client2expand) {
	}

	@Override
	public List<IClient> dropNode(IClient targetClient, IClient dragClient,
			int _dndOperation) {
		CatManufacturerClient manufacturer = null;
		String manufRef = null;
		// The cast sits before the try, so a target of another type throws out of dropNode instead
		// of reaching the error dialog; allowCopyPaste admits only this target type.
		CatSupplierManufRefClient sManRef = (CatSupplierManufRefClient) targetClient;
		try{
			// A drag client of any other type leaves both values null, so nothing is changed and
			// no dialog is shown.
			if(dragClient instanceof CatProductClient){
				manufacturer = ((CatProductClient) dragClient).getCatManufacturer();
				manufRef = ((CatProductClient) dragClient).getManufacturerRef();
			}else if(dragClient instanceof CatProductLocalClient){
				// A local product carries no manufacturer of its own here, so both values are read
				// through its catalogue product.
				manufacturer = ((CatProductLocalClient) dragClient).getCatProduct().getCatManufacturer();
				manufRef = ((CatProductLocalClient) dragClient).getCatProduct().getManufacturerRef();
			}
			
			// Both values must be present, but an empty reference string still passes this check
			// and would be written.
			if(manufacturer != null && manufRef != null){
				String message = "You dropped " + manufacturer.getName() + " on " + sManRef.getCatManufacturer().getName() + "\n";
				// An unconfirmed target manufacturer blocks the update, even when it matches the
				// dragged one.
				if(!sManRef.getCatManufacturer().isConfirmed()){
					message += sManRef.getCatManufacturer().getName() + " is a non identified Manufacturer,\n";
					message += "this is not normal and the identification won't be processed\n";
					message += "Report the error to IT.\n";
					MessageDialog.openError(Display.getDefault().getActiveShell(), "Confirm", message);
				}else if(!sManRef.getCatManufacturer().equals(manufacturer)){
					message += "\nBecause " + sManRef.getCatManufacturer().getName() + " is an identified Manufacturer,\n";
					message += "\nbut is diff\u00e9rent from " + manufacturer.getName() + "\n";
					message += "\nThe operation can't be completed.\n";
					message += "\nYou have to correct Manufacturer identification first.\n";
					MessageDialog.openError(Display.getDefault().getActiveShell(), "Confirm", message);
				}else{
					// The previous reference is kept so the in-memory target can be put back if
					// the save throws; the rethrow then reaches the outer catch.
					String previousRef = sManRef.getManufacturerRef();
					sManRef.setManufacturerRef(manufRef);
					try{
						CatFactory.getInstance().saveCatSupplierManufRef(sManRef, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());		
					}catch(Exception saveEx){
						sManRef.setManufacturerRef(previousRef);
						throw saveEx;
					}
				}
			}
		}catch(Exception e){
			// Any failure, including a failed save, is logged and reported to the user.
			logger.error("", e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "The drop could not be completed:\n" + e.getMessage());
		}
		// A new empty list is returned after success, refusal and failure alike.
		return new ArrayList<IClient>();
	}

	@Override
	public boolean allowCopyPaste(IClient targetClient, IClient sourceClient) {
		// A client dropped on itself is refused; this call runs before any null check, so
		// sourceClient must not be null.
		if(sourceClient.equals(targetClient)){
			return false;
		}else if(targetClient != null){
			// Only empty targets accept a drop: a reference of null or "" returns true, while
			// "ABC" returns false, so an existing reference is never overwritten.
			if((sourceClient instanceof CatProductClient || sourceClient instanceof CatProductLocalClient) 
					&& (targetClient instanceof CatSupplierManufRefClient)
					&& (((CatSupplierManufRefClient) targetClient).getManufacturerRef() == null || ((CatSupplierManufRefClient) targetClient).getManufacturerRef().isEmpty())){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	@Override
	public boolean isNeedDropConfirm() {
		// No confirmation is asked first; dropNode shows its own dialogs, and only on errors.
		return false;
	}

	@Override
	public boolean dropIsSaving() {
		// True because dropNode saves the target itself.
		return true;
	}

	/**
	 * @return the viewer
	 */
	public Viewer getViewer() {
		return viewer;
	}

	/**
	 * @param _viewer the viewer to set
	 */
	public void setViewer(Viewer _viewer) {
		this.viewer = _viewer;
	}
}
