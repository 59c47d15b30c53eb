/*
 * Turns a validation rule, or a rule id, into a readable recipient label. format resolves an id
 * through getRules, which scans the rule cache held by WorkFlowTreeImplSGS first and only on a
 * miss loads the rule through OmFactory and reloads that cache. Bridges gives the rule's recipient
 * type, and getRecepient maps the recipient id to a user login, a manager label or a team name.
 * Parsing is not supported.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree.formatters;

import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.RECEPIENT_MANAGER_IDENTIFIERS;
import com.belrorex.enumeration.RECEPIENT_TYPE;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;
import com.belrorex.plugin.tools.workflowmanager.utils.Bridges;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.List;

public class RecipentFormatter extends Format{

	private static final long serialVersionUID = 6817951724915198447L;
	/**
	 * Client tag passed to the rule, user and team lookups.
	 */
	private ClientTag clientTag;
	
	public RecipentFormatter(ClientTag _clientTag){
		clientTag =_clientTag;
	}
	
	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
	{
		OmValidationRuleClient rule=null;
		if (obj instanceof OmValidationRuleClient)
		{
			rule=(OmValidationRuleClient)obj;
		}
		else if (obj instanceof Long)
		{
			Long ruleId = (Long)obj;
			rule = getRules(ruleId, clientTag);
			// An id with no rule in the cache or the database is reported as a
			// NullPointerException carrying the id, and any type other than a rule or a Long
			// raises ClassCastException.
			if (rule == null)
				throw new NullPointerException(new StringBuilder("Cannot find validation rule with id : ").append(ruleId.toString()).toString());
		}
		else
			throw new ClassCastException(new StringBuilder(String.valueOf(obj.getClass().getCanonicalName())).append(" cannot be cast to ").append(Number.class.getCanonicalName()).append(" or ").append(OmValidationRuleClient.class.getCanonicalName()).toString());
		RECEPIENT_TYPE type = Bridges.getRECEPIENT_TYPE(rule);
		String s = getRecepient(rule.getRecepientId(),type, clientTag);
		return new StringBuffer(s);
	}

	/**
	 * Gets the validation rules from database, or from cache.
	 * @param ruleId	The identifier of the rule to find.
	 * @return	{@link OmValidationRuleClient} for this identifier.
	 */
	private static OmValidationRuleClient getRules(Long ruleId, ClientTag tag)
	{
		//first check in cache
		List<OmValidationRuleClient> validationRules=WorkFlowTreeImplSGS.getInstance().getValidationRules(); 
		// Linear scan of the cached rules, matching ids with equals.
		for(OmValidationRuleClient omValidationRuleClient : validationRules)
			if (omValidationRuleClient.getValidationRuleId().equals(ruleId))
				return omValidationRuleClient;

		OmValidationRuleClient rule = OmFactory.getInstance().loadOmValidationRule(ruleId, tag);
		if (rule != null)
		{
			// reload the cached data, which also rebuilds the used rule list.
			WorkFlowTreeImplSGS.getInstance().reloadData();
			// Returns the instance loaded here rather than one taken from the reloaded cache.
			return rule;
		}
		return null;
	}
	
	@Override
	public Object parseObject(String source, ParsePosition pos)
	{
		// Returning null without moving pos makes Format.parseObject(String) throw ParseException.
		return null;
	}

	/**
	 * A null type makes the switch throw NullPointerException, and types other than USER, MANAGER
	 * and TEAM give the fixed text "Order". A missing user or team falls back to a message with
	 * the id, so team id 7 not found gives "Unknown teamId:7".
	 */
	public static String getRecepient(Long recepientId, RECEPIENT_TYPE type, ClientTag clientTag)
	{
		switch (type)
		{
			case USER:
				  EmpUserClient user = EmpFactory.getInstance().loadEmp(recepientId, clientTag);
				  if (user != null)
					  return user.getLogin();
				  else
					  return new StringBuilder("Unkown userId:").append(recepientId.longValue()).toString();
			case MANAGER:
				// Manager recipients come from the enumeration rather than the database, so the
				// client tag is not used here.
				RECEPIENT_MANAGER_IDENTIFIERS manager = RECEPIENT_MANAGER_IDENTIFIERS.getRECEPIENT_MANAGER_IDENTIFIERS(recepientId);
				if(manager != null){
					return manager.getLabel();
				}else{
					return new StringBuilder("Unknown managerLevel:").append(recepientId).toString();
				}				
			case TEAM:
				EmpTeamClient team = EmpFactory.getInstance().loadTeam(recepientId, clientTag);
				if (team != null)
					return team.getName();
				else
					return new StringBuilder("Unknown teamId:").append(recepientId.longValue()).toString();
			default:
				return "Order";
		}
	}
	
}
