/*
 * Modal SWT dialog that edits a CustGroupClient's name, description, and France and World employee
 * sizings. The public open(cust) builds the shell, fills the controls from the group, and runs the
 * event loop until the shell is disposed. OK copies the fields back into the same group object
 * only after validation; any other way of closing returns null. autoGroup takes a non-blocking
 * path instead: it opens the shell without filling it, forces the name to "New Group", copies name
 * and description without touching the sizings, and closes the shell at once.
 */
package com.belrorex.plugin.crm.customer.modifier;

import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuEmpSizingSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.lu.LuEmpSizingClient;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GroupModifier
extends Dialog
{
	private Group sizeGroup;
	private Text name;
	private Text desc;
	/**
	 * Group being edited. It is set by open or setInput, modified in place on a successful OK, and
	 * replaced by null in checkCancel when a blocking session ends without validation.
	 */
	private CustGroupClient input;
	private Shell shell;
	private Button cancel;
	private Button ok;

	protected List<LuEmpSizingClient> luEmpSizing;

	@SuppressWarnings("unused")
	private int READY = 1;
	
	private int ready = 0;
	
	static final Logger logger = Logger.getLogger(GroupModifier.class);
	/**
	 * Set only by the OK listener and reset at the start of each open, so an earlier OK cannot
	 * make a later cancelled session return the group.
	 */
	boolean validated = false; 
	private ComboControler sizeWViewer;
	private ComboControler sizeFViewer;

	public GroupModifier(final Shell parent) {
		this(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
	}

	public GroupModifier(final Shell parent, final int style) {
		super(parent, style);
		this.setText("Modify Group");
	}
	
	public CustGroupClient getInput(){
		return this.input;
	}
	
	public void setInput(final CustGroupClient in){
		this.input = in;
	}
	
	/**
	 * The wait argument is not read: this overload always takes the non-blocking path, so it
	 * returns once the shell is shown, with the controls empty and the shell still open.
	 */
	private CustGroupClient open(final CustGroupClient cust, final boolean wait){
		this.input = cust;
		return this.open(false);
	}

	public CustGroupClient open(final CustGroupClient cust){
		this.input = cust;
		return this.open(true);
	}
	
	/**
	 * With wait false no data is loaded, the event loop is skipped and checkCancel keeps input, so
	 * the caller (autoGroup) has to close the shell itself.
	 */
	private CustGroupClient open(final boolean wait) {
        this.validated = false;
        // createContents reads this.shell to set the default button, so the shell has to be
        // assigned before that call.
        this.shell = new Shell(getParent(), getStyle());
        this.shell.setBackgroundMode(SWT.INHERIT_FORCE);
        this.shell.setBackground(GuiUtils.getColor(249,249,249));
        this.shell.setLayout(new FormLayout());
        this.shell.setText(getText());
        this.createContents(this.shell);
        final Display display = getParent().getDisplay();
        
        // Controls are filled after createContents so the combos exist, and before pack so the
        // packed size fits the filled values.
        if(wait){this.initdatas();}
        
        //pack the shell in order to let it with a size = to layout contents
        this.shell.pack();
        GuiUtils.centerDialog(getParent(), this.shell);

        this.shell.open();
        // Blocks until OK or Cancel closes the shell; with wait false the loop body never runs.
        while (wait && !this.shell.isDisposed()) {
            if (!display.readAndDispatch()) display.sleep();
        }
        
        this.checkCancel(wait);
        return this.input;
	}
	/**
	 * Turns an unvalidated blocking session into a null result; the name, description and sizings
	 * are only copied once the name and both sizings have passed their checks.
	 */
	private void checkCancel(final boolean wait){
		if(!this.validated && wait) this.input = null;		
	}
	
	private void initdatas(){
		try{
			this.name.setText(this.input.getName());
			this.desc.setText(this.input.getDescription());
			
			// A volatile group gets both sizing combos cleared instead of showing its stored
			// sizings.
			if(this.input.isVolatile()){
				this.sizeFViewer.setSelection(null);
				this.sizeWViewer.setSelection(null);
			} else {
				this.sizeFViewer.setSelection(this.input.getFranceEmpSizing());
				this.sizeWViewer.setSelection(this.input.getWorldEmpSizing());		
			}
		}catch(final Exception e){
			// A failure here leaves the remaining controls unfilled, but the dialog still opens.
			logger.error("",e);
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure, each showing its own message: empty name,
	 * then France sizing, then World sizing. A name made only of spaces passes, since only isEmpty
	 * is tested.
	 */
	boolean validateInput(){
		if(this.name.getText().isEmpty()){
            MessageDialog.openWarning(Display.getDefault().getActiveShell(),"Name's mandatory", "please fill Name field.");
            return false;
		}
		if(!FieldValidation.validateInputField(this.sizeFViewer, "You have to select an Employee sizing for France.")) return false;
		if(!FieldValidation.validateInputField(this.sizeWViewer, "You have to select an Employee sizing for World.")) return false;
				
		return this.validateInput(true);
	}
	
    /**
     * Copies the field values into the input group; the sizings only when save is set
     */
    private boolean validateInput(final boolean save){  	
    	// Any exception while copying shows an error dialog and returns false, which keeps the OK
    	// listener from closing the shell; fields already set before the failure stay changed.
    	try{
	    	this.input.setName(this.name.getText());
	    	this.input.setDescription(this.desc.getText());
	    	
			if(save){		
				// The casts rely on both combos being built over the employee-sizing data source
				// in createContents.
				this.input.setFranceEmpSizing((LuEmpSizingClient)this.sizeFViewer.getSelection());
				this.input.setWorldEmpSizing((LuEmpSizingClient)this.sizeWViewer.getSelection());
			}
			
	    	return true;
    	}catch(final Exception e){
    		// problem occurs pop up
   		 	final Status status = new Status(IStatus.ERROR, "org.eclipse.ui", 0, e.toString(), null );	
			ErrorDialog.openError(this.shell, "Error", "Unexpected exception occured", status);
			return false;
    	}
    }
    
    /**
     * No initdatas call happens on this path, so the description control is still empty and the
     * group's description is overwritten with that empty text, while its sizings are left as they
     * were.
     */
    public CustGroupClient autoGroup(CustGroupClient group){
    	this.open(group, false);
    	this.name.setText("New Group");
		this.validateInput(false);
    	// Needed because the non-blocking open leaves the shell on screen.
    	this.shell.close();
    	return this.input;
    }
    
    private void createContents(final Shell sh) {
    	final Label namelabel = new Label(sh, SWT.NONE);
    	namelabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	final FormData fd_namelabel = new FormData();
    	fd_namelabel.left = new FormAttachment(0, 15);
    	fd_namelabel.right = new FormAttachment(0, 95);
    	fd_namelabel.top = new FormAttachment(0, 10);
    	namelabel.setLayoutData(fd_namelabel);
    	namelabel.setText("Name :");
    	
    	this.name = new Text(sh, SWT.BORDER);
    	this.name.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	final FormData fd_name = new FormData();
    	fd_name.top = new FormAttachment(0, 5);
    	fd_name.left = new FormAttachment(namelabel, 5);
    	this.name.setLayoutData(fd_name);
    	// Name is capped at 150 characters here and the description at 255 below.
    	this.name.setTextLimit(150);
    	
    	this.sizeGroup = new Group(sh, SWT.NONE);
    	// Ties the name field's right edge to the sizing group's right edge so both line up.
    	fd_name.right = new FormAttachment(this.sizeGroup, 0, SWT.RIGHT);
    	this.sizeGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
    	this.sizeGroup.setBackground(GuiUtils.getColor(240,240,240));
    	final FormData fd_sizeGroup = new FormData();
    	fd_sizeGroup.top = new FormAttachment(0, 31);
    	fd_sizeGroup.left = new FormAttachment(0, 5);
    	this.sizeGroup.setLayoutData(fd_sizeGroup);
    	final GridLayout gridLayout = new GridLayout();
    	gridLayout.numColumns = 2;
    	this.sizeGroup.setLayout(gridLayout);
    	
    	final Label descLabel = new Label(this.sizeGroup, SWT.NONE);
    	descLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	final GridData gd_descLabel = new GridData();
    	descLabel.setLayoutData(gd_descLabel);
    	descLabel.setText("Description :");
    	
    	this.desc = new Text(this.sizeGroup, SWT.MULTI | SWT.BORDER);
    	this.desc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	final GridData gd_desc = new GridData(SWT.LEFT, SWT.CENTER, true, false);
    	gd_desc.heightHint = 51;
    	gd_desc.widthHint = 291;
    	this.desc.setLayoutData(gd_desc);
    	this.desc.setTextLimit(255);
    	
    	final Label sizeWLabel = new Label(this.sizeGroup, SWT.NONE);
    	sizeWLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	final GridData gd_sizeWLabel = new GridData();
    	sizeWLabel.setLayoutData(gd_sizeWLabel);
    	sizeWLabel.setText("Size World :");
    	
    	// Both sizing combos use the same data source singleton, so they offer the same choices.
    	this.sizeWViewer = new ComboControler(this.sizeGroup, ComboDaoDataLuEmpSizingSGA.getInstance());
    	this.sizeWViewer.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	final GridData gd_sizeW = new GridData(SWT.FILL, SWT.CENTER, true, false);
    	gd_sizeW.widthHint = 172;
    	this.sizeWViewer.getCombo().setLayoutData(gd_sizeW);
    	
    	final Label sizeFLabel = new Label(this.sizeGroup, SWT.NONE);
    	sizeFLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	final GridData gd_sizeFLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
    	sizeFLabel.setLayoutData(gd_sizeFLabel);
    	sizeFLabel.setText("Size France :");
    	
    	this.sizeFViewer = new ComboControler(this.sizeGroup, ComboDaoDataLuEmpSizingSGA.getInstance());
    	this.sizeFViewer.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	final GridData gd_sizeF = new GridData(SWT.FILL, SWT.CENTER, false, false);
    	this.sizeFViewer.getCombo().setLayoutData(gd_sizeF);
    	
    	this.ok = new Button(sh, SWT.PUSH);
    	final FormData fd_ok = new FormData();
    	fd_ok.top = new FormAttachment(this.sizeGroup, 5, SWT.BOTTOM);
    	fd_ok.bottom = new FormAttachment(100, -5);
    	// OK is pinned bottom-right: left edge at 100% minus 58 px, right at 100% minus 5 px,
    	// giving a 53 px wide button.
    	fd_ok.left = new FormAttachment(100, -58);
    	fd_ok.right = new FormAttachment(100, -5);
    	this.ok.setLayoutData(fd_ok);
    	this.ok.setText("OK");
    	
    	this.ok.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent event) {
            	// validated doubles as the result flag that checkCancel reads after the loop; the
            	// shell stays open when validation fails.
            	GroupModifier.this.validated = GroupModifier.this.validateInput();
            	if(GroupModifier.this.validated) sh.close();
            }
        });
    	// Pressing Enter triggers OK and thus validation.
    	this.shell.setDefaultButton(this.ok);
    	
    	this.cancel = new Button(sh, SWT.PUSH);
    	final FormData fd_cancel = new FormData();
    	// Cancel sits left of OK, from 53 px to 5 px left of OK's left edge: 48 px wide with a 5
    	// px gap.
    	fd_cancel.left = new FormAttachment(this.ok, -53, SWT.LEFT);
    	fd_cancel.right = new FormAttachment(this.ok, -5, SWT.LEFT);
    	fd_cancel.top = new FormAttachment(this.ok, 0, SWT.TOP);
    	this.cancel.setLayoutData(fd_cancel);
    	this.cancel.setText("Cancel");
    	// Only closes, leaving validated false, so the blocking open returns null.
    	this.cancel.addSelectionListener(new SelectionAdapter() {
    		public void widgetSelected(final SelectionEvent event) {
    			sh.close();
    		}
    	});


    }
}
