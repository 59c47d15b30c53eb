/*
 * Drop target for the web tree view that moves or copies the workbench's current structured
 * selection under a folder node. validateDrop runs while hovering: it stores the target and
 * operation in fields and checks every dragged item. performDrop then reuses those fields. A move
 * re-parents and saves each dragged entry, re-paths and saves its descendants, rebuilds their view
 * nodes and then deletes the old node. A copy saves new entries recursively. Each save stamps the
 * system user and the current date.
 */
package com.belrorex.plugin.web.webeditor.tool;

import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.web.webeditor.views.WebTreeView;
import com.belrorex.service.exception.FetchException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class TreeObjectDropAdapter extends ViewerDropAdapter implements
		ISelectionListener {

	private static final Logger logger = Logger
			.getLogger(TreeObjectDropAdapter.class);
	private WebTreeView view;

	private IStructuredSelection selection;

	/**
	 * Written by validateDrop and read by performDrop, together with operation, so a drop acts on
	 * the last validated target and operation.
	 */
	private ITreeObject treeObjecttarget;

	private int operation;

	/**
	 * System user taken from the application context; it is stamped on every saved entry and its
	 * id is passed to saveSiteWebTree.
	 */
	private EmpUserClient user;

	public TreeObjectDropAdapter(ViewPart part, TreeViewer viewer) {
		super(viewer);
		this.view = (WebTreeView) part;
		// The page selection listener keeps selection current; it stays null until a structured
		// selection arrives. It is removed when the tree is disposed.
		final IWorkbenchPage page = part.getSite().getPage();
		page.addSelectionListener(this);
		viewer.getControl().addListener(SWT.Dispose, e -> page.removeSelectionListener(this));
		user = ApplicationContext.getInstance().getSystemUser();
	}

	/**
	 * Ignores the data argument and relies on the fields left by validateDrop. Returns true for a
	 * move or a copy and false for any other operation.
	 */
	@Override
	public boolean performDrop(Object data) {
		// MOVE

		List dragedItems = selection.toList();
		SiteWebTreeClient target = (SiteWebTreeClient) treeObjecttarget
				.getNodeObject();
		Date d = new Date();
		// Dropped items go one level below the target: a target with path /site/ and file name css
		// gives /site/css/.
		String newPath = target.getFilePath() + target.getFileName() + "/";
		if (operation == DND.DROP_MOVE) {
			for (Iterator iterator = dragedItems.iterator(); iterator.hasNext();) {
				ITreeObject src = (ITreeObject) iterator.next();
				SiteWebTreeClient newItem = (SiteWebTreeClient) src
						.getNodeObject();
				newItem.setParentTreeId(target.getWebTreeId());
				newItem.setFilePath(newPath);
				newItem.setModifiedByEmp(user);
				newItem.setModifiedDate(d);
				// The entry returned by the factory replaces the local reference before it is
				// added to the view.
				newItem = SiteFactory.getInstance().saveSiteWebTree(newItem,
						user.getUserId(), 0, view.TAG);
				ITreeObject newRoot = view.addITreeObject(newItem,treeObjecttarget);
				// Descendants are re-pathed and re-added under the new node while src is still in
				// the tree; only then is src removed from the view.
				updateChildren(src, newRoot, newPath);
				view.deleteITreeObject(src);
			}
			return true;
		} else

		// COPY
		if (operation == DND.DROP_COPY) {

			for (Iterator iterator = dragedItems.iterator(); iterator.hasNext();) {
				ITreeObject src = (ITreeObject) iterator.next();
				SiteWebTreeClient source = (SiteWebTreeClient) src
						.getNodeObject();
				// Saves a new entry under target; the source entry is not modified.
				SiteWebTreeClient newItem = copySiteWebTreeClient(source,
						target);
				ITreeObject newITreeObject = view.addITreeObject(newItem,treeObjecttarget);
				copyChildren(src, newITreeObject, newPath);
			}
			return true;
		}
		return false;
	}

	/**
	 * Accepts only if every dragged item passes all checks: a text transfer, an item that is not
	 * the target itself, a target whose type is named Folder, a target outside the item's subtree,
	 * and no child of the target with the same file name. An empty selection list skips the loop
	 * and returns true.
	 */
	@Override
	public boolean validateDrop(Object _target, int _operation,
			TransferData _transferType) {

		// No structured selection has been seen yet, so there is nothing to drop.
		if (selection == null)
			return false;
		List dragedItems = selection.toList();
		SiteWebTreeClient wTreeTarget = (SiteWebTreeClient) ((ITreeObject) _target)
				.getNodeObject();
		// Stored before the checks, so they hold the last hovered target even when validation
		// fails.
		treeObjecttarget = (ITreeObject) _target;
		operation = _operation;
		for (Iterator iterator = dragedItems.iterator(); iterator.hasNext();) {
			ITreeObject src = (ITreeObject) iterator.next();
			SiteWebTreeClient source = (SiteWebTreeClient) src.getNodeObject();
			boolean isChild = isChild(src, (ITreeObject) _target);
			boolean alreadyHere = alreadyHere((ITreeObject) _target, source);
			try {
				if (TextTransfer.getInstance().isSupportedType(_transferType)
						&& selection != null
						&& !(source.getWebTreeId().equals(wTreeTarget
								.getWebTreeId()))
						&& wTreeTarget.getLuWebTreeType().getName().equals(
								"Folder") && !isChild && !alreadyHere) {
					// Checking goes on with the remaining items; the first item that fails returns
					// false at once.
					continue;
				} else {
					return false;
				}
			} catch (FetchException e) {
				// A failed type lookup is logged and the drop is rejected.
				logger.error("", e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares file names across the target's direct children only. Dropping index.html onto a
	 * folder that already holds an index.html is rejected, even when that child is the dragged
	 * item itself, so an item cannot be dropped onto its own parent.
	 */
	private boolean alreadyHere(ITreeObject target, SiteWebTreeClient source) {
		boolean alreadyHere = false;
		ITreeObject[] listeEnfants = target.getChildren();
		for (int i = 0; i < listeEnfants.length; i++) {
			SiteWebTreeClient enfant = (SiteWebTreeClient) listeEnfants[i]
					.getNodeObject();
			if (enfant.getFileName().equals(source.getFileName()))
				alreadyHere = true;
		}
		return alreadyHere;
	}

	/**
	 * Walks the source's descendants depth first and returns true once one of them has the
	 * target's web tree id; this blocks a drop into the node's own subtree. The source itself is
	 * not compared, because validateDrop checks that case separately. The loop stops as soon as a
	 * match is found.
	 */
	private boolean isChild(ITreeObject source, ITreeObject target) {
		boolean isChild = false;
		ITreeObject[] listeEnfants = source.getChildren();
		SiteWebTreeClient wTreeTarget = (SiteWebTreeClient) target
				.getNodeObject();
		for (int i = 0; i < listeEnfants.length && !isChild; i++) {
			isChild = isChild(listeEnfants[i], target);
			SiteWebTreeClient enfant = (SiteWebTreeClient) listeEnfants[i]
					.getNodeObject();
			if (enfant.getWebTreeId().equals(wTreeTarget.getWebTreeId()))
				isChild = true;
		}
		return isChild;
	}

	/**
	 * Builds a volatile entry under target's id and path. It copies the content, test content,
	 * file name, name, last-node flag and type from source, then saves the entry and returns the
	 * saved one.
	 */
	private SiteWebTreeClient copySiteWebTreeClient(SiteWebTreeClient source,
			SiteWebTreeClient target) {

		Date d = new Date();
		String newPath = target.getFilePath() + target.getFileName() + "/";

		SiteWebTreeClient newItem = SiteFactory.getInstance()
				.createVolatileSiteWebTreeClient();
		newItem.setParentTreeId(target.getWebTreeId());
		newItem.setFilePath(newPath);
		newItem.setModifiedByEmp(user);
		newItem.setModifiedDate(d);
		newItem.setCurrentContent(source.getCurrentContent());
		newItem.setTestContent(source.getTestContent());
		// The description records the source name and its former parent id.
		newItem.setDescription("DND Copy from Source name:"
				+ source.getName() + " from parentId:"
				+ source.getParentTreeId());
		newItem.setFileName(source.getFileName());
		newItem.setLastNode(source.isLastNode());
		newItem.setName(source.getName());
		try {
			// If reading or setting the type throws, the error is logged and the entry is still
			// saved.
			newItem.setLuWebTreeType(source.getLuWebTreeType());
		} catch (FetchException e) {
			logger.error("", e);
		}
		newItem = SiteFactory.getInstance().saveSiteWebTree(newItem,
				user.getUserId(), 0, view.TAG);
		return newItem;
	}

	/**
	 * Recursively copies the children of rootSource under newRoot.
	 */
	private void copyChildren(ITreeObject rootSource, ITreeObject newRoot,
			String newPath) {
		SiteWebTreeClient rootClient = (SiteWebTreeClient) rootSource
				.getNodeObject();
		SiteWebTreeClient newItem = (SiteWebTreeClient) newRoot.getNodeObject();
		ITreeObject listeEnfants[] = rootSource.getChildren();
		for (ITreeObject childTreeObject : listeEnfants) {
			String path = newPath + rootClient.getFileName() + "/";
			SiteWebTreeClient wTree2Copy = (SiteWebTreeClient) childTreeObject
					.getNodeObject();
			// Each child is saved under the new parent entry, whose file path and file name give
			// the child's path.
			SiteWebTreeClient newChildWTree = copySiteWebTreeClient(wTree2Copy,
					newItem);
			ITreeObject newChild = view
					.addITreeObject(newChildWTree, newRoot);
			copyChildren(childTreeObject, newChild, path);
		}
	}

	/**
	 * Recursively updates the path of the moved children and re-attaches them
	 * under newRoot.
	 */
	private void updateChildren(ITreeObject oldRoot, ITreeObject newRoot,
			String newPath) {
		Date d = new Date();

		SiteWebTreeClient oldRootClient = (SiteWebTreeClient) oldRoot
				.getNodeObject();
		ITreeObject listeEnfants[] = oldRoot.getChildren();
		for (ITreeObject oldChildTreeObject : listeEnfants) {
			// Moving folder img into /site/css/ gives each of its children the path
			// /site/css/img/.
			String path = newPath + oldRootClient.getFileName() + "/";

			SiteWebTreeClient newItem = (SiteWebTreeClient) oldChildTreeObject
					.getNodeObject();
			newItem.setModifiedByEmp(user);
			newItem.setModifiedDate(d);
			newItem.setFilePath(path);
			SiteFactory.getInstance().saveSiteWebTree(newItem,
					user.getUserId(), 0, view.TAG);
			ITreeObject newChildTreeObject = view.addITreeObject(newItem,
					newRoot);
			// The recursion passes the child's new path, so each level adds one more file name.
			updateChildren(oldChildTreeObject, newChildTreeObject, path);
		}
	}

	/**
	 * Non-structured selections are ignored, so the last structured selection seen on the page
	 * stays current for the drop.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection incoming) {
		if (incoming instanceof IStructuredSelection) {
			selection = (IStructuredSelection) incoming;
		}
	}

}
