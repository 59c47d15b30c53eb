package com.belrorex.common.dirtytools;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Record locks: a record (class and key) is edited by one session at a time. openLock answers the
 * session holding the lock, which is this session when the lock was free. Observers are told of
 * every unlock with a DaoOperation.
 */
public class LockManagerSGA extends Observable {

	// TODO the lock table belongs to the back-end (PabxFactory.getOpenedSessionLocks lists it): no
	// factory method to take or release a lock exists yet, so locks are kept for this client only.
	private static final Map<String, String> locks = new HashMap<String, String>();

	private LockManagerSGA() {
	}

	public static LockManagerSGA getInstance() {
		return (LockManagerSGA) SingletonProviderGeneric.getUiSessionInstance4Class(LockManagerSGA.class,
				LockManagerSGA.class.getClassLoader());
	}

	static String lockKey(String daoClass, String daoKey) {
		return daoClass + "/" + daoKey;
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
		synchronized (locks) {
			String key = lockKey(daoClass, daoKey);
			String holder = locks.get(key);
			if (holder != null)
				return holder;
			locks.put(key, session);
			return session;
		}
	}

	/** The session holding the record's lock, null when free. */
	public String getLocker(IClient client) {
		synchronized (locks) {
			return locks.get(lockKey(client.getClass().getCanonicalName(), client.getKey()));
		}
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
		synchronized (locks) {
			String key = lockKey(daoClass, daoKey);
			if (!session.equals(locks.get(key)))
				return false;
			locks.remove(key);
		}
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
		CometObserverSGS.getInstance().notifyParts(new DaoOperation(daoClass, daoKey, DaoOperationType.DAOUNLOCK, me()));
	}

	/**
	 * Record held by another session: offers to ask for its release and tries again. True when
	 * this session holds the lock in the end.
	 */
	public boolean askWaitForUnlock(IClient client, String locker) {
		boolean ask = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Record locked",
				getLockingMessage(locker) + "\n\nAsk for the record to be released?");
		if (!ask)
			return false;
		ask4Release(client.getClass().getCanonicalName(), client.getKey());
		return iAmLocking(openLock(client));
	}
}
