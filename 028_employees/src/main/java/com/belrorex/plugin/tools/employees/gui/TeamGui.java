/*
 * Builds a two-column form for editing one team: a name field plus combos for manager, admin,
 * parent team and account segment, each combo filled from its own data source. createContents must
 * run first, because setInput, getInput, validateInput and getGuiPartsToControl all use the
 * widgets it creates. setInput clears the form and loads a team into it. getInput copies the
 * widget values back onto that same team object and returns it. validateInput checks the mandatory
 * fields before the values are used.
 */
package com.belrorex.plugin.tools.employees.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataEmpTeamSGA;
import com.belrorex.common.tools.combos.ComboDaoDataEmpUserSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountSegmentSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuAccountSegmentClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Apart from the widgets, it keeps only the loaded team and a lazily built tag and parts list. It
 * reports itself as having input, needing a lock and being writable no matter what is loaded.
 */
public class TeamGui implements IGuiBelrorex {

    public static final String  ID                  = TeamGui.class.getCanonicalName();

    static final Logger         logger              = Logger.getLogger(TeamGui.class);

    /**
     * Set by getClientTag on its first call and reused on later calls.
     */
    public ClientTag            tag;

    private List<GuiPartToControl> parts;

    private Composite           parent;

    private Text                txtTeamName;

    private ComboControler      cmbMgr;

    private ComboControler      cmbAdmin;

    private ComboControler      cmbPTeam;

    private ComboControler      cmbSegment;

    /**
     * The team being edited, or null when setInput was last given null or has not run yet.
     * getInput writes into this object itself.
     */
    private EmpTeamClient            input;

    @Override
    public ClientTag getClientTag() {
        if (tag == null) {
            // Only the first call creates a tag, so later calls return the same one.
            tag = ClientPoolTagger.getInstance().createClientTag(getClass());
        }
        return tag;
    }

