/*
 * Builds an SWT form for editing one LuParameterClient's key, value, type and description, and
 * moves data between that object and the widgets. createContents must run before setInput or
 * getInput, since both use the widget fields it creates. setInput fills the widgets from a
 * parameter, or clears them on null. getInput writes the widget contents back into that same
 * object and returns it, and validateInput checks the key through getInput. The enableField flag,
 * set by enableControles, decides whether the key is editable when the form is built and whether
 * the type combo is listed among the controlled parts.
 */
package com.belrorex.plugin.tools.params.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataParamTypeSGA;
import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ParamsUpdateViewGui implements IGuiBelrorex 
{
	// *********************************************************************************************************
	// Fields for the class
	// *********************************************************************************************************

	public static final String ID = ParamsUpdateViewGui.class.getCanonicalName() ;

	/**
	 * Created lazily by getClientTag and kept for the life of this instance.
	 */
	private ClientTag clientTag                 = null  ;
	private Composite parent                    = null  ;
	private ComboControler type                       ;  // parameter type
	private Combo combo                               ;
	private Text descriptionField                     ;  // parameter description
	private Text valueField                           ;  // parameter value
	private Text keyField                             ;  // parameter key
	/**
	 * Read once by createContents to set the key field's editability, and again on every
	 * getGuiPartsToControl call; false leaves the key read-only and the type combo unlisted.
	 */
	private boolean enableField                 = false ;
	// The input of the gui 
	private LuParameterClient input =  null ;

	public ParamsUpdateViewGui()
	{
	}

	public ClientTag getClientTag() 
	{
		if (this.clientTag == null)
		{
			// The first call asks the shared pool for a tag keyed by this class; later calls
			// return that same tag.
			this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag ;
	}

	@Override
	public void createContents(Composite parent) 
	{
		this.parent = parent ;
		// Every widget below is placed by FormAttachment offsets, relative either to the parent's
		// edges or to sibling widgets.
		FormLayout fl_parent = new FormLayout();
		this.parent.setLayout(fl_parent);

		Label keyLabel = new Label(parent, SWT.RIGHT);
		FormData fd_keyLabel = new FormData();
		// The key label's right edge sits 70 pixels from the parent's left, and the value label
		// right-aligns to it, so both labels end on the same column.
		fd_keyLabel.right = new FormAttachment(0, 70);
		fd_keyLabel.top = new FormAttachment(0, 15);
		keyLabel.setLayoutData(fd_keyLabel);
		keyLabel.setText("Key :");

		this.keyField = new Text(parent, SWT.BORDER);
		FormData fd_keyField = new FormData();
		fd_keyField.top = new FormAttachment(0, 13);
		fd_keyField.left = new FormAttachment(keyLabel, 5, SWT.DEFAULT);
		this.keyField.setLayoutData(fd_keyField);
		// Editability is fixed here from enableField; changing the flag later does not touch this
		// widget.
		this.keyField.setEditable(this.enableField);

		Label valueLabel = new Label(parent, SWT.RIGHT);
		FormData fd_valueLabel = new FormData();
		fd_valueLabel.top = new FormAttachment(keyLabel, 10, SWT.DEFAULT);
		fd_valueLabel.right = new FormAttachment(keyLabel, 0, SWT.RIGHT);
		valueLabel.setLayoutData(fd_valueLabel);
		valueLabel.setText("Value :");

		this.valueField = new Text(parent, SWT.BORDER);
		FormData fd_valueField = new FormData();
		// The value field ends 150 pixels from the parent's top whatever the parent's height,
		// while the description field below fills the rest down to 5 pixels above the bottom.
		fd_valueField.bottom = new FormAttachment(0, 150);
		fd_valueField.right = new FormAttachment(100, -5);
		fd_valueField.top = new FormAttachment(this.keyField, 5, SWT.DEFAULT);
		fd_valueField.left = new FormAttachment(this.keyField, 0, SWT.LEFT);
		this.valueField.setLayoutData(fd_valueField);

		Label descriptionLabel = new Label(parent, SWT.NONE);
		FormData fd_descriptionLabel = new FormData();
		fd_descriptionLabel.top = new FormAttachment(this.valueField, 10, SWT.DEFAULT);
		fd_descriptionLabel.left = new FormAttachment(valueLabel, 0, SWT.LEFT);
		descriptionLabel.setLayoutData(fd_descriptionLabel);
		descriptionLabel.setText("Description");

		this.descriptionField = new Text(parent, SWT.V_SCROLL |SWT.WRAP |SWT.BORDER |SWT.MULTI );
		// Description input is capped at 2000 characters.
		this.descriptionField.setTextLimit(2000);
		FormData fd_description = new FormData();
		fd_description.bottom = new FormAttachment(100, -5);
		fd_description.right = new FormAttachment(100, -5);
		fd_description.top = new FormAttachment(descriptionLabel, 5, SWT.BOTTOM);
		fd_description.left = new FormAttachment(descriptionLabel, 0, SWT.LEFT);
		this.descriptionField.setLayoutData(fd_description);

		Label typeLabel = new Label(parent, SWT.NONE);
		// The key field's right edge is set only now because it attaches to the type label,
		// created on the line above; the row runs key field, 23 px gap, type label, 21 px gap,
		// combo, then 5 px from the parent's right.
		fd_keyField.right = new FormAttachment(typeLabel, -23, SWT.LEFT);
		FormData fd_typeLabel = new FormData();
		fd_typeLabel.top = new FormAttachment(keyLabel, 0, SWT.TOP);
		typeLabel.setLayoutData(fd_typeLabel);
		typeLabel.setText("Type :");

		type = new ComboControler(parent, ComboDaoDataParamTypeSGA.getInstance()) ;

		combo = type.getCombo();
		fd_typeLabel.right = new FormAttachment(combo, -21, SWT.LEFT);

		FormData fd_combo = new FormData();
		fd_combo.bottom = new FormAttachment(this.keyField, 0, SWT.BOTTOM);
		fd_combo.right = new FormAttachment(100, -5);
		// The combo spans the key field's height, starting one pixel above it.
		fd_combo.top = new FormAttachment(this.keyField, -1, SWT.TOP);
		combo.setLayoutData(fd_combo);
		// Force Read only des combo boxes
		combo.setEnabled(false) ;

	}
	public void enableControles(boolean enable) 
	{
		// Only stores the flag; to affect the key field's editability it has to be called before
		// createContents.
		this.enableField = enable ;


	}
	@Override
	public List<Action> getActions() 
	{
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() 
	{
		return null ;

	}

	@Override
	public String getGuiId() 
	{
		return ID ;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() 
	{

        List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>() ;
		lgptc.add(new GuiPartToControl(ID,keyField,ID+".keyField")) ;
		lgptc.add(new GuiPartToControl(ID,valueField ,ID+".valueField")) ;
		// The type combo is handed over for control only while enableField is true; the other
		// three fields are always listed, each under ID plus its own suffix.
		if (this.enableField)lgptc.add(new GuiPartToControl(ID,type.getCombo(),ID+".type")) ;
		lgptc.add(new GuiPartToControl(ID,descriptionField ,ID+".descriptionField")) ;
	        
		return lgptc;
	}


	public IClient getInput() 
	{
		// With no input set, nothing is written back and null is returned.
		if ( this.input != null )
		{
			this.input.setParameterId(this.keyField.getText()) ;
			this.input.setParameterValue(this.valueField.getText()) ;
			// The combo's selection is cast to StringIClient, and its name is stored as the
			// parameter type.
			this.input.setParameterType(((StringIClient)this.type.getSelection()).getName()) ;		
			this.input.setDescription(this.descriptionField.getText()) ;		
		}	
		return this.input ;
	}

	@Override
	public ISelectionProvider getSelectionProvider() 
	{
		return null ;
	}

	@Override
	public boolean inputNeedLocking() 
	{
		return true ;
	}

	@Override
	public boolean isSameInput(IClient daoClient) 
	{
		boolean rt = false ;
		if (daoClient != null && this.input != null)
		{
			if ( daoClient instanceof LuParameterClient )
			{
				// Two parameters count as the same input when their parameter ids are equal; a
				// non-parameter client, a null argument or no current input gives false.
				rt = ((LuParameterClient)daoClient).getParameterId().equals(this.input.getParameterId()) ;
			}
		}
		return rt ;
	}

	@Override
	public boolean isValidCandidateInput( IClient input) 
	{
		// Null counts as valid, matching setInput, which takes null to clear the form.
		if (input == null ) return true ;
		return  input instanceof LuParameterClient  ;
	}

	@Override
	public void repaint()
	{

	}

	@Override
	public void setInput(IClient in) 
	{
		if ( in != null )
		{
			// The cast is unchecked here; isValidCandidateInput is the check that accepts only
			// LuParameterClient or null.
			this.input = (LuParameterClient) in ;

			this.keyField.setText(this.input.getParameterId())  ;
			this.valueField.setText(this.input.getParameterValue()) ;
			this.descriptionField.setText(this.input.getDescription()) ;
			// The stored type string is mapped back to a combo item through the same combo DAO
			// that built the combo.
			this.type.setSelection(ComboDaoDataParamTypeSGA.getInstance().getIClient(this.input.getParameterType())); ;
		}
		else
		{
			this.input = null ;
			this.keyField.setText("")  ;
			this.valueField.setText("") ;
			this.descriptionField.setText("") ;
			// Clearing resets the type combo to its first entry rather than to no selection.
			this.type.setFirstSelection() ;
		}

	}

	@Override
	public boolean validateInput()
	{
		boolean rt = false ;
		if ( ((LuParameterClient)this.getInput()).getParameterId().contains("."))
		{
			rt = true ;
		}
		else
		{
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
		              "Input Error",
		              "The key must contain one or more dot (e.g. 'www.test')."
		         ) ;
		}
		return rt ;
	}

	public boolean hasInput( ) 
	{

		if ( this.input != null )
		{
			return true ;
		}
		else
		{
			return false ;
		}
	}
	public Control getControl()
	{
		return this.parent ;
	}
	public String getTitle() 
	{
		return null ;
	}


	public void requestFocus() 
	{
	}


	@Override
	public boolean isWritable() 
	{
		return true ;
	}
	@Override
	public void setAccessToUncontrolledParts() 
	{

	}
	@Override
	public void softRefresh() 
	{

	}
	@Override
	public void setAccessReadOnlyToUncontrolledParts() 
	{

	}


}
