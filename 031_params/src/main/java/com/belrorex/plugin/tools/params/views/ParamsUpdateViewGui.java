/*
 * Builds the form for one parameter (key, value, type, description) and moves data between it and
 * a LuParameterClient. createContents must run before setInput or getInput, since both touch the
 * widgets it creates. setInput copies the client into the widgets and selects the matching type;
 * getInput writes the widgets back into that same client and returns it, and validateInput checks
 * the key through getInput. The enableField flag sets key editability and whether the type combo
 * is a controlled part.
 */
package com.belrorex.plugin.tools.params.views;

import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.utils.gui.ComboBelrorex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ParamsUpdateViewGui implements IGuiBelrorex {

	/**
	 * ID also prefixes the part names built in getGuiPartsToControl, e.g. ID + ".keyField".
	 */
	public static final String ID = ParamsUpdateViewGui.class.getCanonicalName();
	private Composite parent;
	private ComboBelrorex type;
	private Combo combo;
	private Text descriptionField;
	private Text valueField;
	private Text keyField;
	/**
	 * The flag is read in createContents and getGuiPartsToControl. A change made through
	 * enableControles after createContents alters the part list but not the key field's
	 * editability.
	 */
	private boolean enableField = false;

	private LuParameterClient input;
	/**
	 * Type names shown in the combo. Index 0, "--", is the fallback selection when there is no
	 * input or no matching type.
	 */
	private List<String> lType = new ArrayList<String>();

	/**
	 * object to distinguish clients that are fetched by this view
	 */
	private ClientTag clientTag = null;

	public ClientTag getClientTag()
	{
		if (clientTag == null)
		{
			// The tag is created lazily on the first call and reused after that. Its name joins
			// the canonical class name with the hash code of the Class object, not of this
			// instance.
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass().getCanonicalName()+"@"+getClass().hashCode());
		}
		return clientTag;
	}

	/**
	 * the constructor
	 */
	public ParamsUpdateViewGui()
	{
		// The order matters because setInput selects by index into this list, and "--" must stay
		// first since it is the default.
		lType.add("--");
		lType.add("String");
		lType.add("boolean");
		lType.add("int");
		lType.add("long");
		lType.add("List");
		lType.add("double");
	}

	/**
	 * Create contents of the view part.
	 *
	 * @param _parent
	 */
	public void createContents(Composite _parent) {
		this.parent = _parent;
		this.parent.setLayout(new FormLayout());

		Label keyLabel = new Label(parent, SWT.RIGHT);
		FormData fd_keyLabel = new FormData();
		fd_keyLabel.right = new FormAttachment(0, 40);
		fd_keyLabel.top = new FormAttachment(0, 15);
		keyLabel.setLayoutData(fd_keyLabel);
		keyLabel.setText("Key :");

		keyField = new Text(parent, SWT.BORDER);
		FormData fd_keyField = new FormData();
		fd_keyField.top = new FormAttachment(0, 13);
		fd_keyField.left = new FormAttachment(keyLabel, 5);
		keyField.setLayoutData(fd_keyField);
		// This uses the flag's value at this moment, so enableControles must be called before
		// createContents for the key field to become editable.
		keyField.setEditable(enableField);

		Label valueLabel = new Label(parent, SWT.RIGHT);
		FormData fd_valueLabel = new FormData();
		fd_valueLabel.top = new FormAttachment(keyLabel, 10);
		fd_valueLabel.right = new FormAttachment(keyLabel, 0, SWT.RIGHT);
		valueLabel.setLayoutData(fd_valueLabel);
		valueLabel.setText("Value :");

		valueField = new Text(parent, SWT.BORDER);
		FormData fd_valueField = new FormData();
		fd_valueField.bottom = new FormAttachment(0, 150);
		fd_valueField.right = new FormAttachment(100, -5);
		fd_valueField.top = new FormAttachment(keyField, 5);
		fd_valueField.left = new FormAttachment(keyField, 0, SWT.LEFT);
		valueField.setLayoutData(fd_valueField);

		Label descriptionLabel = new Label(parent, SWT.NONE);
		FormData fd_descriptionLabel = new FormData();
		fd_descriptionLabel.top = new FormAttachment(valueField, 10);
		fd_descriptionLabel.left = new FormAttachment(valueLabel, 0, SWT.LEFT);
		descriptionLabel.setLayoutData(fd_descriptionLabel);
		descriptionLabel.setText("Description");

		descriptionField = new Text(parent, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		descriptionField.setTextLimit(2000);
		FormData fd_description = new FormData();
		fd_description.bottom = new FormAttachment(100, -5);
		fd_description.right = new FormAttachment(100, -5);
		fd_description.top = new FormAttachment(descriptionLabel, 5, SWT.BOTTOM);
		fd_description.left = new FormAttachment(descriptionLabel, 0, SWT.LEFT);
		descriptionField.setLayoutData(fd_description);

		Label typeLabel = new Label(parent, SWT.NONE);
		// The key field's right edge attaches to the type label, so this part of its FormData can
		// only be filled in once that label exists.
		fd_keyField.right = new FormAttachment(typeLabel, -23, SWT.LEFT);
		FormData fd_typeLabel = new FormData();
		fd_typeLabel.top = new FormAttachment(keyLabel, 0, SWT.TOP);
		typeLabel.setLayoutData(fd_typeLabel);
		typeLabel.setText("Type :");

		type = new ComboBelrorex(parent, SWT.BORDER);
		combo = type.getCombo();
		// The row reads key field, label, combo, with the combo's right edge pinned 5 pixels from
		// the parent's edge.
		fd_typeLabel.right = new FormAttachment(combo, -21, SWT.LEFT);
		FormData fd_combo = new FormData();
		fd_combo.bottom = new FormAttachment(keyField, 0, SWT.BOTTOM);
		fd_combo.right = new FormAttachment(100, -5);
		fd_combo.top = new FormAttachment(keyField, -1, SWT.TOP);
		combo.setLayoutData(fd_combo);
		// The combo is created disabled; setInput still sets its selection and getInput still
		// reads it.
		combo.setEnabled(false);

		type.setContentProvider(BelrorexContentProvider.getInstance());
		// The label provider casts each element to String, so the input list must hold only
		// strings, as lType does.
		type.setLabelProvider(new ILabelProvider() {

			@Override
			public Image getImage(Object element) {
				return null;
			}

			@Override
			public String getText(Object selection) {
				return (String) selection;
			}

			@Override
			public void addListener(ILabelProviderListener listener) {
			}

			@Override
			public void dispose() {
			}

			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			@Override
			public void removeListener(ILabelProviderListener listener) {
			}
		});
		type.setInput(lType);
	}

	public void enableControles(boolean b)
	{
		this.enableField = b;
	}


	@Override
	public List<Action> getActions() {
		return null;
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
		List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>();
		lgptc.add(new GuiPartToControl(this.keyField,ID+".keyField"));
		lgptc.add(new GuiPartToControl(this.valueField,ID+".valueField"));
		// The type combo is added only when enableField is true. With the default false, the list
		// holds three parts: key, value and description.
		if (enableField)
		{
			lgptc.add(new GuiPartToControl(this.type.getCombo(),ID+".type"));
		}
		lgptc.add(new GuiPartToControl(this.descriptionField,ID+".descriptionField"));
		return lgptc;
	}


	@Override
	public IClient getInput()
	{
		// With no input, nothing is read from the widgets and null is returned.
		if (this.input != null)
		{
			this.input.setParameterId(this.keyField.getText());
			this.input.setParameterValue(this.valueField.getText());
			this.input.setParameterType((String) this.type.getSelection().getFirstElement());
			this.input.setDescription(this.descriptionField.getText());
		}
		return this.input;
	}



	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean inputNeedLocking()
	{
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Returns false when either side is null, so two empty states never count as the same
		// input.
		if ((daoClient == null) || (this.input == null))
		{
			return false;
		}

		if (daoClient instanceof LuParameterClient)
		{
			// Only parameter ids are compared; differences in value, type or description do not
			// make two inputs differ.
			return ((LuParameterClient)daoClient).getParameterId().equals(this.input.getParameterId());
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient == null)
		{
			// A null candidate is accepted, which matches the branch of setInput that clears the
			// form.
			return true;
		}
		return (daoClient instanceof LuParameterClient);
	}
	@Override
	public void  repaint()
	{

	}

	@Override
	public void setInput(IClient _input) {
		if (_input != null)
		{
			this.input = ((LuParameterClient) _input);
			this.keyField.setText(this.input.getParameterId());
			this.valueField.setText(this.input.getParameterValue());
			this.descriptionField.setText(this.input.getDescription());
			String lpt = null;
			int j = 0;
			// The loop scans the whole list and keeps the last index whose name equals the
			// client's type. With type "int", j ends as 3; with a null or unknown type, j stays 0
			// and "--" is selected.
			for (int i=0; i < lType.size(); i++)
			{
				String tmp = lType.get(i);
				lpt = input.getParameterType();
				if ( (lpt != null) && (tmp.equals(lpt)) )
				{
					j = i;
				}
			}
			StructuredSelection selection = new StructuredSelection(lType.get(j));
			this.type.setSelection(selection);
		}
		else
		{
			// Resetting input makes hasInput return false and getInput return null.
			this.input = null;
			this.keyField.setText("");
			this.valueField.setText("");
			this.descriptionField.setText("");
			StructuredSelection selection = new StructuredSelection(lType.get(0));
			this.type.setSelection(selection);

		}
	}
	@Override
	public boolean validateInput()
	{
		if  (((LuParameterClient) getInput()).getParameterId().contains("."))
		{
			return true;
		}
		else
		{
			// The warning's parent is the active shell of Display.getCurrent(), so this call needs
			// the UI thread.
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Input Error", "The key must contain one or more dot (e.g. 'www.test').");
			return false;
		}
	}

	@Override
	public boolean hasInput() {
		if (this.input != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public Control getControl() {
		// Returns the composite passed to createContents, or null if that method has not run yet.
		return this.parent;
	}

	@Override
	public void requestFocus() {


	}

	@Override
	public String getTitle() {
		return null;
	}
}
