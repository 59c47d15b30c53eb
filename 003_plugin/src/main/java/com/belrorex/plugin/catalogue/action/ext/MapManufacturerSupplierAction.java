/*
 * Replaces the manufacturer linked to a selected manufacturer-supplier record with the one chosen
 * in a combo supplied from outside. setManufacturerCombo must be called first, or canEnableAction
 * always returns false. canEnableAction fills the combo with the manufacturers that share the
 * current manufacturer's name and preselects the first one, so exec uses the selection it
 * prepared. exec locks the record and then its old manufacturer, calls replaceCatManufacturer, and
 * releases the two locks in reverse order.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoData;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatManufacturerSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class MapManufacturerSupplierAction extends ViewerActionAbstract {

	public static final String ID =  MapManufacturerSupplierAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(MapManufacturerSupplierAction.class);

	private List<Class> selectables = null;
	/**
	 * Combo that supplies the new manufacturer, injected through setManufacturerCombo and filled
	 * by canEnableAction.
	 */
	private ComboControler manufacturerCombo;
	/**
	 * Data source of the combo, whose contents are replaced on every canEnableAction call.
	 */
	private ComboDaoData accountsFound;

	public MapManufacturerSupplierAction() {
		super(ID);
	}

	public void setManufacturerCombo(ComboControler _manufacturerCombo,ComboDaoData _accountsFound) {
		this.manufacturerCombo = _manufacturerCombo;
		this.accountsFound = _accountsFound;
	}

	@Override
	protected void exec() {
		CatManufacturerSupplierClient input = (CatManufacturerSupplierClient) getSelectedClients().get(0);
		try{
			// If the record's lock cannot be obtained, an error dialog is shown and nothing is
			// changed.
			if (LockManagerSGA.getInstance().iAmLocking(LockManagerSGA.getInstance().openLock(input))){
				try {
				CatManufacturerClient oldManuf = input.getCatManufacturer();
				// The old manufacturer is locked inside the record's lock, and the outer finally
				// releases the record even when this inner block throws.
				if (LockManagerSGA.getInstance().iAmLocking(LockManagerSGA.getInstance().openLock(oldManuf))){	
					try {
					// Uses the combo's current selection, which canEnableAction set to the first
					// manufacturer matching the name.
					CatManufacturerClient newManuf = (CatManufacturerClient) this.manufacturerCombo.getSelection();
					// Arguments are the manufacturer-supplier id, the new manufacturer id and the
					// old manufacturer id, in that order.
					CatFactory.getInstance().replaceCatManufacturer(input.getManufacturerSupplierId(),
							newManuf.getManufacturerId(),oldManuf.getManufacturerId());
					} finally {
					LockManagerSGA.getInstance().releaseLock(oldManuf);
					}
				}
				else{
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Wait. Try again",
							"The operation can't be completed because the record is currently in use. Please Try Later.");					
				}
				} finally {
				LockManagerSGA.getInstance().releaseLock(input);
				}
			}
			else{
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Wait. Try again",
						"The operation can't be completed because the record is currently in use. Please Try Later.");
			}
		}
		catch(Exception e){
			// Any exception, including lock or replace failures, flags the record with
			// setNew2Check(TRUE) and is only logged, with no dialog.
			input.setNew2Check(Boolean.TRUE);
			logger.error("Can't fecth CustAccount for manufacturerSupplierId " + input.getManufacturerSupplierId(), e);
		}

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Without an injected combo the action stays disabled.
		if (manufacturerCombo == null) return false;
		CatManufacturerSupplierClient input = (CatManufacturerSupplierClient) selectedClient;
		try {
			List<IClient> imanufs = new ArrayList<IClient>();
			// Loads every manufacturer with the current manufacturer's name, and a null result
			// leaves the list empty. For example, if two manufacturers share that name, both go
			// into the combo and the first one is preselected.
			List<CatManufacturerClient> manufs = CatFactory.getInstance().loadAllManufacturer4Name(input.getCatManufacturer().getName(), getClientTag());
			if (manufs != null){
				for (CatManufacturerClient manuf : manufs){
					imanufs.add(manuf);
				}
			}
			this.accountsFound.setDatas(imanufs);
			this.manufacturerCombo.setSeed(null);
			// When there are no matches, no new selection is set here.
			if (imanufs !=null && imanufs.size()>0){
				this.manufacturerCombo.setSelection(imanufs.get(0));
			}
		} catch (Exception e) {
			// Loading errors are logged and disable the action.
			logger.error("CatManufacturerSupplierId: " + input.getManufacturerSupplierId() + " has something wrong.", e);
			return false;
		}
		// Reached only when loading succeeded; the combo's selection decides.
		if (this.manufacturerCombo.getSelection() != null){
			return true;
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<Class>();
			selectables.add(CatManufacturerSupplierClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Connect Combo Manuf";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CONVERT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	
}
