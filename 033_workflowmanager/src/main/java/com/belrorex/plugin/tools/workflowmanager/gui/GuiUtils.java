/*
 * Helps the workflow tree GUI find the order status behind a node, shorten class names, and ask
 * the user, through JFace dialogs, where a dropped validation rule goes or whether to delete. The
 * placement questions return the index of the pressed button, which callers compare with the
 * constants below. Each dialog must be opened on the UI thread, where Display.getCurrent() is not
 * null.
 */
package com.belrorex.plugin.tools.workflowmanager.gui;

import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class GuiUtils
{
	private static final Logger logger = Logger.getLogger(GuiUtils.class);


	/**
	 * These are the button indexes of the four-button drop-on-rule question, in the order Replace,
	 * Before, After, Cancel; ERROR marks a failed lookup.
	 */
	public static final int ERROR					= -1;
	public static final int REPLACE				= 0;
	public static final int INSERT_BEFORE			= 1;
	public static final int INSERT_AFTER			= 2;
	public static final int CANCEL_3				= 3;

	/**
	 * These are the button indexes of the three-button drop-on-status question; they overlap the
	 * values above, so read them only against that question.
	 */
	public static final int INSERT_AT_THE_BEGINNING	= 0;
	public static final int INSERT_AT_THE_END		= 1;
	public static final int CANCEL_2				= 2;
	
	/**
	 * A pattern yields its status. A fetch failure is logged and falls through, so it ends in the
	 * ClassCastException below, the same as null or any other type.
	 */
	static LuOrderStatutClient getOrderStatut(IClient input)
	{
		if (input instanceof OmValidationPatternClient)
		{
			try
			{
				return ((OmValidationPatternClient)input).getLuOrderStatut();
			}
			catch (FetchException e)
			{
				logger.error("for "+ input.getClass().getCanonicalName() +", id"+ ((OmValidationPatternClient)input).getValidationPatternId(), e);
			}
		}
		
		if (input instanceof LuOrderStatutClient)
		{
			return (LuOrderStatutClient)input;
		}
		throw new ClassCastException("Argument 'input' can't be cast into '"+ OmValidationPatternClient.class.getCanonicalName() +"' or ' "+ LuOrderStatutClient.class.getCanonicalName());
		
	}
	
	static String getClassName(String canonicalName)
	{
		// For "a.b.Rule" the substring is ".Rule" and the dot is then dropped, giving "Rule"; a
		// name without a dot throws here, because lastIndexOf returns -1.
		String s = canonicalName.substring(canonicalName.lastIndexOf('.'));
		if(s.startsWith(".")) return s.substring(1);
		return s;
	}
	
	public static int questionUserWherePutValidationRule(OmValidationRuleClient rule, OmValidationPatternClient pattern)
	{
		MessageDialog dial = null;
		try
		{
			final MESSAGES_SGS MSG = MESSAGES_SGS.getInstance();
			// Default index 1 selects Before; a FetchException from getOmValidationRule returns
			// ERROR.
			dial = new MessageDialog(Display.getCurrent().getActiveShell()
									, MSG.getVALIDATION_RULE_DROP()
									, null
									, MSG.getWHERE_DROP_VALIDATION_RULE_ON_VALIDATION_RULE(rule.getName(), pattern.getOmValidationRule().getName())
									, MessageDialog.QUESTION
									, new String[]{MSG.getREPLACE(), MSG.getBEFORE(), MSG.getAFTER(), MSG.getCANCEL()}, 1);
		}
		catch (FetchException e)
		{
			logger.error("On pattern : "+ pattern.getValidationPatternId(), e);
			return ERROR;
		}
		return dial.open();
	}
	
	public static boolean questionUserConfirmRuleDelete()
	{
		final MESSAGES_SGS MSG = MESSAGES_SGS.getInstance();
		return MessageDialog.openQuestion(Display.getCurrent().getActiveShell()
									, MSG.getDELETE_NODE_CONFIRMATION()
									, MSG.getARE_YOU_SURE_YOU_WANT_DELETE_NODE());
	}
	
	/**
	 * Asks the user where the rule dropped on an order status goes.
	 * @return the index of the chosen button, or ERROR.
	 */
	public static int questionUserWherePutValidationRule(OmValidationRuleClient rule, LuOrderStatutClient status)
	{
		MessageDialog dial = null;
		try
		{
			final MESSAGES_SGS MSG = MESSAGES_SGS.getInstance();
			// Default index 1 selects At the end; any exception while building the dialog returns
			// ERROR.
			dial = new MessageDialog(Display.getCurrent().getActiveShell()
									, MSG.getVALIDATION_RULE_DROP()
									, null
									, MSG.getWHERE_DROP_VALIDATION_RULE_ON_ORDER_STATUS(rule.getName(), status.getName())
									, MessageDialog.QUESTION
									, new String[]{MSG.getAT_THE_BEGINNING(), MSG.getAT_THE_END(), MSG.getCANCEL()}, 1);
		}
		catch (Exception e)
		{
			logger.error("On statuts : "+ status.getOrderStatutId(), e);
			return ERROR;
		}
		return dial.open();
	}

}
