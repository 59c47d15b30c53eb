/*
 * Menu action labelled "Good Call" that records on the CallIn it was built with that the call was
 * good. It is always enabled, may run with nothing selected and returns null for selectable
 * classes.
 */
package com.belrorex.plugin.telecom.action;

import com.belrorex.interfaces.IClient;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.telecom.tool.CallIn;

import java.util.List;

import org.apache.log4j.Logger;

public class GoodCall extends ViewerActionAbstract {
	public final static String ID = GoodCall.class.getCanonicalName();
	private final static Logger logger = Logger.getLogger(GoodCall.class);
	
	
	private  CallIn callIn;
	
	public GoodCall(CallIn _callIn) {
		super(ID);
		callIn = _callIn;
	}

	@Override
	protected void exec() {
		// Overwrites a rating set earlier by BadCall; until either action runs, the CallIn's
		// rating is null.
		callIn.setGoodCall(true);
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Good Call";
	}

	@Override
	public boolean canRunOnEmptySelection() {
		
		return true;
	}

}
