/*
 * Links the selected Drtf record to a Marcom event picked in MarcomEventDialog, and splits an
 * event that is already in use. exec reads the dialog result and the first selected client, then
 * asks MarketFactory for the Drtfs already attached to that event as active. When there are none,
 * the Drtf is pointed at the chosen event and saved. When there are some, the user sees their ids
 * and names; on OK, retNewEventId copies the event, closes and locks the original and saves both,
 * and the Drtf is then saved against the reloaded copy. Every save goes through MarketFactory with
 * the system user id and this action's client tag.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.dialog.MarcomEventDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;

public class SelectMarcomEventAction extends ViewerActionAbstract
{
    public static final String ID = SelectMarcomEventAction.class.getCanonicalName();
    /**
     * Built on first use by getSelectableCandidateClasses and returned unchanged after that.
     */
    private List<Class> selectables;
    private ViewerActionAbstract searchEvent;
    
    public SelectMarcomEventAction()
    {
        super(SelectMarcomEventAction.ID);
    }
    
    /**
     * Formats each Drtf as a tab-indented line of id and name for the confirmation text; Drtfs 12
     * "Alpha" and 15 "Beta" give "\t12\tAlpha\n\t15\tBeta\n", and an empty list gives an empty
     * string.
     */
    private String drtfToString(List<MarketMarcomDrtfClient> li){
        String buffer = new String();
        for(MarketMarcomDrtfClient old:li){
            buffer += "\t";
            buffer += old.getMarcomDrtfId()+"\t"+old.getName();
            buffer +="\n";
        }
        return buffer;
    }
    
    /**
     * Copies the descriptive, target, phone, pricing and offer fields of mEvent into a new
     * volatile event that starts active and modifiable, is stamped with the current time and is
     * attributed to the system user. It then retires mEvent in place and returns the id of the
     * saved copy.
     */
    public long retNewEventId(MarketMarcomEventClient mEvent){
        MarketMarcomEventClient newEvent = MarketFactory.getInstance().createVolatileMarcomEventClient();
        newEvent.setCreatedDate(new Date());
        newEvent.setEventDate(mEvent.getEventDate());
        newEvent.setEventTime(mEvent.getEventTime());
        newEvent.setEndDate(mEvent.getEndDate());
        newEvent.setName(mEvent.getName());
        newEvent.setPotentialTarget(mEvent.getPotentialTarget());
        newEvent.setTargetedNumber(mEvent.getTargetedNumber());
        newEvent.setTargetReached(mEvent.getTargetReached());
        newEvent.setPublishedPhoneNumber(mEvent.getPublishedPhoneNumber());
        newEvent.setIncomingPhoneNumber(mEvent.getIncomingPhoneNumber());
        newEvent.setFaxTifPath(mEvent.getFaxTifPath());
        newEvent.setResultLoaded(mEvent.isResultLoaded());
        newEvent.setMarcomRef(mEvent.getMarcomRef());
        newEvent.setSellPrice(mEvent.getSellPrice());
        newEvent.setAction(mEvent.getAction());
        newEvent.setTargetStrategy(mEvent.getTargetStrategy());
        newEvent.setTargetEmp(mEvent.getTargetEmp());
        newEvent.setProductOffer(mEvent.getProductOffer());
        newEvent.setActiveEvent(true);
        newEvent.setModifiableEvent(true);
        newEvent.setCreatedByEmp(UserContextSGS.getInstance().getSystemUser());
        newEvent.setModifiedByEmp(UserContextSGS.getInstance().getSystemUser());
        newEvent.setCostPerClick(mEvent.getCostPerClick());
        newEvent.setModifiedDate(new Date());
        
        // the old event is closed as of yesterday and locked
        Date date = new Date();
        // Calendar arithmetic crosses month and year edges: run on 1 March, the end date becomes
        // the last day of February, keeping the current time of day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);
        date = cal.getTime();
        mEvent.setActiveEvent(false);
        mEvent.setEndDate(date);
        mEvent.setModifiableEvent(false);
        // The original is saved before the copy; the returned id is read from the object that
        // saveMarcomEvent hands back, which replaces newEvent as built.
        MarketFactory.getInstance().saveMarcomEvent(mEvent, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
        newEvent = MarketFactory.getInstance().saveMarcomEvent(newEvent, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
        return newEvent.getMarcomEventId();
    }
    
    @Override
    public void exec()
    {
        MarcomEventDialog med = new MarcomEventDialog(getShell());
        // Only a non-null event from the dialog leads to any change.
        MarketMarcomEventClient mEvent = med.open();
        // Only the first selected client is used, and it is cast to MarketMarcomDrtfClient, the
        // one class getSelectableCandidateClasses declares.
        MarketMarcomDrtfClient selection = (MarketMarcomDrtfClient)getSelectedClients().get(0);
        if(mEvent!=null)
        {
            List<MarketMarcomDrtfClient> li = new ArrayList<MarketMarcomDrtfClient>();
            // A non-empty result means the chosen event is already attached to other Drtfs, which
            // triggers the split below; the ArrayList created on the line before is replaced by
            // this result.
            li = MarketFactory.getInstance().loadMarketMarcomDrtf4ActiveMarcomEvent(mEvent.getMarcomEventId(), UserContextSGS.getInstance().getSystemUserId(), getClientTag());
            if(li.size()>0){
                String listDrtf = drtfToString(li);
                // Cancel leaves the Drtf and both events unchanged.
                if(MessageDialog.openConfirm(getShell(), "Warning", "WARNING:   this num is already used for "+li.size()+" Drtf:\n\n"+listDrtf+"\n" +
                    "\tPress OK to create a new Event and set ancient's one as inactive.\n\tPress CANCEL to abort")){
                    Long idNew = retNewEventId(mEvent);
                    // The new event is reloaded by id because retNewEventId returns only the id,
                    // not the saved object.
                    MarketMarcomEventClient newEvent = MarketFactory.getInstance().loadMarcomEvent(idNew, getClientTag());
                    selection.setMarketMarcomEvent(newEvent);
                    MarketFactory.getInstance().saveDrtf(selection, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
                }
            }else{
                selection.setMarketMarcomEvent(mEvent);
                MarketFactory.getInstance().saveDrtf(selection, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
            }
        }
        
    }
    
    @Override
    public boolean canEnableAction(IClient selectedClient)
    {
        // Enabling does not depend on the selected client.
        return true;
    }
    
    @Override
    public List<Class> getSelectableCandidateClasses()
    {
        if (selectables == null)
        {
            selectables = new ArrayList<Class>();
            selectables.add(MarketMarcomDrtfClient.class);
        }
        
        return selectables;
    }
    
    @Override
    public String getMenuLabel()
    {
        return "Get Marcom Event ...";
    }
    
    @Override
    public String getImageString()
    {
        return "icons/SMALL/MARCOM_SMALL.png";
    }
    
    @Override
    public boolean isDirtyControled()
    {
        return false;
    }
}
