/*
 * Modal SWT dialog that applies one set of opportunity fields (estimated date and value, status,
 * main manufacturer, owner, source, probability, lost reason) to a list of CustProjectClient
 * objects at once. open(projects) builds the controls, prefills them only when the list holds
 * exactly one project, and blocks in the event loop until the shell is disposed. On OK,
 * validateInput parses the value and then writes every field the user set into each project in
 * place, leaving blank fields unchanged and adjusting account ownership and the closed date where
 * needed. The same list is returned after OK and null otherwise, and the instance's client-pool
 * tag is removed once the loop ends.
 */
package com.belrorex.plugin.crm.customer.modifier;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuLostReasonSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuProbabilitySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuProjectStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuSourceSGA;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.lu.LuLostReasonClient;
import com.belrorex.data.lu.LuProbabilityClient;
import com.belrorex.data.lu.LuProjectStatutClient;
import com.belrorex.data.lu.LuSourceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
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

public class ProjectQuickModifier extends Dialog {
	// - static members
	public static final String ID = ProjectQuickModifier.class.getCanonicalName();;
	
	// - instance members
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	
	private final Logger logger = Logger.getLogger(ProjectQuickModifier.class);
	private FormData fd_projectGroup;
	
	@SuppressWarnings("unused")
	private final int READY = 4;
		
	private Group projectGroup;
	private ComboControler status;
	private ComboControler manufacturer;
	private ComboControler owner;
	private ComboControler probability;
	private ComboControler source;
	private ComboControler lostReason;
	private Text value;
	private IDateChooserCombo date;
	
	/**
	 * Projects edited in place on OK; replaced by null after a session that ends without OK.
	 */
	List<CustProjectClient> input;

	Shell shell;

	private Button cancel;
	Button ok;
	
	int ready = 0;	
	/**
	 * Set only by the OK listener; open does not clear it, so it starts false only on a fresh
	 * instance.
	 */
	boolean validated = false; 
	
	public ProjectQuickModifier(final Shell parent) {
		this(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
	}
	
	public ProjectQuickModifier(final Shell parent, final int style) {
		super(parent, style);
		setText("Opportunities Editor");
	}
	
	public List<CustProjectClient> getInput(){
		return this.input;
	}
	
	public void setInput(List<CustProjectClient> _input){
		this.input = _input;
	}
	
	public List<CustProjectClient> open(final List<CustProjectClient> projects){
		this.input = projects;
		return this.open();
	}
	
	private List<CustProjectClient> open() {
        this.ready = 0;
        
		shell = new Shell(getParent(), getStyle());
        shell.setBackgroundMode(SWT.INHERIT_FORCE);
        shell.setBackground(GuiUtils.getColor(249,249,249));
        shell.setLayout(new FormLayout());
        shell.setText(getText());
        // createContents attaches the OK and Cancel buttons to the shell field, so shell has to be
        // assigned first.
        createContents(shell);
        final Display display = getParent().getDisplay();
        
        // Prefill runs after the controls exist and before pack, so the packed size fits the
        // filled values.
        this.initdatas();
        
        //pack the shell in order to let it with a size = to layout contents
        shell.pack();
        GuiUtils.centerDialog(getParent(), shell);

        shell.open();
        // Blocks until OK, Cancel or the window close disposes the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) display.sleep();
        }
        
        this.checkCancel();
        
        // - remove this tag from the client pool
        ClientPoolTagger.getInstance().removeTag(this.TAG);
        
        // The returned list holds the same project objects edited by validateInput, or null after
        // cancel; by this point the TAG created at construction has been released from the client
        // pool.
        return this.input;
	}
	private void checkCancel(){
		// No project is modified when this nulls the result, because validateInput only returns
		// false on a value parse failure, before any project is touched.
		if(!this.validated){this.input = null;}		
	}
	
