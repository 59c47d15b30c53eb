/*
 * Shows a modeless debug dialog that logs non-null events pushed to it through updateUi and keeps
 * live statistics: total events, events in the current period, the running average per finished
 * period and the busiest period. createDialogArea builds the fields and then registers the dialog
 * with CometObserverSGS, and finalize removes that registration. The counters are instance fields
 * shared by successive updateUi calls, so one dialog instance keeps one running set of statistics.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.utils.ChronoTimer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class DialogListenWssEvents extends Dialog implements ICometPart {

	final static Logger logger = Logger.getLogger(DialogListenWssEvents.class);
	/**
	 * Multi-line scrolling log; each logged event is appended as one line with its class name and
	 * toString.
	 */
	private Text text;
	
	private Text txt_totalNbEVent;
	private Text txt_nbEventPerPeriod;
	private Text txt_avgEventPerPeriod;
	private Text txt_maxNbEventPerPeriod;
	private Text txt_session;
	
	/**
	 * Create the dialog.
	 */
	public DialogListenWssEvents() {
		super(Display.getDefault().getActiveShell());
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		this.getShell().setText("Wss Events Listener");
		this.getShell().setSize(800, 600);

		Composite container = (Composite) super.createDialogArea(parent);
		
		GuiUtils.setFormLayout(this.getShell());
		GuiUtils.setFormLayout(parent);
		GuiUtils.setFormLayout(container);
		GuiUtils.maximiseComposite(container);
		
		txt_session = new Text(container, SWT.NONE);
		txt_totalNbEVent = new Text(container, SWT.NONE);
		txt_nbEventPerPeriod = new Text(container, SWT.NONE);
		txt_avgEventPerPeriod = new Text(container, SWT.NONE);
		txt_maxNbEventPerPeriod = new Text(container, SWT.NONE);
		
		text = new Text(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		
		GuiUtils.standardPositionField(container, "sessionId", txt_session, null);
		GuiUtils.standardPositionField(container, "totalEv", txt_totalNbEVent, txt_session);
		GuiUtils.standardPositionField(container, "nbEvPerPeriod", txt_nbEventPerPeriod, txt_totalNbEVent);
		GuiUtils.standardPositionField(container, "avgEvPerPeriod", txt_avgEventPerPeriod, txt_nbEventPerPeriod);
		GuiUtils.standardPositionField(container, "maxEvPerPeriod", txt_maxNbEventPerPeriod, txt_avgEventPerPeriod);
		
		// The log area sits below the last statistics field and stretches to the right and bottom
		// edges, so it fills the remaining space when the shell is resized.
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(txt_maxNbEventPerPeriod, 0, SWT.BOTTOM);
		fd_text.left = new FormAttachment(0);
		fd_text.right = new FormAttachment(100, 0);
		fd_text.bottom = new FormAttachment(100, 0);
		
		text.setLayoutData(fd_text);
		
		parent.layout();
		container.layout();
		
		// Registration comes after every Text field is assigned, because updateUi dereferences
		// them without null checks.
		CometObserverSGS.getInstance().registerPart(this);
		txt_session.setText(UserContextSGS.getInstance().getMySessionFullId());
		return container;
	}

	@Override
	protected void setShellStyle(int newShellStyle) {
		// The requested style is ignored: the shell is always modeless, closable, titled, bordered
		// and resizable.
		super.setShellStyle(SWT.CLOSE | SWT.MODELESS | SWT.TITLE | SWT.BORDER | SWT.RESIZE);	
	}

	
	@Override
	public int open() {
		return super.open();
	}

	/**
	 * Statistics state kept across updateUi calls; split gives the gap since the previous event,
	 * and a period lasts periodLenMillis (10 seconds).
	 */
	ChronoTimer split = new ChronoTimer();
	private long totalNbEVent = 0;
	private long nbEventPerPeriod = 0;
	private long elapsingPeriod = 0;
	private long maxNbEventPerPeriod = 0;
	private long totalElapsedPeriods = 0;
	private double avgEventPerPeriod = 0;
	private long periodLenMillis =10*1000;
	public boolean updateUi(Object _event) {
		try {
			if (_event!=null) {
				
				long elapsed = split.getSetLap();
				++totalNbEVent;
				
				// The gap is added to the current period; while the sum stays within the period
				// length, the event counts toward that period and may raise the maximum.
				if ((elapsingPeriod+=elapsed)<=periodLenMillis) {
					++nbEventPerPeriod;
					if (nbEventPerPeriod>maxNbEventPerPeriod)				
						maxNbEventPerPeriod = nbEventPerPeriod;
				} else {
					//avg faist a partir des moyenne des nb d'event par periode calculee jusqu'a present
					avgEventPerPeriod = (avgEventPerPeriod*totalElapsedPeriods)+nbEventPerPeriod;
					// A closed period is folded into the running mean, e.g. a mean of 4 over 2
					// periods plus 7 events just closed gives (4*2+7)/3 = 5.
					++totalElapsedPeriods;
					avgEventPerPeriod/=totalElapsedPeriods;
					
					//nouvelle periode
					elapsingPeriod=0;
					// The event that crossed the boundary opens the new period, hence 1 rather
					// than 0.
					nbEventPerPeriod=1;
				}
				
				// If any statistics widget is disposed, the counters are still updated and true is
				// returned, but nothing is displayed or logged.
				if ( text.isDisposed() ||  
					 txt_totalNbEVent.isDisposed() ||
					 txt_nbEventPerPeriod.isDisposed() ||
					 txt_avgEventPerPeriod.isDisposed() || 
					 txt_maxNbEventPerPeriod.isDisposed() )
					return true;
				
				txt_totalNbEVent.setText(String.valueOf(totalNbEVent));
				txt_nbEventPerPeriod.setText(String.valueOf(nbEventPerPeriod));
				txt_avgEventPerPeriod.setText(String.valueOf(avgEventPerPeriod));
				txt_maxNbEventPerPeriod.setText(String.valueOf(maxNbEventPerPeriod));
			}
			
			if (_event!=null && !text.isDisposed())
				text.append("Received Event <"+_event.getClass().getCanonicalName()+"> "+_event.toString()+"\n");
			return true;
		} catch(SWTException swte) {
			// SWT throws SWTException for a disposed widget or for access from a non-UI thread; it
			// is swallowed and the call still reports true.
			return true;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Undoes the registration made in createDialogArea; this runs only when the garbage
		// collector finalizes the dialog, not when it closes.
		CometObserverSGS.getInstance().unRegisterPart(this);
		super.finalize();
	}

	/**
	 * The remaining ICometPart members are inert: no dirty tracking, saving always succeeds and no
	 * edit lock is ever taken.
	 */
	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}

	@Override
	public boolean saveAction() {
		return true;
	}

	@Override
	public void cancelUpdateAction() {
		
	}

	@Override
	public boolean openLockEdit() {
		return true;
	}

	@Override
	public void closeLockEdit() {
		
	}

	@Override
	public boolean isLocking() {
		return false;
	}

}
