/*
 * A modal SWT dialog for choosing files from a site web tree. The left pane is a tree of nodes
 * that narrows live as the user types in searchBox. Selecting a node loads that node's files into
 * the right-hand table through SiteFactory. The right pane's search field (Enter or Search)
 * replaces the table input with a server-side file search instead. Table selections are copied
 * into result and into a read-only name field. Add, a double-click or Reset clear isCancel and
 * close the shell, and open() then returns result; any other close makes open() return null.
 */
package com.belrorex.plugin.web.page.dialog;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.plugin.web.page.table.FileLabelProvider;
import com.belrorex.plugin.web.page.tree.WebTreeContentProvider;
import com.belrorex.plugin.web.page.tree.WebTreeImpl;
import com.belrorex.plugin.web.page.tree.WebTreeLabelProvider;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class FileBrowser extends Dialog {

	/**
	 * Used only for debug and error output from the key listener and the Reset button.
	 */
	static final Logger logger = Logger.getLogger(FileBrowser.class);

	/**
	 * Passed to TreeViewerControler as the tree viewer's identifier.
	 */
	public final static String ID = FileBrowser.class.getCanonicalName();

	/**
	 * Created when the dialog is constructed and used by searchButtonPressed; the folder-load
	 * listener uses the lazily created clientTag instead.
	 */
	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());

	TreeViewerControler treeViewer;
	private ITreeDataModel rootWebTree;

	TableViewer fileTableViewer;
	/**
	 * The table's current input; each load or search replaces the whole list rather than changing
	 * it in place.
	 */
	List<SiteWebTreeClient> fileTableInput = new ArrayList<>();

	/**
	 * Holds the files accepted so far: the current table selection, or the single tree loaded by
	 * Reset.
	 */
	protected List<SiteWebTreeClient> result = new ArrayList<>();

	Text fileNameField;

	Table table;

	private Tree tree;

	private Text searchBox2;

	Text searchBox;

	protected Shell shell;

	/**
	 * Starts true, so closing the window any way other than Add, a double-click or Reset makes
	 * open() return null.
	 */
	boolean isCancel = true;

	ClientTag clientTag = null;

	/**
	 * Creates the tag on first call and returns the same instance afterwards.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null) clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return clientTag;
	}

	/**
	 * Create the dialog.
	 */
	public FileBrowser(Shell parent, int style) {
		super(parent, style);
	}

	public FileBrowser(Shell parent) {
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 *
	 * @return the result
	 */
	public List<SiteWebTreeClient> open() {
		// createContents must run first because it builds the shell that the lines below centre,
		// open and wait on.
		createContents();
		GuiUtils.centerDialog(this.getParent(), shell);
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// The standard SWT event loop: it blocks here until the shell is disposed, so open()
		// returns only after the dialog has closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// A cancel returns null rather than an empty list, so callers can tell a cancel apart from
		// an empty acceptance.
		if (isCancel) return null;
		return result;
	}

	/**
	 * Resets the tree to three expanded levels, then fills the table with files matching
	 * searchBox2. When no record is found, the table shows an empty list. The field is cleared
	 * afterwards so the next query starts blank.
	 */
	void searchButtonPressed() {
		treeViewer.collapseAll();
		treeViewer.expandToLevel(3);
		try {
			fileTableInput = SiteFactory.getInstance().searchSiteWebTreeFile(searchBox2.getText(), tag);
		} catch (RecordNotFoundException_Exception e) {
			fileTableInput = new ArrayList<SiteWebTreeClient>();
		}
		fileTableViewer.setInput(fileTableInput);
		fileTableViewer.refresh();
		searchBox2.setText("");
	}

	/**
	 * Depth-first search that returns true as soon as any descendant's name contains the searchBox
	 * text, ignoring case. An empty array returns false. Every child's node object is cast to
	 * SiteWebTreeClient. On a match it expands the whole tree as a side effect. For example, the
	 * text "img" matches a grandchild named "Images". After one subtree returns true, the `||`
	 * skips further recursion, but the loop still tests the remaining direct names.
	 */
	boolean checkChildsFilter(ITreeObject[] childs) {
		if (childs.length == 0) return false;
		boolean filter = false;
		for (int i = 0; i < childs.length; i++) {
			ITreeObject child = childs[i];
			SiteWebTreeClient webTree = (SiteWebTreeClient) child.getNodeObject();
			String name = webTree.getName();
			// Pattern.quote makes characters such as "." or "*" in the typed text match literally;
			// the surrounding ".*" turns the regex into a "contains" test.
			if (name.toUpperCase().matches(".*" + Pattern.quote(searchBox.getText().toUpperCase()) + ".*")) {
				treeViewer.expandAll();
				return true;
			}
			filter = filter || this.checkChildsFilter(child.getChildren());
		}
		return filter;
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		// Application-modal and resizable, so the parent window is blocked until this shell is
		// disposed.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.BORDER | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/DOCUMENT_SMALL.png"));
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 600);

		shell.setText("File Search ...");

		SashForm sashForm = new SashForm(shell, SWT.NONE);

		Composite composite = new Composite(sashForm, SWT.NONE);
		composite.setLayout(new FormLayout());

		searchBox = new Text(composite, SWT.BORDER);
		FormData fd_searchBox1 = new FormData();
		fd_searchBox1.right = new FormAttachment(100, -1);
		fd_searchBox1.top = new FormAttachment(0, 8);
		fd_searchBox1.bottom = new FormAttachment(0, 30);
		searchBox.setLayoutData(fd_searchBox1);
		// Uses KeyUp, so the text already contains the typed character when the tree filter is
		// reapplied.
		searchBox.addListener(SWT.KeyUp, new Listener() {
			public void handleEvent(Event event) {
				treeViewer.refresh();
			}
		});

		rootWebTree = new WebTreeImpl();

		treeViewer = new TreeViewerControler(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL, ID);

		treeViewer.setLabelProvider(new WebTreeLabelProvider());
		WebTreeContentProvider webTreeContentProvider = new WebTreeContentProvider();
		treeViewer.setContentProvider(webTreeContentProvider);

		treeViewer.setInput(rootWebTree);
		tree = treeViewer.getTree();

		FormData fd_tree = new FormData();
		fd_tree.bottom = new FormAttachment(100, -37);
		fd_tree.right = new FormAttachment(100, -1);
		fd_tree.top = new FormAttachment(searchBox, 5, SWT.BOTTOM);
		fd_tree.left = new FormAttachment(0, 5);
		tree.setLayoutData(fd_tree);

		// Shows the top three levels at start; searchButtonPressed restores this same view.
		treeViewer.expandToLevel(3);
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Get the selected element
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();

				// The tree allows multi-selection, but only the first selected node decides which
				// files load.
				ITreeObject tri = (ITreeObject) selection.getFirstElement();
				if (tri == null) return;

				// Nodes holding any other object type leave the table unchanged.
				if (tri != null && tri.getNodeObject() instanceof SiteWebTreeClient) {
					SiteWebTreeClient s = (SiteWebTreeClient) tri.getNodeObject();
					try {
						fileTableInput = SiteFactory.getInstance().loadSiteWebTreeFile(s.getWebTreeId(), getClientTag());
					} catch (RecordNotFoundException_Exception e) {
						fileTableInput = new ArrayList<SiteWebTreeClient>();
					}
					fileTableViewer.setInput(fileTableInput);
				}
			}

		});

		// Keeps nodes whose name, or a descendant's name, contains the search text
		treeViewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// With empty search text every node is shown; nodes that are not SiteWebTreeClient
				// are also always kept.
				if (!searchBox.getText().toUpperCase().isEmpty()) {
					if (((ITreeObject) element).getNodeObject() instanceof SiteWebTreeClient) {
						SiteWebTreeClient webTreeClient = (SiteWebTreeClient) ((ITreeObject) element).getNodeObject();
						String name = webTreeClient.getName();
						if (name.toUpperCase().matches(".*" + Pattern.quote(searchBox.getText().toUpperCase()) + ".*")) return true;
						ITreeObject[] childs = ((ITreeObject) element).getChildren();
						return checkChildsFilter(childs);
					}
					return true;
				} else {
					return true;
				}
			}

		});

		Label search = new Label(composite, SWT.NONE);
		// The search box's left edge can only be attached to the icon label once that label
		// exists, which is why this assignment comes after its creation.
		fd_searchBox1.left = new FormAttachment(search, 5, SWT.RIGHT);
		search.setImage(ImagesResourcesManager.getImage("icons/SMALL/DOCUMENT_SMALL.png"));
		FormData fd_search = new FormData();
		fd_search.top = new FormAttachment(searchBox, 0, SWT.TOP);
		fd_search.left = new FormAttachment(tree, 0, SWT.LEFT);
		search.setLayoutData(fd_search);

		Label fileNameLabel = new Label(composite, SWT.NONE);
		FormData fd_fileNameLabel = new FormData();
		fd_fileNameLabel.right = new FormAttachment(100, -5);
		fd_fileNameLabel.bottom = new FormAttachment(100, -10);
		fileNameLabel.setLayoutData(fd_fileNameLabel);
		fileNameLabel.setText("File Name :");

		Composite composite_1 = new Composite(sashForm, SWT.NONE);
		composite_1.setLayout(new FormLayout());

		searchBox2 = new Text(composite_1, SWT.BORDER);
		FormData fd_searchBox2 = new FormData();
		fd_searchBox2.top = new FormAttachment(0, 8);
		fd_searchBox2.bottom = new FormAttachment(0, 30);
		searchBox2.setLayoutData(fd_searchBox2);

		searchBox2.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent keyEvent) {
				logger.debug("keyEvent : " + keyEvent.keyCode);
				// Key code 13 is the carriage return (Enter). This path runs the search without
				// the busy cursor used by the Search button.
				if (keyEvent.keyCode == 13) {
					searchButtonPressed();
				}
			}

			@Override
			public void keyReleased(KeyEvent event) {

			}

		});

		fileTableViewer = new TableViewer(composite_1, SWT.MULTI | SWT.BORDER);
		fileTableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		fileTableViewer.setLabelProvider(new FileLabelProvider());
		fileTableViewer.setInput(fileTableInput);

		table = fileTableViewer.getTable();
		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(0, 35);
		fd_table.bottom = new FormAttachment(100, -37);
		fd_table.left = new FormAttachment(0, 2);
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		final TableColumn c0 = new TableColumn(table, SWT.LEFT);
		c0.setText("File Name");
		c0.setWidth(130);

		final TableColumn c1 = new TableColumn(table, SWT.LEFT);
		c1.setText("Type");
		c1.setAlignment(SWT.CENTER);
		c1.setWidth(50);

		final TableColumn c2 = new TableColumn(table, SWT.LEFT);
		c2.setText("Description");
		c2.setWidth(50);

		table.addControlListener(new ControlListener() {

			@Override
			public void controlResized(ControlEvent e) {
				// Widens the Description column so the three columns fill the table, leaving 20 px
				// spare. For example, with a 400 px table and columns of 130+50+50=230, c2 becomes
				// 50+170-20=200. A later resize to the same width then adds 20 and subtracts 20,
				// leaving it at 200. The column is never narrowed when the table shrinks.
				int size = c0.getWidth() + c1.getWidth() + c2.getWidth();
				if (size < table.getSize().x) {
					int dif = table.getSize().x - size;
					c2.setWidth(c2.getWidth() + dif - 20);
				}
			}

			@Override
			public void controlMoved(ControlEvent event) {

			}

		});

		fileTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Get the selected elements
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				// The selection is used directly as the result list, so result always mirrors what
				// is highlighted in the table.
				List<SiteWebTreeClient> s = selection.toList();
				// fileNameField is created further down, but this listener can only fire after
				// createContents has finished. Names are joined with "; ", for example "a.png;
				// b.css".
				fileNameField.setText("");
				if (s != null) {
					result = s;
					for (SiteWebTreeClient wTree : s) {
						if (fileNameField.getText().isEmpty()) {
							fileNameField.setText(wTree.getName());
						} else {
							fileNameField.setText(fileNameField.getText() + "; " + wTree.getName());
						}
					}

				}
			}
		});

		fileTableViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Selection fires before the double-click, so result already holds the clicked
				// rows when the dialog closes as accepted.
				isCancel = false;
				shell.close();
			}

		});

		fileNameField = new Text(composite_1, SWT.BORDER);
		fileNameField.setEditable(false);
		FormData fd_fileNameField = new FormData();
		fd_fileNameField.left = new FormAttachment(table, 0, SWT.LEFT);
		fd_fileNameField.bottom = new FormAttachment(100, -9);
		fileNameField.setLayoutData(fd_fileNameField);

		Button addButton = new Button(composite_1, SWT.NONE);
		FormData fd_addButton = new FormData();
		fd_addButton.width = 50;
		fd_addButton.bottom = new FormAttachment(100, -7);
		fd_addButton.right = new FormAttachment(100, -7);
		addButton.setLayoutData(fd_addButton);
		addButton.setText("  Add  ");
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				isCancel = false;
				shell.close();
			}
		});

		Button cancelButton = new Button(composite_1, SWT.NONE);
		FormData fd_cancelButton = new FormData();
		fd_cancelButton.width = 50;
		fd_cancelButton.bottom = new FormAttachment(100, -7);
		fd_cancelButton.right = new FormAttachment(addButton, -5, SWT.LEFT);
		cancelButton.setLayoutData(fd_cancelButton);
		cancelButton.setText("  Cancel  ");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				shell.close();
			}
		});

		Button resetButton = new Button(composite_1, SWT.NONE);
		// The name field's right edge is attached only after the Reset button exists, so the field
		// stretches up to that button.
		fd_fileNameField.right = new FormAttachment(resetButton, -5, SWT.LEFT);
		FormData fd_resetButton = new FormData();
		fd_resetButton.width = 50;
		fd_resetButton.right = new FormAttachment(cancelButton, -5, SWT.LEFT);
		fd_resetButton.top = new FormAttachment(cancelButton, 0, SWT.TOP);
		resetButton.setLayoutData(fd_resetButton);
		resetButton.setText("Reset");
		resetButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {

				// Discards the table selection and returns the tree loaded by id 1 instead. If
				// that lookup throws, the error is logged and an empty (non-null) list is still
				// returned as accepted.
				result = new ArrayList<>();
				try {
					result.add(SiteFactory.getInstance().loadSiteWebTree(1L, clientTag));
				} catch (RecordNotFoundException_Exception e) {
					logger.error("", e);
				}

				fileNameField.setText("");
				isCancel = false;
				shell.close();
			}
		});

		Label searchMRef = new Label(composite_1, SWT.NONE);
		// Places searchBox2 just after the icon label; its right edge is attached to the Search
		// button further down.
		fd_searchBox2.left = new FormAttachment(searchMRef, 5, SWT.DEFAULT);
		searchMRef.setImage(ImagesResourcesManager.getImage("icons/SMALL/DOCUMENT_SMALL.png"));
		FormData fd_searchMRef = new FormData();
		fd_searchMRef.bottom = new FormAttachment(searchBox2, 16, SWT.TOP);
		fd_searchMRef.top = new FormAttachment(searchBox2, 0, SWT.TOP);
		fd_searchMRef.left = new FormAttachment(0, 5);
		searchMRef.setLayoutData(fd_searchMRef);

		Button searchButton = new Button(composite_1, SWT.NONE);
		// Aligns the table's right edge with the Search button's right edge.
		fd_table.right = new FormAttachment(searchButton, 0, SWT.RIGHT);
		fd_searchBox2.right = new FormAttachment(searchButton, -5, SWT.LEFT);
		FormData fd_searchButton = new FormData();
		fd_searchButton.right = new FormAttachment(100, -6);
		fd_searchButton.top = new FormAttachment(0, 6);
		searchButton.setLayoutData(fd_searchButton);
		searchButton.setText("Search");
		searchButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The search runs on the UI thread; BusyIndicator only shows a busy cursor until
				// it returns.
				BusyIndicator.showWhile(shell.getDisplay(), new Runnable() {
					@Override
					public void run() {
						searchButtonPressed();
					}
				});
			}
		});
		// Splits the window between the tree pane and the file pane at 179:440, giving the tree
		// roughly 29% of the width.
		sashForm.setWeights(new int[] { 179, 440 });
	}
}
