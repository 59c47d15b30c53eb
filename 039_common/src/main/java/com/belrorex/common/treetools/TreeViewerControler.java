package com.belrorex.common.treetools;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

/**
 * Tree viewer over an ITreeDataModel input. Changes go through the model (paste, drop, add,
 * delete, lazy expansion, saved or deleted clients) and the viewer is refreshed after them. Nodes
 * can be dragged from one such tree and dropped on another, or on the same one.
 */
public class TreeViewerControler extends TreeViewer {

	private final String id;
	private ClientTag clientTag;

	public TreeViewerControler(Composite parent, int style) {
		this(parent, style, TreeViewerControler.class.getCanonicalName(), true);
	}

	public TreeViewerControler(Composite parent, int style, String id) {
		this(parent, style, id, true);
	}

	/** dragAndDrop false: the tree neither gives nor takes nodes by drag and drop. */
	public TreeViewerControler(Composite parent, int style, boolean dragAndDrop) {
		this(parent, style, TreeViewerControler.class.getCanonicalName(), dragAndDrop);
	}

	private TreeViewerControler(Composite parent, int style, String id, boolean dragAndDrop) {
		super(parent, style);
		this.id = id;
		addTreeListener(new ITreeViewerListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				if (event.getElement() instanceof ITreeObject)
					expandNode((ITreeObject) event.getElement());
			}

			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});
		if (dragAndDrop)
			addDragAndDrop();
	}

	public String getId() {
		return id;
	}

	public StructuredViewer getViewer() {
		return this;
	}

	/** A row whose cell the modifier changed shows its values again, as a list's row does. */
	@Override
	public void setCellModifier(final ICellModifier modifier) {
		super.setCellModifier(modifier == null ? null : new ICellModifier() {
			public boolean canModify(Object element, String property) {
				return modifier.canModify(element, property);
			}

			public Object getValue(Object element, String property) {
				return modifier.getValue(element, property);
			}

			public void modify(Object element, String property, Object value) {
				modifier.modify(element, property, value);
				if (element instanceof Item && !((Item) element).isDisposed())
					update(((Item) element).getData(), null);
			}
		});
	}

	/** A tree model given as input refreshes this viewer when it is built again. */
	@Override
	protected void inputChanged(Object input, Object oldInput) {
		if (oldInput instanceof ITreeDataModel)
			((ITreeDataModel) oldInput).removeViewer(this);
		if (input instanceof ITreeDataModel)
			((ITreeDataModel) input).addViewer(this);
		super.inputChanged(input, oldInput);
	}

	/** The tree model given as input, or null. */
	public ITreeDataModel getModel() {
		return getInput() instanceof ITreeDataModel ? (ITreeDataModel) getInput() : null;
	}

	/** The tag of the tree model, or one of this viewer when the input is no tree model. */
	public ClientTag getClientTag() {
		if (getModel() != null)
			return getModel().getClientTag();
		if (clientTag == null)
			clientTag = new ClientTag(id);
		return clientTag;
	}

	public boolean allowCopyPaste(ITreeObject target, ITreeObject source) {
		return getModel() != null && getModel().isCopyPasteAllowed(target, source);
	}

	public void pasteNode(ITreeObject target, ITreeObject source) {
		pasteNode(target, source, DND.DROP_COPY);
	}

	/** Pastes source on target (null: the root) through the model, then shows the result. */
	public void pasteNode(ITreeObject target, ITreeObject source, int dndOperation) {
		if (getModel() != null)
			show(target, getModel().pasteTreeNode(target, source, dndOperation));
		else
			refresh();
	}

	/** Drops an object (wrapped in a new node) on target. */
	public void dropNode(ITreeObject target, Object object, int dndOperation) {
		pasteNode(target, new TreeObject(object), dndOperation);
	}

	public void addNode(ITreeObject target, ITreeObject node) {
		addNode(target, node, DND.DROP_COPY);
	}

	/** Adds node under target (null: the root) through the model, then shows it. */
	public void addNode(ITreeObject target, ITreeObject node, int dndOperation) {
		if (getModel() != null)
			show(target, getModel().addNewTreeNode(target, node));
		else
			refresh();
	}

	/** Deletes node through the model and takes it out of the tree. */
	public void deleteNode(ITreeObject node) {
		if (getModel() != null)
			getModel().removeTreeNode(node);
		else if (node.getParent() != null)
			node.getParent().removeChild(node);
		refresh();
	}

	/** A node whose children the model has not loaded yet says itself whether it may have some. */
	@Override
	public boolean isExpandable(Object element) {
		if (unloaded(element))
			return ((ITreeObject) element).hasChildren();
		return super.isExpandable(element);
	}

	/** The model loads the children of a node the user opens before the viewer shows them. */
	@Override
	protected void handleTreeExpand(org.eclipse.swt.events.TreeEvent event) {
		load(event.item.getData());
		super.handleTreeExpand(event);
	}

	/**
	 * Expanding by code fires no expansion event: the model loads the children of each node first,
	 * and a node found to have none shows no expander.
	 */
	@Override
	protected void internalExpandToLevel(org.eclipse.swt.widgets.Widget widget, int level) {
		load(widget.getData());
		if (widget instanceof org.eclipse.swt.widgets.Item)
			updatePlus((org.eclipse.swt.widgets.Item) widget, widget.getData());
		super.internalExpandToLevel(widget, level);
	}

	/** A filter may expand the tree it filters (ParamsTreeViewGui): asked again while expanding, the viewer expands once. */
	@Override
	public void expandAll() {
		if (!isBusy())
			super.expandAll();
	}

	/** Whether the node is one whose children the model has not loaded yet. */
	private boolean unloaded(Object node) {
		return getModel() != null && node instanceof ITreeObject && !((ITreeObject) node).wasExpended();
	}

	/** Has the model load the node's children, once (a model that does not mark the node loaded is not asked again). */
	private void load(Object node) {
		if (unloaded(node)) {
			getModel().expandTreeNode((ITreeObject) node);
			((ITreeObject) node).setExpended(true);
		}
	}

	/** Lets the model load the children of node, then shows them. */
	public void expandNode(ITreeObject node) {
		if (getModel() != null && !node.wasExpended()) {
			getModel().expandTreeNode(node);
			node.setExpended(true);
			refresh(node);
		}
	}

	/**
	 * Follows a saved or deleted client (a DaoOperation) in the tree. Returns true when the event
	 * concerned the tree.
	 */
	public boolean updateUi(Object event) {
		if (!(event instanceof DaoOperation) || getModel() == null)
			return false;
		DaoOperation operation = (DaoOperation) event;
		ITreeDataModel model = getModel();
		if (operation.getDaoClass() == null || !model.isClassStoredInTree(operation.getDaoClass()))
			return false;
		boolean changed;
		if (operation.getGuiOperation() == DaoOperationType.DAODELETE) {
			changed = model.updateClient(operation.getDaoClass(), operation.getDaoKey(), null);
		} else if (operation.getGuiOperation() == DaoOperationType.DAOSAVE) {
			IClient client = operation.reloadDao(model.getClientTag());
			changed = client != null && model.updateClient(operation.getDaoClass(), operation.getDaoKey(), client);
		} else {
			return false;
		}
		if (changed && !getControl().isDisposed())
			refresh();
		return changed;
	}

	private void show(ITreeObject target, List<ITreeObject> nodes) {
		refresh();
		if (target != null && !nodes.isEmpty())
			setExpandedState(target, true);
	}

	private void addDragAndDrop() {
		final Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };
		addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, transfers, new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				ISelection selection = getSelection();
				event.doit = !selection.isEmpty();
				LocalSelectionTransfer.getTransfer().setSelection(selection);
			}

			@Override
			public void dragSetData(DragSourceEvent event) {
				event.data = LocalSelectionTransfer.getTransfer().getSelection();
			}

			@Override
			public void dragFinished(DragSourceEvent event) {
				LocalSelectionTransfer.getTransfer().setSelection(null);
			}
		});
		addDropSupport(DND.DROP_COPY | DND.DROP_MOVE, transfers, new ViewerDropAdapter(this) {
			@Override
			public boolean validateDrop(Object target, int operation, TransferData transferType) {
				if (getModel() == null || (target != null && !(target instanceof ITreeObject)))
					return false;
				ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
				if (!(selection instanceof IStructuredSelection) || selection.isEmpty())
					return false;
				for (Object source : ((IStructuredSelection) selection).toList())
					if (node(source) == null || !allowCopyPaste((ITreeObject) target, node(source)))
						return false;
				return true;
			}

			@Override
			public boolean performDrop(Object data) {
				if (!(data instanceof IStructuredSelection))
					return false;
				ITreeObject target = (ITreeObject) getCurrentTarget();
				for (Object source : ((IStructuredSelection) data).toList())
					pasteNode(target, node(source), getCurrentOperation());
				return true;
			}
		});
	}

	/** A node dragged from a tree, or a record dragged from a table (a search's rows) as a node of its own. */
	private static ITreeObject node(Object source) {
		return source instanceof IClient ? new TreeObject(source) : source instanceof ITreeObject ? (ITreeObject) source : null;
	}
}
