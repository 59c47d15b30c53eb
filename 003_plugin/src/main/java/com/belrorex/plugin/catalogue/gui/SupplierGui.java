/*
 * Shows one supplier record (CatSupplierClient) in an SWT form and copies edits back into it.
 * createContents builds the widgets in two groups and must run before any other method that
 * touches them, because those methods dereference the widgets without checks. setInput fills the
 * widgets from a supplier: a volatile one is used as given, while any other is reloaded through
 * CatFactory under this GUI's client tag. getInput writes the widget values back through getDatas.
 * validateInput checks the required fields and the accountancy number rule, and reports every
 * failure in one dialog.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermDelaySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class SupplierGui implements IGuiBelrorex
{
	/**
	 * Used only to log exceptions caught while setInput fills the form.
	 */
	private static final Logger logger= Logger.getLogger(SupplierGui.class);

	/**
	 * Returned by getGuiId, and also the prefix of every control key in getGuiPartsToControl, e.g.
	 * ID + "phone".
	 */
	public static final String ID= SupplierGui.class.getCanonicalName();
	

	/**
	 * The supplier being edited, or null when there is none; hasInput, isSameInput and softRefresh
	 * all read it. For a non-volatile supplier it holds the reloaded object, not the one passed to
	 * setInput.
	 */
	private CatSupplierClient input= null;
	
	/**
	 * Kept so that repaint can lay out the form again and getControl can return it.
	 */
	private Composite parent;
	
	private Group supplierGroup;
	private Group systemGroup;
	
	/**
	 * Created on first use by getClientTag and then reused.
	 */
	private ClientTag clientTag= null;

	private Text companyName;
	private Text phone;
	private Text street1;
	private Text street2;
	private Text street3;
	private Text postalCode;
	private Text city;
	private Text contactFirstName;
	private Text accountancyNumber;

	/**
	 * The combos wrap the payment term lookup lists, and getSelection returns the chosen lookup
	 * client. validateInput treats a null selection as nothing chosen.
	 */
	private ComboControler paymentTermDelay;
	private ComboControler paymentTerm;

	private Button edi;
	private Button active;

	private Text totalCreditGranted;
	private Text totalCreditUsed;
	private Text ediControllerClass;
	private Text importCatalogClass;
	private Text fileSeparator;
	private Text categoryMark;
	private Text descriptionMark;
	private Text emailBuyOrder;
	
	public SupplierGui()
	{
		super();
	}
	

	/**
	 * @return the clientTag
	 */
	@Override
	public ClientTag getClientTag()
	{
		/**
		 * We get a tag for that Gui, for all clients we will possess
		 */
		if (clientTag == null)
				clientTag= ClientPoolTagger.getInstance().createClientTag(getClass());

		// Because the tag is created only once, every loadCatSupplier call made from this GUI
		// receives the same tag.
		return clientTag;
	}


	/**
	 * Flushes the widgets into input before returning it, so the caller sees the current edits; a
	 * null input is returned without reading any widget.
	 */
	@Override
	public IClient getInput()
	{
		//We want the latest valid datas
		if (input != null)
			getDatas();
		
		return input;
	}



	/**
	 * A volatile supplier is kept as is, with both combos reset to their first entry and a plain
	 * heading. Any other supplier is reloaded by id, its lookup values are selected in the combos,
	 * and its id is added to the heading, e.g. "Supplier 42".
	 */
	@Override
	public void setInput(IClient _input)
	{
		if (_input != null)
		{
			try
			{
				if (_input.isVolatile())
				{
					input= (CatSupplierClient) _input;
					paymentTerm.getCombo().select(0);
					paymentTermDelay.getCombo().select(0);
					
					supplierGroup.setText("Supplier");
				}
				else
				{
					// This replaces input with the freshly loaded object, so later edits go to
					// that object and not to the caller's.
					input=	CatFactory.getInstance().loadCatSupplier(((CatSupplierClient) _input).getSupplierId(), getClientTag());
					paymentTerm.setSelection(input.getLuPaymentTerm());
					paymentTermDelay.setSelection(input.getLuPaymentTermDelay());
					
					supplierGroup.setText("Supplier " + input.getSupplierId());
				}
				
				companyName.setText(input.getName());
				phone.setText(input.getMainPhone());
				street1.setText(input.getStreet1());
				street2.setText(input.getStreet2());
				street3.setText(input.getStreet3());
				postalCode.setText(input.getPostalCode());
				city.setText(input.getCity());
		
				// Numeric values are shown through String.valueOf, and getDatas parses them back
				// with Convertion.
				totalCreditGranted.setText(String.valueOf(input.getTotalCreditGranted()));
				totalCreditUsed.setText(String.valueOf(input.getTotalCreditUsed()));
		
				edi.setSelection(input.isEdiCapable());
				active.setSelection(input.isActive());
				
				ediControllerClass.setText(input.getEdiControllerClass());
				importCatalogClass.setText(input.getImportCatalogClass());
				fileSeparator.setText(String.valueOf(input.getFileSeparator()));
				descriptionMark.setText(String.valueOf(input.getDescriptionMark()));
				categoryMark.setText(String.valueOf(input.getCategoryMark()));
				emailBuyOrder.setText(input.getEmailBuyOrder());
				
				accountancyNumber.setText(String.valueOf(input.getAccountancyNumber()));
			}
			catch (Exception e)
			{
				logger.error("",e);
			}
		}
		else
		{
			// Without a supplier, every text field is emptied, both checkboxes are cleared and
			// both combos are reset to index 0.
			input= null;
			
			supplierGroup.setText("Supplier");
			
			companyName.setText("");
			phone.setText("");
			street1.setText("");
			street2.setText("");
			street3.setText("");
			postalCode.setText("");
			city.setText("");

			paymentTerm.getCombo().select(0);
			paymentTermDelay.getCombo().select(0);

			totalCreditGranted.setText("");
			totalCreditUsed.setText("");
		
			edi.setSelection(false);
			active.setSelection(false);
			
			this.ediControllerClass.setText("");
			this.importCatalogClass.setText("");
			this.fileSeparator.setText("");
			this.descriptionMark.setText("");
			this.categoryMark.setText("");
			this.emailBuyOrder.setText("");

			this.accountancyNumber.setText("");
		}
	}

	/**
	 * Copies the field values into the current input.
	 */
	private void getDatas()
	{
		// Requires a non-null input; getInput only calls this after checking.
		input.setName(companyName.getText());
		input.setMainPhone(phone.getText());
		input.setLuPaymentTerm((LuPaymentTermClient) paymentTerm.getSelection());
		input.setLuPaymentTermDelay((LuPaymentTermDelayClient) paymentTermDelay.getSelection());

		input.setStreet1(street1.getText());
		input.setStreet2(street2.getText());
		input.setStreet3(street3.getText());
		input.setPostalCode(postalCode.getText());
		input.setCity(city.getText());
		input.setTotalCreditGranted(Convertion.toDouble(totalCreditGranted.getText()));
		input.setTotalCreditUsed(Convertion.toDouble(totalCreditUsed.getText()));		

		input.setEdiCapable(edi.getSelection());
		input.setActive(active.getSelection());

		input.setEdiControllerClass(this.ediControllerClass.getText());
		input.setImportCatalogClass(this.importCatalogClass.getText());
		input.setFileSeparator(Convertion.toLong(this.fileSeparator.getText()));
		input.setDescriptionMark(Convertion.toLong(this.descriptionMark.getText()));
		input.setCategoryMark(Convertion.toLong(this.categoryMark.getText()));
		input.setEmailBuyOrder(this.emailBuyOrder.getText());

		// For a volatile supplier, the typed number is kept only if it is exactly 10 characters
		// starting with "401". For example, "4011234567" is stored as 4011234567, while "12345" or
		// an empty field is stored as 0. For any other supplier the text is parsed directly, since
		// validateInput already demands that pattern for it.
		if (input.isVolatile())
		{
			if ( (accountancyNumber.getText() == null) || (accountancyNumber.getText().length() != 10) || (!accountancyNumber.getText().startsWith("401")) )
				input.setAccountancyNumber(0L);
			else
				input.setAccountancyNumber(Convertion.toLong(accountancyNumber.getText()));
		}
		else
			input.setAccountancyNumber(Convertion.toLong(accountancyNumber.getText()));
	}

	/**
	 * we create the whole gui
	 */
	public void createContents(Composite _parent)
	{
		// Must be called before setInput, getInput, validateInput or getGuiPartsToControl, since
		// all of them use the widgets created here.
		this.parent= _parent;
		
		GuiUtils.setFormLayout(parent);
		
		supplierGroup= GuiUtils.createGroup(parent, "Supplier", null, -1, 0);
		// systemGroup is created relative to supplierGroup, which it receives as an argument.
		systemGroup= GuiUtils.createGroup(parent, "System", supplierGroup, -1, -1);

		companyName= new Text(supplierGroup, SWT.BORDER);
		phone= new Text(supplierGroup, SWT.BORDER);
		street1= new Text(supplierGroup, SWT.BORDER);
		street2= new Text(supplierGroup, SWT.BORDER);
		street3= new Text(supplierGroup, SWT.BORDER);
		postalCode= new Text(supplierGroup, SWT.BORDER);
		city= new Text(supplierGroup, SWT.BORDER);
		
		paymentTerm= new ComboControler(supplierGroup, ComboDaoDataLuPaymentTermSGA.getInstance());
		paymentTermDelay= new ComboControler(supplierGroup, ComboDaoDataLuPaymentTermDelaySGA.getInstance());
		
		totalCreditGranted= new Text(supplierGroup, SWT.BORDER);
		totalCreditUsed= new Text(supplierGroup, SWT.BORDER);

		active= new Button(systemGroup, SWT.CHECK);
		edi= new Button(systemGroup, SWT.CHECK);
		ediControllerClass= new Text(systemGroup, SWT.BORDER);
		importCatalogClass= new Text(systemGroup, SWT.BORDER);
		fileSeparator= new Text(systemGroup, SWT.BORDER);
		descriptionMark= new Text(systemGroup, SWT.BORDER);
		categoryMark= new Text(systemGroup, SWT.BORDER);
		emailBuyOrder= new Text(systemGroup, SWT.BORDER);

		accountancyNumber= new Text(systemGroup, SWT.BORDER);
		
		// The 10-character limit on accountancyNumber matches the exact length that validateInput
		// and getDatas require.
		companyName.setTextLimit(50);
		phone.setTextLimit(50);
		street1.setTextLimit(50);
		street2.setTextLimit(50);
		street3.setTextLimit(50);
		postalCode.setTextLimit(10);
		city.setTextLimit(50);
		emailBuyOrder.setTextLimit(250);
		accountancyNumber.setTextLimit(10);
		
		// Each field is placed after the control given as the last argument, or at the top of its
		// group when that argument is null. The starred labels match the fields that validateInput
		// checks.
		GuiUtils.standardPositionField(supplierGroup, "Name *", companyName, null);
		GuiUtils.standardPositionField(supplierGroup, "Phone", phone, companyName);
		GuiUtils.standardPositionField(supplierGroup, "Street1 *", street1, phone);
		GuiUtils.standardPositionField(supplierGroup, "Street2", street2, street1);
		GuiUtils.standardPositionField(supplierGroup, "Street3", street3, street2);
		GuiUtils.standardPositionField(supplierGroup, "Postal Code *", postalCode, street3);
		GuiUtils.standardPositionField(supplierGroup, "City *", city, postalCode);
		GuiUtils.standardPositionField(supplierGroup, "Payment Term *", paymentTerm.getCombo(), city);
		GuiUtils.standardPositionField(supplierGroup, "Payment Term Delay *", paymentTermDelay.getCombo(), paymentTerm.getCombo());
		GuiUtils.standardPositionField(supplierGroup, "Credit Granted", totalCreditGranted, paymentTermDelay.getCombo());
		GuiUtils.standardPositionField(supplierGroup, "Credit Used", totalCreditUsed, totalCreditGranted);
		GuiUtils.standardPositionField(systemGroup, "Activ", active, null);
		GuiUtils.standardPositionField(systemGroup, "Edi", edi, active);
		GuiUtils.standardPositionField(systemGroup, "ediControllerClass", this.ediControllerClass, edi);
		GuiUtils.standardPositionField(systemGroup, "importCatalClass", this.importCatalogClass, ediControllerClass);
		GuiUtils.standardPositionField(systemGroup, "fileSeparator", this.fileSeparator, importCatalogClass);
		GuiUtils.standardPositionField(systemGroup, "descriptionMark", this.descriptionMark, fileSeparator);
		GuiUtils.standardPositionField(systemGroup, "categoryMark", this.categoryMark, descriptionMark);
		GuiUtils.standardPositionField(systemGroup, "emailBuyOrder *", this.emailBuyOrder, categoryMark);
		GuiUtils.standardPositionField(systemGroup, "Accountancy Num *", this.accountancyNumber, emailBuyOrder);
	}

	public String getGuiId()
	{
		return ID;
	}

	
	/**
	 * Builds a new list on every call, pairing each editable control with a key made of ID and the
	 * field name.
	 */
	public List<GuiPartToControl> getGuiPartsToControl()
	{
		List<GuiPartToControl> parts2Control= new ArrayList<GuiPartToControl>();
		
 		parts2Control.add(new GuiPartToControl(ID,companyName,ID + "companyName"));
		parts2Control.add(new GuiPartToControl(ID,phone,ID + "phone"));
		parts2Control.add(new GuiPartToControl(ID,street1,ID + "street1"));
		parts2Control.add(new GuiPartToControl(ID,street2,ID + "street2"));
		parts2Control.add(new GuiPartToControl(ID,street3,ID + "street3"));
		parts2Control.add(new GuiPartToControl(ID,postalCode,ID + "postalCode"));
		parts2Control.add(new GuiPartToControl(ID,city,ID + "city"));
		parts2Control.add(new GuiPartToControl(ID,paymentTerm.getCombo(),ID + "paymentTerm"));
		parts2Control.add(new GuiPartToControl(ID,paymentTermDelay.getCombo(),ID + "paymentTermDelay"));
 		parts2Control.add(new GuiPartToControl(ID,totalCreditGranted,ID + "totalCreditGranted"));
		parts2Control.add(new GuiPartToControl(ID,totalCreditUsed,ID + "totalCreditUsed"));
		parts2Control.add(new GuiPartToControl(ID,edi,ID + "edi"));
		parts2Control.add(new GuiPartToControl(ID,active,ID + "active"));
 		parts2Control.add(new GuiPartToControl(ID,ediControllerClass,ID + "ediControllerClass"));
 		parts2Control.add(new GuiPartToControl(ID,importCatalogClass,ID + "importCatalogClass"));
 		parts2Control.add(new GuiPartToControl(ID,fileSeparator,ID + "fileSeparator"));
 		parts2Control.add(new GuiPartToControl(ID,descriptionMark,ID + "descriptionMark"));
 		parts2Control.add(new GuiPartToControl(ID,categoryMark,ID + "categoryMark"));
 		parts2Control.add(new GuiPartToControl(ID,emailBuyOrder,ID + "emailBuyOrder"));
 		parts2Control.add(new GuiPartToControl(ID,accountancyNumber,ID + "accountancyNumber"));

		return parts2Control;
	}

	/**
	 * Collects a message for each failed check and shows them all in one error dialog. A failed
	 * email check is different: it returns false at once, before the other checks add their
	 * messages and before any dialog appears.
	 */
	public boolean validateInput()
	{
		boolean retour= true;
		String message="";
		
		if (companyName.getText().isEmpty())
		{
			retour= false;
			message+= "Company Name can't be empty.\n";
		}
		if (street1.getText().isEmpty())
		{
			retour= false;
			message+= "First Street Line can't be empty.\n";
		}
		if (postalCode.getText().isEmpty())
		{
			retour= false;
			message+= "Postal Code can't be empty.\n";
		}
		if (city.getText().isEmpty())
		{
			retour= false;
			message+= "City can't be empty.\n";
		}
		if (paymentTerm.getSelection() == null)
		{
			retour= false;
			message+= "You have to select a Payment Term.\n";
		}
		if (paymentTermDelay.getSelection() == null)
		{
			retour= false;
			message+= "You have to select a Payment Term Delay.\n";
		}
		
		if (emailBuyOrder != null)
		{
			if (!FieldValidation.validateEmailField(emailBuyOrder.getText()))
				return false;
		}

		// Dereferences input, so an input must be set first. A non-volatile supplier needs exactly
		// 10 characters starting with "401": "4010000001" passes, while the 9-character
		// "401000001" fails. A volatile supplier also accepts an empty field or "0".
		if (!input.isVolatile())
		{
			if ( (accountancyNumber == null) || (accountancyNumber.getText().isEmpty()) || (accountancyNumber.getText().length() != 10) || (!accountancyNumber.getText().startsWith("401")) )
			{
				retour= false;
				message+= "You have to input a 10 digit long Accountancy Number like 401xxxxxxx\n";
			}
		}
		else
		{
			if ( (accountancyNumber != null) && (!accountancyNumber.getText().isEmpty())  )
			{
				if ( (!accountancyNumber.getText().equals("0"))  && ((accountancyNumber.getText().length() != 10) || (!accountancyNumber.getText().startsWith("401")))  )
				{
					retour= false;
					message+= "This is a new Supplier.\n";
					message+= "You have to input a 10 digit long Accountancy Number like 401xxxxxxx\n";
					message+= "Or put 0\n";
					message+= "Or leave empty\n";
				}
			}
		}
		
		// Display.getCurrent only returns a display on the UI thread, so validation has to run
		// there.
		if (!retour)
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Wrong Input", message);

		return retour;
	}


	/**
	 * This form offers no actions, context menus or selection provider, and these getters return
	 * null rather than empty lists.
	 */
	@Override
	public List<Action> getActions()
	{
		return null;
	}


	@Override
	public List<ContexteMenu> getContexteMenus()
	{
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider()
	{
		return null;
	}


	/**
	 * Lays out the parent composite again, so widget size changes take effect.
	 */
	@Override
	public void repaint()
	{
		this.parent.layout();
	}


	/**
	 * Only supplier clients can be shown by this form.
	 */
	public boolean isValidCandidateInput(IClient daoClient)
	{
		return daoClient instanceof CatSupplierClient;
	}

	/**
	 * Returns true only when an input is set and equals the given client; a null argument gives
	 * false.
	 */
	@Override
	public boolean isSameInput(IClient daoClient)
	{
		if (daoClient == null)
			return false;

		if (input != null)
			if (input.equals(daoClient))
				return true;

		return false;
	}

	/**
	 * Always asks for the input to be locked while it is edited here.
	 */
	@Override
	public boolean inputNeedLocking()
	{
		return true;
	}

	@Override
	public boolean hasInput()
	{
		if (input != null)
			return true;

		return false;
	}

	@Override
	public Control getControl()
	{
		return this.parent;
	}

	@Override
	public String getTitle()
	{
		return "Supplier";
	}

	/**
	 * Intentionally does nothing, as do setAccessToUncontrolledParts and
	 * setAccessReadOnlyToUncontrolledParts.
	 */
	@Override
	public void requestFocus()
	{
		return;
	}

	@Override
	public boolean isWritable()
	{
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts()
	{
		return;
	}

	/**
	 * Refills the form from input without calling getDatas first, so unsaved widget edits are
	 * overwritten. A non-volatile supplier is also reloaded through CatFactory.
	 */
	@Override
	public void softRefresh()
	{
		this.setInput(input);
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts()
	{
		return;
	}
}
