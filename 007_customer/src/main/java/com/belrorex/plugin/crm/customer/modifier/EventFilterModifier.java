/*
 * Modal SWT dialog that asks for a start and end date to filter an event view. open(start, end)
 * builds the widgets, fills the assist combo with five presets, preloads the two given dates and
 * blocks until the shell is disposed, then returns true only if OK passed validation.
 * validateInput rejects missing dates or a start after the end and copies the accepted dates into
 * fields that getStartDate and getEndDate read after open returns. Choosing an assist preset
 * computes a range starting from midnight today and writes it into both date choosers, which the
 * user can still edit.
 */
package com.belrorex.plugin.crm.customer.modifier;

import com.belrorex.common.utils.gui.GuiUtils;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class EventFilterModifier extends Dialog  {
	private Group sizeGroup;
	private IDateChooserCombo endDateCombo;

	private IDateChooserCombo startDateCombo;
	/**
	 * Set only by a successful validateInput, so both getters return null until OK has been
	 * accepted once.
	 */
	private Date endDate;
	private Date startDate;
	private Shell shell;
	private Button cancel;
	private Button ok;

	/**
	 * Result of the last open(), derived from validated by checkCancel.
	 */
	private boolean input = false;

	boolean validated = false;;
	Combo assistDate;
	private final static Logger logger = Logger.getLogger(EventFilterModifier.class);

	public EventFilterModifier(Shell parent) {
		this(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public EventFilterModifier(Shell parent, int style) {
		super(parent, style);
		setText("Modify Group");
	}

	/**
	 * @return input
	 */
	public boolean getInput() {
		return input;
	}

	public boolean open(Date startDate,Date endDate) {

		// Reset so an OK accepted in an earlier open() on the same instance does not count for
		// this one.
		validated = false;
		shell = new Shell(getParent(), getStyle());
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setBackground(GuiUtils.getColor(249, 249, 249));
		shell.setLayout(new FormLayout());
		shell.setText(getText());
		this.createContents(shell);

		Display display = getParent().getDisplay();
		initCombos();
		// Runs after initCombos; SWT's programmatic select does not fire the selection listener,
		// so the preloaded dates are not overwritten by the default preset.
		initdatas(startDate,endDate);
		shell.pack();
		GuiUtils.centerDialog(this.getParent(), shell);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Turns validated into the returned flag; Cancel or the close box leave it false.
		checkCancel();
		return input;
	}

	private void checkCancel() {
		if (!validated) {
			input = false;

		}else{
			input = true;
		}
	}

	private void initdatas(Date startDate,Date endDate) {
		startDateCombo.setValue(startDate);
		endDateCombo.setValue(endDate);
	}

	boolean validateInput() {
		// The null checks must come first because Date.after throws on a null argument.
		if (startDateCombo.getValue() == null || endDateCombo.getValue() == null) {
			Status status = new Status(Status.ERROR, "org.eclipse.ui", 0, "Mandatory fields", null);
			ErrorDialog.openError(shell, "Dates are mandatory", "You have to set Start Date and End Date.", status);
			return false;
		}
		// Equal dates pass, since after is false for equal values, so a single-day range such as
		// the Today preset is accepted.
		if (startDateCombo.getValue().after(endDateCombo.getValue())) {
			Status status = new Status(Status.ERROR, "org.eclipse.ui", 0, "Unexpected Dates", null);
			ErrorDialog.openError(shell, "Unexpected Dates", "Start Date has to be before End Date", status);
			return false;
		}
		// Dates are copied only here, so a rejected attempt never changes what the getters report.
		this.endDate = endDateCombo.getValue();
		this.startDate = startDateCombo.getValue();
		logger.debug("validateInput dateFilter : " + startDate + ":" + endDate);
		return true;
	}

	/**
	 * Creates the dialog's contents
	 * 
	 * @param sh
	 *            the dialog window
	 */
	private void createContents(final Shell sh) {

		Label namelabel = new Label(sh, SWT.NONE);
		namelabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
		FormData fd_namelabel = new FormData();
		fd_namelabel.left = new FormAttachment(0, 5);
		fd_namelabel.right = new FormAttachment(100, -5);
		fd_namelabel.top = new FormAttachment(0, 10);
		namelabel.setLayoutData(fd_namelabel);
		namelabel.setText("You can set dates filter for Event View");

		sizeGroup = new Group(sh, SWT.NONE);
		sizeGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		sizeGroup.setBackground(GuiUtils.getColor(240, 240, 240));
		FormData fd_sizeGroup = new FormData();
		// Aligns the group's right edge with the heading label, which itself spans the shell minus
		// 5 pixels on each side.
		fd_sizeGroup.right = new FormAttachment(namelabel, 0, SWT.RIGHT);
		fd_sizeGroup.top = new FormAttachment(0, 31);
		fd_sizeGroup.left = new FormAttachment(0, 5);
		sizeGroup.setLayoutData(fd_sizeGroup);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		sizeGroup.setLayout(gridLayout);

		Label startLabel = new Label(sizeGroup, SWT.NONE);
		startLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
		GridData gd_startLabel = new GridData();
		startLabel.setLayoutData(gd_startLabel);
		startLabel.setText("Start Date :");

		startDateCombo = new CompuDateChooser(sizeGroup);
		startDateCombo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData gd_desc = new GridData(SWT.FILL, SWT.CENTER, true, false);
		startDateCombo.setLayoutData(gd_desc);

		Label endLabel = new Label(sizeGroup, SWT.NONE);
		endLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
		GridData gd_endLabel = new GridData();
		endLabel.setLayoutData(gd_endLabel);
		endLabel.setText("End Date :");

		endDateCombo = new CompuDateChooser(sizeGroup);
		endDateCombo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData gd_sizeW = new GridData(SWT.FILL, SWT.CENTER, true, false);
		endDateCombo.setLayoutData(gd_sizeW);

		Label assistDateLabel = new Label(sizeGroup, SWT.NONE);
		assistDateLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
		GridData gd_assistDateLabel = new GridData();
		assistDateLabel.setLayoutData(gd_assistDateLabel);
		assistDateLabel.setText("Assist :");

		assistDate = new Combo(sizeGroup, SWT.READ_ONLY);
		assistDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData gd_assistDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		assistDate.setLayoutData(gd_assistDate);
		assistDate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The index follows the add order in initCombos; reordering those adds changes
				// which case below runs.
				assist(assistDate.getSelectionIndex());
			}
		});

		ok = new Button(sh, SWT.PUSH);
		FormData fd_ok = new FormData();
		fd_ok.top = new FormAttachment(sizeGroup, 5, SWT.BOTTOM);
		fd_ok.bottom = new FormAttachment(100, -5);
		// OK is 53 pixels wide and sits 5 pixels from the right edge; Cancel is anchored to its
		// left side with the same width.
		fd_ok.left = new FormAttachment(100, -58);
		fd_ok.right = new FormAttachment(100, -5);
		ok.setLayoutData(fd_ok);
		ok.setText("OK");
		ok.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				validated = validateInput();
				if (validated)
					sh.close();
			}
		});
		sh.setDefaultButton(ok);
		cancel = new Button(sh, SWT.PUSH);
		FormData fd_cancel = new FormData();
		fd_cancel.left = new FormAttachment(ok, -53, SWT.LEFT);
		fd_cancel.right = new FormAttachment(ok, -5, SWT.LEFT);
		fd_cancel.top = new FormAttachment(ok, 0, SWT.TOP);
		cancel.setLayoutData(fd_cancel);
		cancel.setText("Cancel");
		cancel.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				sh.close();
			}
		});

	}

	/**
	 * Builds ranges from the start of today in the default time zone; indexes outside 0 to 4,
	 * including -1 for no selection, leave both dates unchanged.
	 */
	protected void assist(int selectionIndex) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		// The loops below compare DAY_OF_WEEK against MONDAY directly, so they always step back to
		// a Monday regardless of this setting.
		today.setFirstDayOfWeek(Calendar.MONDAY);

		switch (selectionIndex) {
		case 0: // Today
			this.startDateCombo.setValue(today.getTime());
			this.endDateCombo.setValue(today.getTime());
			break;
		case 1: // This Week
			// Example: on a Wednesday the loop steps back two days to Monday; the end is then that
			// Monday plus 7 days, the following Monday.
			while (today.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
				today.add(Calendar.DAY_OF_WEEK, -1);
			this.startDateCombo.setValue(today.getTime());
			today.add(Calendar.DAY_OF_WEEK, 7);
			this.endDateCombo.setValue(today.getTime());
			;
			break;
		case 2: // Next 4 weeks
			while (today.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
				today.add(Calendar.DAY_OF_WEEK, -1);
			this.startDateCombo.setValue(today.getTime());
			// Start is this week's Monday and the end is the Monday 4 weeks (28 days) later.
			today.add(Calendar.WEEK_OF_YEAR, 4);
			this.endDateCombo.setValue(today.getTime());
			break;
		case 3: // Last Week
			while (today.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
				today.add(Calendar.DAY_OF_WEEK, -1);
			// End is this week's Monday and the start is the Monday one week earlier.
			this.endDateCombo.setValue(today.getTime());
			today.add(Calendar.WEEK_OF_YEAR, -1);
			this.startDateCombo.setValue(today.getTime());
			break;
		case 4: // Last 4 weeks
			while (today.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
				today.add(Calendar.DAY_OF_WEEK, -1);
			// End is this week's Monday and the start is the Monday four weeks earlier.
			this.endDateCombo.setValue(today.getTime());
			today.add(Calendar.WEEK_OF_YEAR, -4);
			this.startDateCombo.setValue(today.getTime());
			break;
		default:
			break;
		}

	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	private void initCombos() {
		assistDate.add("Today");
		assistDate.add("This Week");
		assistDate.add("Next 4 Weeks");
		assistDate.add("Last Week");
		assistDate.add("Last 4 Weeks");
		// Only highlights This Week in the combo; the dates shown still come from the arguments to
		// open.
		assistDate.select(1);
	}

}
