package com.belrorex.plugin.achat.action;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

import java.util.List;

import org.apache.log4j.Logger;

public class SourcingCommentsUtils {
	
	private static Logger logger = Logger.getLogger(SourcingCommentsUtils.class);
	
	/**
	 * Both event type ids are read once, when the class loads, and are shared by every call.
	 */
	private static Long COMMENTS_ORDER_ISSUE_ID =  ParameterPool.getInstance().getLongParam("all.bdd.LuEventType.commentOrderIssue");
	private static Long COMMENTS_ORDER_ISSUE_CLOUD_ID =  ParameterPool.getInstance().getLongParam("all.bdd.LuEventType.commentOrderIssueCloud");
	
	/**
	 * Returns true when the order has at least one not-done comment of the order issue type or of
	 * the cloud issue type. An empty comment list gives false.
	 */
	public static boolean hasNonValidatedComment(long orderId, ClientTag TAG){		
		String type = "order";
		List<CustEventClient> comments = CustFactory.getInstance().loadComments(type, orderId, TAG);
		
		Boolean nonValCloud = false;
		Boolean nonValHardw = false;
		
		for (CustEventClient event : comments){
			// Comment type = Issue on order
			try {
				if (event.getLuEventType().getEventTypeId().equals(COMMENTS_ORDER_ISSUE_ID)){
					// Loop through comments to see if there is at least one non validated hardware comment
					for (CustEventClient event2 : comments){
						if (event2.getLuEventType().getEventTypeId().equals(COMMENTS_ORDER_ISSUE_ID) && !event2.isDone()){
							nonValHardw = true;
							break;
						}
					}
					// One not-done hardware issue comment is enough, so the method stops here.
					if (nonValHardw){
						return true;
					}
				} 
				
				// Comment type = Issue on product supply
				else if (event.getLuEventType().getEventTypeId().equals(COMMENTS_ORDER_ISSUE_CLOUD_ID)){
					// Loop through comments to see if there is at least one non validated cloud comment
					for (CustEventClient event2 : comments){
						if (event2.getLuEventType().getEventTypeId().equals(COMMENTS_ORDER_ISSUE_CLOUD_ID) && !event2.isDone()){
							nonValCloud = true;
							break;
						}
					}
					// The same early stop applies to the cloud issue type.
					if (nonValCloud){
						return true;
					}
				}
			} catch (FetchException e) {
				// A FetchException on one comment is logged and that comment is skipped. The loop
				// carries on with the rest.
				logger.error(e.getMessage(), e);
			}	
		}
		
		if (nonValCloud || nonValHardw){
			return true;
		} else {
			return false;
		}
		
	}
}
