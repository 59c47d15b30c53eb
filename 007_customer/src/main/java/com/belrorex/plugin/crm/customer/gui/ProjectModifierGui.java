/*
 * Builds an SWT form for editing one customer project and moves its data between the project
 * object and the widgets in both directions. createContents lays out a coloured header of audit
 * labels above a group of text fields, combos, a date chooser and a LOB list, so it must run
 * before setInput, getInput or validateInput touch those widgets. setInput reloads a non-volatile
 * project through CustFactory, and initdatas copies its values into the widgets, merging stored
 * comment events into the description box and disabling that box when any exist. getInput calls
 * getdatas, which writes the widget values back into the same project object and may build a
 * pending description event that getDescEvent then returns. validateInput checks the mandatory
 * fields and reports every problem in a single error dialog.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.ListControler;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataCatBasicTreeLobSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuConcurrenceSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuLostReasonSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuProbabilitySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuProjectStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuSourceSGA;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.cust.CustProjectLobClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuConcurrenceClient;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.lu.LuLostReasonClient;
import com.belrorex.data.lu.LuProbabilityClient;
import com.belrorex.data.lu.LuProjectStatutClient;
import com.belrorex.data.lu.LuSourceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProjectModifierGui implements IGuiBelrorex {

	/**
	 * Canonical class name, returned by getGuiId and used as the prefix of every control key built
	 * in getGuiPartsToControl.
	 */
	public static final String ID = ProjectModifierGui.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ProjectModifierGui.class);

	/**
	 * Created once per form from the pool tagger and passed as the tag argument when this form
	 * loads the project and its comments.
	 */
	public final ClientTag tag = ClientPoolTagger.getInstance().createClientTag(
			this.getClass());

	private Composite parent;

	private Composite c_header;
	private Group projectGroup;
	/**
	 * Project being edited: null until setInput succeeds, and getdatas writes widget values into
	 * this same object rather than into a copy.
	 */
	private CustProjectClient input;
	private Label creator;
	private Label modifier;
	private Label creaDate;
	private Label modifDate;

	private Text project;
	private Text description;
	private Text leadRef;
	private Text value;
	private ComboControler vwr_manuf;
	private ComboControler vwr_source;
	private ComboControler vwr_concurrence;
	private ComboControler vwr_status;
	private ComboControler vwr_prob;
	private ComboControler vwr_lostReason;
	private ComboControler vwr_owner;
	private IDateChooserCombo date;
	private ListControler lobList;
	
	/**
	 * Comment events loaded for the project; initdatas uses their count to decide whether the
	 * description box is editable, and getdatas uses it to decide whether to build a description
	 * event.
	 */
	private List<CustEventClient> comments;
    /**
     * Status captured when the project was loaded; getdatas compares it with the chosen status to
     * decide whether to stamp a closed date.
     */
    private LuProjectStatutClient oldStatus;
    
    /**
     * Event built by getdatas only when the project has no comments and the description is
     * non-empty; setInput resets it for each new project.
     */
    private CustEventClient descEvent = null;
    /**
     * Event type given to the description event built in getdatas.
     */
    protected LuEventTypeClient commentType;

	/**
	 * Each call first pulls the current widget values into input, so reading the input also
	 * changes the project object; with no project set it returns null and touches nothing.
	 */
	@Override
	public IClient getInput() {
		if(input != null) {
			getdatas();
		}
		return input;
	}

	/**
	 * The argument is cast to CustProjectClient, and a non-volatile one is reloaded by its project
	 * id and the reloaded object is edited. Any exception, including a failed cast, is logged and
	 * leaves input null.
	 */
	public void setInput(IClient _input) {
		// The fields are reset first so a null input, or a failure during loading, never leaves
		// the previous project's data, comments or description event behind.
		input = null;
		descEvent = null;
		comments = new ArrayList<CustEventClient>();
		if(_input != null) {
			try {
				CustProjectClient loaded = (CustProjectClient) _input;
				if(!loaded.isVolatile()) {
					loaded = CustFactory.getInstance().loadCustProject(loaded.getProjectId(), getClientTag());
				}
				// Assigned before initdatas because initdatas reads the field rather than taking a
				// parameter.
				input = loaded;
			initdatas();
		} catch(Exception e) {
			logger.error("",e);
			}
		}
	}

	private void initdatas() {
		// A project whose name is null fills nothing, so the widgets keep whatever text they
		// already held.
		if (input.getName() != null) {
			try {
				project.setText(input.getName());
				
				
				// Comments are fetched under the key "project" with the project id; a project
				// without an id gets an empty list, so its description stays editable.
				if(input.getProjectId() != null) {
					comments = CustFactory.getInstance().loadComments("project", input.getProjectId(), tag);
				}else {
					comments = new ArrayList<CustEventClient>();
				}
				
				StringBuffer desc = new StringBuffer();
				// With comments present, the box shows the stored description, a warning banner,
				// then each comment in event-date order, and it is disabled so the combined text
				// cannot be edited.
				if(comments.size()>0) {
					desc.append("/!\\ these are comments, if you want to add comment please add an Event typed Comment")
						.append("\r\n")
						.append("-----------------------------------------------------------------------------------------------------")
						.append("\r\n");
					GuiUtils.setControlEnable(description, false);
					Collections.sort(comments, ComparatorProvider.custEventClientByEventDate);
					for(CustEventClient comment: comments) {
						// Each entry reads "On " plus the formatted event date and " : ", then the
						// comment text, then " -- by " and the creator login, followed by a blank
						// line.
						desc.append("On ").append(Convertion.dateFormatter_dd_MM_yyyy.format(comment.getEventDate()))
							.append(" : ").append("\r\n")
							.append(comment.getDescription())
							.append(" -- by ").append(comment.getCreatedByEmp().getLogin())
							.append("\r\n").append("\r\n");
					}
					description.setText(input.getDescription()+"\n"+desc.toString());
				}else {
					// defaultString turns a null description into empty text, and the box is
					// re-enabled because a previous project with comments may have disabled it.
					description.setText(StringUtils.defaultString(input.getDescription()));
					GuiUtils.setControlEnable(description, true);
				}
				
				leadRef.setText(StringUtils.defaultString(input.getExternalLeadRef()));
				value.setText(String.valueOf(input.getLongEstimatedValue()));


				date.setValue(input.getEstimatedDate());
				// A project with no modified or created date shows the current formatted date in
				// that label instead.
				modifDate.setText(input.getModifiedDate() != null ? input
						.getModifiedDate().toString() : Convertion
						.date2FormatedString(new Date()));
				creaDate.setText(input.getCreatedDate() != null ? input
						.getCreatedDate().toString() : Convertion
						.date2FormatedString(new Date()));
				modifier.setText(input.getModifiedByEmp() != null ? input.getModifiedByEmp().getLogin() : "");
				creator.setText(input.getCreatedByEmp() != null ? input.getCreatedByEmp().getLogin() : "");

				// Each label is resized to its preferred size because its text length changes from
				// one project to the next.
				modifDate.setSize(modifDate.computeSize(SWT.DEFAULT,
						SWT.DEFAULT));
				creaDate.setSize(creaDate.computeSize(SWT.DEFAULT,
						SWT.DEFAULT));
				creator.setSize(creator.computeSize(SWT.DEFAULT,
						SWT.DEFAULT));
				modifier.setSize(modifier.computeSize(SWT.DEFAULT,
						SWT.DEFAULT));

				// Taken from the loaded project before the user can touch the status combo, so it
				// reflects the stored status.
				oldStatus = input.getLuProjectStatut();

				vwr_manuf.setSelection(input.getMainManufacturer());
				vwr_source.setSelection(input.getLuSource());
				vwr_concurrence.setSelection(input.getLuConcurrence());
				vwr_status.setSelection(input.getLuProjectStatut());
				vwr_prob.setSelection(input.getLuProbability());
				vwr_lostReason.setSelection(input.getLuLostReason());
				vwr_owner.setSelection(input.getOwner());

				// Selections from the previous project are cleared first; otherwise its LOBs would
				// stay selected alongside this project's.
				lobList.getList().deselectAll();
				for(CustProjectLobClient plob : input.getCustProjectLobs()) {
					lobList.addSelection(plob.getCatBasicTree());
				}

			} catch(FetchException e) {
				logger.error("",e);
			}
		}
	}

	// Returns the combo's selection, or the given default when nothing is selected
	private Object checkCombo(Object def, ComboControler combo) {
		if(combo.getSelection() != null) {
			return combo.getSelection();
		}else {
			return def;
		}
	}

	/**
	 * Collects every message before showing one dialog and returns true only when none was added.
	 * For example, a value of "0" yields only the mandatory message, while an empty value yields
	 * both the mandatory and the not-a-number messages.
	 */
	public boolean validateInput() {
		String msg = "";
		if(project.getText().isEmpty()) {
			msg += "Name is mandatory.\n";
		}
		
		// Only the exact text "0" is rejected here, so a value such as "0.0" passes this check.
		if(value.getText().isEmpty() || value.getText().equals("0")) {
			msg += "Amount  is mandatory.\n";
		}
		
		if(!NumberUtils.isNumber(value.getText())) {
			msg += "Amount is not a number.\n";
		}
		
		// LOB presence is judged from the list widget's selected indices, not from the project's
		// LOB collection.
		int[] lobIdx = lobList.getList().getSelectionIndices();
		if(lobIdx.length <= 0) {
			msg += "At Least one LOB must be selected.\n";
		}
	
		if(!msg.isEmpty()) {
			// The dialog is parented to the form's shell, which exists only after createContents
			// has run.
			MessageDialog.openError(parent.getShell(), "Error validating Fields", msg);
			return false;
		}
		return true;
	}

	/**
	 * Writes the widgets into input in place, step by step; any exception is logged with the
	 * project id, and the steps after the failing one are skipped.
	 */
	private void getdatas() {
		try {
			input.setName(project.getText());
			input.setExternalLeadRef(leadRef.getText());
			
			// The project's description is copied only in this branch, where no comments exist and
			// the box holds text; the event built here is left for the caller to fetch through
			// getDescEvent.
			if(comments.size()==0 && description.getText() != null && !description.getText().equals("")) {
				descEvent = CustFactory.getInstance().createVolatileCustEventClient();
				descEvent.setName(input.getName());
				descEvent.setLuEventType(commentType);
				descEvent.setDescription(description.getText());
				descEvent.setDone(Boolean.TRUE);
				descEvent.setDoneDate(new Date());
				// The event's owner is the context's system user, not the project owner.
				descEvent.setEmpUserOwner(UserContextSGS.getInstance().getSystemUser());
				descEvent.setEventDate(new Date());
				input.setDescription(description.getText());
				logger.debug("Creation du premier Event si premiere saisie de la description");
			}
			
			// parseDouble throws on non-numeric text, which jumps to the catch and skips every
			// later step; validateInput checks the number format beforehand.
			input.setEstimatedValue(Double.parseDouble(value.getText()));

			// An empty date chooser stores the current date as the estimated date.
			if(date.getValue() == null) {
				input.setEstimatedDate(new Date());
			}else {
				input.setEstimatedDate(date.getValue());
			}

			// Owner, status and probability are copied as selected, even when that is null; the
			// remaining combos go through checkCombo.
			input.setOwner((EmpUserClient)	vwr_owner.getSelection());
			input.setMainManufacturer((CatManufacturerClient) checkCombo(CatFactory.getInstance().getDefaulManufacturer(), vwr_manuf));
			input.setLuProjectStatut((LuProjectStatutClient)	vwr_status.getSelection());
			input.setLuProbability((LuProbabilityClient)	vwr_prob.getSelection());
			// The fallback here is the first element held by the combo's viewer.
			input.setLuSource((LuSourceClient) checkCombo(vwr_source.getComboViewer().getElementAt(0), vwr_source));
			input.setLuConcurrence((LuConcurrenceClient)  checkCombo(vwr_concurrence.getComboViewer().getElementAt(0), vwr_concurrence));
			input.setLuLostReason((LuLostReasonClient)checkCombo(vwr_lostReason.getComboViewer().getElementAt(0), vwr_lostReason));

			// Status 1 keeps the estimated date as closing date; any other status is closed now when it changes
			if(input.getLuProjectStatut() != null && input.getLuProjectStatut().getProjectStatutId() != 1 && 
					(oldStatus == null || oldStatus.getProjectStatutId() != input.getLuProjectStatut().getProjectStatutId())) {
				input.setClosedDate(new Date());
			} else if (input.getLuProjectStatut() != null && input.getLuProjectStatut().getProjectStatutId() == 1) {
       		 input.setClosedDate(input.getEstimatedDate());
       	 }
			// LOB links are rebuilt from scratch: existing ones are cleared, then one volatile
			// link is created per selected tree node.
			input.clearCustProjectLob();
			for(IClient selected: lobList.getSelections()) {
				input.addCustProjectLob(
						CustFactory.getInstance()
						.createVolatileCustProjectLobClient(
								(CatBasicTreeClient)selected, input));
			}

		} catch(Exception e) {
			logger.error("ProjectId="+input.getProjectId(),e);
		}
	}

	/**
	 * The parent gets a FormLayout; the header spans the full width at the top, and the group is
	 * attached five pixels below the header with a five-pixel margin on each side.
	 */
	public void createContents(Composite _parent) {
		this.parent = _parent;

		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 5;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		parent.setLayout(parentLayout);
		c_header = new Composite(parent, SWT.NONE);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 4;
		c_header.setLayout(gridLayout_1);
		FormData fd_c_header = new FormData();
		fd_c_header.left = new FormAttachment(0, 0);
		fd_c_header.right = new FormAttachment(100, 0);
		fd_c_header.top = new FormAttachment(0,0);
		c_header.setLayoutData(fd_c_header);
		// INHERIT_FORCE makes the header's child labels take its blue background.
		c_header.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		c_header.setBackground(GuiUtils.getColor(153, 153, 255));
        c_header.setBackgroundMode(SWT.INHERIT_FORCE);
        Label creatorLabel = new Label(c_header, SWT.NONE);
        creatorLabel.setLayoutData(new GridData());
        creatorLabel.setFont(GuiUtils.getFont(10, SWT.ITALIC));
        creatorLabel.setAlignment(SWT.RIGHT);
        creatorLabel.setText("Creator :");
        creatorLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        creator = new Label(c_header, SWT.READ_ONLY);
        creator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        creator.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        
        Label creaDateLabel = new Label(c_header, SWT.NONE);
        creaDateLabel.setLayoutData(new GridData());
        creaDateLabel.setFont(GuiUtils.getFont(10, SWT.ITALIC));
        creaDateLabel.setAlignment(SWT.RIGHT);
        creaDateLabel.setText("Creation date :");
        creaDateLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        creaDate = new Label(c_header, SWT.READ_ONLY);
        creaDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        creaDate.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        
        Label modifierLabel = new Label(c_header, SWT.NONE);
        modifierLabel.setLayoutData(new GridData());
        modifierLabel.setForeground(GuiUtils.getColor(255, 255, 255));
        modifierLabel.setFont(GuiUtils.getFont(10, SWT.ITALIC));
        modifierLabel.setAlignment(SWT.RIGHT);
        modifierLabel.setText("Last modifier :");

        modifier = new Label(c_header, SWT.READ_ONLY);
        modifier.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        modifier.setForeground(GuiUtils.getColor(255, 255, 255));
        
        Label modifDateLabel = new Label(c_header, SWT.NONE);
        modifDateLabel.setLayoutData(new GridData());
        modifDateLabel.setForeground(GuiUtils.getColor(255, 255, 255));
        modifDateLabel.setFont(GuiUtils.getFont(10, SWT.ITALIC));
        modifDateLabel.setAlignment(SWT.RIGHT);
        modifDateLabel.setText("Update date :");

        modifDate = new Label(c_header, SWT.READ_ONLY);
        modifDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        modifDate.setForeground(GuiUtils.getColor(255, 255, 255));

        projectGroup = new Group(parent, SWT.NONE);
        projectGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
        projectGroup.setBackground(GuiUtils.getColor(240, 240, 240));
        FormData fd_projectGroup = new FormData();
        fd_projectGroup.right = new FormAttachment(100, -5);
        fd_projectGroup.top = new FormAttachment(c_header, 5, SWT.BOTTOM);
        fd_projectGroup.left = new FormAttachment(0, 5);
        projectGroup.setLayoutData(fd_projectGroup);
        projectGroup.setText("Opportunity");
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        projectGroup.setLayout(gridLayout);
        
        Label projecLabel = new Label(projectGroup, SWT.NONE);
        projecLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        projecLabel.setLayoutData(new GridData());
        projecLabel.setAlignment(SWT.RIGHT);
        projecLabel.setText("Name* :");

        project = new Text(projectGroup, SWT.BORDER);
        project.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        project.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Names are limited to 45 characters in the widget.
        project.setTextLimit(45);

        Label descLabel = new Label(projectGroup, SWT.NONE);
        descLabel.setLayoutData(new GridData());
        descLabel.setFont(GuiUtils.getFont(10, SWT.NORMAL));
        descLabel.setAlignment(SWT.RIGHT);
        descLabel.setText("Description :");

        description = new Text(projectGroup, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
        description.setTextLimit(5000);
        description.setBackground(GuiUtils.getColor(255, 255, 255));
        GridData gd_description = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd_description.widthHint = 514;
        gd_description.heightHint = 163;
        description.setLayoutData(gd_description);

        Label manufLabel = new Label(projectGroup, SWT.NONE);
        manufLabel.setLayoutData(new GridData());
        manufLabel.setFont(GuiUtils.getFont(10, SWT.NORMAL));
        manufLabel.setAlignment(SWT.RIGHT);
        manufLabel.setText("Main Manufacturer :");

        vwr_manuf = new ComboControler(projectGroup, ComboDaoDataManufacturerSGA.getInstance());
        vwr_manuf.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        
        Label lobLabel = new Label(projectGroup, SWT.NONE);
        lobLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        lobLabel.setLayoutData(new GridData());
        lobLabel.setAlignment(SWT.RIGHT);
        lobLabel.setText("LOB* :");

        lobList = new ListControler(projectGroup, ComboDaoDataCatBasicTreeLobSGA.getInstance());
        lobList.getList().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label sourceLabel = new Label(projectGroup, SWT.NONE);
        sourceLabel.setLayoutData(new GridData());
        sourceLabel.setFont(GuiUtils.getFont(10, SWT.NORMAL));
        sourceLabel.setAlignment(SWT.RIGHT);
        sourceLabel.setText("Source :");

        vwr_source = new ComboControler(projectGroup, ComboDaoDataLuSourceSGA.getInstance());
        vwr_source.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label leadRefLabel = new Label(projectGroup, SWT.NONE);
        leadRefLabel.setLayoutData(new GridData());
        leadRefLabel.setFont(GuiUtils.getFont(10, SWT.NORMAL));
        leadRefLabel.setAlignment(SWT.RIGHT);
        leadRefLabel.setText("Lead Ref :");

        leadRef = new Text(projectGroup, SWT.BORDER);
        leadRef.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        leadRef.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label concurrenceLabel = new Label(projectGroup, SWT.NONE);
        concurrenceLabel.setLayoutData(new GridData());
        concurrenceLabel.setFont(GuiUtils.getFont(10, SWT.NORMAL));
        concurrenceLabel.setAlignment(SWT.RIGHT);
        concurrenceLabel.setText("Competitor :");

        vwr_concurrence = new ComboControler(projectGroup, ComboDaoDataLuConcurrenceSGA.getInstance());
        vwr_concurrence.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        
        Label valueLabel = new Label(projectGroup, SWT.NONE);
        valueLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        valueLabel.setLayoutData(new GridData());
        valueLabel.setText("Amount* :");

        value = new Text(projectGroup, SWT.BORDER);
        value.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        value.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        
        Label dateLabel = new Label(projectGroup, SWT.NONE);
        dateLabel.setFont(GuiUtils.getFont(10, SWT.NORMAL));
        dateLabel.setLayoutData(new GridData());
        dateLabel.setText("Estimated Date :");

        date = new CompuDateChooser(projectGroup);
        date.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        date.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Label statusLabel = new Label(projectGroup, SWT.NONE);
        statusLabel.setFont(GuiUtils.getFont(10, SWT.NORMAL));
        statusLabel.setLayoutData(new GridData());
        statusLabel.setText("Status :");

        vwr_status = new ComboControler(projectGroup, ComboDaoDataLuProjectStatutSGA.getInstance());
        vwr_status.setCompletion(false);
        // Keep the probability consistent with the selected status
        vwr_status.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				LuProjectStatutClient pStatut = (LuProjectStatutClient) vwr_status.getSelection();
				LuProbabilityClient prob = (LuProbabilityClient) vwr_prob.getSelection();

				// An empty probability combo means no adjustment is made.
				if(prob == null) {
					return;
				}
				switch(pStatut.getProjectStatutId().intValue()) {
				case 1:
					if(prob.getProbaValue() < 1) {
						vwr_prob.setSelection(LuFactory.getInstance().getProba05());
					}

					break;
				case 2:
					if(prob.getProbaValue() != 1) {
						vwr_prob.setSelection(LuFactory.getInstance().getProba100());
					}

					break;
				case 3: case 4:
					if(prob.getProbaValue() != 0) {
						vwr_prob.setSelection(LuFactory.getInstance().getProba00());
					}

					break;
				}
			}
		});
        vwr_status.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        
        Label probLabel = new Label(projectGroup, SWT.NONE);
        probLabel.setFont(GuiUtils.getFont(10, SWT.NORMAL));
        probLabel.setLayoutData(new GridData());
        probLabel.setText("Probability :");

        // Created after the status listener that refers to it, which works because the listener
        // reads this field only when it fires.
        vwr_prob = new ComboControler(projectGroup, ComboDaoDataLuProbabilitySGA.getInstance());
        vwr_prob.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        vwr_prob.setCompletion(false);
        Label lostReasonLabel = new Label(projectGroup, SWT.NONE);
        lostReasonLabel.setLayoutData(new GridData());
        lostReasonLabel.setFont(GuiUtils.getFont(10, SWT.NORMAL));
        lostReasonLabel.setText("Lost reason :");

        vwr_lostReason = new ComboControler(projectGroup, ComboDaoDataLuLostReasonSGA.getInstance());
        vwr_lostReason.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label ownerLabel = new Label(projectGroup, SWT.NONE);
        ownerLabel.setLayoutData(new GridData());
        ownerLabel.setFont(GuiUtils.getFont(10, SWT.NORMAL));
        ownerLabel.setText("Owner :");

        vwr_owner = new ComboControler(projectGroup, ComboDaoDataOwnerSGA.getInstance());
        vwr_owner.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}
	
	/**
	 * Returns the event built by the most recent getInput call, or null, so callers must call
	 * getInput first.
	 */
	public CustEventClient getDescEvent() {
		return descEvent;
	}

	/**
	 * Returns the parent composite handed to createContents rather than a composite created by
	 * this form.
	 */
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		return tag;
	}

	/**
	 * True only once setInput has stored a project.
	 */
	public boolean hasInput() {
		if(input != null) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Always reports that the input needs locking.
	 */
	public boolean inputNeedLocking() {
		return true;
	}

	/**
	 * No-op; the widgets are refreshed only through setInput.
	 */
	public void repaint() {

	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Each editable widget is registered under a key made of ID, a dot and the field name; the
	 * description is the only part registered with the two extra false flags.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		parts.add(new GuiPartToControl(ID, project, ID+".project"));
		parts.add(new GuiPartToControl(ID, description, ID+".description", false, false));
		parts.add(new GuiPartToControl(ID, leadRef, ID+".leadRef"));
		parts.add(new GuiPartToControl(ID, value, ID+".value"));
		parts.add(new GuiPartToControl(ID, vwr_manuf.getCombo(), ID+".vwr_manuf"));
		parts.add(new GuiPartToControl(ID, vwr_source.getCombo(), ID+".vwr_source"));
		parts.add(new GuiPartToControl(ID, vwr_concurrence.getCombo(), ID+".vwr_concurrence"));
		parts.add(new GuiPartToControl(ID, vwr_status.getCombo(), ID+".vwr_status"));
		parts.add(new GuiPartToControl(ID, vwr_prob.getCombo(), ID+".vwr_prob"));
		parts.add(new GuiPartToControl(ID, vwr_lostReason.getCombo(), ID+".vwr_lostReason"));
		parts.add(new GuiPartToControl(ID, vwr_owner.getCombo(), ID+".vwr_owner"));
		parts.add(new GuiPartToControl(ID, date.getControl(), ID+".date"));
		parts.add(new GuiPartToControl(ID, lobList.getList(), ID+".lobList"));

		return parts;
	}

	/**
	 * Returns null rather than an empty list, as do the selection provider and context menu
	 * getters below.
	 */
	public List<Action> getActions() {
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	/**
	 * Accepts any CustProjectClient, including subclasses; null fails the instanceof test and
	 * returns false.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		if(daoClient instanceof CustProjectClient) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Relies on the argument's equals method; a null argument returns false before equals is
	 * called.
	 */
	public boolean isSameInput(IClient daoClient) {
		if(daoClient != null && daoClient.equals(input)) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Fixed title, whatever project is loaded.
	 */
	public String getTitle() {
		return "Project";
	}

	/**
	 * No-op; focus is not moved to any widget.
	 */
	public void requestFocus() {

	}

	/**
	 * Always writable; access to individual widgets is handled through the parts from
	 * getGuiPartsToControl.
	 */
	public boolean isWritable() {
		return true;
	}

	/**
	 * No-op, as are the two access and refresh hooks below.
	 */
	public void setAccessToUncontrolledParts() {
		
	}

	public void softRefresh() {}

	public void setAccessReadOnlyToUncontrolledParts() {}

}
