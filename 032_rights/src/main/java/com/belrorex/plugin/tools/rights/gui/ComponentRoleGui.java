/*
 * Shows the component-role rights that belong to a role, a component or a component-role as a
 * three-column table, and keeps that table in step with save and delete events. createContents
 * must run first, because it builds the viewer, the drag-and-drop operation, the viewer actions
 * and the context menu that every other method reads. setInput picks a loader by the input's
 * runtime type, fills the table and passes the same input to the drag-and-drop operation. updateUi
 * calls setInput again when a component-role save or delete touches that input. getClientTag
 * lazily creates one tag that every load and reload shares.
 */
package com.belrorex.plugin.tools.rights.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.swt.RightsCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.formater.RightFormater;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.tool.ComponentRoleDndOperation;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Acts both as a GUI part and as a listener for data events, but it keeps no editing state of its
 * own: the save, lock and dirty hooks near the end return false, return null or do nothing.
 */
public class ComponentRoleGui implements IGuiBelrorex, ICometPart {
    public static final String ID = ComponentRoleGui.class.getCanonicalName();
    final static Logger logger = Logger.getLogger(ComponentRoleGui.class);

    /**
     * Stays null until the first getClientTag call, so read it through that method and not
     * directly.
     */
    private ClientTag TAG;
    /**
     * Set only by setInput and may be null; updateUi ignores every event while it is null.
     */
    private IClient input;
    private Composite parent;

    private SqlTableViewer viewer;
    /**
     * Built on the first getGuiPartsToControl call and reused after that.
     */
    private ArrayList<GuiPartToControl> parts;

    private MenuManager contextMenuMgr;
    /**
     * Toggle action: while it is checked, isValidCandidateInput rejects every candidate, so the
     * panel keeps its current input. It is the only action that getActions returns.
     */
    private ViewerActionAbstract holdSelection;
    private ViewerActionAbstract editComponent;
    private ComponentRoleDndOperation componentRoleDnDOperation;

    private ViewerActionAbstract rightReadOnly;
    private ViewerActionAbstract rightFull;
    private ViewerActionAbstract rightForbid;
    private ViewerActionAbstract deleteCompo;	//delete the component
    private ViewerActionAbstract deleteCompoRole;	//delete the componentRole

