package com.belrorex.common.comet;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.enumeration.EventType;
import com.belrorex.enumeration.Separator;
import com.belrorex.service.utils.PushServiceObservable;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Per-session list of the parts that want events. Events are handed to every registered part on
 * the UI thread.
 */
public class CometObserverSGS {
	private static final Logger logger = Logger.getLogger(CometObserverSGS.class);

	private final List<ICometPart> parts = new ArrayList<ICometPart>();

	/** In the running workbench, signs the session in for the back-end's events and hands them on. */
	private CometObserverSGS() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		PushServiceObservable.getInstance(UserContextSGS.getInstance().getMySessionFullId()).addObserver(new Observer() {
			@SuppressWarnings("unchecked")
			public void update(Observable o, Object events) {
				for (String text : (List<String>) events) {
					Object event = toEvent(text);
					if (event != null)
						notifyParts(event);
				}
			}
		});
	}

	/**
	 * The part event for a pushed text: "EVENTTYPE:DAOSAVE£DAOCLASS:x£DAOKEY:k" gives a DaoOperation,
	 * "EVENTTYPE:PHONESTATUS£EXTENSION:e£LINEPEERSTATUS:p£PHONELINESTATUS:l£PAUSE:b" a PhoneStatusEvent,
	 * "EVENTTYPE:QueueParamsEvent£getQueue:q..." an AcdQueueEvent; null for the others (their observers
	 * read the texts themselves).
	 */
	public static Object toEvent(String text) {
		StringIClient fields = new StringIClient(text, null);
		String type = fields.getProperty("EVENTTYPE");
		if (type == null)
			return null;
		for (DaoOperationType op : DaoOperationType.values())
			if (op.name().equals(type))
				return new DaoOperation(fields.getProperty("DAOCLASS"), fields.getProperty("DAOKEY"), op, fields.getProperty("SESSIONID"));
		if (type.equals(EventType.PHONESTATUS.name())) {
			String sep = Separator.BETWEEN_FIELDS.getSepName();
			String val = Separator.BETWEEN_FIELD_VALUE.getSepName();
			return new PhoneStatusEvent(PhoneEventMessage.EXTENSION + val + fields.getProperty("EXTENSION") + sep + "peerStatus" + val
					+ fields.getProperty("LINEPEERSTATUS") + sep + "lineStatus" + val + fields.getProperty("PHONELINESTATUS") + sep
					+ "paused" + val + fields.getProperty("PAUSE"));
		}
		if (type.equals("QueueParamsEvent"))
			return new AcdQueueEvent(text, type);
		return null;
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
