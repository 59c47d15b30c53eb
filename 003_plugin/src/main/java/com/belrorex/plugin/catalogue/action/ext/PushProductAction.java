/*
 * Sets a push window on catalogue products. For each selected product it takes the product's lock,
 * sets the push start to the current date and time and the push stop to that time plus a
 * configurable length, saves, and releases the lock. A plain product is first loaded as its local
 * product by product id. canEnableAction loads the product the same way and enables the action
 * only while it is not already pushed; a load failure disables it.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class PushProductAction extends ViewerActionAbstract {

	public static final String ID = PushProductAction.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(PushProductAction.class);

	private List<Class> selectables = null;
	/**Default pushing time stored as Calendar Constant*/
	private int field = Calendar.DAY_OF_WEEK;
	/**
	 * Number of field units added to the push start. With the defaults the stop falls 7 days after
	 * the start, because adding 7 to DAY_OF_WEEK moves the date forward by a week.
	 */
	private int amount = 7;
	
	public PushProductAction() {
		super(ID);
	      
	}
	
	/**
	 * _field must be a Calendar field constant; for example (Calendar.MONTH, 1) puts the stop one
	 * month after the start.
	 */
	public void setDefaultPushLenght(int _field, int _amount) {
		field = _field;
		amount = _amount;
	}

	@Override
	protected void exec() {
		CatProductLocalClient prod = null;
		for(IClient selected : getSelectedClients()) {
		// Each product has its own try, so a failure is logged and the remaining selections are
		// still pushed.
		try {
			if(selected instanceof CatProductLocalClient) {
			prod = (CatProductLocalClient)selected;
		} else {
			prod = CatFactory.getInstance().loadCatProductLocal(((CatProductClient)selected).getProductId(), this.getClientTag());
		}
			String locker = LockManagerSGA.getInstance().openLock(prod);
			boolean iamLocking = LockManagerSGA.getInstance().iAmLocking(locker);
					// When another user holds the lock, askWaitForUnlock decides whether it is
					// obtained. If it stays false, the product is skipped without saving.
					if(!iamLocking) {
						iamLocking = LockManagerSGA.getInstance().askWaitForUnlock(prod, locker);
					} 
					if(iamLocking) {
						Calendar push = Calendar.getInstance();
						push.setTime(Convertion.currentDateTime());
						prod.setPushStart(push.getTime());
						push.add(field, amount);
						prod.setPushStop(push.getTime());
						// The lock is released in finally, so a failed save does not leave the
						// product locked.
						try {
							CatFactory.getInstance().saveCatProductLocal(prod, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
						} finally {
							LockManagerSGA.getInstance().releaseLock(prod);
						}
					}
		} catch (Exception e) {
			logger.error("", e);
		}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try {
			CatProductLocalClient prod = null;
			if(selectedClient instanceof CatProductLocalClient) {
				prod = (CatProductLocalClient)selectedClient;
			} else {
				prod = CatFactory.getInstance().loadCatProductLocal(((CatProductClient)selectedClient).getProductId(), this.getClientTag());
			}
			return !prod.isPushed();
		} catch (Exception e) {
			logger.error("", e);
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(CatProductClient.class);
			selectables.add(CatProductLocalClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Push Product";
	}
	
	@Override
	public String getImageString() {
		return "icons/SMALL/PRODUCTPUSHED_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
