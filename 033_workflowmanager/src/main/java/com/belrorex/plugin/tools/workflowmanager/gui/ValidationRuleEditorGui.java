/*
 * Builds and drives a form that edits one validation rule: its name, description, rule class,
 * event type on failure, recipient type and id, and approval flag. The host calls
 * createContents(Composite) to reparent this composite and build the widgets, then setInput to
 * load a rule into them. getInput writes the widget values back into that same rule object and
 * returns it. The loaded rule and the recipient type it had at load time are shared by setInput,
 * manageRecepientTypeChanged and getInput. Order statuses and validation patterns are accepted as
 * candidate input, but they only clear the form.
 */
package com.belrorex.plugin.tools.workflowmanager.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataEmpTeamSGA;
import com.belrorex.common.tools.combos.ComboDaoDataEmpUserSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuEventTypeAllSGA;
import com.belrorex.common.tools.combos.ComboDaoDataRecipientManagerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataRecipientTypeSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.ClassUtils;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Form composite for a single OmValidationRuleClient, plugged into the host through IGuiBelrorex;
 * most optional hooks return null or do nothing.
 */
public class ValidationRuleEditorGui extends Composite implements IGuiBelrorex{
	/**
	 * Canonical class name, returned as the GUI id and used as the prefix of every control key in
	 * getGuiPartsToControl.
	 */
	public static final String ID = ValidationRuleEditorGui.class.getCanonicalName();
	
	/**
	 * Per-instance tag created from the runtime class; getClientTag hands it to the EmpFactory
	 * loads that resolve the stored recipient.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag( getClass() );
	
	private static final Logger logger = Logger.getLogger(ValidationRuleEditorGui.class);
	
	private CLabel labelIdentifier;
	private CLabel labelName;
	private CLabel labelDescription;
	private Text textIdentifier;
	private Text textName;
	private Text textDescription;
	private CLabel labelClass;
	private Text textRuleValidationClass;
	private CLabel labelEventType;
	private CLabel labelRecepientType;
	private ComboControler comboEventType;
	private ComboControler comboRecepientType;
	private ComboControler comboRecepientID;
	private CLabel lblRecepientId;
	private CLabel labelAproval;
	/**
	 * Kept as a field because its bottom attachment is set only later, once the recipient type
	 * combo exists.
	 */
	private FormData fd_comboEventType;
	private Button buttonViewRuleClass;
	private Button checkBoxApproval;

	/**
	 * Null while no rule is loaded; getInput mutates and returns this same object rather than a
	 * new one.
	 */
	private OmValidationRuleClient validationRule;
	/**
	 * Recipient type the rule had when setInput loaded it; only a matching type lets the stored
	 * recipient id be reselected.
	 */
	private int initialType;

	/**
	 * Create the composite.
	 * @param parent
	 * @param style
	 */
	public ValidationRuleEditorGui(Composite parent, int style) {
		// Builds no widgets, so createContents(Composite) must run before setInput, getInput or
		// validateInput touch the fields.
		super(parent, style);		
	}