    public void createContents(Composite parentComposite) {
        this.parent = parentComposite;
        this.parent.setLayout(new FormLayout());

        CellEditModif rightsEditor;
        // This editor is attached only to the RIGHT column below; the Role and Component columns
        // pass null in the slots where the RIGHT column passes its RightFormater and this editor.
        CellEditor cellEditRights = new RightsCellEditor(this.parent, SWT.NONE);
        rightsEditor = new CellEditModif(cellEditRights, null);
        rightsEditor.setForceSaving(true);

        List<ColumnDefinitionBean> columnBeans = new ArrayList<ColumnDefinitionBean>();

        ColumnDefinitionBean bean = new ColumnDefinitionBean(LuAppComponentRoleClient.class, SWT.LEFT,
                StringUtil.stackUFields("luAppRole", "name"), "Role", 100,   null,null,null,null,GroupOperationType.NOOP);
        columnBeans.add(bean);

        bean = new ColumnDefinitionBean(LuAppComponentRoleClient.class, SWT.LEFT,
                StringUtil.stackUFields("luAppComponent", "name"), "Component", 400,   null,null,null,null,GroupOperationType.NOOP);
        columnBeans.add(bean);

        bean = new ColumnDefinitionBean(LuAppComponentRoleClient.class, SWT.CENTER,
                StringUtil.upFirstChar("componentRight"), "RIGHT", 50,   null,new RightFormater(),rightsEditor,null,GroupOperationType.NOOP);
        columnBeans.add(bean);




        // Must be built before the viewer, because the SqlTableViewer constructor receives it.
        // Calling getClientTag here also creates the shared tag if it does not exist yet.
        componentRoleDnDOperation = new ComponentRoleDndOperation(getClientTag());

        viewer = new SqlTableViewer(parent, "RIGHTS", SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.FULL_SELECTION, columnBeans, null,componentRoleDnDOperation);

        // All four sides are attached at 0% and 100% with no offset, so the table fills the whole
        // parent composite.
        FormData fd_arbre = new FormData();
        fd_arbre.left = new FormAttachment(0, 0);
        fd_arbre.right = new FormAttachment(100, 0);
        fd_arbre.top = new FormAttachment(0, 0);
        fd_arbre.bottom = new FormAttachment(100, 0);
        viewer.getTableViewer().getControl().setLayoutData(fd_arbre);

        // The toggle gets a null viewer, unlike the row actions below, which are all bound to the
        // table viewer so that they act on its selection.
        holdSelection = ExtensionPointManager.getViewerOpener(
                "com.belrorex.common.viewerAction",
                "com.belrorex.common.action.ext.ToggleAction", null);
        editComponent = ExtensionPointManager.getViewerOpener(
                "com.belrorex.common.viewerAction",
                "com.belrorex.plugin.tools.rights.action.EditComponentAction", viewer.getTableViewer());

        rightFull = ExtensionPointManager.getViewerOpener(
                "com.belrorex.common.viewerAction",
                "com.belrorex.plugin.tools.rights.action.RightComponentFullAction", viewer.getTableViewer());
        rightReadOnly = ExtensionPointManager.getViewerOpener(
                "com.belrorex.common.viewerAction",
                "com.belrorex.plugin.tools.rights.action.RightComponentReadAction", viewer.getTableViewer());
        rightForbid = ExtensionPointManager.getViewerOpener(
                "com.belrorex.common.viewerAction",
                "com.belrorex.plugin.tools.rights.action.RightComponentForbiddenAction", viewer.getTableViewer());

        deleteCompo = ExtensionPointManager.getViewerOpener(
                "com.belrorex.common.viewerAction",
                "com.belrorex.plugin.tools.rights.action.DeleteComponentAction", viewer.getTableViewer());
        deleteCompoRole = ExtensionPointManager.getViewerOpener(
                "com.belrorex.common.viewerAction",
                "com.belrorex.plugin.tools.rights.action.DeleteCompoRoleAction", viewer.getTableViewer());

        // setRemoveAllWhenShown(true) empties the menu before each display, and the listener then
        // adds the six row actions again. Without that flag, the entries would pile up each time
        // the menu opens.
        contextMenuMgr = new MenuManager();
        contextMenuMgr.setRemoveAllWhenShown(true);
        contextMenuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager mgr) {
                mgr.add(editComponent);
                mgr.add(rightForbid);
                mgr.add(rightReadOnly);
                mgr.add(rightFull);
                mgr.add(deleteCompo);
                mgr.add(deleteCompoRole);


            }
        });

    }

    @Override
    public Control getControl() {
        // Returns the parent composite that holds the table, not the table itself.
        return this.parent;
    }

    @Override
    public ClientTag getClientTag() {
        if (this.TAG == null) {
            this.TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
        }
        return TAG;
    }

    @Override
    public String getTitle() {
        return "Right Details";
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
        return this.viewer.getTableViewer();
    }

    @Override
    public void requestFocus() {
        this.viewer.getTableViewer().getTable().setFocus();
    }

    @Override
    public void repaint() {
        this.viewer.refresh();
    }

    @Override
    public IClient getInput() {
        return this.input;
    }

    @Override
    public boolean hasInput() {
        // Reports true even before setInput has ever been called.
        return true;
    }

    @Override
    public void setInput(IClient newInput) {
        this.input = newInput;
        // Stays null when the input is null or when loading throws, and that null is then handed
        // to the table viewer.
        List<LuAppComponentRoleClient> appRoles = null;
        if(this.input!=null){
            // A role loads its rows by role id, and a component loads its rows by component id.
            // Any other input is cast to LuAppComponentRoleClient and loads every row of its
            // component; an input of another type fails that cast inside the try block and is only
            // logged.
            if(this.input instanceof LuAppRoleClient){
                appRoles = LuFactory.getInstance().loadLuAppComponentRole4Role(((LuAppRoleClient)input).getAppRoleId(), getClientTag());
            }else{
                if(this.input instanceof LuAppComponentClient){
                    appRoles = LuFactory.getInstance().loadAppComponentRoleByComponent(((LuAppComponentClient)input).getAppComponentId(), getClientTag());
                }else{
                    try {
                        appRoles = LuFactory.getInstance().loadAppComponentRoleByComponent(((LuAppComponentRoleClient)input).getLuAppComponent().getAppComponentId(), getClientTag());
                    } catch (Exception e) {
                        logger.error("", e);
                    }
                }
            }
        }

        viewer.getTableViewer().setInput(appRoles);
        // The drag-and-drop operation receives the raw input even when loading failed and the
        // table is empty.
        this.componentRoleDnDOperation.setInput(input);
        this.viewer.refresh();
        // Re-lays out the parent after the refresh so the table picks up its new contents.
        this.parent.layout();
    }

    @Override
    public boolean validateInput() {
        return true;
    }

    @Override
    public boolean isValidCandidateInput(IClient daoClient) {
        // The hold toggle is checked before the type test, so a held panel refuses even inputs of
        // an accepted type.
        if (holdSelection.isChecked()) {
            return false;
        }
        if (!(daoClient instanceof LuAppRoleClient)&&
                !(daoClient instanceof LuAppComponentClient)&&
                !(daoClient instanceof LuAppComponentRoleClient))
            return false;

        return true;
    }

    @Override
    public boolean isSameInput(IClient daoClient) {
        // A null input never matches, even when daoClient is also null.
        if (input!=null && this.input.equals(daoClient))
            return true;
        return false;
    }

    @Override
    public boolean inputNeedLocking() {
        return false;
    }

    @Override
    public List<Action> getActions() {
        List<Action> actions = new ArrayList<Action>();
        actions.add(holdSelection);
        return actions;    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
        List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
        menus.add(new ContexteMenu(this.contextMenuMgr, this.viewer.getTableViewer()));
        return menus;
    }

    @Override
    public String getGuiId() {
        return ID;
    }

    @Override
    public List<GuiPartToControl> getGuiPartsToControl() {
        if (parts == null) {
            parts = new ArrayList<GuiPartToControl>();
            // A single controlled part covers the viewer under the id ID + ".viewer".
            parts.add(new GuiPartToControl(ID, viewer, ID + ".viewer", true));
        }
        return parts;
    }

    @Override
    public DirtyControler getDirtyControler() {
        return null;
    }

    @Override
    public boolean updateUi(Object event) {
        // Every path through this method returns true, whether or not the event changed the table.
        if (!(event instanceof DaoOperation)) {
            return true; // not concerned
        }

        DaoOperation op = (DaoOperation) event;
        DaoOperationType opType = op.getGuiOperation();
        String daoClass = op.getDaoClass();
        if(this.input==null){
            return true;
        }

        // Only component-role events matter here; saves or deletes of roles or components
        // themselves are ignored.
        if (!daoClass.equals(LuAppComponentRoleClient.class.getCanonicalName())) {
            return true;
        }
        
        LuAppComponentRoleClient compoRole = null;
        // A row already in the table is refreshed by reloading it under this panel's tag. The list
        // itself is only rebuilt when that row is deleted.
        if (viewer.containsRecord(daoClass, op.getDaoKey()) != null) {
            if (opType == DaoOperationType.DAODELETE) {
                this.setInput(input);
                return true;
            }
            compoRole = (LuAppComponentRoleClient)op.reloadDao(getClientTag()); 
            return true;
        }else{
            switch(opType){
                // The saved row is not shown yet, so it is reloaded and compared with the input.
                // For example, with a role input whose id is 7, a saved row whose role id is 7
                // triggers setInput, while a saved row whose role id is 8 leaves the table
                // unchanged.
                case DAOSAVE :
                    try {
                        compoRole = (LuAppComponentRoleClient)op.reloadDao(getClientTag());
                        // reload only when the saved record belongs to the current input
                        if(this.input instanceof LuAppRoleClient){
                            LuAppRoleClient role = ((LuAppRoleClient)this.input);
                            if(role.getAppRoleId().equals(compoRole.getLuAppRole().getAppRoleId())){
                                this.setInput(input);
                            }
                        }else{
                            if(this.input instanceof LuAppComponentClient){
                                LuAppComponentClient compo = ((LuAppComponentClient)this.input);
                                if(compo.getAppComponentId().equals(compoRole.getLuAppComponent().getAppComponentId())){
                                    this.setInput(input);
                                }
                            }else{
                                // A component-role input is matched by its component, because
                                // setInput loads rows for that component.
                                if(this.input instanceof LuAppComponentRoleClient){
                                    LuAppComponentClient compo = ((LuAppComponentRoleClient)this.input).getLuAppComponent();
                                    if(compo.getAppComponentId().equals(compoRole.getLuAppComponent().getAppComponentId())){
                                        this.setInput(input);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        logger.error("", e);
                    }
                    break;
                // A delete of a row that the table does not show still rebuilds the whole list.
                case DAODELETE :
                    this.setInput(input);
                    break;
                default:
                    break;
            }
        }


        return true;
    }

    @Override
    public boolean saveAction() {
        // Together with getDirtyControler returning null, this panel offers no save path of its
        // own; edits go through the RIGHT column editor and the row actions.
        return false;
    }

    @Override
    public void cancelUpdateAction() {
    }

    @Override
    public void setAccessReadOnlyToUncontrolledParts() {
    }

    @Override
    public void setAccessToUncontrolledParts() {
    }

    /**
     * Consistent with inputNeedLocking and isLocking, which also return false: this panel never
     * takes an edit lock.
     */
    @Override
    public boolean openLockEdit() {
        return false;
    }

    @Override
    public void closeLockEdit() {
    }
    @Override
    public boolean isLocking() {
        return false;
    }

    @Override
    public void softRefresh() {
    }
}
