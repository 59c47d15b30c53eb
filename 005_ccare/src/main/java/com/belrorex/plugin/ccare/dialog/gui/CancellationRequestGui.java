/*
 * Shows a cancellation request for editing: a table of its detail lines with an editable quantity
 * column, a replacement order field and a description field. createContents must run first,
 * because it builds the table and both text fields that setInput, getInput, validateInput and the
 * focus, selection and refresh calls use. setInput copies the request's fields into the widgets
 * and its detail list into the table. getInput writes the two text fields back into that same
 * request object before returning it. validateInput checks the table lines and the description,
 * and shows one warning dialog listing each failed rule once.
 */
package com.belrorex.plugin.ccare.dialog.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.tool.CancellationQuantityCellBeanEditor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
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

public class CancellationRequestGui implements IGuiBelrorex {
	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	private ArrayList<GuiPartToControl> parts;
	private Composite parent;
	private SqlTableViewer viewer;
	private Text txtComments;
	private Text txtReplacementOrder;
	/**
	 * Built in the constructor, before any widget exists, and handed to the table viewer in
	 * createContents. Only the quantity column is given a cell editor pair; the manufacturer
	 * reference and product name columns pass null in that slot.
	 */
	private List<ColumnDefinitionBean> columns = new ArrayList<ColumnDefinitionBean>();
	/**
	 * The request being edited. It stays null until setInput receives a non-null client, and
	 * hasInput reports exactly that.
	 */
	private OmOrderCancellationClient input;
	/**
	 * Each message ends with a newline so the messages stack as separate lines in the warning.
	 * validateInput tests for each one with contains, so it is added only once.
	 */
	private static final String QTE_MSG = "Quantity has to be filled for each line !\n";
	private static final String QTE2_MSG = "Quantity cannot be greater than quantity ordered !\n";
	private static final String DESC_MSG = "Plase don't forget to add a cancellation description !\n";
			
	public CancellationRequestGui() {
		// Pairs a plain text cell editor with the bean editor used by the quantity column below.
		CellEditModif txtEM1 = new CellEditModif(new TextCellEditor(), new CancellationQuantityCellBeanEditor());

		columns.add(new ColumnDefinitionBean(OmOrderCancellationDetailClient.class, SWT.LEFT,
				StringUtil.stackUFields("omOrderDetail", "catProductLocal", "catProduct", "manufacturerRef"),
				"Manuf Ref", 90, null, null, null, null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderCancellationDetailClient.class, SWT.LEFT,
				StringUtil.stackUFields("omOrderDetail", "catProductLocal", "catProduct.name"), "Product Name", 250,
				null, null, null, null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderCancellationDetailClient.class, SWT.CENTER,
				StringUtil.stackUFields("quantity"), "Quantity", 60, null, null, txtEM1, null, GroupOperationType.NOOP));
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
		// Copies the current text of both fields into the request on every call, so the caller
		// gets what is typed now. With no input, nothing is written and null is returned.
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
		// A null client is ignored, so the previous request and the widgets stay as they were.
		// Null fields on the request are shown as empty text.
		if (client != null) {
			input = (OmOrderCancellationClient) client;
			txtReplacementOrder.setText(input.getReplacementOrderId() == null ? "" : input.getReplacementOrderId());
			txtComments.setText(input.getDescription() == null ? "" : input.getDescription());
			try {
				viewer.getTableViewer().setInput(input.getOmOrderCancellationDetails());
			} catch (FetchException e) {
				// The input is already replaced at this point, so after a fetch failure the table
				// is emptied rather than left with the previous lines.
				logger.error("", e);
				viewer.getTableViewer().setInput(new ArrayList<OmOrderCancellationDetailClient>());
			}
		}
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {

	}

	@Override
	public void createContents(Composite parentComposite) {
		// getControl returns this parent, not the composite built below.
		this.parent = parentComposite;

		// Attaches the area to all four edges of the parent at 0% and 100%, so it fills the
		// parent. A FormData only takes effect when the parent uses a FormLayout.
		FormData fd_area = new FormData();
		fd_area.bottom = new FormAttachment(100);
		fd_area.right = new FormAttachment(100);
		fd_area.top = new FormAttachment(0);
		fd_area.left = new FormAttachment(0);
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new FillLayout());
		area.setLayoutData(fd_area);

		Composite container = new Composite(area, SWT.NONE);
		// The empty labels only fill grid cells. In order, the rows are "Products" with a filler,
		// the table across both columns, the replacement order label and field, two fillers, the
		// description label with a filler, and the description box across both columns. Removing a
		// filler shifts every later widget by one cell.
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
		lblComments.setText("Cancellation description :");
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
		// Built once on the first call and then reused, so it must be called after createContents
		// or it keeps the null widget references. Each id is the canonical class name plus a
		// suffix, for example the class name followed by ".linesViewer" for the table.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(getGuiId(), viewer, getGuiId() + ".linesViewer", true));
			parts.add(new GuiPartToControl(getGuiId(), txtReplacementOrder, getGuiId() + "txtReplacementOrder", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtComments, getGuiId() + "txtComments", true, false));
		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		// No actions or context menus are offered, and null is returned rather than an empty list.
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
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
		// Walks the list that setInput last gave to the table. It collects messages for every line
		// rather than stopping at the first failure.
		for (OmOrderCancellationDetailClient cdetail : (List<OmOrderCancellationDetailClient>) viewer.getTableViewer()
				.getInput()) {
			try {
				// A null or zero quantity fails. A message is added once no matter how many lines
				// break the rule: with three lines at zero, msg holds QTE_MSG a single time.
				if ((cdetail.getQuantity() == null || cdetail.getQuantity().equals(0l)) && !msg.contains(QTE_MSG)) {
					msg += QTE_MSG;
					check = false;
				}
				// The null guard is needed because the comparison unboxes both values; a null
				// quantity is already reported above. The limit is the order line's getQuantity,
				// so 5 against 3 adds QTE2_MSG, while 3 against 3 passes because the test is
				// strictly greater.
				if (cdetail.getQuantity() != null
						&& cdetail.getQuantity() > cdetail.getOmOrderDetail().getQuantity() && !msg.contains(QTE2_MSG)) {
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
		// Accepts only cancellation requests. The null test comes first, though instanceof would
		// also give false for null.
		if (daoClient == null)
			return false;
		if (daoClient instanceof OmOrderCancellationClient) {
			return true;
		} else
			return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Two requests count as the same when their cancellation ids are equal by equals, not when
		// they are the same object. If either side is null, the result is false.
		if (daoClient != null && this.input != null) {
			if (daoClient instanceof OmOrderCancellationClient
					&& ((OmOrderCancellationClient) daoClient).getOrderCancellationId()
							.equals(this.input.getOrderCancellationId())) {
				return true;
			} else
				return false;
		} else
			return false;
	}

	@Override
	public String getTitle() {
		return "Cancellation request";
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
