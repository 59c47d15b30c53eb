/*
 * Holds the English texts of the workflow manager GUI in static fields filled by reload, and hands
 * them out through getters on a shared instance. Plain texts are returned as stored, while texts
 * with %s slots are filled with String.format from the names the caller passes. Because the fields
 * are static, every instance sees the same values, and a reload changes them for all instances.
 */
package com.belrorex.plugin.tools.workflowmanager.gui;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.plugin.tools.workflowmanager.Activator;

/**
 * Static message provider for the GUI texts.
 */
public final class MESSAGES_SGS
{
	/**
	 * This block comes before the field declarations in textual order. It works only because those
	 * fields have no initializers: an added initializer such as = null would run afterwards and
	 * wipe what reload set.
	 */
	static
	{
		reload();
	}

	/**
	 * Each field holds one text; the ones containing %s are format templates, not finished
	 * messages.
	 */
	private static String	ARE_YOU_SURE_YOU_WANT_DELETE_NODE;
	private static String	DELETE_NODE_CONFIRMATION;
	private static String	REPLACE;
	private static String	BEFORE;
	private static String	AFTER;
	private static String	CANCEL;
	private static String	STRANGE_THINGS_OCCURS_CONTACT_IT;
	private static String	VALIDATION_RULE_DROP;
	private static String	VALIDATION_RULE_DELETE_FAILED;
	private static String	VALIDATION_RULE_USED_BY_ORDER_STATUS;
	private static String	VALIDATION_RULE_USED_BY_ORDER_VALIDATION;
	private static String	ADD_NODE;
	private static String	ADD_VALIDATION_RULE;
	private static String	ADD_NODE_TO;
	private static String	DELETE_NODE;
	private static String	DELETE_SELECTED_NODE;
	private static String	EDIT_VALIDATION_RULE;
	private static String	MOVE_NODE_UP;
	private static String	MOVE_SELECTED_NODE_UP;
	private static String	MOVE_NODE_DOWN;
	private static String	MOVE_SELECTED_NODE_DOWN;
	private static String	REMOVE_VALIDATION_RULE;
	private static String	WHERE_DROP_VALIDATION_RULE_ON_VALIDATION_RULE;
	private static String	AT_THE_END;
	private static String	AT_THE_BEGINNING;
	private static String	WHERE_DROP_VALIDATION_RULE_ON_ORDER_STATUS;

	/**
	 * Reassigns all 26 texts. ACTIONS copies its texts into its constants when that enum
	 * initializes, so a later reload does not change them.
	 */
	public static void reload()
	{
		MESSAGES_SGS.ADD_VALIDATION_RULE = "Add validation rule";
		MESSAGES_SGS.ADD_NODE = "Add Node";
		MESSAGES_SGS.ADD_NODE_TO = "Add a node to...";
		MESSAGES_SGS.AT_THE_END = "At the end";
		MESSAGES_SGS.AT_THE_BEGINNING = "At the beginning";
		MESSAGES_SGS.DELETE_NODE = "Delete Node";
		MESSAGES_SGS.DELETE_SELECTED_NODE = "Delete Selected Node";
		MESSAGES_SGS.EDIT_VALIDATION_RULE = "Edit validation rule";
		MESSAGES_SGS.MOVE_NODE_UP = "Move Node Up";
		MESSAGES_SGS.MOVE_SELECTED_NODE_UP = "Move Selected Node Up";
		MESSAGES_SGS.MOVE_NODE_DOWN = "Move Node Down";
		MESSAGES_SGS.MOVE_SELECTED_NODE_DOWN = "Move Selected Node Down";
		MESSAGES_SGS.REMOVE_VALIDATION_RULE = "Remove validation rule";
		MESSAGES_SGS.STRANGE_THINGS_OCCURS_CONTACT_IT = "Strange things occurs. Please contact IT.";
		MESSAGES_SGS.VALIDATION_RULE_DELETE_FAILED = "Validation Rule Delete Failed.";
		MESSAGES_SGS.VALIDATION_RULE_DROP = "Validation Rule Drop";
		// In each of these four templates the %s slots must follow the argument order of its
		// getter; the two drop texts take the dropped rule first and the target second.
		MESSAGES_SGS.VALIDATION_RULE_USED_BY_ORDER_STATUS = "The selected validation rule '%s' is used by at least an order status into the workflow view.\nPlease, Unlink the validation rule to do this.";
		MESSAGES_SGS.VALIDATION_RULE_USED_BY_ORDER_VALIDATION = "The selected validation rule '%s' is used by at least an order validation.\nIt is impossible to remove it.";
		MESSAGES_SGS.WHERE_DROP_VALIDATION_RULE_ON_VALIDATION_RULE = "The validation rule '%s' has been drop on validation rule '%s'.\nWhere do you want to drop it ?";
		MESSAGES_SGS.WHERE_DROP_VALIDATION_RULE_ON_ORDER_STATUS = "The validation rule '%s' has been drop on order statuts '%s'.\nWhere do you want to drop it ?";
		MESSAGES_SGS.REPLACE = "Replace";
		MESSAGES_SGS.BEFORE = "Before";
		MESSAGES_SGS.AFTER = "After";
		MESSAGES_SGS.CANCEL = "Cancel";
		MESSAGES_SGS.DELETE_NODE_CONFIRMATION = "Delete Node Confirmation";
		MESSAGES_SGS.ARE_YOU_SURE_YOU_WANT_DELETE_NODE = "Are you sure you want to delete node(s) ?";
	}
	
