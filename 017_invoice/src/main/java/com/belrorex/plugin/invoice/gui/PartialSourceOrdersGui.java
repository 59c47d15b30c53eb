/*
 * Shows orders with their buy-order detail lines in a filterable tree and binds actions for full
 * and partial invoicing and for viewing deliveries to it. createContents must run first: it places
 * a text box over a tree viewer whose model is a PartialSourceOrdersTreeImpl, adds columns and a
 * row filter, does a first fill, then resolves the actions and builds the context menu; every
 * later method reads the fields it sets. softRefresh rebuilds the model, while repaint refreshes
 * the viewer, expands every node, refits the columns and lays out the parent again. The view holds
 * no IClient input: getInput gives null and the input checks answer false.
 */
package com.belrorex.plugin.invoice.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.tree.InvoiceReadyTreeColorProvider;
import com.belrorex.plugin.invoice.tree.PartialInvoiceEstimatedDateTreeColorProvider;
import com.belrorex.plugin.invoice.tree.PartialInvoiceQtyTreeColorProvider;
import com.belrorex.plugin.invoice.tree.PartialSourceOrdersTreeImpl;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.gui.DynamicViewerFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class PartialSourceOrdersGui implements IGuiBelrorex {

      /**
       * Canonical class name, used both as the id returned by getGuiId and as the id handed to the
       * TreeViewerControler.
       */
      public static final String ID = PartialSourceOrdersGui.class
                  .getCanonicalName();

      private Composite parent;

      private Text filtre;

      private TreeViewerControler viewerPartialSourceOrders;
      private PartialSourceOrdersTreeImpl rootSourcingTree;

      /**
       * Null until the first getClientTag call creates it; later calls reuse the same tag.
       */
      private ClientTag clientTag = null;

      private ViewerActionAbstract fullInvoiceAction;
      private ViewerActionAbstract partialInvoiceAction;
      private ViewerActionAbstract hardRefresh;
      private MenuManager contextMenuMgr;
      private DynamicViewerFilter dynFilter;

	private ViewerActionAbstract viewOrderDeliveries;

      /**
       * Null until createContents has run, since the filter is built there.
       */
      public DynamicViewerFilter getDynamicFilter(){
    	return dynFilter;
      }
      
      @Override
      public ClientTag getClientTag() {
            if (clientTag == null) {
                  // The tag is created by the shared pool tagger and keyed on this class.
                  clientTag = ClientPoolTagger.getInstance().createClientTag(
                              getClass());
            }
            return clientTag;
      }

      @Override
      public IClient getInput() {
            return null;
      }

      @Override
      public void setInput(IClient _input) {
           
      }

      @Override
      public void createContents(Composite _parent) {

            this.parent = _parent;
            // FormLayout lets the tree attach its top to the text box's bottom edge.
            parent.setLayout(new FormLayout());
            {
                  filtre = new Text(parent, SWT.BORDER);
                  FormData fd_filtre = new FormData();
                  // The box spans the full width and is pinned from the top edge to 24 pixels
                  // below it, so its height stays 24 whatever the parent's size.
                  fd_filtre.right = new FormAttachment(100, 0);
                  fd_filtre.bottom = new FormAttachment(0, 24);
                  fd_filtre.top = new FormAttachment(0, 0);
                  fd_filtre.left = new FormAttachment(0, 0);
                  filtre.setLayoutData(fd_filtre);
            }
            {
                  rootSourcingTree = new PartialSourceOrdersTreeImpl();
                  // MULTI lets several rows be selected at once; FULL_SELECTION highlights the
                  // whole row rather than the first cell.
                  viewerPartialSourceOrders = new TreeViewerControler(parent,
                              SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER,ID);
                  viewerPartialSourceOrders
                              .setContentProvider(BelrorexContentProviderSGA
                                          .getInstance());
                  // The viewer's input is the model root; the shared content provider gets the
                  // rows from it.
                  viewerPartialSourceOrders.setInput(rootSourcingTree);
                  InvoiceReadyTreeColorProvider color = new InvoiceReadyTreeColorProvider();
                  PartialInvoiceQtyTreeColorProvider qColor = new PartialInvoiceQtyTreeColorProvider();
                  PartialInvoiceEstimatedDateTreeColorProvider dColor = new PartialInvoiceEstimatedDateTreeColorProvider();
                  // Order-level columns use InvoiceReadyTreeColorProvider. Where a sub-element is
                  // added, OmBuyOrderDetailClient rows show another field in the same column:
                  // PMode shows the order's luPaymentMode/name path but a detail's
                  // omBuyOrder/buyOrderId path, and BookDate shows a detail's product
                  // manufacturerRef.
                  TreeListObjectColumnBuilder
                              .addColumn(viewerPartialSourceOrders,OmOrderClient.class,SWT.LEFT,"DocRef", "Order", -1, color, null);
                  TreeListObjectColumnBuilder
                  .addColumn(viewerPartialSourceOrders,OmOrderClient.class,SWT.LEFT,StringUtil.stackUFields(new String[]{"luPaymentMode","name"}), "PMode", -1, color, null)
                  .addSubElement(OmBuyOrderDetailClient.class, StringUtil.stackUFields(new String[]{"omBuyOrder","buyOrderId"}));
                  TreeListObjectColumnBuilder
            .addColumn(viewerPartialSourceOrders,OmOrderClient.class,SWT.LEFT,StringUtil.stackUFields(new String[]{"custAccountBusiness","name"}), "Company", -1, color, null);
                  TreeListObjectColumnBuilder
            .addColumn(viewerPartialSourceOrders,OmOrderClient.class,SWT.LEFT,StringUtil.upFirstChar("bookDate"), "BookDate", -1, color, Convertion.dateFormatter_dd_MM_yyyy)
            .addSubElement(OmBuyOrderDetailClient.class, StringUtil.stackUFields(new String[]{"catProductLocal","catProduct","manufacturerRef"}));
                  TreeListObjectColumnBuilder
            .addColumn(viewerPartialSourceOrders,OmOrderClient.class,SWT.RIGHT,StringUtil.upFirstChar("customerPrice"), "HT", -1, color, Convertion.decimalFormatter)
            .addSubElement(OmBuyOrderDetailClient.class, StringUtil.upFirstChar("productCustomerPrice"));
                  // The quantity columns and EstDel are declared on OmBuyOrderDetailClient only,
                  // with their own colour providers; quantities use the long decimal formatter,
                  // and EstDel a two-digit-year date against the four-digit one of BookDate.
                  TreeListObjectColumnBuilder
            .addColumn(viewerPartialSourceOrders,OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("quantityOrdered"), "QOrd", -1, qColor, Convertion.decimalLongFormatter);
                  TreeListObjectColumnBuilder
            .addColumn(viewerPartialSourceOrders,OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("quantityDelivered"), "Qdel", -1, qColor, Convertion.decimalLongFormatter);
                  TreeListObjectColumnBuilder
            .addColumn(viewerPartialSourceOrders,OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("quantityCustomerInvoiced"), "Qinv", -1, qColor, Convertion.decimalLongFormatter);
                  TreeListObjectColumnBuilder
            .addColumn(viewerPartialSourceOrders,OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("estimatedDelivery"), "EstDel", 40, dColor, Convertion.dateFormatter_dd_MM_yy);

                  // Every element must be an ITreeObject, or the cast throws. An order passes only
                  // if it is not WIP and its upper-cased name contains the upper-cased filter
                  // text. An empty box matches all, so only WIP orders drop. Detail lines always
                  // pass, but they show only under an order that passed. Any other node type is
                  // hidden.
                  viewerPartialSourceOrders.addFilter(new ViewerFilter() {
                        @Override
                        public boolean select(Viewer viewer, Object parentElement,
                                    Object element) {
                              if (((ITreeObject) element).getNodeObject() instanceof OmOrderClient) {
                                    OmOrderClient order = (OmOrderClient) ((ITreeObject) element).getNodeObject();
                                    // Example: with filter text "ab" an order named "Cabin"
                                    // becomes "CABIN", which matches .*\QAB\E.*; Pattern.quote
                                    // keeps characters such as '.' or '(' in the typed text
                                    // literal.
                                    if (!order.isWip() && order.getName().toUpperCase().matches(".*"+ Pattern.quote(filtre.getText().toUpperCase())+ ".*")) {
                                          return true;
                                    }
                            	  return false;
                              }else if(((ITreeObject) element).getNodeObject() instanceof OmBuyOrderDetailClient){
                            	  return true;
                              }
                              return false;
                        }
                  });

			
                  FormData fd_arbre = new FormData();
                  fd_arbre.left = new FormAttachment(0, 0);
                  fd_arbre.bottom = new FormAttachment(100, 0);
                  fd_arbre.right = new FormAttachment(100, 0);
                  // The tree's top follows the text box's bottom edge and its other sides stick to
                  // the parent, so it takes all the height left under the box.
                  fd_arbre.top = new FormAttachment(filtre, 0, SWT.BOTTOM);
                  viewerPartialSourceOrders.getTree().setLayoutData(fd_arbre);
                  viewerPartialSourceOrders.getTree().setLayoutData(fd_arbre);
                  viewerPartialSourceOrders.getTree().setHeaderVisible(true);
                  viewerPartialSourceOrders.getTree().setLinesVisible(true);
                  
                  viewerSourcingRefresh();

					// Actions are resolved by id from the common viewerAction extension point and
					// bound to this viewer. A contributed class must extend ViewerActionAbstract,
					// or the lookup returns null.
					fullInvoiceAction = ExtensionPointManager
								.getViewerOpener(
											"com.belrorex.common.viewerAction",
											"com.belrorex.plugin.invoice.action.ext.GenerateFullInvoiceAction",
											viewerPartialSourceOrders);
					partialInvoiceAction = ExtensionPointManager
						.getViewerOpener(
									"com.belrorex.common.viewerAction",
									"com.belrorex.plugin.invoice.action.ext.GeneratePartialInvoiceAction",
									viewerPartialSourceOrders);
					viewOrderDeliveries = ExtensionPointManager
							.getViewerOpener("com.belrorex.common.viewerAction",
									"com.belrorex.plugin.achat.action.ext.ViewOrderDeliveries",
									viewerPartialSourceOrders);
					dynFilter = new DynamicViewerFilter(filtre, viewerPartialSourceOrders,1000l);
					// Looked up like the others but only listed by getActions; the context menu
					// does not add it.
					hardRefresh = ExtensionPointManager
								.getViewerOpener(
											"com.belrorex.common.viewerAction",
											"com.belrorex.common.sql.HardRefreshAction",
											viewerPartialSourceOrders);
					createContextMenu();
            }
      }

      /**
       * Only prepares the manager; getContexteMenus hands it, paired with the viewer, to the
       * caller.
       */
      protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// Because the menu is emptied each time it opens, the listener must add its three actions
		// on every showing; with the flag off, each opening would append them again.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(fullInvoiceAction);
				mgr.add(partialInvoiceAction);
				mgr.add(viewOrderDeliveries);
			}
		});

      }

      /**
       * Refreshes the rows from the model, expands every level so detail lines are shown, then
       * packs each column; packing after the expansion lets the detail rows count in the widths.
       */
      private void viewerSourcingRefresh() {
            viewerPartialSourceOrders.refresh();
            viewerPartialSourceOrders.expandAll();
            int n = viewerPartialSourceOrders.getTree()
                        .getColumnCount();
            for (int i = 0; i < n; i++) {
            	viewerPartialSourceOrders.getTree().getColumn(i)
                              .pack();
            }
            
      }

      @Override
      public boolean validateInput() {
            return true;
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
      public void softRefresh() {
    	    // Only rebuilds the model under the viewer; the refresh, expansion and column fitting
    	    // belong to repaint.
    	    rootSourcingTree.rebuildTree();
      }

       @Override
      public List<Action> getActions() {
      	// A new list on each call, with hardRefresh first and then the three actions the context
      	// menu shows.
      	List<Action> actions = new ArrayList<Action>();
      	actions.add(hardRefresh);
		actions.add(fullInvoiceAction);
		actions.add(partialInvoiceAction);
		actions.add(viewOrderDeliveries);
          return actions;
      }

      @Override
      public List<ContexteMenu> getContexteMenus() {
      	List<ContexteMenu> menu = new ArrayList<ContexteMenu>();
          // Pairs the manager from createContextMenu with the viewer; both are null if
          // createContents has not run.
          menu.add(new ContexteMenu(contextMenuMgr, viewerPartialSourceOrders));
          return menu;
      }

      @Override
      public ISelectionProvider getSelectionProvider() {
            return viewerPartialSourceOrders;
      }

      @Override
      public void repaint() {
            viewerSourcingRefresh();
            // layout() recomputes the FormLayout so the text box and tree are placed again after
            // the refit.
            parent.layout();
      }

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		// The composite given to createContents, not the tree; null before that call.
		return  parent;
	}

	@Override
	public String getTitle() {
		return "PartialSource";
	}

	@Override
	public void requestFocus() {
		// Moves keyboard focus to the tree rather than the filter box.
		viewerPartialSourceOrders.getControl().setFocus();		
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}
	

}
