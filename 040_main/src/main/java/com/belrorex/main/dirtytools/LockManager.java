/*
 * Gives the older plug-ins the record locks of LockManagerSGA through a singleton. On creation it
 * observes LockManagerSGA and passes each update on to its own observers. openLock, releaseLock,
 * ask4Release and the warning delegate to LockManagerSGA. getLocker turns the locker string into a
 * user record.
 */
package com.belrorex.main.dirtytools;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Record locks as the older plug-ins use them: openLock answers whether this session holds the
 * lock. Observers get the lock and unlock events of LockManagerSGA.
 */
public class LockManager extends Observable implements Observer {
	private static LockManager instance;

	private LockManager() {
		// Forwarding starts only once getInstance has been called for the first time.
		LockManagerSGA.getInstance().addObserver(this);
	}

	public static synchronized LockManager getInstance() {
		if (instance == null)
			instance = new LockManager();
		return instance;
	}

	public boolean openLock(IClient client) {
		LockManagerSGA lm = LockManagerSGA.getInstance();
		// openLock returns the locker that LockManagerSGA reports; the answer is true only when
		// that locker is this session.
		return lm.iAmLocking(lm.openLock(client));
	}

	public void releaseLock(IClient client) {
		LockManagerSGA.getInstance().releaseLock(client);
	}

	/** The user holding the record's lock: this user when it is this session, else null. */
	public EmpUserClient getLocker(IClient client) {
		String locker = LockManagerSGA.getInstance().getLocker(client);
		if (locker == null)
			return null;
		if (LockManagerSGA.getInstance().iAmLocking(locker))
			return UserContextSGS.getInstance().getSystemUser();
		// The login is the text before the first '@', so "abc@x" gives "abc"; without '@', indexOf
		// is -1, Math.max makes it 0 and the login is empty.
		String login = locker.substring(0, Math.max(0, locker.indexOf('@')));
		// The search can return other users, so only an exact login match is returned; none gives
		// null.
		for (EmpUserClient user : EmpFactory.getInstance().searchEmpUser("login", login,
				ClientPoolTagger.getInstance().getGenericTag()))
			if (login.equals(user.getLogin()))
				return user;
		return null;
	}

	public void messageAlreadyLocked(IClient client) {
		// The warning text is built by LockManagerSGA from the current locker; getActiveShell may
		// be null, leaving the dialog without a parent.
		MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Record locked",
				LockManagerSGA.getInstance().getLockingMessage(LockManagerSGA.getInstance().getLocker(client)));
	}

	public void ask4Release(IClient client) {
		// The record is named to LockManagerSGA by its class's canonical name and its key.
		LockManagerSGA.getInstance().ask4Release(client.getClass().getCanonicalName(), client.getKey());
	}

	@Override
	public void update(Observable o, Object arg) {
		// setChanged must come first or notifyObservers sends nothing; the argument is passed on
		// unchanged.
		setChanged();
		notifyObservers(arg);
	}
}
