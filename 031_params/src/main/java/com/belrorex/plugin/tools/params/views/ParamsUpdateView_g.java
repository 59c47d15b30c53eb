/*
 * Lays out a static parameter form in the same arrangement as ParamsUpdateViewGui, using a
 * FormLayout with 5 pixel margins. Key and type share the top row, a value field sits below, and a
 * description area fills the rest. Here the type is a plain text field. No widget is filled, read
 * or enabled after creation, and setFocus does nothing.
 */
package com.belrorex.plugin.tools.params.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class ParamsUpdateView_g extends ViewPart {
	private Text typeField;
	private Text description;
	private Text valueField;
	private Text keyField;


	public static final String ID = "com.belrorex.plugin.web.tree.SiteView_g";

	public ParamsUpdateView_g() {
	}

	/**
	 * Create contents of the view part.
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());

		Label keyLabel = new Label(parent, SWT.RIGHT);
		FormData fd_keyLabel = new FormData();
		// The key label's right edge sits 40 pixels from the parent's left edge, and the value
		// label aligns its right edge to it. Both labels therefore right-justify against one
		// column.
		fd_keyLabel.right = new FormAttachment(0, 40);
		fd_keyLabel.top = new FormAttachment(0, 15);
		keyLabel.setLayoutData(fd_keyLabel);
		keyLabel.setText("Key :");

		keyField = new Text(parent, SWT.BORDER);
		FormData fd_keyField = new FormData();
		fd_keyField.top = new FormAttachment(0, 13);
		fd_keyField.left = new FormAttachment(keyLabel, 5);
		keyField.setLayoutData(fd_keyField);

		Label valueLabel = new Label(parent, SWT.RIGHT);
		FormData fd_valueLabel = new FormData();
		fd_valueLabel.top = new FormAttachment(keyLabel, 10);
		fd_valueLabel.right = new FormAttachment(keyLabel, 0, SWT.RIGHT);
		valueLabel.setLayoutData(fd_valueLabel);
		valueLabel.setText("Value :");

		valueField = new Text(parent, SWT.BORDER);
		FormData fd_valueField = new FormData();
		// The value field's bottom is fixed 150 pixels from the top, while the description below
		// stretches to 5 pixels above the parent's bottom and takes all the remaining height.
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

		description = new Text(parent, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		description.setTextLimit(2000);
		FormData fd_description = new FormData();
		fd_description.bottom = new FormAttachment(100, -5);
		fd_description.right = new FormAttachment(100, -5);
		fd_description.top = new FormAttachment(descriptionLabel, 5, SWT.BOTTOM);
		fd_description.left = new FormAttachment(descriptionLabel, 0, SWT.LEFT);
		description.setLayoutData(fd_description);

		Label typeLabel = new Label(parent, SWT.NONE);
		// The key field's right edge depends on the type label, so this attachment is set only
		// after that label is created. The top row reads key field, a 23 pixel gap, label, then
		// type field.
		fd_keyField.right = new FormAttachment(typeLabel, -23, SWT.LEFT);
		FormData fd_typeLabel = new FormData();
		fd_typeLabel.top = new FormAttachment(keyLabel, 0, SWT.TOP);
		typeLabel.setLayoutData(fd_typeLabel);
		typeLabel.setText("Type :");

		typeField = new Text(parent, SWT.BORDER);
		// The type label ends 5 pixels left of the type field, whose right edge keeps a 5 pixel
		// margin. The type field has no left attachment or width, so its width comes from its
		// preferred size.
		fd_typeLabel.right = new FormAttachment(typeField, -5, SWT.LEFT);
		FormData fd_typeField = new FormData();
		fd_typeField.right = new FormAttachment(100, -5);
		fd_typeField.top = new FormAttachment(keyField, 0, SWT.TOP);
		typeField.setLayoutData(fd_typeField);


	}

	@Override
	public void setFocus() {
	}
}
