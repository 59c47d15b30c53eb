/*
 * Provides an action that asks for confirmation before applying pricing rules, and an Observer
 * that reacts to pushed events reporting a finished price computation. update parses each event
 * string into fields. For a PRICERESET event addressed to the current system user, it formats the
 * reported duration, shows it on the UI thread, re-enables the action and unregisters itself from
 * that user's push-service observable.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.enumeration.EventType;
import com.belrorex.enumeration.Separator;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.service.utils.PushServiceObservable;
import com.belrorex.utils.Convertion;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ComputePricingAction extends BelrorexAllowedAction implements Observer{

	public static final String ID = ComputePricingAction.class.getCanonicalName();

	/**
	 * While true, run returns at once and resetMenu disables the action. The completion handler
	 * sets it back to false.
	 */
	boolean running = false;
	
	public ComputePricingAction() {
		super(ID);
		
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/PRICINGRULE_SMALL.png"));
		setText("Apply Pricing Rules");
		setToolTipText("Apply Pricing Rules on the Catalog.");
		
		running = false;
		
		resetMenu();
		
	}

	@Override
	public void run() {

		if (running)
			return;
		
		if (MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
									    "PRICING",
									    "Are you sure you want to apply pricing rules and compute all prices ?"
						             )){
			
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),
					    "PRICING",
					    "Function Currently Not Available."
		             );
			
		}else{
			return;
		}
	}

	void resetMenu(){
		setEnabled(isAllowed() && !running);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Implementation du traitement observateur
		if (o instanceof PushServiceObservable){

			// Each event is a list of fields: field 0 holds the event type, field 1 the processing
			// time in milliseconds, and field 2 the target user id. Each field is a name/value
			// pair whose value sits at index 1.
			List<String> events = (List<String>) arg;
			
			for(String event : events){
				
				System.out.println("processing event:[" + event + "]");
				
				String[] fields = event.split(Separator.BETWEEN_FIELDS.getSepName());

				String[] eventType = fields[0].split(Separator.BETWEEN_FIELD_VALUE.getSepName());

				if (eventType[1].equals(EventType.PRICERESET.toString())){

					String[] user = fields[2].split(Separator.BETWEEN_FIELD_VALUE.getSepName());

					if (user[1].equals(String.valueOf(
							ApplicationContext.getInstance().getSystemUserId())
							)){

						//the message is for me
						//I deals with it.

						String[] processingTime = fields[1].split(Separator.BETWEEN_FIELD_VALUE.getSepName());

						// Splits milliseconds into minutes, seconds and millis. For example,
						// 125340 gives sec 125 and milli 340, then min 2 and sec 5, shown as 2
						// minutes 5 secondes 340 millis.
						long timeMs = Convertion.toLong(processingTime[1]); 
						
						long sec = timeMs / 1000;
						long milli = timeMs - sec * 1000;
						
						long min = sec / 60;
						sec -= min * 60;
						
						final String time = min + " minutes " + sec + " secondes " + milli + " millis";
						
					    // asyncExec runs the dialog and the state change on the SWT UI thread, as
					    // SWT requires for widget access.
					    Display.getDefault().asyncExec(new Runnable(){
				             
				            @Override
				            public void run() {
							
				            	MessageDialog.openInformation(Display.getDefault().getActiveShell(),
										    "Pricing message",
										    "Compute pricing complete. It took " + time + ".");
						
				            	running = false;
				            	
				            	resetMenu();
				            }
				            
				       });

						//remove the observer
						PushServiceObservable.getInstance(ApplicationContext.getInstance().getSystemUser().getPhoneExt()).deleteObserver(this);
						
					}
				}
			}
		}
    }
}
