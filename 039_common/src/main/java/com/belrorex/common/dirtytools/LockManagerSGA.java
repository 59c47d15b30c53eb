package com.belrorex.common.dirtytools;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.Observable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Record locks, kept in the back-end's session table: a record (class and key) is edited by one
 * session at a time. openLock answers the session holding the lock, which is this session when the
 * lock was free. Observers are told of every unlock with a DaoOperation.
 */
public class LockManagerSGA extends Observable {

	private LockManagerSGA() {
	}

	public static LockManagerSGA getInstance() {
		return (LockManagerSGA) SingletonProviderGeneric.getUiSessionInstance4Class(LockManagerSGA.class,
				LockManagerSGA.class.getClassLoader());
	}

	private String me() {
		return UserContextSGS.getInstance().getMySessionFullId();
	}

	/** Takes the lock when free; answers the session holding it. A record not stored yet needs none. */
	public String openLock(IClient client) {
		if (client == null || client.isVolatile())
			return me();
		return openLock(client.getClass().getCanonicalName(), client.getKey(), me());
	}

	String openLock(String daoClass, String daoKey, String session) {
		return PabxFactory.getInstance().openLock(daoClass, daoKey, session);
	}

	/** The session holding the record's lock, null when free. */
	public String getLocker(IClient client) {
		for (String text : PabxFactory.getInstance().getOpenedSessionLocks(ClientPoolTagger.getInstance().getGenericTag())) {
			StringIClient lock = new StringIClient(text, null);
			if (client.getClass().getCanonicalName().equals(lock.getProperty("daoClass")) && client.getKey().equals(lock.getProperty("daoKey")))
				return lock.getProperty("applicationId");
		}
		return null;
	}

	public boolean iAmLocking(String locker) {
		return locker != null && locker.equals(me());
	}

	/** Releases the record's lock if this session holds it. */
	public void releaseLock(IClient client) {
		if (client == null || client.isVolatile())
			return;
		releaseLock(client.getClass().getCanonicalName(), client.getKey(), me());
	}

	boolean releaseLock(String daoClass, String daoKey, String session) {
		if (!PabxFactory.getInstance().releaseLock(daoClass, daoKey, session))
			return false;
		changed(new DaoOperation(daoClass, daoKey, DaoOperationType.DAOUNLOCK, session));
		return true;
	}

	private void changed(DaoOperation op) {
		setChanged();
		notifyObservers(op);
	}

	/** The message telling who holds a lock: the user part of the session id. */
	public String getLockingMessage(String locker) {
		String user = locker == null ? "?" : locker.substring(0, Math.max(0, locker.indexOf('@')));
		return "This record is being edited by " + user + ".\nIt stays read only until " + user + " saves or cancels.";
	}

	/** Asks the session holding a record to release it, through the session events. */
	public void ask4Release(String daoClass, String daoKey) {
		PabxFactory.getInstance().ask4Release(daoClass, daoKey, me());
	}

	/**
	 * Record held by another session: offers to ask for its release and tries again while the
	 * holder's program collects the request (it polls its events every half second; up to 3 s). True when
	 * this session holds the lock in the end.
	 */
	public boolean askWaitForUnlock(IClient client, String locker) {
		boolean ask = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Record locked",
				getLockingMessage(locker) + "\n\nAsk for the record to be released?");
		if (!ask)
			return false;
		ask4Release(client.getClass().getCanonicalName(), client.getKey());
		for (int i = 0; i < 10 && !iAmLocking(locker); i++) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return false;
			}
			locker = openLock(client);
		}
		return iAmLocking(locker);
	}
}
