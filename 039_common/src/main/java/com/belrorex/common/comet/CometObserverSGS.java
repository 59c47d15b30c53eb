package com.belrorex.common.comet;

import com.belrorex.common.utils.SingletonProviderGeneric;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

/**
 * Per-session list of the parts that want events. Events are handed to every registered part on
 * the UI thread.
 */
public class CometObserverSGS {
	private static final Logger logger = Logger.getLogger(CometObserverSGS.class);

	private final List<ICometPart> parts = new ArrayList<ICometPart>();

	private CometObserverSGS() {
	}

	public static CometObserverSGS getInstance() {
		return (CometObserverSGS) SingletonProviderGeneric.getUiSessionInstance4Class(CometObserverSGS.class,
				CometObserverSGS.class.getClassLoader());
	}

	public synchronized void registerPart(ICometPart part) {
		if (part != null && !parts.contains(part))
			parts.add(part);
	}

	public synchronized void unRegisterPart(ICometPart part) {
		parts.remove(part);
	}

	public synchronized List<ICometPart> getParts() {
		return new ArrayList<ICometPart>(parts);
	}

	/** Hands the event to every registered part, on the UI thread. */
	public void notifyParts(final Object event) {
		Runnable r = new Runnable() {
			public void run() {
				for (ICometPart part : getParts()) {
					try {
						part.updateUi(event);
					} catch (Exception e) {
						logger.error("event:" + event + " part:" + part.getClass(), e);
					}
				}
			}
		};
		Display display = Display.getCurrent();
		if (display != null)
			r.run();
		else
			Display.getDefault().asyncExec(r);
	}
}