	/**
	 * Lays out a label column from 10 to 85 pixels, with fields to its right that stretch to 10
	 * pixels from the right edge; each row attaches 6 pixels below the row above.
	 */
	private void createContents(){
		super.setLayout(new FormLayout());

		labelIdentifier = new CLabel(this, SWT.NONE);
		FormData fd_labelIdentifier = new FormData();
		fd_labelIdentifier.top = new FormAttachment(0, 10);
		fd_labelIdentifier.left = new FormAttachment(0, 10);
		fd_labelIdentifier.right = new FormAttachment(0, 85);
		labelIdentifier.setLayoutData(fd_labelIdentifier);
		labelIdentifier.setText("Identifier");

		labelName = new CLabel(this, SWT.NONE);
		FormData fd_labelName = new FormData();
		fd_labelName.right = new FormAttachment(labelIdentifier, 0, SWT.RIGHT);
		fd_labelName.top = new FormAttachment(labelIdentifier, 6);
		fd_labelName.left = new FormAttachment(labelIdentifier, 0, SWT.LEFT);
		labelName.setLayoutData(fd_labelName);
		labelName.setText("Name");

		labelDescription = new CLabel(this, SWT.NONE);
		FormData fd_labelDescription = new FormData();
		fd_labelDescription.right = new FormAttachment(labelIdentifier, 0, SWT.RIGHT);
		fd_labelDescription.top = new FormAttachment(labelName, 6);
		fd_labelDescription.left = new FormAttachment(labelIdentifier, 0, SWT.LEFT);
		labelDescription.setLayoutData(fd_labelDescription);
		labelDescription.setText("Description");

		// Read-only and disabled; only setInput fills it, from the persisted rule id.
		textIdentifier = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		GuiUtils.setControlEnable(textIdentifier, false);
		FormData fd_textIdentifier = new FormData();
		fd_textIdentifier.bottom = new FormAttachment(labelIdentifier, 0, SWT.BOTTOM);
		fd_textIdentifier.top = new FormAttachment(0, 10);
		fd_textIdentifier.left = new FormAttachment(labelIdentifier, 6);
		fd_textIdentifier.right = new FormAttachment(100, -10);
		textIdentifier.setLayoutData(fd_textIdentifier);

		textName = new Text(this, SWT.BORDER);
		FormData fd_textName = new FormData();
		fd_textName.right = new FormAttachment(textIdentifier, 0, SWT.RIGHT);
		fd_textName.bottom = new FormAttachment(labelName, 0, SWT.BOTTOM);
		fd_textName.top = new FormAttachment(textIdentifier, 6);
		fd_textName.left = new FormAttachment(labelName, 6);
		textName.setLayoutData(fd_textName);

		// Multi-line field whose bottom sits 103 pixels below the name field's bottom, so it is
		// much taller than the single-line rows.
		textDescription = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		FormData fd_textDescription = new FormData();
		fd_textDescription.right = new FormAttachment(100, -10);
		fd_textDescription.left = new FormAttachment(labelDescription, 6);
		fd_textDescription.bottom = new FormAttachment(textName, 103, SWT.BOTTOM);
		fd_textDescription.top = new FormAttachment(textName, 6);
		textDescription.setLayoutData(fd_textDescription);

		labelClass = new CLabel(this, SWT.NONE);
		labelClass.setToolTipText("Rule Validation Class");
		FormData fd_labelClass = new FormData();
		fd_labelClass.right = new FormAttachment(labelIdentifier, 0, SWT.RIGHT);
		// The 82 pixel gap below the description label pushes this row under the taller
		// description text.
		fd_labelClass.top = new FormAttachment(labelDescription, 82);
		fd_labelClass.left = new FormAttachment(labelIdentifier, 0, SWT.LEFT);
		labelClass.setLayoutData(fd_labelClass);
		labelClass.setText("Rule Class");

		// Left edge at the identifier field's right edge minus 21 and right edge on that same
		// edge, so the button is 21 pixels wide at the far right.
		buttonViewRuleClass = new Button(this, SWT.NONE);
		buttonViewRuleClass.setToolTipText("View Rule Class");
		buttonViewRuleClass.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/COFFEE_SMALL.png"));
		FormData fd_buttonViewRuleClass = new FormData();
		fd_buttonViewRuleClass.right = new FormAttachment(textIdentifier, 0,
				SWT.RIGHT);
		fd_buttonViewRuleClass.bottom = new FormAttachment(labelClass, 0,
				SWT.BOTTOM);
		fd_buttonViewRuleClass.left = new FormAttachment(textIdentifier, -21);
		fd_buttonViewRuleClass.top = new FormAttachment(textDescription, 6);
		buttonViewRuleClass.setLayoutData(fd_buttonViewRuleClass);
		// The rule class field is read-only, so this dialog is the form's only way to change it;
		// with no validator any string is accepted, and Cancel leaves the text unchanged.
		buttonViewRuleClass.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				InputDialog dlg = new InputDialog(getShell(), "Rule Class", "Rule Validation Class", textRuleValidationClass.getText(), null);
				if(dlg.open()==Window.OK) textRuleValidationClass.setText(dlg.getValue());
			}
		});

		// Created after the button because its right edge attaches 6 pixels left of the button.
		textRuleValidationClass = new Text(this, SWT.LEFT | SWT.BORDER | SWT.READ_ONLY);
		FormData fd_textRuleValidationClass = new FormData();
		fd_textRuleValidationClass.right = new FormAttachment(buttonViewRuleClass, -6, SWT.LEFT);
		fd_textRuleValidationClass.bottom = new FormAttachment(labelClass, 0, SWT.BOTTOM);
		fd_textRuleValidationClass.top = new FormAttachment(textDescription, 6);
		fd_textRuleValidationClass.left = new FormAttachment(textIdentifier, 0, SWT.LEFT);
		textRuleValidationClass.setLayoutData(fd_textRuleValidationClass);

		labelEventType = new CLabel(this, SWT.NONE);
		labelEventType.setToolTipText("Event Type On Failing Validation");
		FormData fd_labelEventType = new FormData();
		fd_labelEventType.right = new FormAttachment(labelIdentifier, 0, SWT.RIGHT);
		fd_labelEventType.top = new FormAttachment(labelClass, 6);
		fd_labelEventType.left = new FormAttachment(labelIdentifier, 0, SWT.LEFT);
		labelEventType.setLayoutData(fd_labelEventType);
		labelEventType.setText("Event Type");

		// Event type list covering every event type, via ComboDaoDataLuEventTypeAllSGA.
		comboEventType = new ComboControler(this, ComboDaoDataLuEventTypeAllSGA.getInstance());
		
		fd_comboEventType = new FormData();
		fd_comboEventType.top = new FormAttachment(textRuleValidationClass, 4);
		fd_comboEventType.right = new FormAttachment(textIdentifier, 0, SWT.RIGHT);
		fd_comboEventType.left = new FormAttachment(textIdentifier, 0, SWT.LEFT);
		comboEventType.getCombo().setLayoutData(fd_comboEventType);
		
		labelRecepientType = new CLabel(this, SWT.NONE);
		labelRecepientType.setToolTipText("Recepient Type");
		FormData fd_labelRecepientType = new FormData();
		fd_labelRecepientType.right = new FormAttachment(labelIdentifier, 0, SWT.RIGHT);
		fd_labelRecepientType.top = new FormAttachment(labelEventType, 6);
		fd_labelRecepientType.left = new FormAttachment(labelIdentifier, 0, SWT.LEFT);
		labelRecepientType.setLayoutData(fd_labelRecepientType);
		labelRecepientType.setText("Recepient");

		comboRecepientType = new ComboControler(this, ComboDaoDataRecipientTypeSGA.getInstance());

		// Set only now because it needs the recipient type combo: the event type combo ends 4
		// pixels above it.
		fd_comboEventType.bottom = new FormAttachment(comboRecepientType.getCombo(), -4);
		FormData fd_comboRecepientType = new FormData();
		fd_comboRecepientType.right = new FormAttachment(textIdentifier, 0, SWT.RIGHT);
		fd_comboRecepientType.bottom = new FormAttachment(labelRecepientType, 0, SWT.BOTTOM);
		// Top fixed at 219 pixels from the composite's top rather than attached to the row above.
		fd_comboRecepientType.top = new FormAttachment(0, 219);
		fd_comboRecepientType.left = new FormAttachment(textIdentifier, 0, SWT.LEFT);
		comboRecepientType.getCombo().setLayoutData(fd_comboRecepientType);
		// Picking a recipient type swaps the recipient ID list; default selection (such as Enter)
		// is ignored.
		comboRecepientType.getCombo().addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				manageRecepientTypeChanged();	
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		lblRecepientId = new CLabel(this, SWT.NONE);
		FormData fd_lblRecepientId = new FormData();
		fd_lblRecepientId.right = new FormAttachment(labelIdentifier, 0, SWT.RIGHT);
		fd_lblRecepientId.top = new FormAttachment(labelRecepientType, 6);
		fd_lblRecepientId.left = new FormAttachment(labelIdentifier, 0, SWT.LEFT);
		lblRecepientId.setLayoutData(fd_lblRecepientId);
		lblRecepientId.setText("Recepient ID");

		// Starts with no data source; manageRecepientTypeChanged gives it one once a recipient
		// type is chosen.
		comboRecepientID = new ComboControler(this, null);
		FormData fd_comboRecepientID = new FormData();
		fd_comboRecepientID.right = new FormAttachment(textIdentifier, 0, SWT.RIGHT);
		fd_comboRecepientID.bottom = new FormAttachment(lblRecepientId, 0, SWT.BOTTOM);
		fd_comboRecepientID.top = new FormAttachment(comboRecepientType.getCombo(), 4);
		fd_comboRecepientID.left = new FormAttachment(textIdentifier, 0, SWT.LEFT);
		comboRecepientID.getCombo().setLayoutData(fd_comboRecepientID);
			
		labelAproval = new CLabel(this, SWT.NONE);
		FormData fd_labelAproval = new FormData();
		fd_labelAproval.right = new FormAttachment(labelIdentifier, 0, SWT.RIGHT);
		fd_labelAproval.top = new FormAttachment(lblRecepientId, 6);
		fd_labelAproval.left = new FormAttachment(labelIdentifier, 0, SWT.LEFT);
		labelAproval.setLayoutData(fd_labelAproval);
		labelAproval.setText("Approval");
		
		checkBoxApproval = new Button(this, SWT.CHECK);
		FormData fd_checkBoxApproval = new FormData();
		// Left at the label's right plus 6 and right at the label's right plus 19, so the check
		// box is 13 pixels wide.
		fd_checkBoxApproval.right = new FormAttachment(labelAproval, 19, SWT.RIGHT);
		fd_checkBoxApproval.bottom = new FormAttachment(labelAproval, 0, SWT.BOTTOM);
		fd_checkBoxApproval.top = new FormAttachment(comboRecepientID.getCombo(), 6);
		fd_checkBoxApproval.left = new FormAttachment(labelAproval, 6);
		checkBoxApproval.setLayoutData(fd_checkBoxApproval);
	
	}
	
	/**
	 * Swaps the recipient ID list to match the selected recipient type (1 employee, 2 manager, 3
	 * team) and clears the old selection first. The previous recipient is only reselected when
	 * the type is still the one the rule was loaded with, because the stored id belongs to that
	 * type. Other type values leave the list source unchanged. Needs a loaded rule
	 * and a selected recipient type.
	 */
	void manageRecepientTypeChanged() {
		int type = Convertion.toInt(comboRecepientType.getSelection().getKey());
		comboRecepientID.setSelection(null);
		// Example: a rule loaded with type 3 sets initialType to 3, and setInput's call reselects
		// the stored team. If the user switches to 1, the employee list shows with nothing
		// selected. Switching back to 3 reloads that same team.
		switch (type) {
		case 1:
			//Ajoute la liste des employé
			comboRecepientID.setComboDaoDataAbstract(ComboDaoDataEmpUserSGA.getInstance());
			if(type==initialType){
				// The stored recipient id is loaded as an employee through EmpFactory, tagged with
				// this editor's client tag.
				comboRecepientID.setSelection(EmpFactory.getInstance().loadEmp(validationRule.getRecepientId(), getClientTag()));
			}
			break;
		case 2:
			//Ajoute la liste de recipient Manager
			comboRecepientID.setComboDaoDataAbstract(ComboDaoDataRecipientManagerSGA.getInstance());
			if(type==initialType){
				// Manager recipients are resolved from the combo's own data source by int id
				// instead of through EmpFactory, so the long id is narrowed with intValue.
				comboRecepientID.setSelection(ComboDaoDataRecipientManagerSGA.getInstance().getIClient(validationRule.getRecepientId().intValue()));
			}
			break;

		case 3:
			//Ajoute la liste des team
			comboRecepientID.setComboDaoDataAbstract(ComboDaoDataEmpTeamSGA.getInstance());
			if(type==initialType){
				// The stored recipient id is loaded as a team through EmpFactory.
				comboRecepientID.setSelection(EmpFactory.getInstance().loadTeam(validationRule.getRecepientId(), getClientTag()));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void createContents(Composite composite) {
		// Reparents this composite, gives the new parent a FormLayout, and makes the parent span
		// the full width with 5 pixel side margins; that FormData only takes effect if the
		// parent's own parent also uses a FormLayout.
		this.setParent(composite);
		this.getParent().setLayout(new FormLayout());
		FormData fd_parent = new FormData();
		fd_parent.top = new FormAttachment(0,0);
		fd_parent.left = new FormAttachment(0,5);
		fd_parent.right = new FormAttachment(100,-5);
		this.getParent().setLayoutData(fd_parent);
		// Widgets are built only after reparenting, so they are created inside this composite in
		// its new parent.
		createContents();
	}
	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public ClientTag getClientTag() {
		return TAG;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public Control getControl() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Seven controls, each keyed as ID plus "." plus the field name; the identifier text and
		// the event type combo are not in the list.
		List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>();
		lgptc.add(new GuiPartToControl(ID, textName, ID+".textName"));
		lgptc.add(new GuiPartToControl(ID, textDescription, ID+".textDescription"));
		lgptc.add(new GuiPartToControl(ID, textRuleValidationClass, ID+".textRuleValidationClass"));
		lgptc.add(new GuiPartToControl(ID, buttonViewRuleClass, ID+".buttonViewRuleClass"));
		lgptc.add(new GuiPartToControl(ID, comboRecepientType.getCombo(), ID+".comboRecepientType"));
		lgptc.add(new GuiPartToControl(ID, comboRecepientID.getCombo(), ID+".comboRecepientID"));
		lgptc.add(new GuiPartToControl(ID, checkBoxApproval, ID+".checkBoxApproval"));
		
		return lgptc;
	}

	@Override
	public IClient getInput() {
		// With a rule loaded, copies every editable widget back into it in place.
		if(validationRule==null) return null;
		
		validationRule.setName(textName.getText());
		validationRule.setDescription(textDescription.getText());
		validationRule.setRuleValidationClass(textRuleValidationClass.getText());
		validationRule.setLuEventType((LuEventTypeClient)comboEventType.getSelection());
		// Expects a recipient type to be selected; its key is converted to the int stored on the
		// rule.
		int type = Convertion.toInt(comboRecepientType.getSelection().getKey());
		validationRule.setRecepientType(type);

		// The recipient id is read differently per type: the user id of an employee, the key of a
		// manager entry converted to long, or the id of a team. The casts rely on
		// manageRecepientTypeChanged having loaded the matching list, and any other type keeps the
		// rule's previous id.
		switch (type) {
		case 1:
			validationRule.setRecepientId(((EmpUserClient)comboRecepientID.getSelection()).getUserId());
			break;

		case 2:
			validationRule.setRecepientId(Convertion.toLong(comboRecepientID.getSelection().getKey()));
			break;

		case 3:
			validationRule.setRecepientId(((EmpTeamClient)comboRecepientID.getSelection()).getTeamId());
			break;
		default:
			break;
		}
		validationRule.setApproval(checkBoxApproval.getSelection());

		return validationRule;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public boolean hasInput() {
		// True exactly while a rule is loaded, i.e. between a rule setInput and the next clearing
		// input.
		if(validationRule!=null) return true;
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if(daoClient==null || validationRule==null) return false;
		
		// Statuses and patterns never count as the same input, even before the equality check is
		// reached.
		if(ClassUtils.isInstanceOf(daoClient, new Class[]{LuOrderStatutClient.class, OmValidationPatternClient.class} )) return false;
		
		// Sameness is decided by the rule's own equals against the candidate.
		return validationRule.equals(daoClient);
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Patterns and statuses are accepted as well as rules, which lets setInput receive them
		// and clear the form.
		return ClassUtils.isInstanceOf(daoClient, new Class[]{OmValidationPatternClient.class, OmValidationRuleClient.class, LuOrderStatutClient.class});
	}

	@Override
	public void repaint() {
	}

	@Override
	public void requestFocus() {
		this.setFocus();
	}

	/**
	 * Null, an order status or a validation pattern clears the form and drops the loaded rule. Any
	 * other input is cast to a rule.
	 */
	@Override
	public void setInput(IClient input) {
		if(input==null || input instanceof LuOrderStatutClient || input instanceof OmValidationPatternClient){
			resetFields();			
			return;
		}

		try {
			// The rule is stored before the fields are filled, so it stays loaded even if a
			// FetchException stops the filling partway.
			validationRule = (OmValidationRuleClient)input;		
			textName.setText(Convertion.toStringSansNull(validationRule.getName()));
			textDescription.setText(Convertion.toStringSansNull(validationRule.getDescription()));
			checkBoxApproval.setSelection(validationRule.isApproval());
			textRuleValidationClass.setText(validationRule.getRuleValidationClass());
			textRuleValidationClass.setToolTipText(validationRule.getRuleValidationClass());
			comboEventType.setSelection(validationRule.getLuEventType());
			// Captured before the recipient type is selected and before manageRecepientTypeChanged
			// runs, so that call sees the loaded type as unchanged and reselects the stored
			// recipient.
			initialType = validationRule.getRecepientType();
			comboRecepientType.setSelection(ComboDaoDataRecipientTypeSGA.getInstance().getIClient(initialType));
			// Only non-volatile rules show their id; volatile ones leave the identifier blank.
			if(!validationRule.isVolatile()){
				textIdentifier.setText(validationRule.getValidationRuleId().toString());	
			}else{
				textIdentifier.setText("");	
			}
			// Must run last: it reads the recipient type selected above, initialType and
			// validationRule.
			manageRecepientTypeChanged();
		} catch (FetchException e) {
			// Logs the rule's class and id; the form may be left partly filled.
			logger.error("for "+((OmValidationRuleClient)input).getClass().getCanonicalName()+", id : "+((OmValidationRuleClient)input).getValidationRuleId(), e);
		}
	}
	private void resetFields() {
		// Dropping the rule makes hasInput false and getInput return null; initialType is left as
		// is, because setInput sets it again before it is next read.
		validationRule = null;		
		textIdentifier.setText("");
		textName.setText("");
		textDescription.setText("");
		textRuleValidationClass.setText("");
		textRuleValidationClass.setToolTipText("");
		comboEventType.setSelection(null);
		comboRecepientID.setSelection(null);
		comboRecepientType.setSelection(null);
		checkBoxApproval.setSelection(false);
	}	
	
	@Override
	public boolean validateInput() {
		// Only the name and the rule class are checked: for example, name "X" with an empty class
		// gives false, and the combos and check box are never checked.
		String name = textName.getText();
		String clazz = textRuleValidationClass.getText();
		
		if(name!=null && name.length()>0
				&& clazz!=null && clazz.length()>0) return true;
		
		return false;
	}

	@Override
	public boolean isWritable() {
		// The form always reports itself as writable.
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public void softRefresh() {
	}


}
