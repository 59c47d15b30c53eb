package com.belrorex.plugin.tools.workflowmanager.actions.enums;

import com.belrorex.plugin.tools.workflowmanager.gui.MESSAGES_SGS;

/**
 * Tree actions, each with a label, a tooltip and an icon path. The texts are read from
 * MESSAGES_SGS once, when the enum is first used, so a later MESSAGES_SGS.reload() does not change
 * them.
 */
public enum ACTIONS
{
	ADD_VALIDATION_RULE(msg().getADD_VALIDATION_RULE(), msg().getADD_VALIDATION_RULE(), "icons/SMALL/ADD_PRODUCT_SMALL.png"), //$NON-NLS-3$
	ADD_NODE(msg().getADD_NODE(), msg().getADD_NODE_TO(), "icons/SMALL/ADD_SMALL.png"), //$NON-NLS-3$
	DELETE_NODE(msg().getDELETE_NODE(), msg().getDELETE_SELECTED_NODE(), "icons/SMALL/DELETE_SMALL.png"), //$NON-NLS-3$
	EDIT_VALIDATION_RULE(msg().getEDIT_VALIDATION_RULE(), msg().getEDIT_VALIDATION_RULE(), "icons/SMALL/EDIT_SMALL.png"), //$NON-NLS-3$
	MOVE_NODE_UP(msg().getMOVE_NODE_UP(), msg().getMOVE_SELECTED_NODE_UP(), "icons/SMALL/ARROWUP_SMALL.png"), //$NON-NLS-3$
	MOVE_NODE_DOWN(msg().getMOVE_NODE_DOWN(), msg().getMOVE_SELECTED_NODE_DOWN(), "icons/SMALL/ARROWDOWN_SMALL.png"), //$NON-NLS-3$
	REMOVE_VALIDATION_RULE(msg().getREMOVE_VALIDATION_RULE(), msg().getREMOVE_VALIDATION_RULE(), "icons/SMALL/DELETE_SMALL.png"), //$NON-NLS-3$
	;

	private String	toolTipText;
	private String	image;
	private String	text;

	/**
	 * Constructor
	 * 
	 * @param txt
	 *            the item text.
	 * @param tip
	 *            the tooltip text.
	 * @param img
	 *            the icon location.
	 */
	private ACTIONS(String txt, String tip, String img)
	{
		text = txt;
		toolTipText = tip;
		image = img;
	}

	/**
	 * @return the toolTipText
	 */
	public String getToolTipText() { return toolTipText; }

	/**
	 * @return the image
	 */
	public String getImage() { return image; }

	/**
	 * @return the text
	 */
	public String getText() { return text; }

	/**
	 * Convenience to get I18N format text.
	 * 
	 * @return the MESSAGES_SGS instance.
	 */
	private static MESSAGES_SGS msg()
	{
		// Any instance works here, because the getters read static fields filled by
		// MESSAGES_SGS.reload().
		return MESSAGES_SGS.getInstance();
	}
}
