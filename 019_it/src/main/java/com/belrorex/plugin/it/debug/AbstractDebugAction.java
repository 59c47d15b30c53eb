/*
 * Base for workbench-window action delegates that open a dialog supplied by the subclass.
 * selectionChanged enables the action only when the permission check for the current system user
 * and the subclass id returns a value whose lowest bit is set. run first adds a tray item showing
 * the image and message given at construction, then opens the dialog. After that it shows a
 * farewell tooltip on the item, keeps processing UI events for two seconds and disposes the item.
 * Subclasses supply getId and the dialog factory method.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.data.factory.EmpFactory;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class AbstractDebugAction implements
		IWorkbenchWindowActionDelegate {

	/**
	 * The image and message are read only when the tray item and its first tooltip are built.
	 */
	private Image image = null;
	private String message = null;
	static final Logger logger = Logger.getLogger(AbstractDebugAction.class);

	/**
	 * This constructor is private, so subclasses can only use the protected constructor below,
	 * which calls it first.
	 */
	@SuppressWarnings("unused")
	private AbstractDebugAction() {
	}

	protected AbstractDebugAction(Image image, String message){
		this();
		this.image = image;
		this.message = message;
	}
	
	@Override
	public void dispose() {

	}

	@Override
	public void init(IWorkbenchWindow window) {

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		
		// Only bit 0 of the returned value is tested. For example, a result of 3 enables the
		// action and a result of 2 disables it.
		if ((EmpFactory.getInstance().isGuiComponentAllowed(
				UserContextSGS.getInstance().getSystemUserId(), getId()) & 1) == 0){
			action.setEnabled(false);
		}else{
			action.setEnabled(true);
		}
	}

	/**
	 * Returns null when the platform has no system tray, so callers must check the result before
	 * using it.
	 */
	private TrayItem TrayProofOfConcept(){
		final Tray tray = Display.getDefault().getSystemTray();
		if (tray == null) {
			logger.warn("The system tray is not available");
			return null;
		} 
		
		final TrayItem item = new TrayItem(tray, SWT.NONE);
		
		item.setToolTipText("C\ufffdtc\ufffdt...");
		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				logger.debug("selection");
			}
		});
		item.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				logger.debug("default selection");
			}
		});

		// The loop runs exactly once, which gives a single menu item labelled Hide Me0 that
		// disposes the tray item.
		final Menu menu = new Menu(Display.getDefault().getActiveShell(), SWT.POP_UP);
		for (int i=0; i<1; i++) {
			final MenuItem mi = new MenuItem(menu, SWT.PUSH);
			mi.setText("Hide Me"+i);
			mi.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					item.dispose();
				}
			});
		}
		
		// A MenuDetect event on the tray item pops up that menu.
		item.addListener (SWT.MenuDetect, new Listener () {
			public void handleEvent (Event event) {
				menu.setVisible (true);
			}
		});

		item.setImage(image);
				
		final ToolTip tip = new ToolTip(Display.getDefault().getActiveShell(), SWT.ICON_INFORMATION);
		tip.setMessage(message);
		tip.setAutoHide(true);
		item.setToolTip(tip);
		tip.setVisible(true);
		// Whether the item is disposed from the menu or from run, its menu and first tooltip are
		// disposed with it, so they do not outlive it.
		item.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				menu.dispose();
				tip.dispose();
			}
		});
		return item;
	}
	
	@Override
	public void run(IAction action) {
		final TrayItem item = TrayProofOfConcept();
		BelrorexDialog dialog = getBelrorexDialog();
		dialog.openClient(null);
		// When the dialog returns, the item may be null (no tray) or already disposed (through
		// Hide Me0). The farewell runs only while the item is still live.
		if(item != null && !item.isDisposed()){
			// This new tooltip replaces the one attached while the item was being built.
			final ToolTip tip = new ToolTip(Display.getDefault().getActiveShell(), SWT.ICON_INFORMATION);
			tip.setMessage("ByeBye...");
			tip.setAutoHide(true);
			item.setToolTip(tip);
			tip.setVisible(true);
			// keep the UI responsive for two seconds so the farewell tooltip is shown
			long stop = System.currentTimeMillis()+2000;
			while (stop>System.currentTimeMillis()){
				if (!Display.getDefault().readAndDispatch ()) {
					Display.getDefault().sleep ();
				}
			}
			// Disposing the item fires its Dispose listener, which frees the menu and the first
			// tooltip. The farewell tooltip is not covered by that listener, so it is disposed
			// explicitly on the next line.
			item.dispose();
			tip.dispose();
		}
	}

	/**
	 * This id is checked together with the system user id to decide whether the action is enabled.
	 */
	protected abstract String getId();
	
	protected abstract BelrorexDialog getBelrorexDialog();
	

}
