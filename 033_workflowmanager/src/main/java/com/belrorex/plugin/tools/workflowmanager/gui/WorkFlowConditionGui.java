/*
 * Edits one workflow condition client in an SWT form. createContents builds a header group (id,
 * name, condition class and target combos) above a sash: its left pane holds the AND, OR and NOT
 * radios and its right pane shows the names of the two operands. setInput copies a client into the
 * widgets, or clears them on null, and getInput writes the name, class and operator back into that
 * same held object. softRefresh reloads the held condition by id and shows it again.
 * createContents must run first, because setInput, getInput and the access methods all use the
 * widgets it creates.
 */
package com.belrorex.plugin.tools.workflowmanager.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuConditionClassSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuRunOnClassSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuConditionClassClient;
import com.belrorex.data.om.OmWorkFlowConditionClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class WorkFlowConditionGui  implements IGuiBelrorex{
	/**
	 * The canonical class name serves as the GUI id and as the prefix of every control key in
	 * getGuiPartsToControl.
	 */
	public static final String ID = WorkFlowConditionGui.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(WorkFlowConditionGui.class);

	private ClientTag clientTag;
	private Composite parent;
	/**
	 * The condition being edited; null means no input. getInput changes this object in place
	 * rather than building a new one.
	 */
	private OmWorkFlowConditionClient input;
	private List<GuiPartToControl> partsToControl;
	private List<Action> actions;

	private Text workFlowConditionId;
	private Text conditionName;
	private ComboControler conditionClass;	
	private ComboControler targetClass;
	private Button conditionOperatorAnd;
	private Button conditionOperatorOr;
	private Button conditionOperatorNot;
	private Text leftOperandCondition;
	private Text rightOperandCondition;
	
	private Composite operatorsComposite;
	private Composite operandsComposite;
	private SashForm sash;
	private Group groupHead;
	
	
	public Control getControl()
	{
		return parent;
	}

	@Override
	public ClientTag getClientTag()
	{
		// The tag is created on first use and then reused, so softRefresh loads under the same tag
		// every time.
		if(clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return clientTag;
	}

	@Override
	public IClient getInput()
	{
		// Copies the name, condition class and operator into the held condition before returning it;
		// the operands are set in the tree and only shown here. A condition must have been set first.
		input.setName(conditionName.getText());
		input.setLuConditionClass((LuConditionClassClient) conditionClass.getSelection());
		// If no radio is selected, the stored operator is left as it was. When more than one test
		// passes, the last one wins.
		if (conditionOperatorAnd.getSelection()) input.setConditionOperator(QueryConditionOperator.AND.toString());
		if (conditionOperatorOr.getSelection()) input.setConditionOperator(QueryConditionOperator.OR.toString());
		// The NOT radio is stored as the NE operator string, and setInput reads NE back into the
		// same radio.
		if (conditionOperatorNot.getSelection()) input.setConditionOperator(QueryConditionOperator.NE.toString());
		return input;
	}

	@Override
	public boolean hasInput()
	{
		if(input != null)
			return true;
		return false;
	}

	@Override
	public void setInput(IClient _input)
	{
		try
		{
			if(_input != null)
			{
				input = (OmWorkFlowConditionClient) _input;
				// A volatile client shows an empty id field instead of its number.
				if(input.isVolatile())
				{
					workFlowConditionId.setText("");
				}
				else
				{
					workFlowConditionId.setText(String.valueOf(input.getWorkFlowConditionId()));
				}
				conditionName.setText(Convertion.toStringSansNull(input.getName()));
				conditionClass.setSelection(input.getLuConditionClass());
				// The target combo is not stored on the condition; it comes from the run-on class
				// of the condition class and is null when there is no class.
				targetClass.setSelection(input.getLuConditionClass() == null ? null : input.getLuConditionClass().getLuRunOnClass());
				// Each radio is compared with the stored operator string. An operator that matches
				// none of AND, OR or NE leaves all three radios cleared.
				conditionOperatorAnd.setSelection(QueryConditionOperator.AND.toString().equals(input.getConditionOperator()));
				conditionOperatorOr.setSelection(QueryConditionOperator.OR.toString().equals(input.getConditionOperator()));
				conditionOperatorNot.setSelection(QueryConditionOperator.NE.toString().equals(input.getConditionOperator()));
				// A null name, operand, operator or condition class leaves the matching field empty
				// or unselected, so every field reflects the new client.
				leftOperandCondition.setText(input.getLeftOperandCondition() == null ? "" : Convertion.toStringSansNull(input.getLeftOperandCondition().getName()));
				rightOperandCondition.setText(input.getRightOperandCondition() == null ? "" : Convertion.toStringSansNull(input.getRightOperandCondition().getName()));
			}
			else
			{
				// Clearing input here also makes hasInput false and turns softRefresh into a plain
				// clear.
				input = null;
				workFlowConditionId.setText(""); 
				conditionName.setText("");
				conditionClass.setSelection(null);				
				targetClass.setSelection(null);				
				conditionOperatorAnd.setSelection(false);				
				conditionOperatorOr.setSelection(false);				
				conditionOperatorNot.setSelection(false);				
				leftOperandCondition.setText("");				
				rightOperandCondition.setText("");	
			}
		}
		catch (Exception e)
		{
			// Any failure while filling is only logged with the id text shown. Widgets set before
			// the failure keep their new values and the rest keep their old ones.
			logger.error("workFlowConditionId:"+workFlowConditionId.getText(), e);
		}
	}

	@Override
	public boolean inputNeedLocking()
	{
		return true;
	}

	@Override
	public void repaint()
	{
		parent.layout();
	}

	@Override
	public void createContents(Composite _parent)
	{
		this.parent=_parent;
		GuiUtils.setFormLayout(parent);
		groupHead = GuiUtils.createGroup(parent,"Head",null, -1,0);
		
		//--- Sash
		int sashStyle = SWT.HORIZONTAL;
		// A 25/75 split between the operator pane and the operand pane.
		int[] sashWeight = new int[] {25,75};
		sash = GuiUtils.createSash(parent, sashWeight, sashStyle, groupHead, -1, -1);
		// Child 0 is taken as the operator pane and child 1 as the operand pane. The radios and
		// operand fields below are created in these panes.
		operatorsComposite =  (Composite) sash.getChildren()[0];
		operandsComposite = (Composite) sash.getChildren()[1];		
		
		//--- Create all field
		workFlowConditionId = new Text(groupHead, SWT.BORDER);
		conditionName = new Text(groupHead, SWT.BORDER);
		conditionClass = new ComboControler(groupHead,ComboDaoDataLuConditionClassSGA.getInstance());
		targetClass = new ComboControler(groupHead,ComboDaoDataLuRunOnClassSGA.getInstance());
		conditionOperatorAnd = new Button(operatorsComposite, SWT.RADIO);
		conditionOperatorOr = new Button(operatorsComposite, SWT.RADIO);
		conditionOperatorNot = new Button(operatorsComposite, SWT.RADIO);
		leftOperandCondition = new Text(operandsComposite, SWT.BORDER);
		rightOperandCondition = new Text(operandsComposite, SWT.BORDER);		
		
	
		//-- Set field Style
		conditionName.setTextLimit(45);
		
		//-- Position field
		GuiUtils.standardPositionField(groupHead, "Id", workFlowConditionId,null);
		GuiUtils.standardPositionField(groupHead, "Name", conditionName,workFlowConditionId);	
		GuiUtils.standardPositionField(groupHead, "Condition", conditionClass.getCombo(),conditionName);		
		GuiUtils.standardPositionField(groupHead, "Target", targetClass.getCombo(),conditionClass.getCombo());	
		GuiUtils.standardPositionField(operatorsComposite, "AND", conditionOperatorAnd, null);
		GuiUtils.standardPositionField(operatorsComposite, "OR", conditionOperatorOr, conditionOperatorAnd);		
		GuiUtils.standardPositionField(operatorsComposite, "NOT", conditionOperatorNot, conditionOperatorOr);
		GuiUtils.standardPositionField(operandsComposite, "Left Condition", leftOperandCondition, null);
		GuiUtils.standardPositionField(operandsComposite, "Right Condition", rightOperandCondition, leftOperandCondition);		
	}

	@Override
	public String getGuiId()
	{
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl()
	{
		// Built once on first call; later calls return the same list, so the widgets must already
		// exist at that first call.
		if(partsToControl == null)
		{
			partsToControl = new ArrayList<GuiPartToControl>();
			// The id field uses the constructor with two extra false flags, while the other parts
			// use the shorter form.
			partsToControl.add(new GuiPartToControl(ID, workFlowConditionId, ID+"workFlowConditionId", false, false));	
			partsToControl.add(new GuiPartToControl(ID, conditionName, ID+"conditionName"));
			partsToControl.add(new GuiPartToControl(ID, conditionClass.getCombo(), ID+"conditionClass"));
			partsToControl.add(new GuiPartToControl(ID, targetClass.getCombo(), ID+"conditionClass"));
			partsToControl.add(new GuiPartToControl(ID, conditionOperatorAnd, ID+"conditionOperatorAnd"));
			partsToControl.add(new GuiPartToControl(ID, conditionOperatorOr, ID+"conditionOperatorOr"));
			partsToControl.add(new GuiPartToControl(ID, conditionOperatorNot, ID+"conditionOperatorNot"));
			partsToControl.add(new GuiPartToControl(ID, leftOperandCondition, ID+"leftOperandCondition"));
			partsToControl.add(new GuiPartToControl(ID, rightOperandCondition, ID+"rightOperandCondition"));
		}
		return partsToControl;
	}

	@Override
	public List<Action> getActions()
	{
		if(actions == null)
		{
			actions = new ArrayList<Action>();
		}
		return actions;
	}

	@Override
	public ISelectionProvider getSelectionProvider()
	{
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus()
	{
		return null;
	}

	@Override
	public boolean validateInput()
	{
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient)
	{
		return daoClient instanceof OmWorkFlowConditionClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient)
	{
		// Compared with equals against the held condition; always false when nothing is held.
		if(input != null && input.equals(daoClient))
			return true;
		return false;
	}

	@Override
	public String getTitle()
	{
		return "WF-Conditions";
	}

	@Override
	public void requestFocus()
	{
	}

	@Override
	public boolean isWritable()
	{
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts()
	{
		// The id field is disabled in both access modes, so it is never edited by hand.
		GuiUtils.setControlEnable(workFlowConditionId, false);
	}
	
	@Override
	public void setAccessReadOnlyToUncontrolledParts()
	{
		GuiUtils.setControlEnable(workFlowConditionId, false);
	}

	@Override
	public void softRefresh()
	{
		if(input != null)
		{
			// Reloads by id under this GUI's tag, then setInput refills every field from the fresh
			// copy.
			input = OmFactory.getInstance().loadOmWorkFlowCondition(input.getWorkFlowConditionId(), getClientTag());
		}
		setInput(input);
	}
}
