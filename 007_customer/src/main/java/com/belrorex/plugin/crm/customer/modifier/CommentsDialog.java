/*
 * Shows a read-only SWT dialog listing customer events, one bordered box per event with its name,
 * event date, author login and description, ordered by event date. open(List) stores the events
 * and builds the shell; createContents stacks the boxes in a vertically scrolling composite and
 * totals their heights, and initdatas then keeps that inner composite sized to the shell when the
 * user resizes it. If the boxes need less than 300 pixels, the shell shrinks to fit them.
 */
package com.belrorex.plugin.crm.customer.modifier;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.gui.GuiUtil;
import com.swtdesigner.SWTResourceManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.nebula.widgets.datechooser.DateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CommentsDialog extends Dialog {

	private Text description;
	private Text name;
	private Text creator;
	/**
	 * Events to show; createContents sorts this same list in place.
	 */
	private List<CustEventClient> input;
	Shell shell;

	/**
	 * Inner composite inside the scrolled area; set by createContents and resized by the listener
	 * from initdatas.
	 */
	Composite compo;
	static final Logger logger = Logger.getLogger(CommentsDialog.class);

	/**
	 * Create the dialog.
	 */
	public CommentsDialog(Shell parent) {
		this(parent, SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.BORDER);
	}

	/**
	 * Create the dialog.
	 */
	public CommentsDialog(Shell parent, int style) {
		super(parent, style);
		setText("Comments");
	}

	/**
	 * Open the dialog.
	 */
	public void open(List<CustEventClient> in) {
		input = in;
		open();
	}

	private void open() {
		shell = new Shell(getParent(), getStyle());
		shell.setLayout(new FillLayout());
		shell.setSize(800, 300);
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setBackground(SWTResourceManager.getColor(249, 249, 249));
		shell.setText(getText());
		// createContents must run before initdatas, because the resize listener reads compo, which
		// createContents sets.
		createContents(shell);
		initdatas();
		// Centering comes after createContents, which may have reduced the shell height.
		GuiUtil.centerDialog(getParent(), shell);
		shell.open();
	}

	private void initdatas() {
		shell.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				logger.debug("resize" + shell.getSize());
				// The inner width tracks the shell width minus 40. A shell 800 wide gives 760, the
				// same width createContents sets at first.
				compo.setSize(shell.getSize().x - 40, shell.getSize().y);
				shell.layout();
			}
		});

	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents(Shell sh) {

		ScrolledComposite scrolledComposite = new ScrolledComposite(sh, SWT.BORDER | SWT.V_SCROLL);

		Composite composite = new Composite(scrolledComposite, SWT.NULL);
		composite.setLayout(new GridLayout(1, true));
		compo = composite;
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		composite.setBackground(SWTResourceManager.getColor(255, 255, 255));
		int height = 0;

		// Sorting in place orders the boxes by event date and reorders the caller's list too.
		Collections.sort(input, ComparatorProvider.custEventClientByEventDate);
		for (Iterator<CustEventClient> iter = input.iterator(); iter.hasNext();) {
			CustEventClient event = iter.next();

			Composite group = new Composite(composite, SWT.BORDER);
			group.setBackgroundMode(SWT.INHERIT_FORCE);
			group.setBackground(SWTResourceManager.getColor(249, 249, 249));
			group.setLayout(new FormLayout());
			group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			Label label = new Label(group, SWT.NONE);
			label.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
			FormData fd_label = new FormData();
			label.setLayoutData(fd_label);
			label.setText("Author :");

			// creator, name and description are reassigned for each event, so after the loop they
			// point at the last event's widgets.
			creator = new Text(group, SWT.READ_ONLY);
			fd_label.right = new FormAttachment(creator, -5, SWT.LEFT);
			fd_label.top = new FormAttachment(creator, 0, SWT.TOP);
			FormData fd_text = new FormData();
			fd_text.top = new FormAttachment(label, 0, SWT.TOP);
			creator.setLayoutData(fd_text);

			name = new Text(group, SWT.READ_ONLY);
			name.setFont(SWTResourceManager.getFont("", 12, SWT.BOLD | SWT.ITALIC));
			FormData fd_text_1 = new FormData();
			fd_text_1.top = new FormAttachment(label, 0, SWT.TOP);
			fd_text_1.left = new FormAttachment(0, 5);
			name.setLayoutData(fd_text_1);

			description = new Text(group, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
			// The author text's right edge is aligned with the description's right edge. The label
			// sits left of it, and the date sits left of the label, so the date, label and author
			// row is anchored on the right.
			fd_text.right = new FormAttachment(description, 0, SWT.RIGHT);
			FormData fd_text_2 = new FormData();
			// The description starts 5 px below the name and fills the rest of the box with 5 px
			// margins.
			fd_text_2.top = new FormAttachment(name, 5, SWT.DEFAULT);
			fd_text_2.left = new FormAttachment(0, 5);
			fd_text_2.right = new FormAttachment(100, -5);
			fd_text_2.bottom = new FormAttachment(100, -5);
			description.setLayoutData(fd_text_2);

			DateChooserCombo dateCombo = new DateChooserCombo(group, SWT.NONE);
			dateCombo.setEnabled(false);
			FormData fd_dateChooserCombo = new FormData();
			fd_dateChooserCombo.right = new FormAttachment(label, -5, SWT.LEFT);
			fd_dateChooserCombo.top = new FormAttachment(label, 0, SWT.TOP);
			dateCombo.setLayoutData(fd_dateChooserCombo);
			dateCombo.setLayout(new FormLayout());

			name.setText(event.getName());
			dateCombo.setValue(event.getEventDate());
			description.setText(event.getDescription());
			// If fetching the author fails, the author field stays empty, the error is logged and
			// the loop goes on to the next event.
			try {
				creator.setText(event.getCreatedByEmp().getLogin());
			} catch (FetchException e) {
				logger.error("", e);
			}
			// Each box adds its preferred height plus a 10 px gap. Boxes of 80 and 90 px give a
			// total of 190.
			height = height + 10 + group.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		}
		composite.setSize(760, height);
		scrolledComposite.setContent(composite);
		scrolledComposite.setMinSize(composite.getSize());
		scrolledComposite.setExpandVertical(true);
		// Continuing the example, a total of 190 is under 300, so the shell height becomes 220. At
		// 300 or more, the shell keeps its 300 px height and scrolls.
		if (height < 300) {
			sh.setSize(sh.getSize().x, height + 30);
		}
	}

}