	/**
	 * The lookup is handed to SingletonProviderGeneric, keyed by this class and the plugin
	 * Activator's class loader, and the result is cast back.
	 */
	public static final MESSAGES_SGS getInstance()
	{
		return (MESSAGES_SGS) SingletonProviderGeneric.getUiSessionInstance4Class(MESSAGES_SGS.class, Activator.class.getClassLoader());
	}

	/**
	 * The constructor is private, so no other class can construct this one with new; callers use
	 * getInstance.
	 */
	private MESSAGES_SGS()
	{
	}
	
	/**
	 * Add a node into the tree of workflow definition.
	 */
	public final String getADD_NODE() { return ADD_NODE; }
	
	/**
	 * Allow to bind the selected new validation rule or validation unit rule
	 * to the selected order status or validation pattern.
	 */
	public final String getADD_VALIDATION_RULE() { return ADD_VALIDATION_RULE; }
	
	/**
	 * Add a node tooltip.
	 */
	public final String getADD_NODE_TO() { return ADD_NODE_TO; }
	
	/**
	 * Delete tree node.
	 */
	public final String getDELETE_NODE() { return DELETE_NODE; }
	/**
	 * Delete selected node.
	 */
	public final String getDELETE_SELECTED_NODE() { return DELETE_SELECTED_NODE; }
	
	/**
	 * Allow to edit the selected new validation rule or validation unit rule
	 */
	public final String getEDIT_VALIDATION_RULE() { return EDIT_VALIDATION_RULE; }
	
	/**
	 * Move node up.
	 */
	public final String getMOVE_NODE_UP() { return MOVE_NODE_UP; }
	/**
	 * Move selected node up.
	 */
	public final String getMOVE_SELECTED_NODE_UP() { return MOVE_SELECTED_NODE_UP; }
	
	/**
	 * Move node down.
	 */
	public final String getMOVE_NODE_DOWN() { return MOVE_NODE_DOWN; }
	/**
	 * Move selected node down.
	 */
	public final String getMOVE_SELECTED_NODE_DOWN() { return MOVE_SELECTED_NODE_DOWN; }
	
	/**
	 * Allow to unbind the selected new validation rule or validation unit rule
	 * from the selected order status or validation pattern.
	 */
	public final String getREMOVE_VALIDATION_RULE() { return REMOVE_VALIDATION_RULE; }
	/**
	 * Message explaining that the selected validation rule is used by validation(s)
	 */
	public final String getVALIDATION_RULE_USED_BY_ORDER_VALIDATION(String rule)
	{
		// With rule "R1" this returns "The selected validation rule 'R1' is used by at least an
		// order validation." followed by its second line; a null name prints as null.
		return String.format(VALIDATION_RULE_USED_BY_ORDER_VALIDATION, rule);
	}
	
	public final String getVALIDATION_RULE_DELETE_FAILED() { return VALIDATION_RULE_DELETE_FAILED; }

	public final String getVALIDATION_RULE_USED_BY_ORDER_STATUS(String ruleName)
	{
		// Utils passes the rule name here when the workflow view still links the rule to an order
		// status.
		return String.format(VALIDATION_RULE_USED_BY_ORDER_STATUS, ruleName);
	}

	public final String getSTRANGE_THINGS_OCCURS_CONTACT_IT() { return STRANGE_THINGS_OCCURS_CONTACT_IT; }

	public final String getVALIDATION_RULE_DROP() { return VALIDATION_RULE_DROP; }

	public final String getWHERE_DROP_VALIDATION_RULE_ON_VALIDATION_RULE(String _new, String old)
	{
		// For ("A", "B") the text says 'A' has been drop on validation rule 'B'; swapping the
		// arguments swaps the names.
		return String.format(WHERE_DROP_VALIDATION_RULE_ON_VALIDATION_RULE, _new, old);
	}

	/**
	 * These are the four button labels of the drop-on-rule question; GuiUtils passes them in this
	 * order, so REPLACE through CANCEL_3 match their indexes.
	 */
	public final String getREPLACE() { return REPLACE; }

	public final String getBEFORE() { return BEFORE; }

	public final String getAFTER() { return AFTER; }

	public final String getCANCEL() { return CANCEL; }

	/**
	 * These labels of the drop-on-status question are passed beginning first, matching
	 * INSERT_AT_THE_BEGINNING and INSERT_AT_THE_END.
	 */
	public final String getAT_THE_END() { return AT_THE_END; }

	public final String getAT_THE_BEGINNING() { return AT_THE_BEGINNING; }

	public final String getWHERE_DROP_VALIDATION_RULE_ON_ORDER_STATUS(String rule, String status)
	{
		// The rule name fills the first %s and the status name the second.
		return String.format(WHERE_DROP_VALIDATION_RULE_ON_ORDER_STATUS, rule, status);
	}
	
	public final String getDELETE_NODE_CONFIRMATION() { return DELETE_NODE_CONFIRMATION; }

	/**
	 * This is the body text of the delete confirmation shown by
	 * GuiUtils.questionUserConfirmRuleDelete.
	 */
	public final String getARE_YOU_SURE_YOU_WANT_DELETE_NODE()
	{
		return ARE_YOU_SURE_YOU_WANT_DELETE_NODE;
	}
}
