/*
 * Shows a caller-supplied list of order return lines in an editable table, with a free-text
 * comments box below it, inside a fixed-size title-area dialog. The constructor builds six column
 * definitions, four of them with cell editors. createDialogArea passes those definitions and the
 * list to a SqlTableViewer. On OK, every line is checked. Only if all lines pass is the comments
 * text copied into a field and the dialog closed; otherwise an error message replaces the
 * title-area message and the dialog stays open. Callers read the comments through getDescription
 * once the dialog returns.
 */
package com.belrorex.plugin.ccare.dialog;

import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.swt.ComboViewerCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataReturnErrorSourceSGA;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.plugin.ccare.tool.ErrorSourceCellBeanEditor;
import com.belrorex.plugin.ccare.tool.ReturnDescriptionCellBeanEditor;
import com.belrorex.plugin.ccare.tool.ReturnQuantityCellBeanEditor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ReturnRequestDialog_old extends TitleAreaDialog {

	private final Logger logger = Logger.getLogger(getClass());
	private SqlTableViewer viewer;
	private Text txtComments;
	private List<ColumnDefinitionBean> columns = new ArrayList<ColumnDefinitionBean>();
	/**
	 * Kept as given, with no copy, and set as the table input in createDialogArea.
	 */
	private List<OmOrderReturnDetailClient> rDetails;
	/**
	 * Null until saveInput runs after validation passes.
	 */
	private String description;

	public ReturnRequestDialog_old(Shell parentShell, List<OmOrderReturnDetailClient> _oDetails) {
		super(parentShell);
		rDetails = _oDetails;

		// Each CellEditModif pairs a JFace cell editor with a second handler; the Opened checkbox
		// column has no second handler, while the combo and both text editors get a cell bean
		// editor class.
		CellEditModif cxEM1 = new CellEditModif(new CheckboxCellEditor(), null);
		CellEditModif ccEM1 = new CellEditModif(new ComboViewerCellEditor(ComboDaoDataReturnErrorSourceSGA.getInstance()), new ErrorSourceCellBeanEditor());
		CellEditModif txtEM1 = new CellEditModif(new TextCellEditor(), new ReturnQuantityCellBeanEditor());
		CellEditModif txtEM2 = new CellEditModif(new TextCellEditor(), new ReturnDescriptionCellBeanEditor());

		// The first two columns pass null where the later four pass a CellEditModif.
		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.LEFT, StringUtil.stackUFields("omOrderDetail", "catProductLocal", "catProduct", "manufacturerRef"),
				"Manuf Ref", 70, null, null, null, null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.LEFT, StringUtil.stackUFields("omOrderDetail", "catProductLocal", "catProduct.name"),
				"Product Name", 160, null, null, null, null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.CENTER, StringUtil.stackUFields("productOpen"), "Opened", 60, null, null, cxEM1, null,
				GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.LEFT, StringUtil.stackUFields("luOrderReturnErrorSource", "name"), "Error Source", 100,
				null, null, ccEM1, null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.CENTER, StringUtil.stackUFields("quantity"), "Quantity", 60, null, null, txtEM1, null,
				GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.LEFT, StringUtil.stackUFields("description"), "Reason detail", 350, null, null, txtEM2,
				null, GroupOperationType.NOOP));

	}

	@Override
	protected Point getInitialSize() {
		return new Point(800, 430);
	}

	@Override
	public void create() {
		super.create();
		// Title and message are set after super.create() because the title area only exists once
		// create has built the dialog.
		setTitle("Return");
		setMessage("Return request", IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridLayout layout = new GridLayout(2, false);
		container.setLayout(layout);

		// In the two-column grid this label takes the first cell; the viewer container below spans
		// both columns, so it wraps onto the next row.
		Label lblViewer = new Label(container, SWT.NONE);
		lblViewer.setText("Products");
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		// With no vertical grab, the table keeps this 148-pixel height instead of stretching.
		gridData.heightHint = 148;

		Composite viewerContainer = new Composite(container, SWT.NONE);
		viewerContainer.setLayout(new FillLayout());
		viewerContainer.setLayoutData(gridData);
		viewer = new SqlTableViewer(viewerContainer, "returnLines", SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.MULTI, columns, null, null);
		viewer.getTableViewer().setInput(rDetails);

		Label lblComments = new Label(container, SWT.NONE);
		lblComments.setText("Additional Comments :");
		// An empty filler label fills the second column, so the comments box, which spans both
		// columns, starts on its own row.
		new Label(container, SWT.NONE);

		txtComments = new Text(container, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		GridData gd_txtComments = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_txtComments.heightHint = 76;
		txtComments.setLayoutData(gd_txtComments);

		return area;
	}

	@Override
	protected boolean isResizable() {
		return false;
	}

	private void saveInput() {
		// Must run while the Text widget still exists; super.okPressed closes the dialog and
		// disposes it.
		description = txtComments.getText();
	}

	/**
	 * A line fails when its quantity is null or 0, its description is empty, its error source id
	 * is 1, or its quantity exceeds the ordered quantity. For example, quantity 3 against 2
	 * ordered fails. A FetchException is logged, and the line fails.
	 */
	private boolean isValideData() {
		// The cast holds because createDialogArea set rDetails as the input; an empty list skips
		// the loop and passes.
		@SuppressWarnings("unchecked")
		List<OmOrderReturnDetailClient> viewerInput = (List<OmOrderReturnDetailClient>) viewer.getTableViewer().getInput();
		for (OmOrderReturnDetailClient rdetail : viewerInput) {
			try {
				// The null test comes first, so the equals call and the comparison below never
				// unbox a null quantity.
				if (rdetail.getQuantity() == null || rdetail.getQuantity().equals(0l) || rdetail.getDescription().isEmpty() || rdetail.getLuOrderReturnErrorSource().getOrderReturnErrorSourceId().equals(1l))
					return false;
				if(rdetail.getQuantity() > rdetail.getOmOrderDetail().getQuantityOrdered()){
					return false;
				}
			} catch (FetchException e) {
				logger.error("", e);
				return false;
			}
		}

		return true;
	}

	@Override
	protected void okPressed() {
		// On failure the error message replaces the informational one set in create, and the
		// dialog stays open.
		if (isValideData()) {
			saveInput();
			super.okPressed();
		} else
			setMessage("You should fill all fields !", IMessageProvider.ERROR);
	}

	/**
	 * Stays null after Cancel, since saveInput only runs on an accepted OK.
	 */
	public String getDescription() {
		return description;
	}

}
