/*
 * Menu action labelled "Bad Call" that records on the CallIn it was built with that the call was
 * not good. It is always enabled, may run with nothing selected and returns null for selectable
 * classes.
 */
package com.belrorex.plugin.telecom.action;

import com.belrorex.interfaces.IClient;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.telecom.tool.CallIn;

import java.util.List;

import org.apache.log4j.Logger;

public class BadCall extends ViewerActionAbstract {
	public final static String ID = BadCall.class.getCanonicalName();
	private final static Logger logger = Logger.getLogger(BadCall.class) ;
	
	
	private CallIn callIn;
	
	public BadCall(CallIn _callIn) {
		super(ID);
		callIn = _callIn;
	}

	@Override
	protected void exec() {
		// Replaces any earlier rating, including one set by GoodCall.
		callIn.setGoodCall(false);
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
		return "Bad Call";
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}
}
