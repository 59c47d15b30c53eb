/*
 * Workbench startup hook that registers with the comet observer on the display thread and reacts
 * to call events for the current user. Incoming calls that are ringing or answered update the
 * status line, and a call-over event clears it. An answered incoming call also schedules a caller
 * identification dialog. openCalls and the ring lastOpenedEventIds keep a dialog from opening
 * twice for one customer event id: openCalls covers a pending dialog, and the ring covers the last
 * eventBufferSize completed ones. earlyStartup must run before updateUi because it creates both
 * collections.
 */
package com.belrorex.plugin.telecom;

import com.belrorex.common.comet.CallEvent;
import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.plugin.telecom.dialog.CallerIdentificationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;

public class Start implements IStartup, ICometPart {

	private static final String ID = Start.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(Start.class);
	
	/**
	 * Calls whose dialog is scheduled or still being shown.
	 */
	private HashMap<Long, CallEvent> openCalls; //<CustEventId, CallEvent>
	/**
	 * Fixed ring of eventBufferSize slots, prefilled with 0 so that set can address any slot. An
	 * event id of 0 therefore counts as already handled.
	 */
	private List<Long> lastOpenedEventIds;
	/**
	 * Slot most recently written in the ring.
	 */
	private int eventIndex;
	private int eventBufferSize;
	public void earlyStartup() {
		try {
			logger.debug("\n["+this.getClass()+"]\t[earlyStartup]");
			this.eventIndex = 0;
			this.eventBufferSize = 20;
			this.lastOpenedEventIds = new ArrayList<Long>();
			this.openCalls = new HashMap<Long, CallEvent>();
			for (int i=0; i<eventBufferSize; i++) lastOpenedEventIds.add(0l);
			// Registration is deferred to the display thread through asyncExec, so updateUi calls
			// start only after that runnable runs.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					CometObserverSGS.getInstance().registerPart(Start.this);
				}
			});
		} catch (Exception e) {
			logger.error("",e);
		}
		logger.debug("earlyStartup End");
	}
	
	private synchronized void openCallIdentificationDialog(final CallEvent call) {
		// A call is tracked only if it is not already open and not among the last 20 closed ids.
		// The dialog is scheduled only for a newly tracked call.
		if (openCalls.get(call.getCustEventId()) == null && 
				!lastOpenedEventIds.contains(call.getCustEventId())) {
			openCalls.put(call.getCustEventId(), call);
		} else {
			return;
		}
		// Runs on the display thread. It builds a fresh dialog on the same shell for as long as
		// the user cancels, so a call is released and recorded only after a close that is not a
		// cancel.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				boolean loop = true;
				Shell shell = new Shell();
				while (loop){
					CallerIdentificationDialog cid = new CallerIdentificationDialog(call, shell);
					cid.openClient(call.getCustPhoneBook());
					shell.forceFocus();
					loop = cid.wasCanceled();
					if (!loop) {
						openCalls.remove(call.getCustEventId());
						// circular buffer of the last opened event ids
						if (eventIndex >= eventBufferSize - 1)
							eventIndex = 0; 
						else eventIndex++;
						// With a size of 20, index 18 becomes 19 and 19 wraps to 0. Because the
						// index starts at 0, the first id lands in slot 1.
						lastOpenedEventIds.set(eventIndex, call.getCustEventId());
					}
				}
				shell.dispose();
			}
		});	
	}
	
	/**
	 * Ringing only shows a message. The dialog is requested only for an incoming call that is
	 * neither ringing nor over.
	 */
	public boolean updateUi(Object _event) {
		if (_event instanceof CallEvent) {
			CallEvent call = (CallEvent) _event;
			logger.debug(call.toString());
			if (!call.isPhoneEventForMe()) return true;
			if (call.isCallIn()) {
				logger.debug(call.toString());
				if (call.isRinging()) {
					if (!call.isAnonymousCall()) {
				    	GuiUtils.displayStatusMessage("Ringing "+call.getCallerName());
					} else {
						GuiUtils.displayStatusMessage("Ringing Anonymous");
					}
				} else if (!call.isCallOver()) {
					if (!call.isAnonymousCall()) {
						GuiUtils.displayStatusMessage("Responding "+call.getCallerName());
					} else {
						GuiUtils.displayStatusMessage("Responding Anonymous");
					}
					openCallIdentificationDialog(call);
				}
			}
			// Clears the status line for any finished call addressed to this user, incoming or
			// not.
			if (call.isCallOver()) {
				GuiUtils.displayStatusMessage("");
			}
		}
		return true;
	}

	@SuppressWarnings("static-access")
	@Override
	protected void finalize() throws Throwable {
	  	CometObserverSGS.getInstance().unRegisterPart(this);
		super.finalize();
	}

	public DirtyControler getDirtyControler() {
		return null;
	}

	public boolean isLocking() {
		return false;
	}	
		
	public void cancelUpdateAction() {} //Empty implementation
	public boolean openLockEdit() {
		return false;
	}
	public void closeLockEdit() {}
	public boolean saveAction() {
		return false;
	}
}
