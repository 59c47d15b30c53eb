/*
 * Edits an order cancellation in a BelrorexDialog whose form, a CancellationGui, is created once
 * and reused. Saving stores the given cancellation, then each additional record held by that form,
 * all under the current user's id, the value 1 and the generic pool tag, and returns the first
 * saved object. Input of any other type yields null. Cancel reloads the cancellation by its id
 * through OmFactory.
 */
package com.belrorex.plugin.ccare.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.gui.CancellationGui;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class CancellationDialog extends BelrorexDialog {

    private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
    private CancellationGui gui;
    
    
    public CancellationDialog(Shell parentShell) {
        super(parentShell, 67680);
        this.setMinSizePoint(new Point(746,580));
    }

    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException {
        // Created on the first call only, so save() reads the additional records from the same
        // form the user filled in.
        if(gui == null){
            gui = new CancellationGui();}
        return gui;
    }

    @Override
	public IClient save(IClient daoToSave) {
    	
    	if(daoToSave instanceof OmOrderCancellationClient){
    		OmOrderCancellationClient oCan = (OmOrderCancellationClient)daoToSave;
    		oCan = OmFactory.getInstance().saveOmOrderCancellation(oCan, 
                    UserContextSGS.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());
    		for(OmOrderCancellationClient oR : gui.getAdditionalRecodToSave()){
    			OmFactory.getInstance().saveOmOrderCancellation(oR, 
        	                    UserContextSGS.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());
    		}
    		
    		// The results of saving the additional records are discarded; only the primary saved
    		// object is returned.
    		return oCan;
    	}
		return null;
	}

	@Override
    protected void cancel(IClient input) {
        OmFactory.getInstance().loadOmOrderCancellation(((OmOrderCancellationClient)input).getOrderCancellationId(),ClientPoolTagger.getInstance().getGenericTag());
    }
}
