/*
 * Framework view whose newGui supplies an OrderViewGui_old; save and cancelUpdate return null for
 * any object passed in.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;

public class OrderView_old2 extends BelrorexView {

	public OrderView_old2(){
		
	}
		  
	
	public IClient save(IClient daoToSave) {
		return null;
	}


		
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}


	public IGuiBelrorex newGui() {
		return new OrderViewGui_old();
	}
}
