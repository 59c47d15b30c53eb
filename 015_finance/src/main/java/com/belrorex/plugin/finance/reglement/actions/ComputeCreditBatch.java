/*
 * Starts the batch credit computation for all customers and waits for its completion message on
 * the push channel. After the user confirms, run starts the job, subscribes this action to the
 * system user's push observable and disables itself. update later scans the pushed events, shows
 * the compute-credit message on the UI thread, re-enables the action and unsubscribes. The button
 * therefore stays greyed out until a matching event arrives.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.enumeration.EventType;
import com.belrorex.enumeration.Separator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.service.utils.PushServiceObservable;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ComputeCreditBatch extends BelrorexAllowedAction implements Observer {

	public static final String ID = ComputeCreditBatch.class.getCanonicalName();

	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(ComputeCreditBatch.class);

	public ComputeCreditBatch() {
		super(ID);
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/wifi_16.png");
	}

	@Override
	public String getToolTipText() {
		return "Compute All Credits";
	}

	@Override
	public String getText() {
		return "Compute All Credits";
	}

	@Override
	public void run() {

		if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Run Compute Credit confirmation",
				"Do you really want to compute Credit for all customers, it'll take a while ?"))
			return;

		// To notify OmFactory that a batched action will start
		OmFactory.getInstance().startComputeCreditLimit(ApplicationContext.getInstance().getSystemUserId());
		// The observable is looked up by the system user's phone extension, the same key update
		// uses to unsubscribe; disabling the action keeps a second batch from being started while
		// this one is pending.
		PushServiceObservable.getInstance(ApplicationContext.getInstance().getSystemUser().getPhoneExt()).addObserver(this);
		setEnabled(false);
	}

	@Override
	public void update(Observable o, Object arg) {

		if (!(o instanceof PushServiceObservable)) {
			return;
		}

		@SuppressWarnings("unchecked")
		List<String> events = (List<String>) arg;

		for (String event : events) {
			// The prefix is built as event, value separator, COMPUTE_CREDIT, field separator, MSG,
			// value separator, so other event types and other fields of this type are ignored.
			if (event.startsWith(new StringBuilder("event").append(Separator.BETWEEN_FIELD_VALUE.getSepName()).append(EventType.COMPUTE_CREDIT.toString()).append(Separator.BETWEEN_FIELDS.getSepName()).append("MSG").append(Separator.BETWEEN_FIELD_VALUE.getSepName()).toString())) {

				Display.getDefault().asyncExec(new Runnable() {
					public void run() {

						// For a pushed string event<v>COMPUTE_CREDIT<f>MSG<v>Done, splitting on
						// the field separator gives event<v>COMPUTE_CREDIT and MSG<v>Done, and
						// splitting index 1 on the value separator yields Done as the shown text;
						// String.split reads both separators as regular expressions.
						MessageDialog.openInformation(Display.getDefault().getActiveShell(), "ComputeCredit message", event.split(Separator.BETWEEN_FIELDS.getSepName())[1].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1]);
						ComputeCreditBatch.this.setEnabled(true);
					}
				});
				// event is processed, remove observer
				PushServiceObservable.getInstance(ApplicationContext.getInstance().getSystemUser().getPhoneExt()).deleteObserver(this);
			}
		}
	}

}
