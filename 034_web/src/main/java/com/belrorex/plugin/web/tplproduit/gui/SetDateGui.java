/*
 * Edits a SetDateClient through a Permanent check box and two date choosers. Ticking Permanent
 * fills the choosers with fixed bounds from Convertion and disables them; unticking enables them
 * again and keeps whatever dates they hold. setInput loads the client and reapplies the Permanent
 * state, validateInput requires both dates with the end not before the start, and getInput writes
 * the three values back into the held client.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.beans.SetDateClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Start and end date for a set of publications; "Permanent" gives the range creationBelrorex to
 * endOfTime.
 */
public class SetDateGui implements IGuiBelrorex {

	/**
	 * Used as the gui id and as the prefix of the one control key.
	 */
	public static final String ID = SetDateGui.class.getCanonicalName();

	protected Composite parent;
	private ClientTag clientTag;
	private SetDateClient input;
	private List<GuiPartToControl> parts;

	private Button permanent;
	private IDateChooserCombo startDate;
	private IDateChooserCombo endDate;

	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public void createContents(Composite composite) {
		parent = composite;
		FormLayout layout = new FormLayout();
		layout.spacing = 2;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		parent.setLayout(layout);

		permanent = new Button(parent, SWT.CHECK);
		// Reacts to the user's clicks; setSelection called from code does not send this event in
		// SWT, which is why setInput calls setPermanent itself.
		permanent.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setPermanent(permanent.getSelection());
			}
		});
		// Both choosers are created before positioning, because the start date is placed after
		// permanent and the end date after the start date's control.
		startDate = new CompuDateChooser(parent);
		endDate = new CompuDateChooser(parent);
		GuiUtils.standardPositionField(parent, "Permanent : ", permanent, null);
		GuiUtils.standardPositionField(parent, "Start Date : ", startDate.getControl(), permanent);
		GuiUtils.standardPositionField(parent, "End Date : ", endDate.getControl(), startDate.getControl());
	}

	/**
	 * Turning the mode off only re-enables the choosers; the fixed bounds stay until the user
	 * changes them.
	 */
	private void setPermanent(boolean on) {
		if (on) {
			startDate.setValue(Convertion.creationBelrorex());
			endDate.setValue(Convertion.endOfTime());
		}
		startDate.setEnabled(!on);
		endDate.setEnabled(!on);
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			// Only the check box is registered; the date choosers are not.
			parts.add(new GuiPartToControl(ID, permanent, ID + ".permanent"));
		}
		return parts;
	}

	@Override
	public IClient getInput() {
		// Needs a client from setInput; the chooser dates are stored even when Permanent is
		// ticked, so they are the fixed bounds in that case.
		input.setPermanent(permanent.getSelection());
		input.setStartDate(startDate.getValue());
		input.setEndDate(endDate.getValue());
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		return input != null;
	}

	@Override
	public boolean inputNeedLocking() {
		// Unlike the feed editors, this one reports that its input needs no locking.
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return input != null && input.equals(daoClient);
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof SetDateClient;
	}

	@Override
	public void repaint() {
		// Lays out this composite only, not its parent.
		parent.layout();
	}

	@Override
	public void setInput(IClient clientInput) {
		// A null input changes nothing, so the widgets keep the previous client's values.
		input = (SetDateClient) clientInput;
		if (input != null) {
			permanent.setSelection(input.isPermanent());
			startDate.setValue(input.getStartDate());
			endDate.setValue(input.getEndDate());
			// Runs after the dates are loaded, so a permanent client gets its stored dates
			// replaced by the fixed bounds and both choosers disabled.
			setPermanent(input.isPermanent());
		}
	}

	@Override
	public boolean validateInput() {
		// The null check comes first so the comparison below never calls before on a null date.
		if (startDate.getValue() == null || endDate.getValue() == null) {
			MessageDialog.openError(parent.getShell(), "Input Error", "Your Publications must have a Start and End Date");
			return false;
		}
		// before is strict, so equal start and end dates are accepted; only an end earlier than
		// the start fails.
		if (endDate.getValue().before(startDate.getValue())) {
			MessageDialog.openError(parent.getShell(), "Input Error", "The End Date must follow the Start Date");
			return false;
		}
		return true;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Publications Dates";
	}

	@Override
	public void requestFocus() {
	}
}
