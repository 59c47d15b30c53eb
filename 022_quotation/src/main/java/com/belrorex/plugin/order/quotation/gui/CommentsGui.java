/*
 * Builds a bordered tree of comment events that fills its container, and keeps the comment actions
 * in step with the current order of QuotationPool. createContents lays out the viewer and declares
 * its columns. It attaches the shared comments tree as input, wires selection and double-click to
 * the open-comment action, and observes QuotationPool until the container is disposed. update
 * enables the two new-comment actions only while a non-volatile current order exists. The same
 * action instances are returned by getActions and used by the context menu, so a change to one
 * action's enabled state shows everywhere that action appears.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.order.quotation.action.comments.NewComment;
import com.belrorex.plugin.order.quotation.action.comments.NewCommentOrderIssue;
import com.belrorex.plugin.order.quotation.action.comments.OpenComment;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPoolEventsWrapper;
import com.belrorex.plugin.order.quotation.tree.CommentsTreeImpl;
import com.belrorex.utils.gui.GuiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;

public class CommentsGui implements IGuiBelrorex, Observer {

	public static final String ID = CommentsGui.class.getCanonicalName();

	/**
	 * Each instance gets its own tag built from the class name; getClientTag hands out this one.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);

	static final Logger logger = Logger.getLogger(CommentsGui.class);

	TreeViewerControler vwr_comments;

	/**
	 * Enabled and disabled only from update, by the same rule as newCommentOrderIssue.
	 */
	private NewComment newComment = new NewComment();
	private NewCommentOrderIssue newCommentOrderIssue = new NewCommentOrderIssue();
	/**
	 * One instance serves three roles: it is told of every selection change in the viewer, the
	 * double-click handler runs it, and the context menu lists it.
	 */
	OpenComment openComment = new OpenComment();

	private MenuManager contextMenuMgr;

	/**
	 * Kept so that getControl returns the whole container rather than the tree control alone.
	 */
	private Composite parent;

	/**
	 * Create contents of the view part.
	 * 
	 * @param container
	 * @wbp.parser.entryPoint
	 */
	public void createContents(Composite container) {

		
		this.parent = container;
		container.setLayout(new FormLayout ());

		vwr_comments = new TreeViewerControler(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		FormData fd_vwr = new FormData();
		// Attachments at 0 and 100 percent on every side make the tree fill the container as it
		// resizes.
		fd_vwr.bottom = new FormAttachment(100, 0);
		fd_vwr.top = new FormAttachment(0, 0);
		fd_vwr.left = new FormAttachment(0, 0);
		fd_vwr.right = new FormAttachment(100, 0);
		vwr_comments.getControl().setLayoutData(fd_vwr);

		// Each column reads a property path of CustEventClient; the second one follows a nested
		// path and is given its own heading.
		TreeListObjectColumnBuilder.addColumn(vwr_comments, CustEventClient.class, SWT.LEFT, "EventDate") //$NON-NLS-1$
				.addColumn(CustEventClient.class, SWT.LEFT, "CreatedByEmp.Login", "Author") //$NON-NLS-1$ //$NON-NLS-2$
				.addColumn(CustEventClient.class, SWT.LEFT, "Name") //$NON-NLS-1$
				.addColumn(CustEventClient.class, SWT.LEFT, "Description");//$NON-NLS-1$

		vwr_comments.setContentProvider(BelrorexContentProvider.getInstance());
		
		Tree tree = vwr_comments.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		// The menu depends only on openComment, which exists from construction, so it can be built
		// before the input is set.
		createContextMenu();
		
		CommentsTreeImpl tree2 = CommentsTreeImpl.getInstance();
		// The viewer is registered with the shared comments tree before that tree becomes its
		// input.
		tree2.addController(vwr_comments);
		vwr_comments.setInput(tree2);
		vwr_comments.addSelectionChangedListener(openComment);
		// Registration is paired with removal on dispose, so the pool stops notifying this view
		// once its widgets are gone.
		QuotationPool.getInstance().addObserver(this);
		container.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				QuotationPool.getInstance().deleteObserver(CommentsGui.this);
			}
		});
		
		vwr_comments.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				ISelection sel = vwr_comments.getSelection();
				// An empty selection or a disabled action makes a double-click do nothing.
				if (!sel.isEmpty() && openComment.isEnabled()) {
					openComment.run();
				}

			}
		});
		// Fills and sizes the columns once the input is in place.
		repaint();
	}

	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied each time it opens, and the listener adds openComment again.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(openComment);
			}
		});

	}

	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(newComment);
		actions.add(newCommentOrderIssue);
		actions.add(openComment);
		return actions;
	}

	@Override
	public ClientTag getClientTag() {
		return TAG;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, vwr_comments));
		return menus;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		
		
		return null;
	}

	@Override
	public IClient getInput() {
		
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		
		return null;
	}

	@Override
	public String getTitle() {
		
		return null;
	}

	@Override
	public boolean hasInput() {
		
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		
		return false;
	}

	@Override
	public void repaint() {

		// Refresh comes first so that column widths are packed to the rows now shown.
		vwr_comments.refresh();
		GuiUtil.packColumns(vwr_comments);
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void setInput(IClient input) {
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public void update(Observable o, Object arg) {

		// A null order, meaning none is current, disables both actions. For example, a current
		// order whose isVolatile is true also leaves both actions disabled.
		OmOrderClient order = QuotationPool.getInstance().getCurrentOrder();

		if (o instanceof QuotationPool) {

			newComment.setEnabled(order != null && !order.isVolatile());
			newCommentOrderIssue.setEnabled(order != null && !order.isVolatile());

		}
		else if (arg instanceof QuotationPoolEventsWrapper) {

			// Reached only when the notifier is not a QuotationPool but the argument is a pool
			// event; the event is just logged.
			logger.warn("Receive update of " + QuotationPoolEventsWrapper.class.getCanonicalName() + ((QuotationPoolEventsWrapper) arg).toString());

		}
	}
}
