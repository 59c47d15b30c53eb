/*
 * Builds a form that creates a new marketing event from an existing one, and retires the old
 * event. The constructor loads the action groups once. createContents must run next, because
 * setInput fills its widgets and its first step selects the first group. setInput then keeps the
 * source event, builds a fresh copy of it and fills the form. getInput writes the form values into
 * that copy. archiveInput2Copy closes the source with the copy's start date and saves it, so
 * getInput has to run before it. validateInput checks the form and warns through a message dialog.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewMarcomEventDialogGui implements IGuiBelrorex {

	public static final String	ID				= NewMarcomEventDialogGui.class.getCanonicalName();

	/**
	 * Tag under which the group list is loaded; finalize clears it by name.
	 */
	public ClientTag			actionTag		= ClientPoolTagger.getInstance().createClientTag(
													this.getClass());

	private Composite			parent;

	private ComboViewer			cmbAction;

	private IDateChooserCombo	cmbStartDate;

	private IDateChooserCombo	cmbEndDate;

	private Text				txtEventName;

	private Label				lblPhoneNumber;

	/**
	 * input2Copy is the event being replaced; input2Return is the new event built from it. Both
	 * stay null until setInput receives a MarketMarcomEventClient.
	 */
	private MarketMarcomEventClient				input2Copy;
	private MarketMarcomEventClient				input2Return;

	private List<MarketMarcomDrtfGroupClient>	actionInput= new ArrayList<MarketMarcomDrtfGroupClient>();

	/**
	 * The group list must be loaded here, before createContents, which binds it to the action
	 * combo and selects its element 0. An empty list would make that selection throw.
	 */
	public NewMarcomEventDialogGui() {
		super();
		// load once all the MarcomGDrtf
		actionInput = MarketFactory.getInstance().loadAllMarcomGroupDrtfWith1L(this.actionTag);
	}

	@Override
	protected void finalize() throws Throwable {

		ClientPoolTagger.getInstance().clearClientTag(actionTag.getName());
		super.finalize();

	}

	@Override
	public ClientTag getClientTag() {

		// Asks the tagger for a tag for this class on each call rather than returning actionTag;
		// archiveInput2Copy saves under this tag.
		return ClientPoolTagger.getInstance().createClientTag(this.getClass());

	}

	public IClient getInput() {

		// Requires setInput to have run, or input2Return is null. Requires an action to be
		// selected, or the cast yields null and getName fails. The action is stored as the group's
		// name, not the group object.
		this.input2Return.setPublishedPhoneNumber(this.lblPhoneNumber.getText());
		this.input2Return.setName(this.txtEventName.getText());
		this.input2Return.setAction((
				(MarketMarcomDrtfGroupClient) ((IStructuredSelection) this.cmbAction.getSelection()).getFirstElement())
				.getName());
		this.input2Return.setEventDate(this.cmbStartDate.getValue());
		this.input2Return.setEndDate(this.cmbEndDate.getValue());

		return this.input2Return;

	}

	public void setInput(final IClient input) {

		// Inputs of any other type are ignored, leaving the form and both events untouched.
		if (input instanceof MarketMarcomEventClient) {

			this.input2Copy = (MarketMarcomEventClient) input;
			this.copyMarcomEvent();

			this.lblPhoneNumber.setText(input2Copy.getPublishedPhoneNumber());
			this.txtEventName.setText(input2Copy.getName());

			// The match ignores case and the loop does not stop at the first hit, so the last
			// matching group wins. With no match, the combo keeps the first group selected in
			// createContents.
			for (MarketMarcomDrtfGroupClient gDrtf : actionInput) {

				if (gDrtf.getName().toUpperCase().equals(input2Copy.getAction().toUpperCase())) {
					this.cmbAction.setSelection(new StructuredSelection(gDrtf));
				}

			}

			// The new event starts today, not on the source's date. Its end date is taken over
			// from the source.
			this.cmbStartDate.setValue(new Date());
			this.cmbEndDate.setValue(input2Copy.getEndDate());
		}
	}

	private void copyMarcomEvent() {

		// Only the incoming phone number is carried over. Activity and modifiability flags become
		// true, amounts 0.00, counters 0 and text fields empty. Name, action, dates and the
		// published number are filled in later by getInput.
		this.input2Return = MarketFactory.getInstance().createVolatileMarcomEventClient();
		this.input2Return.setActiveEvent(true);
		this.input2Return.setCostPerClick(0.00);
		this.input2Return.setFaxTifPath("");
		this.input2Return.setIncomingPhoneNumber(this.input2Copy.getIncomingPhoneNumber());
		this.input2Return.setMarcomRef("");
		this.input2Return.setModifiableEvent(true);
		this.input2Return.setPotentialTarget(0l);
		this.input2Return.setProductOffer("");
		this.input2Return.setResultLoaded(false);
		this.input2Return.setSellPrice(0.00);
		this.input2Return.setTargetedNumber(0l);
		this.input2Return.setTargetEmp("");
		this.input2Return.setTargetReached(0l);
		this.input2Return.setTargetStrategy("");

	}

	/**
	 * Needs getInput first, since the source's end date becomes input2Return's event date, which
	 * only getInput sets. With a new start of 2 March, the old event ends on 2 March and is saved
	 * as inactive and no longer modifiable.
	 */
	public void archiveInput2Copy() {

		this.input2Copy.setModifiableEvent(false);
		this.input2Copy.setActiveEvent(false);
		this.input2Copy.setEndDate(this.input2Return.getEventDate());

		MarketFactory.getInstance().saveMarcomEvent(this.input2Copy,
				UserContextSGS.getInstance().getSystemUserId(), 0, this.getClientTag());

	}

	/**
	 * The parent gets a FormLayout. The input grid is two columns of label and field pairs, placed
	 * 50 px from the left and 90 px from the top. The icon and the phone label sit above the grid,
	 * and the buttons sit at the bottom right.
	 */
	public void createContents(final Composite parentComposite) {

		this.parent = parentComposite;
		this.parent.setLayout(new FormLayout());

		Composite composite = new Composite(this.parent, SWT.NONE);
		FormData fd_composite = new FormData();
		fd_composite.left = new FormAttachment(0, 50);
		fd_composite.right = new FormAttachment(100, -5);
		fd_composite.top = new FormAttachment(0, 90);
		composite.setLayoutData(fd_composite);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);

		Label lblEventName = new Label(composite, SWT.NONE);
		lblEventName.setText("Event Name :"); //$NON-NLS-1$

		this.txtEventName = new Text(composite, SWT.BORDER);
		GridData gd_txtEventName = new GridData(SWT.FILL, SWT.CENTER, false, false);
		this.txtEventName.setLayoutData(gd_txtEventName);

		Label lblAction = new Label(composite, SWT.NONE);
		lblAction.setText("Action :"); //$NON-NLS-1$


		this.cmbAction = new ComboViewer(composite, SWT.BORDER);
		Combo comboAction = this.cmbAction.getCombo();
		GridData gd_comboAction = new GridData(SWT.FILL, SWT.CENTER, true, false);
		comboAction.setLayoutData(gd_comboAction);

		this.cmbAction.setContentProvider(BelrorexContentProviderSGA.getInstance());

		this.cmbAction.setLabelProvider(new ILabelProvider() {

			public Image getImage(final Object element) {
				return null;
			}

			public String getText(final Object element) {

				return ((MarketMarcomDrtfGroupClient) element).getName();

			}

			public void addListener(final ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(final Object element, final String property) {
				return false;
			}

			public void removeListener(final ILabelProviderListener listener) {
			}
		});

		this.cmbAction.setInput(this.actionInput);
		// Gives the combo a selection from the start, so validateInput's action check passes
		// unless the user clears it.
		this.cmbAction.setSelection(new StructuredSelection(this.actionInput.get(0)));

		Label lblEventDate = new Label(composite, SWT.NONE);
		lblEventDate.setText("Start Date :"); //$NON-NLS-1$

		this.cmbStartDate = new CompuDateChooser(composite);
		this.cmbStartDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label lblEndDate = new Label(composite, SWT.NONE);
		lblEndDate.setText("End Date :"); //$NON-NLS-1$

		this.cmbEndDate = new CompuDateChooser(composite);
		this.cmbEndDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label label = new Label(this.parent, SWT.NONE);
		label.setImage(ImagesResourcesManager.getImage("icons/SMALL/SMS_SMALL.png")); //$NON-NLS-1$
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(0, 15);
		fd_label.left = new FormAttachment(0, 5);
		label.setLayoutData(fd_label);

		// No selection listener is attached to either button in this method.
		Button btnValidate = new Button(this.parent, SWT.NONE);
		btnValidate.setImage(ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png")); //$NON-NLS-1$
		FormData fd_btnValidate = new FormData();

		btnValidate.setLayoutData(fd_btnValidate);
		btnValidate.setText("Validate"); //$NON-NLS-1$

		Button btnCancel = new Button(this.parent, SWT.NONE);
		// The Validate button's attachments refer to btnCancel, so they can only be set after
		// Cancel exists. Validate sits 7 px left of Cancel, top edges aligned.
		fd_btnValidate.right = new FormAttachment(btnCancel, -7, SWT.LEFT);
		fd_btnValidate.top = new FormAttachment(btnCancel, 0, SWT.TOP);
		btnCancel.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png")); //$NON-NLS-1$
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.bottom = new FormAttachment(100, -5);
		fd_btnCancel.right = new FormAttachment(100, -5);
		// Cancel stretches from x=295 to 5 px short of the right edge, and sits 5 px above the
		// bottom.
		fd_btnCancel.left = new FormAttachment(0, 295);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel"); //$NON-NLS-1$

		// Shows the copied published phone number in blue, 18-point bold italic. getInput reads it
		// back unchanged, since a label cannot be edited.
		this.lblPhoneNumber = new Label(this.parent, SWT.NONE);
		this.lblPhoneNumber.setForeground(GuiUtils.getColor(0, 0, 255));
		this.lblPhoneNumber.setFont(GuiUtils.getFont(18, SWT.BOLD | SWT.ITALIC));
		FormData fd_lblPhoneNumber = new FormData();
		fd_lblPhoneNumber.top = new FormAttachment(0, 25);
		fd_lblPhoneNumber.left = new FormAttachment(0, 80);
		this.lblPhoneNumber.setLayoutData(fd_lblPhoneNumber);

		this.createActions();
	}

	private void createActions() {
	}

	public List<Action> getActions() {

		return new ArrayList<Action>();

	}

	public List<ContexteMenu> getContexteMenus() {

		return new ArrayList<ContexteMenu>();

	}

	public void repaint() {
	}

	public String getGuiId() {

		return ID;

	}

	public List<GuiPartToControl> getGuiPartsToControl() {

		// Registers the four editable controls, each under the key ID plus the field name, for
		// example ID + ".cmbAction". The phone label is not included.
		List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>();
		lgptc.add(new GuiPartToControl(ID, txtEventName, ID + ".txtEventName"));
		lgptc.add(new GuiPartToControl(ID, cmbAction.getControl(), ID + ".cmbAction"));
		lgptc.add(new GuiPartToControl(ID, cmbStartDate.getControl(), ID + ".cmbStartDate"));
		lgptc.add(new GuiPartToControl(ID, cmbEndDate.getControl(), ID + ".cmbEndDate"));

		return lgptc;
	}

	public ISelectionProvider getSelectionProvider() {

		return null;

	}

	public boolean hasInput() {

		// True once setInput has built the copy from a MarketMarcomEventClient.
		if (this.input2Return == null) {
			return false;
		} else {
			return true;
		}

	}

	public boolean inputNeedLocking() {
		return true;
	}

	public boolean isSameInput(final IClient daoClient) {

		// Compares the argument's marcom event id with that of the copy, not the source event.
		// Null on either side, or any other type, gives false.
		if ((daoClient == null) || (this.input2Return == null)) {
			return false;
		} else {
			if (daoClient instanceof MarketMarcomEventClient) {
				if (((MarketMarcomEventClient) daoClient).getMarcomEventId().equals(
						this.input2Return.getMarcomEventId())) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}


	}

	/**
	 * In this case only MarketMarcomEventClient are accepted, matching what setInput takes
	 */
	public boolean isValidCandidateInput(final IClient daoClient) {

		// Any non-null MarketMarcomEventClient is accepted; null or other types are rejected.
		if (daoClient == null) {
			return false;
		} else {
			if (daoClient instanceof MarketMarcomEventClient) {
				return true;
			} else {
				return false;
			}
		}

	}

	public boolean validateInput() {


		// Errors are gathered into one message so that one warning lists them all. For example, an
		// empty name plus an end date before the start date produces two lines.
		String msg = ""; //$NON-NLS-1$
		boolean check = true;

		// Only a truly empty name fails; a name of spaces passes.
		if (this.txtEventName.getText().isEmpty()) {

			msg += "Event Name cannot be null.\n";
			check = false;

		}


		// Date.before is strict, so an end date equal to the start date passes. A missing date is
		// reported on its own.
		if (this.cmbStartDate.getValue() == null || this.cmbEndDate.getValue() == null) {

			msg += "Start Date and End Date must be set.\n";
			check = false;

		} else if (this.cmbEndDate.getValue().before(this.cmbStartDate.getValue())) {

			msg += "End Date must be higher than Start Date.\n";
			check = false;

		}

		// A failed action check returns false at once, before the warning for name or date errors
		// is shown. Whatever FieldValidation reports then stands alone.
		if (!FieldValidation.validateInputField(this.cmbAction,
				"You have to select an Action in the combo box.")) {

			return false;
		}

		if (!check) {

			// The warning offers a single Cancel button, index 0, as the default. Its result is
			// not read; check alone decides the return value.
			String[] buts = { "Cancel" };

			String msgTxt = "At least one requiered field is wrong check the list below :\n\n";
			msgTxt += msg;

			MessageDialog msgd = new MessageDialog(this.parent.getShell(), "WARNING", null, msgTxt,
					MessageDialog.WARNING, buts, 0);
			msgd.open();

		}

		return check;


	}

	/**
	 * Returns the composite passed to createContents, so it is null before that call.
	 */
	public Control getControl() {

		return this.parent;

	}

	public String getTitle() {

		return "New Marcom Event ...";

	}

	public void requestFocus() {

		// Puts the cursor in the event name field, the first field in the grid.
		this.txtEventName.setFocus();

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