	private void initdatas(){
        // With several projects the controls start empty, so OK only overwrites the fields the
        // user picks; with an empty list OK loops over nothing and returns the empty list.
        if(this.input.size()==1){
	        try{
	        	this.date.setValue(this.input.get(0).getEstimatedDate());
	            // The value is shown as a whole number from getLongEstimatedValue, while OK parses
	            // it back as a double.
	            this.value.setText(String.valueOf(this.input.get(0).getLongEstimatedValue()));
	            this.status.setSelection(this.input.get(0).getLuProjectStatut());
	            this.manufacturer.setSelection(this.input.get(0).getMainManufacturer());
	            this.owner.setSelection(this.input.get(0).getOwner());
	            this.probability.setSelection(this.input.get(0).getLuProbability());
	            this.source.setSelection(this.input.get(0).getLuSource());
	            this.lostReason.setSelection(this.input.get(0).getLuLostReason());
	        }catch(final Exception e){
        		// A failure part-way leaves the later controls blank, and blank controls are
        		// skipped on OK, so those fields keep their stored values.
        		logger.error("", e);
	        }
        }
    }
	
	boolean validateInput(){		
		// Empty text leaves the value unchanged. Double.parseDouble accepts "12.5" or "1e3"
		// (1000.0) and surrounding spaces, but rejects "1,5", before any opportunity is modified.
		Double estimatedValue = null;
		if(this.value.getText()!=null && !this.value.getText().equals("")){
			try{ estimatedValue = Double.parseDouble(this.value.getText());
			}catch(NumberFormatException e){
				logger.debug("", e);
				Status _status = new Status(IStatus.ERROR, "org.eclipse.ui", 0, e.toString(), null );	
				ErrorDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Value must be a number", _status);
				return false;
			}
		}
		// Every project receives the same selections; each setter is guarded by a null check so
		// that a combo left empty does not clear the project's value.
		for(CustProjectClient proj : this.input){
			// - init local variable
			LuProjectStatutClient oldStatus = null;
			
			try {
				// The status is read before the new one is set, so the closed-date check below
				// compares against the previous value; if fetching fails, oldStatus stays null and
				// counts as a change.
				oldStatus = proj.getLuProjectStatut();
			} catch (FetchException e1) {
				logger.debug(e1);
			}
			// - update opportunity 
			if(this.probability.getSelection()!=null) proj.setLuProbability((LuProbabilityClient)this.probability.getSelection());
			if(this.manufacturer.getSelection()!=null) proj.setMainManufacturer((CatManufacturerClient)this.manufacturer.getSelection());
			if(this.status.getSelection()!=null) proj.setLuProjectStatut((LuProjectStatutClient)this.status.getSelection());
			if(this.source.getSelection()!=null) proj.setLuSource((LuSourceClient)this.source.getSelection());
			if(this.owner.getSelection()!=null){
				try {
					EmpUserClient newOwner = (EmpUserClient)this.owner.getSelection();
					EmpUserClient oldOwner = proj.getOwner();
					// When both the project's previous owner and its account's current owner equal
					// EmpFactory's web user, the account is handed to the new owner as well;
					// otherwise only the project owner changes.
					if(oldOwner != null && oldOwner.equals(EmpFactory.getInstance().getWebUser()) && proj.getCustAccount().getCurrentOwner().equals(EmpFactory.getInstance().getWebUser())){
						proj.getCustAccount().setCurrentOwner(newOwner);
					}
					proj.setOwner(newOwner);
				} catch (Exception e1) {
					// Failures while reading owners are logged and the loop continues, so the
					// owner may stay unchanged for this project.
					logger.error("",e1);
				}

	        }
			if(this.lostReason.getSelection()!=null) proj.setLuLostReason((LuLostReasonClient)this.lostReason.getSelection());
			final Date _date;
			// The assignment inside the test reads the chooser once; with no date chosen the
			// stored estimated date is kept.
			if((_date = this.date.getValue())!=null) proj.setEstimatedDate(_date);
			
			// Parsed once before the loop, so every project gets the same value.
			if(estimatedValue!=null) proj.setEstimatedValue(estimatedValue);
			// The closed date is set to now when the resulting status id is not 1 and differs from
			// the previous one. For example, old id 1 with new 3 sets it, while old 3 with no new
			// selection (still 3) leaves it, so saving again with the same status does not move
			// the date.
			try {
				// - update the close date of the opportunity
				if(!proj.getLuProjectStatut().getProjectStatutId().equals(1L)
						&& (oldStatus==null || !oldStatus.getProjectStatutId().equals(proj.getLuProjectStatut().getProjectStatutId()))){
					proj.setClosedDate(new Date());
				}
			} catch (FetchException e) {
				// If the status cannot be fetched, this project's closed date is left alone.
				logger.debug(e);
			}
		}
		// Reached whenever the value parsed, so OK always closes the dialog past the parse step.
		return true;
	}
	
