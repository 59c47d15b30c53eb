/*
 * Shows the comments and order issues attached to the order picked in the OrdersToSource view, as
 * a vertical stack of bordered boxes inside a scrolled area. selectionChanged loads the events for
 * the chosen order under this view's pool tag, then refresh sorts them by event date and rebuilds
 * every box through addComments. Unfinished order issues get a Validate button whose listener
 * opens an editor on the event and rebuilds the view once the event is done. The view registers
 * itself as a page selection listener in createPartControl and unregisters in dispose.
 */
package com.belrorex.plugin.achat.view;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.dialog.EventModifier;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.achat.gui.ProductsToSourceGui;
import com.belrorex.plugin.achat.gui.SupplierSourcingGui;
import com.belrorex.plugin.achat.tool.COMMENTS_TYPE;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.swtdesigner.SWTResourceManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class CommentView extends ViewPart implements ISelectionListener {

	public static final String ID = CommentView.class.getCanonicalName();

	/**
	 * Pool tag named after the view id; it is passed when loading and editing events and cleared
	 * on every accepted selection change.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(
			ID);

	/**
	 * Events currently shown; refresh sorts this list in place, so it must be non-null and mutable
	 * before refresh runs.
	 */
	private List<CustEventClient> input;
	private Composite shell, composite;
	private String oldType;
	private long oldId;
	private ScrolledComposite scrolledComposite;
	private ControlListener resizeListener;
	/**
	 * Shared by every box to print the event date.
	 */
	private static DateFormat format = Convertion.dateFormatter_dd_MM_yyyy;
	 static Logger logger =
	 Logger.getLogger(CommentView.class);
	private OmOrderClient order;

	/**
	 * Only builds the empty scrolled container; its content is created later by refresh, once a
	 * selection has supplied input.
	 */
	public void createPartControl(final Composite parent) {
		shell = parent;
		shell.setLayout(new FillLayout());
		getSite().getPage().addSelectionListener(this);
		scrolledComposite = new ScrolledComposite(shell, SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		initializeToolBar();
	}

	/**
	 * Rebuilds the whole content from input and reinstalls the resize listener; it is called from
	 * selectionChanged and after validating an issue.
	 */
	void refresh() {
		// Disposing the old content composite also disposes every comment box it holds.
		if (composite != null)
			composite.dispose();
		composite = new Composite(scrolledComposite, SWT.NULL);
		scrolledComposite.setContent(composite);
		composite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		composite.setLayout(new FormLayout());
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		Collections.sort(input, ComparatorProvider.custEventClientByEventDate);
		addComments();
		// The minimum size makes the scrolled area show scroll bars instead of squeezing the
		// boxes.
		scrolledComposite.setMinSize(composite.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		// On a wide view the content follows the view width less 20 px, e.g. 800 px wide gives a
		// minimum width of 780, plus 40 px extra height.
		if (shell.getSize().x > 500) {
			scrolledComposite.setMinWidth(shell.getSize().x - 20);
			scrolledComposite.setMinHeight(composite.computeSize(SWT.DEFAULT,
					SWT.DEFAULT).y + 40);
		}
		// The previous listener is removed first so repeated refreshes do not stack resize
		// handlers on the parent.
		if (resizeListener != null)
			shell.removeControlListener(resizeListener);
		resizeListener = new ControlListener() {

			@Override
			public void controlMoved(ControlEvent e) {
				// A parent wider than 300 px gives width minus 120, e.g. 400 gives 280, otherwise
				// a fixed 300.
				if (shell.getSize().x > 300)
					scrolledComposite.setMinWidth(shell.getSize().x - 120);
				else
					scrolledComposite.setMinWidth(300);
			}

			@Override
			public void controlResized(ControlEvent e) {
				scrolledComposite.setMinSize(composite.computeSize(SWT.DEFAULT,
						SWT.DEFAULT));
				if (shell.getSize().x > 500) {
					scrolledComposite.setMinWidth(shell.getSize().x - 20);
					scrolledComposite.setMinHeight(composite.computeSize(
							SWT.DEFAULT, SWT.DEFAULT).y + 40);
				}
			}

		};
		shell.addControlListener(resizeListener);

	}

	/**
	 * Each event becomes one box, attached 5 px below the box before it, with 5 px side margins.
	 */
	private void addComments() {
		Composite oldGroup = null;
		for (CustEventClient event : input) {
			boolean mustBeValidate = false;
			final Composite group = new Composite(composite, SWT.BORDER);

			group.setBackgroundMode(SWT.INHERIT_FORCE);

			// COMMENTS events get light grey and done ORDER_ISSUE events pale red; unfinished
			// issues get a stronger red and a Validate button. Any other type keeps the inherited
			// white background.
			try {
				if (event.getLuEventType().getEventTypeId()
						.equals(COMMENTS_TYPE.COMMENTS.getIdentifier())) {
					group.setBackground(SWTResourceManager.getColor(249, 249, 249));
				} else if (event.getLuEventType().getEventTypeId()
						.equals(COMMENTS_TYPE.ORDER_ISSUE.getIdentifier())) {
					if (event.isDone())
						group.setBackground(SWTResourceManager.getColor(
								249, 220, 220));
					else {
						group.setBackground(SWTResourceManager.getColor(
								249, 150, 150));

						mustBeValidate = true;
					}
				}

			} catch (FetchException e) {
				logger.error("", e);
			}


			group.setLayout(new FormLayout());
			FormData fd_group = new FormData();
			if (oldGroup != null) {
				fd_group.top = new FormAttachment(oldGroup, 5);
			} else
				fd_group.top = new FormAttachment(0, 5);
			fd_group.left = new FormAttachment(0, 5);
			fd_group.right = new FormAttachment(100, -5);
			group.setLayoutData(fd_group);
			oldGroup = group;
			final Label label = new Label(group, SWT.NONE);
			label.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
			FormData fd_label = new FormData();
			label.setLayoutData(fd_label);
			label.setText("Author :");
			 Button validateButton = null;
			if (mustBeValidate) {
				validateButton = new Button(group, SWT.NONE);
				validateButton.setText("Validate");
				FormData fd_validate = new FormData();
				fd_validate.right = new FormAttachment(100, 0);
				fd_validate.bottom = new FormAttachment(100, 0);
				validateButton.setLayoutData(fd_validate);
				validateButton.addMouseListener(new MyMouseListener(event));
			}
			// The label's attachments point at creator, so they can only be set once creator
			// exists.
			final Text creator = new Text(group, SWT.READ_ONLY);
			// Date, "Author :" label and creator form a right-to-left chain on the name's row,
			// ending at the description's right edge.
			fd_label.right = new FormAttachment(creator, -5, SWT.LEFT);
			fd_label.top = new FormAttachment(creator, 0, SWT.TOP);
			FormData fd_text = new FormData();
			fd_text.top = new FormAttachment(label, 0, SWT.TOP);
			creator.setLayoutData(fd_text);

			final Text name = new Text(group, SWT.READ_ONLY);
			name.setFont(SWTResourceManager.getFont("", 12, SWT.BOLD | SWT.ITALIC));
			FormData fd_text_1 = new FormData();
			fd_text_1.top = new FormAttachment(label, 0, SWT.TOP);
			fd_text_1.left = new FormAttachment(0, 5);
			name.setLayoutData(fd_text_1);

			final Text description = new Text(group, SWT.READ_ONLY | SWT.WRAP
					| SWT.MULTI);
			// Set here because description is created only now.
			fd_text.right = new FormAttachment(description, 0, SWT.RIGHT);
			FormData fd_text_2 = new FormData();
			// An alignment of -1 is SWT.DEFAULT, which attaches the description 5 px below the
			// bottom of name.
			fd_text_2.top = new FormAttachment(name, 5, -1);
			fd_text_2.left = new FormAttachment(0, 5);
			// The description stops 5 px left of the Validate button when there is one, so the
			// text does not run under it.
			if (validateButton == null)
				fd_text_2.right = new FormAttachment(100, -5);
			else
				fd_text_2.right = new FormAttachment(validateButton, -5);
			fd_text_2.bottom = new FormAttachment(100, -5);
			description.setLayoutData(fd_text_2);			

			final Text dateCombo = new Text(group, SWT.READ_ONLY);
			FormData fd_dateChooserCombo = new FormData();
			fd_dateChooserCombo.right = new FormAttachment(label, -5, SWT.LEFT);
			fd_dateChooserCombo.top = new FormAttachment(label, 0, SWT.TOP);
			dateCombo.setLayoutData(fd_dateChooserCombo);

			initializeFields(event, creator, name, description, dateCombo);
			description.setSize(description.computeSize(SWT.DEFAULT,
					SWT.DEFAULT));
			composite.layout();

		}
	}

	@Override
	public void setFocus() {

	}

	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Selections from any other part are ignored, so the comments stay on the last order.
		if (!(part instanceof OrdersToSource))
			return;
		ClientPoolTagger.getInstance().clearClientTag(TAG.getName());
		long id = -1;
		String type = "";
		// Only a tree selection whose first element wraps an OmOrderClient yields an order id;
		// anything else shows an empty list titled "Comments".
		if (!selection.isEmpty() && selection instanceof TreeSelection) {
			if (((TreeSelection) selection).getFirstElement() instanceof ITreeObject
					&& ((ITreeObject) ((TreeSelection) selection)
							.getFirstElement()).getNodeObject() instanceof OmOrderClient) {
				order = (OmOrderClient) ((ITreeObject) ((TreeSelection) selection)
						.getFirstElement()).getNodeObject();
				id = order.getOrderId();
				type = "order";
			}
		}
		if (id > 0) {
			input = CustFactory.getInstance().loadComments(type, id,TAG);
			this.setPartName("Order " + order.getDocRef());
		} else {
			input = new ArrayList<CustEventClient>();
			this.setPartName("Comments");
		}
		// Rebuilds when the id differs from oldId or the type from oldType; oldType starts null,
		// so the first accepted selection always rebuilds.
		if (oldId != id || oldType == null || !oldType.equals(type)) {
			oldType = type;
			refresh();
		}

	}

	private static void initializeFields(CustEventClient event, Text creator,
			Text name, Text description, Text dateCombo) {
		name.setText(event.getName());
		dateCombo.setText(format.format(event.getEventDate()));
		description.setText(event.getDescription());
		try {
			// A failed fetch of the creator leaves that field empty and only logs the error.
			creator.setText(event.getCreatedByEmp().getLogin());
		} catch (FetchException e) {
			logger.error("", e);
		}

	}

	private void initializeToolBar() {

	}



	/**
	 * Bound to a single event; the button it is attached to exists only for unfinished order
	 * issues.
	 */
	private class MyMouseListener implements MouseListener {

		private CustEventClient ev = null;

		MyMouseListener(CustEventClient event) {
			this.ev = event;
		}

		@Override
		public void mouseUp(MouseEvent e) {
			EventModifier modifier = new EventModifier(Display.getCurrent()
					.getActiveShell(), true);
			modifier.open(this.ev,TAG);

			// If the event is done when the editor returns, the rebuild recolours the box pale and
			// drops its button.
			if (ev.isDone()) {
				refresh();
				// the sourcing guis reset their actions in updateUi when the saved event reaches them
			}
		}

		@Override
		public void mouseDown(MouseEvent e) {

		}

		@Override
		public void mouseDoubleClick(MouseEvent e) {
		}

		@Override
		protected void finalize() throws Throwable {
			this.ev = null;
			super.finalize();
		}
	}

}
