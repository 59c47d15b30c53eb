/*
 * Shows a return request for editing: a table of its detail lines, a replacement order field and a
 * return description field. In the table, the opened flag, error source, quantity and fault
 * description are editable. createContents must run first, because it builds the table and both
 * text fields that setInput, getInput, validateInput and the focus, selection and refresh calls
 * use. setInput fills the widgets from the request, and getInput writes the two text fields back
 * into that same object. validateInput checks every line and the description, collecting each
 * failed rule once into a single warning dialog.
 */
package com.belrorex.plugin.ccare.dialog.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.swt.ComboViewerCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataReturnErrorSourceSGA;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.tool.ErrorSourceCellBeanEditor;
import com.belrorex.plugin.ccare.tool.ErrorSourceDecorator;
import com.belrorex.plugin.ccare.tool.OpenProdCellBeanEditor;
import com.belrorex.plugin.ccare.tool.ReturnDescriptionCellBeanEditor;
import com.belrorex.plugin.ccare.tool.ReturnQuantityCellBeanEditor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ReturnRequestGui implements IGuiBelrorex {
	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	private ArrayList<GuiPartToControl> parts;
	private Composite parent;
	private SqlTableViewer viewer;
	private Text txtComments;
	/**
	 * Built in the constructor and passed to the table viewer when createContents runs. Four
	 * columns get an editor pair: opened, error source, quantity and fault description.
	 * Manufacturer reference and product name pass null in that slot.
	 */
	private List<ColumnDefinitionBean> columns = new ArrayList<ColumnDefinitionBean>();
	/**
	 * The return being edited. It stays null until setInput receives a non-null client, and
	 * hasInput reports exactly that.
	 */
	private OmOrderReturnClient input;
	/**
	 * The messages end with a newline so they stack in the warning text. validateInput adds each
	 * one at most once by testing with contains first.
	 */
	private static final String QTE_MSG = "Quantity has to be filled for each line !\n";
	private static final String QTE2_MSG = "Quantity cannot be greater than quantity ordered !\n";
	private static final String ERROR_MSG = "Error source has to be filled for each line !\n";
	private static final String DESC_MSG = "Plase don't forget to add a return description !\n";
	/**
	 * Declared apart from the other widgets but handled the same way: it is created in
	 * createContents and read by setInput and getInput.
	 */
	private Text txtReplacementOrder;
		
	public ReturnRequestGui() {
		// Each pair joins a JFace cell editor with a bean editor. The opened flag gets a checkbox,
		// the error source gets a combo over the error source list, and quantity and fault
		// description get text editors.
		CellEditModif cxEM1 = new CellEditModif(new CheckboxCellEditor(), new OpenProdCellBeanEditor());
		CellEditModif ccEM1 = new CellEditModif(new ComboViewerCellEditor(ComboDaoDataReturnErrorSourceSGA.getInstance()), new ErrorSourceCellBeanEditor());
		CellEditModif txtEM1 = new CellEditModif(new TextCellEditor(), new ReturnQuantityCellBeanEditor());
		CellEditModif txtEM2 = new CellEditModif(new TextCellEditor(), new ReturnDescriptionCellBeanEditor());

		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.LEFT,
				StringUtil.stackUFields("omOrderDetail", "catProductLocal", "catProduct", "manufacturerRef"), "Manuf Ref", 70,
				null, null, null, null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.LEFT,
				StringUtil.stackUFields("omOrderDetail", "catProductLocal", "catProduct.name"), "Product Name", 160,
				null, null, null, null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.CENTER,
				StringUtil.stackUFields("productOpen"), "Opened", 60, null, null, cxEM1, null, GroupOperationType.NOOP));
		// Unlike the other columns, this one also gets a decorator, and its property name is built
		// with upFirstChar rather than stackUFields.
		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.LEFT,
				StringUtil.upFirstChar("luOrderReturnErrorSource"), "Error Source", 100, new ErrorSourceDecorator(), null, ccEM1,
				null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.CENTER,
				StringUtil.stackUFields("quantity"), "Quantity", 60, null, null, txtEM1, null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.LEFT,
				StringUtil.stackUFields("description"), "Fault description", 350, null, null, txtEM2, null,
				GroupOperationType.NOOP));
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		return ClientPoolTagger.getInstance().createClientTag(this.getClass());
	}

	@Override
	public IClient getInput() {
		// Copies both text fields into the return on every call, so the caller gets what is typed
		// now. With no input, nothing is written and null is returned.
		if (input != null) {
			input.setReplacementOrderId(txtReplacementOrder.getText());
			input.setDescription(txtComments.getText());
		}
		return input;
	}

	@Override
	public boolean hasInput() {
		if (input != null)
			return true;
		return false;
	}

	@Override
	public void setInput(IClient client) {
		// A null client is ignored, leaving the previous return and the widgets unchanged. Null
		// fields on the return are shown as empty text.
		if (client != null) {
			input = (OmOrderReturnClient) client;
			txtReplacementOrder.setText(input.getReplacementOrderId() != null ? input.getReplacementOrderId() : "");
			txtComments.setText(input.getDescription() != null ? input.getDescription() : "");
			try {
				viewer.getTableViewer().setInput(input.getOmOrderReturnDetails());
			} catch (FetchException e) {
				// The input is already replaced at this point, so after a fetch failure the table
				// is emptied rather than keeping the previous lines.
				logger.error("", e);
				viewer.getTableViewer().setInput(new ArrayList<OmOrderReturnDetailClient>());
			}
		}
	}

	@Override
	public boolean inputNeedLocking() {
		// Ne pas lock l'input
		return false;
	}

	@Override
	public void repaint() {
	}

	@Override
	public void createContents(Composite parentComposite) {
		this.parent = parentComposite;

		// Pins the area to all four edges of the parent at 0% and 100% so it fills the parent. The
		// FormData only takes effect when the parent uses a FormLayout.
		FormData fd_area = new FormData();
		fd_area.bottom = new FormAttachment(100);
		fd_area.right = new FormAttachment(100);
		fd_area.top = new FormAttachment(0);
		fd_area.left = new FormAttachment(0);
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new FillLayout());
		area.setLayoutData(fd_area);

		Composite container = new Composite(area, SWT.NONE);
		// Two columns filled in row order, with empty labels as fillers. The rows are "Products"
		// with a filler, the table across both columns, the replacement order label and field, two
		// fillers, the return description label with a filler, and the description box across both
		// columns. Removing a filler shifts every later widget by one cell.
		container.setLayout(new GridLayout(2, false));

		Label lblViewer = new Label(container, SWT.NONE);
		lblViewer.setText("Products");
		new Label(container, SWT.NONE);

		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gridData.heightHint = 148;
		Composite viewerContainer = new Composite(container, SWT.NONE);
		viewerContainer.setLayout(new FillLayout());
		viewerContainer.setLayoutData(gridData);
		viewer = new SqlTableViewer(viewerContainer, "returnLines",
				SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, columns, null, null);

		Label lblReplacementOrder = new Label(container, SWT.NONE);
		lblReplacementOrder.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblReplacementOrder.setText("Replacement Order :");

		txtReplacementOrder = new Text(container, SWT.BORDER);
		txtReplacementOrder.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		new Label(container, SWT.NONE);

		new Label(container, SWT.NONE);

		Label lblComments = new Label(container, SWT.NONE);
		lblComments.setText("Return description :");
		new Label(container, SWT.NONE);

		txtComments = new Text(container, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		GridData gd_txtComments = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_txtComments.heightHint = 76;
		txtComments.setLayoutData(gd_txtComments);

	}

	@Override
	public String getGuiId() {
		return getClass().getCanonicalName();
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Only the table is registered here; the two text fields are not in the list. The list is
		// built once on the first call and then reused, so that call must come after
		// createContents.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(getGuiId(), viewer, getGuiId() + ".linesViewer", true));
		}
		return parts;
	}

	/**
	 * No actions or context menus are offered, and null is returned rather than an empty list.
	 */
	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// Like requestFocus and softRefresh, this relies on viewer, which is only assigned in
		// createContents.
		return viewer.getTableViewer();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public boolean validateInput() {
		String msg = "";
		boolean check = true;
		// Walks the list that setInput last gave to the table. Every line is checked and messages
		// are collected rather than returning at the first failure.
		for (OmOrderReturnDetailClient rdetail : (List<OmOrderReturnDetailClient>) viewer.getTableViewer().getInput()) {
			try {
				// A null or zero quantity fails. With two lines at zero, msg still holds QTE_MSG
				// only once.
				if ((rdetail.getQuantity() == null || rdetail.getQuantity().equals(0l)) && !msg.contains(QTE_MSG)) {
					msg += QTE_MSG;
					check = false;
				}
				// A line whose error source id equals 1 adds ERROR_MSG. Comparing with equals
				// against a long literal matches only a value of that same boxed type.
				if (rdetail.getLuOrderReturnErrorSource().getOrderReturnErrorSourceId().equals(1l) && !msg.contains(ERROR_MSG)) {
					msg += ERROR_MSG;
					check = false;
				}
				// The null guard is needed because the comparison unboxes both values. The limit
				// here is the order line's getQuantityOrdered: returning 4 of 3 ordered adds
				// QTE2_MSG, while 3 of 3 passes because the test is strictly greater.
				if (rdetail.getQuantity() != null
						&& rdetail.getQuantity() > rdetail.getOmOrderDetail().getQuantityOrdered() && !msg.contains(QTE2_MSG)) {
					msg += QTE2_MSG;
					check = false;
				}
			} catch (FetchException e) {
				// A line whose data cannot be fetched is logged, its remaining checks are skipped,
				// and it fails validation.
				logger.error("", e);
				check = false;
			}
		}
		// This check sits outside the loop, so an empty description is reported even with no
		// lines.
		if (txtComments.getText().isEmpty() && !msg.contains(DESC_MSG)) {
			msg += DESC_MSG;
			check = false;
		}

		// Only a failure opens the dialog, which has a single Cancel button. The boolean is
		// returned either way.
		if (!check) {
			String[] buts = { "Cancel" };
			String msgTxt = "At least one requiered field is wrong check the list below :\n\n";
			msgTxt += msg;
			MessageDialog msgd = new MessageDialog(parent.getShell(), "WARNING", null, msgTxt, MessageDialog.WARNING,
					buts, 0);
			msgd.open();
		}

		return check;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Accepts only return requests. The null test comes first, though instanceof would also
		// give false for null.
		if (daoClient == null)
			return false;
		if (daoClient instanceof OmOrderReturnClient) {
			return true;
		} else
			return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Two returns count as the same when their return ids are equal by equals, not by object
		// identity. If either side is null, the result is false.
		if (daoClient != null && this.input != null) {
			if (daoClient instanceof OmOrderReturnClient && ((OmOrderReturnClient) daoClient).getOrderReturnId().equals(this.input.getOrderReturnId())) {
				return true;
			} else
				return false;
		} else
			return false;
	}

	@Override
	public String getTitle() {
		return "Return";
	}

	@Override
	public void requestFocus() {
		viewer.getTableViewer().getTable().setFocus();
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public void softRefresh() {
		viewer.refresh();

	}
}
