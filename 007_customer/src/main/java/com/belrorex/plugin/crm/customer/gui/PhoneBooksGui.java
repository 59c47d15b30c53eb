/*
 * A panel that lists a contact's phone book entries in a three-column tree (type, formatted
 * number, over-dial) and lets the user edit them in place. createContents must run before anything
 * else: it builds the viewer and then, in that order, the actions, the context menu and the cell
 * editors. setInput then rebuilds the tree for a CustContactClient and passes the contact to the
 * add action. Each cell edit goes through the cell modifier, which checks numbers for non-digits
 * and for use by another entry before it saves the entry straight away.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.lu.LuPhoneTypeNumberClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.ComboViewerCellEditor;
import com.belrorex.main.tool.ComboDaoDataLuPhoneType;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.crm.customer.tree.PhoneBookTree;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.FormatterUtil;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.gui.GuiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class PhoneBooksGui implements IGuiBelrorex {
    public static final String ID       =  PhoneBooksGui.class.getCanonicalName();
    static final Logger logger = Logger.getLogger(PhoneBooksGui.class);
    
    private TreeViewerControler viewer;
    private PhoneBookTree rootTreePhoneBook;
    private MenuManager contextMenuMgr;
    private Composite parent;
    private CustContactClient input;
    /**
     * Created lazily by getClientTag and used when looking up existing entries by number.
     */
    private ClientTag clientTag = null;

    
    private ViewerActionAbstract deletePhone;
    private ViewerActionAbstract addPhone;
    private ViewerActionAbstract callPhone;
    
    
    @Override
    public ClientTag getClientTag() {
        if (clientTag==null) {
            // The key joins ID with the hash of the class object rather than this instance, so the
            // key string is the same for every instance of this panel.
            clientTag = ClientPoolTagger.getInstance().createClientTag(ID + "@" + this.getClass().hashCode());
        }
        return clientTag;
    }

    /**
     * Must run before setInput, because setInput uses the root tree and the add action built here.
     */
    public void createContents(Composite _parent) {
        parent =  _parent;

        parent.setLayout(new FormLayout());
        GuiUtil.expandForm(parent);

        rootTreePhoneBook = new PhoneBookTree("PhoneBooks");
        
        viewer = new TreeViewerControler(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        viewer.setContentProvider(BelrorexContentProvider.getInstance());
        GuiUtil.expandForm(viewer.getControl());


        // The column value is named by stacking "LuPhoneTypeNumber" and "Name", so it shows a
        // field of the entry's linked phone type rather than a direct field.
        TreeListObjectColumnBuilder.addColumn(viewer,  CustPhoneBookClient.class,  SWT.LEFT, 
                StringUtil.stackDaoFields(new String[]{StringUtil.upFirstChar("luPhoneTypeNumber"), StringUtil.upFirstChar("name")}),
                "Type", 90);

        TreeListObjectColumnBuilder.addColumn(viewer,  CustPhoneBookClient.class,  SWT.LEFT, 
                "FormatedPhoneNumber",
                "Number", 90);

        TreeListObjectColumnBuilder.addColumn(viewer,  CustPhoneBookClient.class,  SWT.LEFT, 
                StringUtil.upFirstChar("surnum"),
                "OverDial", 90);


        viewer.getTree().setHeaderVisible(true);
        viewer.getTree().setLinesVisible(true);


        // The root stays the viewer input for the panel's whole life; setInput only rebuilds its
        // children.
        viewer.setInput(rootTreePhoneBook);
        viewer.setComparator(ViewerComparatorProvider.custPhoneBook);

        // Actions come after the viewer because the delete and call actions are bound to it, and
        // the context menu and cell editors follow.
        createActions();
        createContextMenu();
        buildCellEditors();
    }    



    /**
     * Returns call, add and delete in that order; the entries are null if createContents has not
     * run yet.
     */
    public List<Action> getActions() {
        List<Action> actions = new ArrayList<Action>();
        actions.add(callPhone);
        actions.add(addPhone);
        actions.add(deletePhone);
        return actions;
    }
    
    private void createContextMenu() {
        contextMenuMgr = new MenuManager();
        // The menu is emptied each time it opens, so the listener adds the same three actions
        // again on every show.
        contextMenuMgr.setRemoveAllWhenShown(true);

        contextMenuMgr.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager mgr) {
                mgr.add(callPhone);
                mgr.add(addPhone);
                mgr.add(deletePhone);
            }
        });

    }
    
    public List<ContexteMenu> getContexteMenus() {
        List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
        menus.add(new ContexteMenu(contextMenuMgr, viewer));
        return menus;
    }





    /**
     * A null input clears the panel, and the tree is rebuilt from null. Any other type fails the
     * cast, so callers should check with isValidCandidateInput first.
     */
    public void setInput(IClient _input) {

        input = null;
        if (_input != null) {
            input =  (CustContactClient)_input;
        }
        
        rootTreePhoneBook.rebuiltTree(input);
        // Only the add action gets the contact, since it is not bound to the viewer and needs to
        // know which contact the new entry belongs to.
        addPhone.setInput(input);  

        repaint();
    }

    
    private void createActions() {        

        // Each action is looked up by the shared extension point id plus its class name; delete
        // and call act on the viewer's selection.
        deletePhone =  ExtensionPointManager.getViewerOpener(
                "com.belrorex.main.viewerAction", 
                "com.belrorex.plugin.crm.customer.action.ext.DeletePhoneBookAction", 
                viewer);

        addPhone =  ExtensionPointManager.getViewerOpener(
                "com.belrorex.main.viewerAction", 
                "com.belrorex.plugin.crm.customer.action.ext.AddPhoneBookAction", 
                null);

        callPhone =  ExtensionPointManager.getViewerOpener(
                "com.belrorex.main.viewerAction", 
                "com.belrorex.plugin.crm.customer.action.ext.CallPhoneBookAction", 
                viewer);

    }




    

    public Control getControl() {
        return parent;
    }

    public String getGuiId() {
        return ID;
    }

    public List<GuiPartToControl> getGuiPartsToControl() {
        return null;
    }



    @Override
    public IClient getInput() {
        return input;
    }



    public ISelectionProvider getSelectionProvider() {
        return null;
    }

    /**
     * Always reports that input is present, even after setInput(null).
     */
    public boolean hasInput() {
        return true;
    }

    public boolean inputNeedLocking() {
        return false;
    }

    /**
     * Two inputs match only when both are non-null and have equal contact ids; a non-contact
     * daoClient fails the cast.
     */
    public boolean isSameInput(IClient daoClient) {
        if (daoClient != null && input != null && 
                ((CustContactClient)daoClient).getContactId().equals(input.getContactId()) )
            return true;
        else
            return false;
    }

    public boolean isValidCandidateInput(IClient daoClient) {
        return (daoClient instanceof CustContactClient);
    }

    public void requestFocus() {

    }

    public boolean validateInput() {
        return true;
    }

    public String getTitle() {
        return "PhoneBooks";
    }


    @Override
    public void repaint() {
        // Refresh picks up changed entries, then the layout call resizes the parent to fit.
        viewer.refresh();
        parent.layout();
    }

    private void buildCellEditors() {
        // These property names must match both the column order and the strings tested in getValue
        // and modify.
        String[] mes = new String[] {"Type", "Number","OverDial"};
        viewer.setColumnProperties(mes);
        Tree tree = viewer.getTree();
        
        
        // Create the cell editors
        CellEditor[]  editors = new CellEditor[mes.length];
        // Editor indexes line up with the columns: a combo for the type, and plain text for the
        // number and over-dial.
        editors[0] = new ComboViewerCellEditor(tree);
        editors[1] = new TextCellEditor(tree, SWT.NONE);
        editors[2] = new TextCellEditor(tree, SWT.NONE);


        // Assign the cell editors to the viewer 
        viewer.setCellEditors(editors);


        // Populate the phone type combo
        ComboViewerCellEditor tmpCell = (ComboViewerCellEditor)editors[0];
        // The combo's choices are loaded only once, when the editors are built.
        tmpCell.setInput( ComboDaoDataLuPhoneType.getInstance().getAllDaoObjects());

        
        
     // Set the cell modifier for the viewer
        viewer.setCellModifier(new ICellModifier() {
            // Every cell of every row is editable.
            public boolean canModify(Object element, String property) {
                return true;
            }

            // The element can be the tree node itself or the SWT TreeItem that holds it as data;
            // other elements give null.
            public Object getValue(Object element, String property) {
                CustPhoneBookClient phone = null;
                if (element instanceof ITreeObject)
                    phone = (CustPhoneBookClient)((ITreeObject)element).getNodeObject();
                if (element instanceof TreeItem)
                    phone =  (CustPhoneBookClient)((ITreeObject)((TreeItem)element).getData()).getNodeObject();
                if (phone == null)
                    return null;
                
                if (property.equals("Type")) {
                    try {
                        // The combo editor expects a selection, so the phone type is wrapped in
                        // one. If the fetch fails, the error is logged with the entry id and
                        // nothing is selected.
                        return new StructuredSelection(phone.getLuPhoneTypeNumber());
                    } catch (FetchException e) {
                        logger.error("phonebookId "+phone.getPhoneBookId(), e);
                        return StructuredSelection.EMPTY;
                    }
                } else if (property.equals("Number")) {
                    return phone.getPhoneNumber();
                } else if (property.equals("OverDial")) {
                    return phone.getSurnum();
                }

                return null;
            }

            // A changed value is saved only when the update flag is set. A rejected number leaves
            // the entry and the store unchanged.
            public void modify(Object element, String property, Object value) {
                CustPhoneBookClient phone = null;
                if (element instanceof ITreeObject)
                    phone = (CustPhoneBookClient)((ITreeObject)element).getNodeObject();
                if (element instanceof TreeItem)
                    phone = (CustPhoneBookClient)((ITreeObject)((TreeItem)element).getData()).getNodeObject();
                if (phone == null)
                    return;

                
                boolean update=false;
                if (property.equals("Type")) {
                    // Assumes the combo hands back a StructuredSelection. An empty selection sets
                    // the type to null.
                    phone.setLuPhoneTypeNumber((LuPhoneTypeNumberClient)((StructuredSelection) value).getFirstElement());
                    update=true;
                } else if (property.equals("Number")) {
                    // Before accepting a number, the code loads every stored entry that already
                    // has that number.
                    List<CustPhoneBookClient> phones = CustFactory.getInstance().loadCustPhoneBooks((String)value, getClientTag());
                    if (phones==null || phones.isEmpty()) {
                        // An empty value, or any non-digit character such as a space or a dash,
                        // rejects the value without saving.
                        if (((String)value).isEmpty() || Pattern.compile(".*\\D+.*").matcher((String)value).matches()) {
                            GuiUtil.asyncMessageWarning("Bad PhoneNumber", "This phone number doesn't contains only digits "+(String)value);
                        } else {
                            // An unused all-digit number such as "0123456789" is stripped by the
                            // formatter and then saved.
                            phone.setPhoneNumber(FormatterUtil.stripPhone((String)value));
                            update=true;
                        }
                    } else {
                        // Looks for the first match that belongs to another entry. If the only
                        // match is this entry itself, duplicate stays null, and nothing is saved
                        // and no warning is shown.
                        CustPhoneBookClient duplicate = null;
                        for (CustPhoneBookClient curPhone  : phones) {
                            if (!curPhone.getPhoneBookId().equals(phone.getPhoneBookId())) {
                                duplicate = curPhone;
                                break;
                            }
                        }
                        if (duplicate!=null) {
                            try {
                                GuiUtil.asyncMessageWarning("Bad PhoneNumber", "This phone number is already used by "+
                                        duplicate.getCustContact().getFirstName()+" "+duplicate.getCustContact().getLastName());
                            } catch (FetchException e) {
                                // If the owner's contact cannot be fetched, the error is only
                                // logged: the user sees no warning and nothing is saved.
                                logger.error("", e);
                            }
                        }
                    }
                } else if (property.equals("OverDial")) {
                    // The over-dial value is stored as typed, with no check at all.
                    phone.setSurnum((String)value);
                    update=true;
                }
                
                if (update) {
                    // Each edit is saved at once under the system user id with the generic tag,
                    // not the panel's own tag.
                    CustFactory.getInstance().saveCustPhoneBook(
                            phone, ApplicationContext.getInstance().getSystemUserId(), 0,
                            ClientPoolTagger.getInstance().getGenericTag());
                }
            }
        });
    }


}
