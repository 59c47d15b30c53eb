/*
 * Shows one validation unit rule in a form and edits it. createContents builds the widgets: text
 * fields, two order-status combos and three checkboxes stacked in a form layout. setInput copies
 * the rule's values into them, or clears them on null. getInput writes the widget values back into
 * the same held object before returning it. Both calls need the widgets, so createContents must
 * run first. getGuiPartsToControl exposes each field under the key ID plus "." plus its field
 * name.
 */
package com.belrorex.plugin.tools.workflowmanager.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuOrderStatutSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.om.OmValidationUnitRuleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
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
import org.eclipse.swt.widgets.Text;

public class ValidationUnitRuleGui implements IGuiBelrorex {

	private static final Logger logger = Logger
			.getLogger(ValidationUnitRuleGui.class);

	public static final String ID = ValidationUnitRuleGui.class
			.getCanonicalName();

	private OmValidationUnitRuleClient input;
	private Composite parent;
	private ClientTag clientTag;
	private Text validationUnitRuleId;
	private Text ordering;
	private Button systemRule;
	private Text description;
	private Text name;
	private Button userRule;
	private Button orderOwnerManager;
	private ComboControler minOrderStatutId;
	private ComboControler maxOrderStatutId;

	@Override
	public ClientTag getClientTag() {
		// Created lazily on the first call, then reused for the life of this instance.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		// Copies each edit back into the held object. The Id field is only displayed and is never
		// written back. With no input held, this returns null and reads no widget.
		if (input != null) {
			// The ordering text goes through Convertion.toLong before it is stored.
			input.setOrdering(Convertion.toLong(ordering.getText()));
			input.setName(name.getText());
			input.setDescription(description.getText());
			// The combo selection is cast to LuOrderStatutClient; both combos list order statuses.
			input.setMinOrderStatut((LuOrderStatutClient) minOrderStatutId.getSelection());
			input.setMaxOrderStatut((LuOrderStatutClient) maxOrderStatutId.getSelection());
			input.setSystemRule(systemRule.getSelection());
			input.setUserRule(userRule.getSelection());
			input.setOrderOwnerManager(orderOwnerManager.getSelection());
		}
		return input;
	}

	@Override
	public void setInput(IClient _input) {
		if (_input != null) {
			try {
				// If the client is not an OmValidationUnitRuleClient, the cast throws before the
				// assignment. The previous input and the widgets stay unchanged, and the error is
				// only logged.
				this.input = (OmValidationUnitRuleClient) _input;
				// A null id or ordering is shown as an empty field rather than the text "null".
				if(input.getValidationUnitRuleId() != null){
					validationUnitRuleId.setText(String.valueOf(input
						.getValidationUnitRuleId()));
				}else{
					validationUnitRuleId.setText("");
				}
				if(input.getOrdering() != null ){
					ordering.setText(String.valueOf(input.getOrdering()));
				}else{
					ordering.setText("");
				}		
				// Name and description go through Convertion.toStringSansNull before reaching the
				// text fields.
				name.setText(Convertion.toStringSansNull(input.getName()));
				description.setText(Convertion.toStringSansNull(input.getDescription()));
				minOrderStatutId.setSelection(input.getMinOrderStatut());
				maxOrderStatutId.setSelection(input.getMaxOrderStatut());
				systemRule.setSelection(input.isSystemRule());
				userRule.setSelection(input.isUserRule());
				orderOwnerManager.setSelection(input.isOrderOwnerManager());
			} catch (Exception e) {
				logger.error("", e);
			}
		} else {
			// Dropping the input makes hasInput false and getInput return null; every widget is
			// reset to empty or unchecked.
			this.input = null;
			validationUnitRuleId.setText("");
			ordering.setText("");
			name.setText("");
			description.setText("");
			minOrderStatutId.setSelection(null);
			maxOrderStatutId.setSelection(null);
			systemRule.setSelection(false);
			userRule.setSelection(false);
			orderOwnerManager.setSelection(false);
		}
		// Runs on both branches and lays the parent out again after the contents change.
		repaint();
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		GuiUtils.setFormLayout(parent);

		validationUnitRuleId = new Text(parent, SWT.BORDER);
		ordering = new Text(parent, SWT.BORDER);
		name = new Text(parent, SWT.BORDER);
		description = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL);
		// Both combos draw from the same ComboDaoDataLuOrderStatutSGA instance, so min and max
		// offer the same status list.
		minOrderStatutId = new ComboControler(parent, ComboDaoDataLuOrderStatutSGA.getInstance());
		maxOrderStatutId = new ComboControler(parent, ComboDaoDataLuOrderStatutSGA.getInstance());
		systemRule = new Button(parent, SWT.CHECK);
		userRule = new Button(parent, SWT.CHECK);
		orderOwnerManager = new Button(parent, SWT.CHECK);
		// Two equal weights split the horizontal sash 50/50.
		int[] size = new int[] { 50, 50 };
		SashForm sash = GuiUtils.createSash(parent, size, SWT.HORIZONTAL,
				null, -1, -1);
		Composite composite = (Composite) sash.getChildren()[0];

