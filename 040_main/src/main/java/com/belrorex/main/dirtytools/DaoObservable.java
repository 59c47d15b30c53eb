/*
 * Turns the DaoOperation events that reach this session's comet observer into java.util.Observable
 * notifications. The single instance registers itself with CometObserverSGS when first created.
 * updateUi forwards only DaoOperation events, and the other part methods do nothing or answer
 * false or null.
 */
package com.belrorex.main.dirtytools;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.DirtyControler;

import java.util.Observable;

/**
 * The session's record events (DaoOperation) as an Observable, for the older plug-ins.
 */
public class DaoObservable extends Observable implements ICometPart {
	private static DaoObservable instance;

	private DaoObservable() {
		// Registration happens only here, so the first getInstance call is what starts the
		// forwarding.
		CometObserverSGS.getInstance().registerPart(this);
	}

	/**
	 * Synchronized so two threads racing on the first call cannot create and register two
	 * instances.
	 */
	public static synchronized DaoObservable getInstance() {
		if (instance == null)
			instance = new DaoObservable();
		return instance;
	}

	@Override
	public boolean updateUi(Object event) {
		if (event instanceof DaoOperation) {
			setChanged();
			notifyObservers(event);
		}
		// Answers true for every event, forwarded or not.
		return true;
	}

	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}

	@Override
	public boolean isLocking() {
		return false;
	}

	@Override
	public boolean saveAction() {
		return false;
	}

	@Override
	public void cancelUpdateAction() {
	}

	@Override
	public boolean openLockEdit() {
		return false;
	}

	@Override
	public void closeLockEdit() {
	}
}
