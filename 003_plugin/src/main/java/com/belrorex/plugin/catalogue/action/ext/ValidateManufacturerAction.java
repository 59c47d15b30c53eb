/*
 * Confirms manufacturer-supplier links. For each selected link it locks the link and then its
 * manufacturer, clears the link's new-to-check flag and saves it. If the manufacturer is not
 * already confirmed, it is marked confirmed and saved. The viewer is refreshed once, after all
 * selections are handled.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatManufacturerSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ValidateManufacturerAction extends ViewerActionAbstract {

	public static final String ID = ValidateManufacturerAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ValidateManufacturerAction.class);
	
	private List<Class> selectables = null;

	public ValidateManufacturerAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		for(IClient selected : this.getSelectedClients()) {
			CatManufacturerSupplierClient input = (CatManufacturerSupplierClient) selected;
			                try {
								String locker = LockManagerSGA.getInstance().openLock(input);
								// If the link or its manufacturer is locked by someone else, that
								// link is skipped silently and left unchanged.
								if(LockManagerSGA.getInstance().iAmLocking(locker)) {
								// The nested finally blocks release the manufacturer lock before
								// the link lock, even when a save throws.
								try {
								CatManufacturerClient manuf = input.getCatManufacturer();
								locker =LockManagerSGA.getInstance().openLock(manuf);
								if(LockManagerSGA.getInstance().iAmLocking(locker)) {
								try {
								// The link is saved before the manufacturer. If the manufacturer
								// save fails, the link is already stored with its flag cleared.
								input.setNew2Check(false);
								CatFactory.getInstance().saveCatManufacturerSupplier(input, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
								if(!input.getCatManufacturer().isConfirmed()) {
									input.getCatManufacturer().setConfirmed(true);
								CatFactory.getInstance().saveCatManufacturer(input.getCatManufacturer(), UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
									
								}
								} finally {
								LockManagerSGA.getInstance().releaseLock(manuf);
								}
								}
								} finally {
								LockManagerSGA.getInstance().releaseLock(input);
								}
								}
								
							} catch (FetchException e) {
								// On a FetchException the flag is set back to true in memory only;
								// nothing is saved in this branch.
								input.setNew2Check(true);
								logger.error("Can't fecth CustAccount for manufacturerSupplierId"+input.getManufacturerSupplierId(), e);
								
							}

		}
		this.getViewer().refresh();
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(CatManufacturerSupplierClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add as Manuf";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/TRUE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
