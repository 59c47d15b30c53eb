/*
 * Workbench view that lists the drtfs of the drtf group selected elsewhere in the page. It
 * registers itself as a page selection listener when its controls are built and removes itself on
 * dispose. Each selected group is wrapped in a DrtfTableInput tagged with this view's pool tag and
 * fed to a table viewer sorted by getOldDrtf. Three text fields, their captions and an Add button
 * sit in a 50-pixel band above the table.
 */
package com.belrorex.plugin.tools.mktdrtf.zz;

import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.mktdrtf.table.DrtfTableInput;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class DrtfView_g extends ViewPart implements ISelectionListener {
	private Text txtDrtfDesc;
	private Text txtDrtfName;
	private Text txtDrtf;

	public static final String ID = DrtfView_g.class.getCanonicalName();
	/**
	 * Pool tag created once per view instance and passed to every DrtfTableInput this view builds.
	 */
	public ClientTag tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	private TableViewer tableViewer;
	/**
	 * Last group taken from the selection; it is kept, along with its table input, until another
	 * group is selected.
	 */
	private MarketMarcomDrtfGroupClient gSelection;
	private DrtfTableInput tableInput;

	
	
	public DrtfView_g() {
		
	}
	
	/**
	 * Create contents of the view part.
	 */
	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());
		
		tableViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		tableViewer.setSorter(new ViewerSorter() {
			
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				MarketMarcomDrtfClient p1 = (MarketMarcomDrtfClient) e1;
				MarketMarcomDrtfClient p2 = (MarketMarcomDrtfClient) e2;
				// Case-insensitive order, done by upper-casing both values. For example, "ab" and
				// "AC" compare as "AB" and "AC", so "ab" comes first. Every row must be a
				// MarketMarcomDrtfClient, or the cast fails.
				return p1.getOldDrtf().toUpperCase().compareTo(p2.getOldDrtf().toUpperCase());
			}
		});
		
		FormData fd_table = new FormData();
		// The table starts 50 pixels below the top and fills the rest of the view; that band holds
		// the captions and fields.
		fd_table.top = new FormAttachment(0, 50);
		fd_table.bottom = new FormAttachment(100, 0);
		fd_table.right = new FormAttachment(100, 0);
		fd_table.left = new FormAttachment(0, 0);
		table.setLayoutData(fd_table);
		
		txtDrtf = new Text(container, SWT.BORDER);
		FormData fd_txtDrtf = new FormData();
		// With SWT.DEFAULT, a bottom attachment binds to the table's top edge, so the field's
		// bottom sits 5 pixels above the table.
		fd_txtDrtf.bottom = new FormAttachment(table, -5, SWT.DEFAULT);
		fd_txtDrtf.left = new FormAttachment(0, 10);
		txtDrtf.setLayoutData(fd_txtDrtf);
		
		txtDrtfName = new Text(container, SWT.BORDER);
		FormData fd_txtDrtfName = new FormData();
		fd_txtDrtfName.width = 200;
		// Left edge 5 pixels right of txtDrtf and top aligned with it, so the fields form one row
		// from left to right.
		fd_txtDrtfName.left = new FormAttachment(txtDrtf, 5, SWT.DEFAULT);
		fd_txtDrtfName.top = new FormAttachment(txtDrtf, 0, SWT.TOP);
		txtDrtfName.setLayoutData(fd_txtDrtfName);
		
		txtDrtfDesc = new Text(container, SWT.BORDER);
		FormData fd_txtDrtfDesc = new FormData();
		fd_txtDrtfDesc.width = 200;
		fd_txtDrtfDesc.left = new FormAttachment(txtDrtfName, 5, SWT.DEFAULT);
		fd_txtDrtfDesc.top = new FormAttachment(txtDrtfName, 0, SWT.TOP);
		txtDrtfDesc.setLayoutData(fd_txtDrtfDesc);
		
		Button btnPlus = new Button(container, SWT.NONE);
		btnPlus.setText("Add");
		FormData fd_btnPlus = new FormData();
		fd_btnPlus.bottom = new FormAttachment(txtDrtfDesc, 0, SWT.BOTTOM);
		fd_btnPlus.top = new FormAttachment(txtDrtfDesc, 0, SWT.TOP);
		// The button is stretched to the height of txtDrtfDesc and placed 5 pixels to its right.
		fd_btnPlus.left = new FormAttachment(txtDrtfDesc, 5, SWT.RIGHT);
		btnPlus.setLayoutData(fd_btnPlus);
		
		Label lblDrtf = new Label(container, SWT.NONE);
		FormData fd_lblDrtf = new FormData();
		// Captions sit 10 pixels from the top. Each is indented from the left edge of the field
		// below it: 20 pixels for Drtf and 50 for the others.
		fd_lblDrtf.left = new FormAttachment(txtDrtf, 20, SWT.LEFT);
		fd_lblDrtf.top = new FormAttachment(0, 10);
		lblDrtf.setLayoutData(fd_lblDrtf);
		lblDrtf.setText("Drtf");
		
		Label lblName = new Label(container, SWT.NONE);
		FormData fd_lblName = new FormData();
		fd_lblName.left = new FormAttachment(txtDrtfName, 50, SWT.LEFT);
		fd_lblName.top = new FormAttachment(lblDrtf, 0, SWT.TOP);
		lblName.setLayoutData(fd_lblName);
		lblName.setText("Drtf Name");
		
		Label lblDrtfCampagne = new Label(container, SWT.NONE);
		FormData fd_lblDrtfCampagne = new FormData();
		fd_lblDrtfCampagne.left = new FormAttachment(txtDrtfDesc, 50, SWT.LEFT);
		fd_lblDrtfCampagne.top = new FormAttachment(lblName, 0, SWT.TOP);
		lblDrtfCampagne.setLayoutData(fd_lblDrtfCampagne);
		lblDrtfCampagne.setText("Drtf Campagne");

		// Registered last, after tableViewer exists, since selectionChanged uses it.
		getSite().getPage().addSelectionListener(this);
	}

	@Override
	public void dispose() {
		// Removed before the base dispose, so the page stops notifying a disposed view.
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}

	@Override
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection _selection) {
		// A selection that is not a StructuredSelection, an empty selection, or
		// a first element that is not a group, leaves the table as it was.
		if(_selection instanceof StructuredSelection && ((StructuredSelection)_selection).getFirstElement() instanceof MarketMarcomDrtfGroupClient)
		{
			gSelection = (MarketMarcomDrtfGroupClient) ((StructuredSelection)_selection).getFirstElement();
			// A new input is built for each selected group, then set and refreshed so the rows
			// reflect that group.
			tableInput = new DrtfTableInput(gSelection, tag);
			tableViewer.setInput(tableInput.getInput());
			tableViewer.refresh();
		}
		
	}
}
