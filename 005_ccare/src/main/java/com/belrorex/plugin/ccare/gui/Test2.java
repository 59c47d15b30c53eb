/*
 * Builds a composite split top to bottom with FormLayout. A header takes the top tenth of the
 * height and holds a combo viewer in its top-right corner, with a "Comment Type :" label to the
 * combo's left. A bordered scrolling area fills the rest. Its content is a one-column grid holding
 * a label inside a composite plus three empty composites, and the minimum scroll size is measured
 * after these children are added.
 */
package com.belrorex.plugin.ccare.gui;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class Test2 extends Composite {
	
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	/**
	 * Create the composite.
	 * @param parent
	 * @param style
	 */
	public Test2(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		
		Composite header = new Composite(this, SWT.NONE);
		header.setLayout(new FormLayout());
		FormData fd_header = new FormData();
		// The top edge is at 0% and the bottom at 10% of this composite's height, so the header's
		// height scales with the composite.
		fd_header.bottom = new FormAttachment(10);
		fd_header.top = new FormAttachment(0);
		fd_header.left = new FormAttachment(0);
		fd_header.right = new FormAttachment(100);
		header.setLayoutData(fd_header);
		
		new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		
		ComboViewer comboViewer = new ComboViewer(header, SWT.NONE);
		Combo combo = comboViewer.getCombo();
		FormData fd_combo = new FormData();
		// Offsets of 3 and -3 pixels keep the combo off the header's top and right edges.
		fd_combo.top = new FormAttachment(0, 3);
		fd_combo.right = new FormAttachment(100, -3);
		combo.setLayoutData(fd_combo);
		
		Label lblCommentType = new Label(header, SWT.NONE);
		FormData fd_lblCommentType = new FormData();
		fd_lblCommentType.top = new FormAttachment(20);
		// Attaching the right edge to the combo with -5 puts the label 5 pixels left of the combo,
		// so the label follows the combo's width.
		fd_lblCommentType.right = new FormAttachment(combo, -5);
		lblCommentType.setLayoutData(fd_lblCommentType);
		lblCommentType.setText("Comment Type :");
		
		ScrolledComposite scrolledBody = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		FormData fd_scrolledBody = new FormData();
		// Attaching the top to the header control pins the scrolled area to the header's bottom
		// edge.
		fd_scrolledBody.top = new FormAttachment(header);
		fd_scrolledBody.left = new FormAttachment(0);
		fd_scrolledBody.right = new FormAttachment(100);
		fd_scrolledBody.bottom = new FormAttachment(100);
		scrolledBody.setLayoutData(fd_scrolledBody);
		// With both expand flags set, the body stretches to fill the viewport when the viewport is
		// larger than the minimum size. Scroll bars appear only when the viewport is smaller.
		scrolledBody.setExpandHorizontal(true);
		scrolledBody.setExpandVertical(true);
		
		Composite body = new Composite(scrolledBody, SWT.NONE);
		body.setLayout(new GridLayout(1, true));
		
		scrolledBody.setContent(body);
		
		Composite composite = new Composite(body, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		Label lblNewLabel = new Label(composite, SWT.NONE);
		// The parent composite has no layout, so the label keeps these fixed bounds: 10 pixels
		// from the top, 412 pixels wide and 15 pixels high.
		lblNewLabel.setBounds(0, 10, 412, 15);
		lblNewLabel.setText("New Label");
		
		Composite composite_1 = new Composite(body, SWT.NONE);
		composite_1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		new Composite(body, SWT.NONE);
		
		new Composite(body, SWT.NONE);
		// Measured once the body holds its children, so the scroll bars follow their size.
		scrolledBody.setMinSize(body.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
