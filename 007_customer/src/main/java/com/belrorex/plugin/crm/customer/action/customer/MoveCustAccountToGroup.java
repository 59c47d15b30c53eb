/*
 * Action that moves the selected customer account node into another group of the navigation tree.
 * It listens to the tree viewer's selection and keeps the first selected node only when that node
 * holds a CustAccountClient. It enables itself only when the user is allowed and the node is not a
 * direct child of the search node. run lists the account's sibling groups, excluding its current
 * group and the search node, in a dialog. The chosen target and the account node then go to the
 * navigation controller's pasteNode.
 */
package com.belrorex.plugin.crm.customer.action.customer;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treeImpls.SimpleTreeContainerImpl;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.crm.customer.Activator;
import com.belrorex.plugin.crm.customer.gui.CrmNavigationGUI;
import com.belrorex.plugin.crm.customer.gui.DialogMoveCustAccountToGroup;
import com.belrorex.plugin.crm.customer.tree.CrmNavigationGuiTreeImpl;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class MoveCustAccountToGroup extends BelrorexAllowedAction implements ISelectionChangedListener {
    public final static String ID = MoveCustAccountToGroup.class.getCanonicalName();

    private static Logger logger = Logger.getLogger(MoveCustAccountToGroup.class);

    private TreeViewer viewer = null;
    private ITreeObject input = null;

    public MoveCustAccountToGroup(TreeViewer _viewer) {
        super(ID);
        this.viewer = _viewer;
        setImageDescriptor(Activator.getImageDescriptor("GROUP_SMALL_2.png"));
        setText("Move Account to group...");
        setToolTipText("Open a dialog to move this account to a group.");
        // The listener is registered only when allowed; otherwise input stays null and resetMenu
        // keeps the action disabled.
        if(isAllowed())
            viewer.addSelectionChangedListener(this);
        resetMenu();
    }

    private void resetMenu() {
        // A null input disables the action, and so does an account listed directly under the
        // search node, because that is a search result rather than a group member.
        if(input != null){

            if(input.getParent() == CrmNavigationGuiTreeImpl.getInstance().getSearchNode()){
                this.setEnabled(false);
            }else{
                setEnabled(isAllowed());
            }
        }else
            setEnabled(false);
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Cleared first, so a selection that is empty or is not an account leaves the action
        // disabled.
        input = null;

        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        Object sel = selection.getFirstElement();
        if (sel instanceof ITreeObject) {
            ITreeObject tri = (ITreeObject) sel;
            if (tri.getNodeObject() instanceof CustAccountClient) {
                input = tri;
            }
        }
        resetMenu();
    }

    @Override
    public void run() {
        // Guards against run being called while nothing valid is selected.
        if(input == null) return;
        ITreeObject root = null;
        {
            // The account's parent is its current group, and the grandparent is the node whose
            // children are the candidate groups.
            ITreeObject groupNode = input.getParent();
            root = input.getParent().getParent();
            // Reached when the group node has a null parent; a group with no parent at all fails
            // on the call above with a plain NullPointerException instead.
            if(root == null) throw new NullPointerException("root");
            TreeObject searchNode = CrmNavigationGuiTreeImpl.getInstance().getSearchNode();

            SimpleTreeContainerImpl impl = new SimpleTreeContainerImpl();
            // Each candidate is wrapped in a new TreeObject around the same node object. Example:
            // for a root with children A, B and search, and the account in A, the dialog lists
            // only B.
            for (ITreeObject node : root.getChildren()) {
                if (groupNode == node)
                    continue;
                if (node == searchNode)
                    continue;
                ((ITreeDataModel) impl).addChild(new TreeObject(node.getNodeObject()));
            }
            DialogMoveCustAccountToGroup dlg = new DialogMoveCustAccountToGroup(Display.getDefault().getActiveShell(),
                    (ITreeDataModel) impl, input.getName());
            int result = 0;
            // If the dialog fails to open, the error is logged and nothing is moved.
            try {
                result = dlg.open();
            } catch (Exception e) {
                logger.error("Error when opening dialog", e);
                return;
            }
            if (result == Dialog.CANCEL) {
                logger.info("Action cancelled by user");
                return;
            }
            ITreeObject target = dlg.getSelection();

            // A null selection means no group was picked, so the move is skipped.
            if(target == null) return;
            CrmNavigationGUI.getInstance().getController().pasteNode(target, input);
        }
    }
}
