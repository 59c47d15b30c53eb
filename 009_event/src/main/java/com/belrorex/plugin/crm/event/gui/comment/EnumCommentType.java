/*
 * Sorts the comment view's input into the owner kind its comments are stored under, and gives that
 * kind's text key, which CommentViewGui passes to loadComments.
 */
package com.belrorex.plugin.crm.event.gui.comment;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmPostInvoiceDetailClient;

public enum EnumCommentType {
	/**
	 * Returned by init for any class it does not list; it matches no case in
	 * CommentViewGui.updateUi.
	 */
	__ ("--"),
	PROJECT ("project"),
	ACCOUNT ("account"),
	ORDER 	("order"), 
	CONTACT ("contact");
	
	EnumCommentType(final String text) {
		value = text;
	}

	/**
	 * Key text set by the constructor and returned by getValue4Db.
	 */
	String value;

	/**
	 * Matches the exact canonical class name, so a subclass of a listed class gets __. The order,
	 * invoice, buy order, buy order detail, reservation, return and cancellation classes map to
	 * ORDER, and the account, post-invoice detail and event classes map to ACCOUNT. This must stay
	 * in step with getObjectId, which picks the id for each class.
	 */
	public static EnumCommentType init(Class clazz) {
		if(clazz.getCanonicalName().equals(CustProjectClient.class.getCanonicalName())) {
			return EnumCommentType.PROJECT;
		}
		if(clazz.getCanonicalName().equals(CustAccountClient.class.getCanonicalName())) {
			return EnumCommentType.ACCOUNT;
		}
		if(clazz.getCanonicalName().equals(OmOrderClient.class.getCanonicalName())) {
			return EnumCommentType.ORDER;
		}
		if(clazz.getCanonicalName().equals(OmInvoiceClient.class.getCanonicalName())) {
			return EnumCommentType.ORDER;
		}
		if(clazz.getCanonicalName().equals(OmPostInvoiceDetailClient.class.getCanonicalName())) {
			return EnumCommentType.ACCOUNT;
		}
		if(clazz.getCanonicalName().equals(CustAccountContactClient.class.getCanonicalName())) {
			return EnumCommentType.CONTACT;
		}
		if(clazz.getCanonicalName().equals(OmBuyOrderDetailClient.class.getCanonicalName())) {
			return EnumCommentType.ORDER;
		}
		if(clazz.getCanonicalName().equals(OmBuyOrderClient.class.getCanonicalName())) {
			return EnumCommentType.ORDER;
		}
		if(clazz.getCanonicalName().equals(OmOrderReservationClient.class.getCanonicalName())) {
			return EnumCommentType.ORDER;
		}
		if(clazz.getCanonicalName().equals(OmOrderReturnClient.class.getCanonicalName())) {
			return EnumCommentType.ORDER;
		}
		if(clazz.getCanonicalName().equals(OmOrderCancellationClient.class.getCanonicalName())) {
			return EnumCommentType.ORDER;
		}
		
		if(clazz.getCanonicalName().equals(CustEventClient.class.getCanonicalName())) {
			return EnumCommentType.ACCOUNT;
		}
		return __;
	}

	public String getValue4Db() {
		return value;
	}
}