    @Override
    public void createContents(Composite newParent) {

        parent = newParent;

        final FormToolkit toolkit = GuiUtils.createToolkit(parent);
        final Composite body = toolkit.createComposite(parent);
        GuiUtils.setFormMarginNoLayout(body);

        GuiUtils.maximiseComposite(body);
        final GridLayout gridLayout = new GridLayout();
        // Two columns pair each right-aligned label with a field that grows to fill the remaining
        // width.
        gridLayout.numColumns = 2;
        body.setLayout(gridLayout);

        final Label lblTeamName = toolkit.createLabel(body, "Team Name :", SWT.NONE);
        final GridData gd_lblTeamName = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        lblTeamName.setLayoutData(gd_lblTeamName);

        txtTeamName = toolkit.createText(body, null, SWT.NONE);
        final GridData gd_txtTeamName = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txtTeamName.setLayoutData(gd_txtTeamName);

        final Label lblManager = toolkit.createLabel(body, "Manager :", SWT.NONE);
        final GridData gd_lblManager = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        lblManager.setLayoutData(gd_lblManager);

        cmbMgr = new ComboControler(body, ComboDaoDataEmpUserSGA.getInstance());
        cmbMgr.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Label lblAdministarteur = toolkit.createLabel(body, "Administrateur :",  SWT.NONE);
        final GridData gd_lblAdministarteur = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        lblAdministarteur.setLayoutData(gd_lblAdministarteur);

        cmbAdmin = new ComboControler(body,ComboDaoDataEmpUserSGA.getInstance());
        cmbAdmin.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Label lblParentTeam = toolkit.createLabel(body, "Parent Team :",  SWT.NONE);
        lblParentTeam.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        cmbPTeam = new ComboControler(body,ComboDaoDataEmpTeamSGA.getInstance());
        cmbPTeam.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Label lblAccSegment = toolkit.createLabel(body, "Account Segment :",  SWT.NONE);
        lblAccSegment.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

        cmbSegment = new ComboControler(body,ComboDaoDataLuAccountSegmentSGA.getInstance());
        cmbSegment.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    @Override
    public Control getControl() {
        return parent;
    }

    @Override
    public IClient getInput() {
        // With no team loaded, nothing is written and null is returned. Otherwise the name and the
        // four combo selections overwrite the team's values, each selection cast to the type its
        // combo's data source supplies.
        if (input != null) {
        	input.setName(txtTeamName.getText());
        	input.setManager((EmpUserClient) cmbMgr.getSelection());
        	input.setAdmin((EmpUserClient) cmbAdmin.getSelection());
        	input.setEmpTeam((EmpTeamClient) cmbPTeam.getSelection());
            input.setLuAccountSegment((LuAccountSegmentClient) cmbSegment.getSelection());

        }
        return input;
    }

    @Override
    public boolean hasInput() {
        return true;
    }

    @Override
    public void setInput(IClient newInput) {
        // Clearing the reference and every widget first means a null argument leaves an empty
        // form, for which getInput returns null. It also keeps values from the previously shown
        // team from lingering in fields the new team does not fill.
        input = null;
        txtTeamName.setText("");
        cmbMgr.setSelection(null);
        cmbAdmin.setSelection(null);
        cmbPTeam.setSelection(null);
        cmbSegment.setSelection(null);
        if (newInput != null) {
            try {
            	input = (EmpTeamClient) newInput;
                txtTeamName.setText(Convertion.toStringSansNull(input.getName()));
                cmbMgr.setSelection(input.getManager());
                cmbAdmin.setSelection(input.getAdmin());
                cmbPTeam.setSelection(input.getEmpTeam());
                cmbSegment.setSelection(input.getLuAccountSegment());
                
            } catch (Exception e) {
                // An exception while loading is logged with the team id and not rethrown. Widgets
                // filled before the failure keep their values and the rest stay cleared.
                logger.error(new StringBuilder("TeamId:").append(input.getTeamId()).toString(), e);
            }
        }

    }

    @Override
    public boolean inputNeedLocking() {
        return true;
    }

    @Override
    public void repaint() {
        //Nothing to do;

    }

    @Override
    public String getGuiId() {
        return ID;
    }

    @Override
    public List<GuiPartToControl> getGuiPartsToControl() {
        // Built on the first call and cached, so the same five entries come back each time. Each
        // entry is keyed by the class's canonical name plus the widget's field name, e.g. ID +
        // ".cmbMgr".
        if (parts == null) {
            parts = new ArrayList<GuiPartToControl>();
            parts.add(new GuiPartToControl(ID, txtTeamName, new StringBuilder(ID).append(".txtTeamName").toString()));
            parts.add(new GuiPartToControl(ID, cmbMgr.getCombo(), new StringBuilder(ID).append(".cmbMgr").toString()));
            parts.add(new GuiPartToControl(ID, cmbAdmin.getCombo(), new StringBuilder(ID).append(".cmbAdmin").toString()));
            parts.add(new GuiPartToControl(ID, cmbPTeam.getCombo(), new StringBuilder(ID).append(".cmbPTeam").toString()));
            parts.add(new GuiPartToControl(ID, cmbSegment.getCombo(), new StringBuilder(ID).append(".cmbSegment").toString()));

        }
        return parts;
    }

    @Override
    public List<Action> getActions() {
        return null;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
        return null;
    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
        return null;
    }

    @Override
    public boolean validateInput() {

        // Fields are checked from top to bottom, and the method returns false at the first
        // failure, so later fields are not checked on that call.
        if (!FieldValidation.validateInputField(txtTeamName, "Team name is Mandatory.")) {
            return false;
        }if (!FieldValidation.validateInputField(cmbMgr, "Manager is Mandatory.")) {
            return false;
        }if (! FieldValidation.validateInputField(cmbAdmin, "Admin is Mandatory.")) {
            return false;
        }if (cmbPTeam.getSelection() == null) {
            GuiUtils.asyncMessageWarning("ERROR", "Parent Team is Mandatory.");
            return false;
        }if (! FieldValidation.validateInputField(cmbSegment, "Segment is Mandatory.")) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isValidCandidateInput(IClient daoClient) {
        // Accepts any EmpTeamClient, including subclasses. A null argument gives false, since
        // instanceof is false for null.
        return daoClient instanceof EmpTeamClient;
    }

    @Override
    public boolean isSameInput(IClient daoClient) {
        // Compares by the held team's equals, so the result is false whenever no team is loaded.
        if(input != null && input.equals(daoClient)){
            return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return "Team";
    }

    @Override
    public void requestFocus() {

    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public void setAccessToUncontrolledParts() {
        //Nothing to do

    }

    @Override
    public void softRefresh() {
        //Nothing to do

    }

    @Override
    public void setAccessReadOnlyToUncontrolledParts() {
        //Nothing to do

    }
}