		// Limits of 45 characters for the name and 255 for the description.
		name.setTextLimit(45);
		description.setTextLimit(255);

		// Each field is placed below the widget given as the last argument. Id has none, so it
		// sits at the top, and the order here sets the visual order down the form.
		GuiUtils.standardPositionField(parent, "Id", validationUnitRuleId,
				null);
		GuiUtils.standardPositionField(parent, "Ordering", ordering,
				validationUnitRuleId);
		GuiUtils.standardPositionField(parent, "Name", name, ordering);
		GuiUtils.standardPositionField(parent, "Description", description, name);
		GuiUtils.standardPositionField(parent, "Min Statut", minOrderStatutId.getCombo(), description);
		GuiUtils.standardPositionField(parent, "Max Statut", maxOrderStatutId.getCombo(), minOrderStatutId.getCombo());
		GuiUtils.standardPositionField(parent, "System", systemRule, maxOrderStatutId.getCombo());
		GuiUtils.standardPositionField(parent, "User", userRule, systemRule);
		GuiUtils.standardPositionField(parent, "Manager", orderOwnerManager,
				userRule);
		// The sash goes last, below the Manager checkbox, with no label.
		GuiUtils.standardPositionField(parent, null, sash, orderOwnerManager);
		// Gives the multi-line description a larger area than the single-line fields.
		GuiUtils.bigFieldLayout(description, 50, 0);
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		// Each key is ID plus "." plus the field name, e.g. the ordering field is keyed as the
		// canonical class name followed by ".ordering".
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		parts2Control.add(new GuiPartToControl(ID, validationUnitRuleId, ID
				+ ".validationUnitRuleId"));  //$NON-NLS-1$
		parts2Control.add(new GuiPartToControl(ID, ordering, ID + ".ordering")); //$NON-NLS-1$
		parts2Control.add(new GuiPartToControl(ID, name, ID + ".name")); //$NON-NLS-1$
		parts2Control.add(new GuiPartToControl(ID, description, ID	+ ".description")); //$NON-NLS-1$
		parts2Control.add(new GuiPartToControl(ID, minOrderStatutId.getCombo(), ID	+ ".minOrderStatutId")); //$NON-NLS-1$
		parts2Control.add(new GuiPartToControl(ID, maxOrderStatutId.getCombo(), ID	+ ".maxOrderStatutId")); //$NON-NLS-1$
		parts2Control.add(new GuiPartToControl(ID, systemRule, ID + ".systemRule")); //$NON-NLS-1$
		parts2Control.add(new GuiPartToControl(ID, userRule, ID	+ ".userRule")); //$NON-NLS-1$
		parts2Control.add(new GuiPartToControl(ID, orderOwnerManager, ID + ".orderOwnerManager")); //$NON-NLS-1$
		return parts2Control;
	}

	public boolean validateInput() {
		// Returns true for any values, including empty fields.
		return true;
	}

	public List<Action> getActions() {
		// Returns null, not an empty list, as do getContexteMenus and getSelectionProvider.
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public void repaint() {
		// Throws if called before createContents, since parent is still null then; setInput calls
		// it on every path.
		parent.layout();
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		// A pure type check: any OmValidationUnitRuleClient is accepted, whatever its state.
		return (daoClient instanceof OmValidationUnitRuleClient);
	}

	public boolean isSameInput(IClient daoClient) {
		// Compares the held rule with equals. It is false whenever no rule is held.
		if (this.input != null && this.input.equals(daoClient)) {
			return true;
		}
		return false;
	}

	public boolean inputNeedLocking() {
		return true;
	}

	public boolean hasInput() {
		if (input != null) {
			return true;
		} else {
			return false;
		}
	}

	public Control getControl() {
		// The form's parent composite, which is null before createContents.
		return parent;
	}

	public String getTitle() {
		return "Validation Unit Rule";
	}

	public void requestFocus() {
	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {
	}

	public void softRefresh() {
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}

}