	private void createContents(final Shell sh) {
		projectGroup = new Group(sh, SWT.NONE);
		projectGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
    	fd_projectGroup = new FormData();
    	fd_projectGroup.top = new FormAttachment(0, 5);
    	// The right edge is fixed at 487 px from the shell's left, so the group is 482 px wide
    	// whatever its contents.
    	fd_projectGroup.right = new FormAttachment(0, 487);
    	fd_projectGroup.left = new FormAttachment(0, 5);
    	projectGroup.setLayoutData(fd_projectGroup);
    	projectGroup.setText("Opportunity");
    	GridLayout gridLayout = new GridLayout();
    	gridLayout.numColumns = 2;
    	projectGroup.setLayout(gridLayout);
    	
    	Label dateLabel = new Label(projectGroup, SWT.NONE);
    	GridData gd_dateLabel = new GridData();
    	dateLabel.setLayoutData(gd_dateLabel);
    	dateLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	dateLabel.setAlignment(SWT.RIGHT);
    	dateLabel.setText("Estimated Date :");
    	
    	date = new CompuDateChooser(projectGroup);
    	date.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	GridData gd_date = new GridData(SWT.FILL, SWT.CENTER, true, false);
    	date.setLayoutData(gd_date);
    	
    	Label valueLabel = new Label(projectGroup, SWT.NONE);
    	GridData gd_valueLabel = new GridData();
    	valueLabel.setLayoutData(gd_valueLabel);
    	valueLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	valueLabel.setAlignment(SWT.RIGHT);
    	valueLabel.setText("Value :");
    	
    	value = new Text(projectGroup, SWT.BORDER);
    	value.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	GridData gd_value = new GridData(SWT.FILL, SWT.CENTER, true, false);
    	value.setLayoutData(gd_value);
    	
    	Label manufLabel = new Label(projectGroup, SWT.NONE);
    	GridData gd_manufLabel = new GridData();
    	manufLabel.setLayoutData(gd_manufLabel);
    	manufLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	manufLabel.setAlignment(SWT.RIGHT);
    	manufLabel.setText("Main Manufacturer :");
    	
    	manufacturer = new ComboControler(projectGroup, ComboDaoDataManufacturerSGA.getInstance());
    	GridData gd_manuf = new GridData(SWT.FILL, SWT.CENTER, true, false);
    	manufacturer.getCombo().setLayoutData(gd_manuf);
    	manufacturer.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	
    	Label ownerLabel = new Label(projectGroup, SWT.NONE);
    	GridData gd_ownerLabel = new GridData();
    	ownerLabel.setLayoutData(gd_ownerLabel);
    	ownerLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	ownerLabel.setAlignment(SWT.RIGHT);
    	ownerLabel.setText("Owner :");
    	
		// The write-access check below uses ID plus ".owner" as its component key, and ID is the
		// class's canonical name, so renaming or moving the class changes which permission
		// applies.
		this.owner = new ComboControler(projectGroup, ComboDaoDataOwnerSGA.getInstance());
    	GridData gd_owner = new GridData(SWT.FILL, SWT.CENTER, true, false);
    	this.owner.getCombo().setLayoutData(gd_owner);
    	this.owner.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	// - disable write access if not granted
    	GuiUtils.setControlEnable(this.owner.getCombo(), UserContextSGS.getInstance().canWriteComponent(ID+".owner"));
    	
    	Label sourceLabel = new Label(projectGroup, SWT.NONE);
    	GridData gd_sourceLabel = new GridData();
    	sourceLabel.setLayoutData(gd_sourceLabel);
    	sourceLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	sourceLabel.setAlignment(SWT.RIGHT);
    	sourceLabel.setText("Source :");
    	
    	source = new ComboControler(projectGroup, ComboDaoDataLuSourceSGA.getInstance());
    	GridData gd_source = new GridData(SWT.FILL, SWT.CENTER, true, false);
    	source.getCombo().setLayoutData(gd_source);
    	// Shows up to 10 entries in the dropdown before it scrolls.
    	source.getCombo().setVisibleItemCount(10);
    	source.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	
    	Label statusLabel = new Label(projectGroup, SWT.NONE);
    	GridData gd_statusLabel = new GridData();
    	statusLabel.setLayoutData(gd_statusLabel);
    	statusLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	statusLabel.setAlignment(SWT.RIGHT);
    	statusLabel.setText("Status :");
    	
    	status = new ComboControler(projectGroup, ComboDaoDataLuProjectStatutSGA.getInstance());
    	GridData gd_status = new GridData(SWT.FILL, SWT.CENTER, true, false);
    	status.getCombo().setLayoutData(gd_status);
    	status.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	
    	Label probabilityLabel = new Label(projectGroup, SWT.NONE);
    	GridData gd_probabilityLabel = new GridData();
    	probabilityLabel.setLayoutData(gd_probabilityLabel);
    	probabilityLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	probabilityLabel.setAlignment(SWT.RIGHT);
    	probabilityLabel.setText("Probability :");
		
    	probability = new ComboControler(projectGroup, ComboDaoDataLuProbabilitySGA.getInstance());
    	GridData gd_probability = new GridData(SWT.FILL, SWT.CENTER, true, false);
    	probability.getCombo().setLayoutData(gd_probability);
    	probability.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	
    	Label lostReasonLabel = new Label(projectGroup, SWT.NONE);
    	GridData gd_lostReasonLabel = new GridData();
    	lostReasonLabel.setLayoutData(gd_lostReasonLabel);
    	lostReasonLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
    	lostReasonLabel.setAlignment(SWT.RIGHT);
    	lostReasonLabel.setText("Lost reason :");
    	
    	lostReason = new ComboControler(projectGroup, ComboDaoDataLuLostReasonSGA.getInstance());
    	GridData gd_lostReason = new GridData(SWT.FILL, SWT.CENTER, true, false);
    	lostReason.getCombo().setLayoutData(gd_lostReason);
    	lostReason.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    	
    	this.ok = new Button(shell, SWT.PUSH);
    	final FormData fd_ok = new FormData();
    	fd_ok.bottom = new FormAttachment(100, -5);
    	// OK is 53 px wide, right-aligned with the group, 5 px below it and 5 px above the shell's
    	// bottom.
    	fd_ok.left = new FormAttachment(projectGroup, -53, SWT.RIGHT);
    	fd_ok.right = new FormAttachment(projectGroup, 0, SWT.RIGHT);
    	fd_ok.top = new FormAttachment(projectGroup, 5, SWT.BOTTOM);
    	this.ok.setLayoutData(fd_ok);
    	this.ok.setText("OK");
    	
    	this.ok.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent event) {
            	// validated is what checkCancel reads after the loop; a rejected value keeps the
            	// dialog open for correction.
            	validated = validateInput();
            	if(validated) shell.close();
            }
        });
    	// Pressing Enter triggers OK.
    	shell.setDefaultButton(this.ok);
    	
    	this.cancel = new Button(shell, SWT.PUSH);
    	final FormData fd_cancel = new FormData();
    	// Cancel spans from 53 px to 5 px left of OK's left edge: 48 px wide with a 5 px gap.
    	fd_cancel.left = new FormAttachment(this.ok, -53, SWT.LEFT);
    	fd_cancel.right = new FormAttachment(this.ok, -5, SWT.LEFT);
    	fd_cancel.top = new FormAttachment(this.ok, 0, SWT.TOP);
    	this.cancel.setLayoutData(fd_cancel);
    	this.cancel.setText("Cancel");
    	this.cancel.addSelectionListener(new SelectionAdapter() {
    		public void widgetSelected(final SelectionEvent event) {
    			// Only closes; validated stays false, so open returns null and no project is
    			// changed.
    			shell.close();
    		}
    	});
	}
}
