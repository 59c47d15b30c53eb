/*
 * Form that edits one Marcom event: its name, its campaign, its start and end dates, and a large
 * label showing the published phone number. The constructor loads the campaign list, and
 * createContents builds the widgets and preselects the first campaign. Only after that can
 * setInput copy an event into the widgets, and getInput copy them back into the same event object.
 * The chosen campaign is stored as the event's action by name, and setInput finds it again by a
 * case-insensitive name match. validateInput checks the name and dates and reports every problem
 * in one warning dialog.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class EditMarcomEventDialogGui implements IGuiBelrorex
{
    public static final String ID = EditMarcomEventDialogGui.class.getCanonicalName();
    /**
     * Per-instance tag under which the campaign list is loaded; finalize clears it by name when
     * the form is collected.
     */
    public ClientTag actionTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
    private Composite parent;
    private ComboViewer cmbCampaign;
    private IDateChooserCombo cmbStartDate;
    private IDateChooserCombo cmbEndDate;
    private Text txtEventName;
    private Label lbl00;
    private MarketMarcomEventClient input;
    /**
     * Campaign groups shown in the combo; the constructor replaces this empty list.
     */
    private List<MarketMarcomDrtfGroupClient> campaignInput = new ArrayList<MarketMarcomDrtfGroupClient>();
    
    public EditMarcomEventDialogGui()
    {
        // Loaded here so the list exists before createContents, which sets it as combo input and
        // selects its first element; with no campaigns, that selection throws
        // IndexOutOfBoundsException.
        campaignInput = MarketFactory.getInstance().loadAllMarcomGroupDrtfWith1L(actionTag);
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        ClientPoolTagger.getInstance().clearClientTag(actionTag.getName());
        super.finalize();
    }
    
    @Override
    public ClientTag getClientTag()
    {
        // Each call asks the tagger to create a tag for this class; it does not return the
        // actionTag field.
        return ClientPoolTagger.getInstance().createClientTag(this.getClass());
    }
    
    @Override
    public IClient getInput()
    {
        // Writes the widget values into the event given to setInput and returns that same object,
        // so setInput must have run first; the phone number is read back from a Label, which the
        // user cannot edit.
        input.setPublishedPhoneNumber(lbl00.getText());
        input.setName(txtEventName.getText());
        // The first selected campaign's name becomes the action text, so campaigns are tied to
        // events by name alone.
        input.setAction(((MarketMarcomDrtfGroupClient)((IStructuredSelection)cmbCampaign.getSelection()).getFirstElement()).getName());
        input.setEventDate(cmbStartDate.getValue());
        input.setEndDate(cmbEndDate.getValue());
        return input;
    }
    
    @Override
    public void setInput(IClient _input)
    {
        // Clients that are not events are ignored and leave any earlier input in place.
        if(_input instanceof MarketMarcomEventClient)
        {
            input = (MarketMarcomEventClient)_input;
            lbl00.setText(input.getPublishedPhoneNumber());
            txtEventName.setText(input.getName());
            // select the campaign whose name matches the event action, ignoring case
            for(MarketMarcomDrtfGroupClient gDrtf:campaignInput){
                // If no name matches, the first campaign selected in createContents stays
                // selected; if several match, the last match wins.
                if(gDrtf.getName().toUpperCase().equals(input.getAction().toUpperCase())){
                    cmbCampaign.setSelection(new StructuredSelection(gDrtf));
                }
            }
            cmbStartDate.setValue(input.getEventDate());
            cmbEndDate.setValue(input.getEndDate());
            return;
        }
        
        
    }
    
    @Override
    public void createContents(Composite _parent)
    {
        parent = _parent;
        // Under the parent's FormLayout, the icon sits at the top left, the phone label at
        // (80,25), the two-column field grid 90 pixels down and 50 from the left, and the buttons
        // at the bottom right.
        parent.setLayout(new FormLayout());
        
        Composite composite = new Composite(parent, SWT.NONE);
        FormData fd_composite = new FormData();
        fd_composite.left = new FormAttachment(0, 50);
        fd_composite.right = new FormAttachment(100, -5);
        fd_composite.top = new FormAttachment(0, 90);
        composite.setLayoutData(fd_composite);
        GridLayout gridLayout_1 = new GridLayout();
        gridLayout_1.numColumns = 2;
        composite.setLayout(gridLayout_1);
        
        Label lblEventName = new Label(composite, SWT.NONE);
        lblEventName.setText("Event Name :");
        
        txtEventName = new Text(composite, SWT.BORDER);
        GridData gd_txtEventName = new GridData(SWT.FILL, SWT.CENTER, false, false);
        txtEventName.setLayoutData(gd_txtEventName);
        
        Label lblCampaign = new Label(composite, SWT.NONE);
        lblCampaign.setText("Campaign :");
        
        cmbCampaign = new ComboViewer(composite, SWT.BORDER);
        Combo combo_2 = cmbCampaign.getCombo();
        combo_2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        
        // Items come from the shared content provider and are labelled by group name, since the
        // label provider below returns getName for every element.
        cmbCampaign.setContentProvider(BelrorexContentProviderSGA.getInstance());
        cmbCampaign.setLabelProvider(new ILabelProvider()
        {
            @Override
            public void addListener(ILabelProviderListener listener){}
            
            @Override
            public void dispose(){}
            
            @Override
            public boolean isLabelProperty(Object element, String property)
            {
                return false;
            }
            
            @Override
            public void removeListener(ILabelProviderListener listener){}
            
            @Override
            public Image getImage(Object element)
            {
                return null;
            }
            
            @Override
            public String getText(Object element)
            {
                return ((MarketMarcomDrtfGroupClient)element).getName();
            }
        });
        
        cmbCampaign.setInput(campaignInput);
        // Default choice, so a campaign is selected before any event is set.
        cmbCampaign.setSelection(new StructuredSelection(campaignInput.get(0)));
        
        Label lblEventDate = new Label(composite, SWT.NONE);
        lblEventDate.setText("Start Date :");
        
        cmbStartDate = new CompuDateChooser(composite);
        cmbStartDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        
        Label lblEndDate = new Label(composite, SWT.NONE);
        lblEndDate.setText("End Date :");
        
        cmbEndDate = new CompuDateChooser(composite);
        cmbEndDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        
        Label label = new Label(parent, SWT.NONE);
        label.setImage(ImagesResourcesManager.getImage("icons/SMALL/SMS_SMALL.png"));
        FormData fd_label = new FormData();
        fd_label.top = new FormAttachment(0, 15);
        fd_label.left = new FormAttachment(0, 5);
        label.setLayoutData(fd_label);
        
        Button btnValidate = new Button(parent, SWT.NONE);
        btnValidate.setImage(ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png"));
        FormData fd_btnValidate = new FormData();
        btnValidate.setLayoutData(fd_btnValidate);
        btnValidate.setText("Validate");
        
        Button btnCancel = new Button(parent, SWT.NONE);
        // Validate is attached 7 pixels left of Cancel and aligned with its top; Cancel spans from
        // 295 pixels to 5 pixels short of the right edge.
        fd_btnValidate.right = new FormAttachment(btnCancel, -7, SWT.LEFT);
        fd_btnValidate.top = new FormAttachment(btnCancel, 0, SWT.TOP);
        btnCancel.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
        FormData fd_btnCancel = new FormData();
        fd_btnCancel.bottom = new FormAttachment(100, -5);
        fd_btnCancel.right = new FormAttachment(100, -5);
        fd_btnCancel.left = new FormAttachment(0, 295);
        btnCancel.setLayoutData(fd_btnCancel);
        btnCancel.setText("Cancel");
        
        // Shows the event's published phone number in bold italic blue; getInput reads it back
        // from here.
        lbl00 = new Label(parent, SWT.NONE);
        lbl00.setForeground(GuiUtils.getColor(0, 0, 255));
        lbl00.setFont(GuiUtils.getFont(18, SWT.BOLD | SWT.ITALIC));
        FormData fd_lbl00 = new FormData();
        fd_lbl00.top = new FormAttachment(0, 25);
        fd_lbl00.left = new FormAttachment(0, 80);
        lbl00.setLayoutData(fd_lbl00);
        
        createActions();
    }
    
    private void createActions()
    {
        
    }
    
    @Override
    public List<Action> getActions()
    {
        return new ArrayList<>();
    }
    
    @Override
    public List<ContexteMenu> getContexteMenus()
    {
        return new ArrayList<>();
    }
    
    @Override
    public void repaint()
    {
        
    }
    
    @Override
    public String getGuiId()
    {
        return ID;
    }
    
    @Override
    public List<GuiPartToControl> getGuiPartsToControl()
    {
        // Registers the four editable controls under keys built from ID, with the campaign combo
        // using the suffix cmbAction; the phone label is not among them.
        List<GuiPartToControl> lgptc = new ArrayList<>();
        lgptc.add(new GuiPartToControl(ID, txtEventName, ID + ".txtEventName"));
        lgptc.add(new GuiPartToControl(ID,cmbCampaign.getControl(), ID+".cmbAction"));
        lgptc.add(new GuiPartToControl(ID,cmbStartDate.getControl(), ID+".cmbStartDate"));
        lgptc.add(new GuiPartToControl(ID,cmbEndDate.getControl(), ID+".cmbEndDate"));
        return lgptc;
    }
    
    @Override
    public ISelectionProvider getSelectionProvider()
    {
        return null;
    }
    
    @Override
    public boolean hasInput()
    {
        if (input == null)
        {
            return false;
        }
        return true;
    }
    
    @Override
    public boolean inputNeedLocking()
    {
        return true;
    }
    
    @Override
    public boolean isSameInput(IClient daoClient)
    {
        // Two events match when their ids are equal by equals, so two distinct objects that both
        // carry id 42 count as the same input.
        if (daoClient == null || input == null) { return false; }
        if (!(daoClient instanceof MarketMarcomEventClient)
                || !((MarketMarcomEventClient)daoClient).getMarcomEventId().equals(
                        input.getMarcomEventId()))
        {
            return false;
        }
        return true;
    }
    
    @Override
    public boolean isValidCandidateInput(IClient daoClient)
    {
        // Only events are candidates, matching what setInput takes.
        if (daoClient == null)
        {
            return false;
        }
        if (!(daoClient instanceof MarketMarcomEventClient))
        {
            return false;
        }
        return true;
    }
    
    @Override
    public boolean validateInput()
    {
        // Collects every failing check in msg before showing anything, so one dialog lists all
        // problems; an empty name plus an end date before the start gives two lines.
        String msg = "";
        boolean check = true;
        
        if (txtEventName.getText().isEmpty())
        {
            msg += "Event Name cannot be null.\n";
            check = false;
        }
        // Equal start and end dates pass; only an end strictly before the start fails. A missing
        // date is reported on its own.
        if (cmbStartDate.getValue() == null || cmbEndDate.getValue() == null)
        {
            msg += "Start Date and End Date must be set.\n";
            check = false;
        }
        else if (cmbEndDate.getValue().before(cmbStartDate.getValue()))
        {
            msg += "End Date must be higher than Start Date.\n";
            check = false;
        }
        if (!check)
        {
            // The warning offers a single Cancel button, index 0 is its default, and false is
            // returned whatever the user clicks.
            String[] buts =
            {
                    "Cancel"
            };
            String msgTxt = "At least one requiered field is wrong check the list below :\n\n";
            msgTxt += msg;
            MessageDialog msgd = new MessageDialog(parent.getShell(), "WARNING",
                    null, msgTxt, MessageDialog.WARNING,
                    buts, 0);
            msgd.open();
        }
        
        return check;
    }
    
    @Override
    public Control getControl()
    {
        // The parent passed to createContents, null before it runs.
        return parent;
    }
    
    @Override
    public String getTitle()
    {
        return "Edit Marcom Event ...";
    }
    
    @Override
    public void requestFocus()
    {
        // Focus goes to the name field, the first field of the grid.
        txtEventName.setFocus();
    }
    
    @Override
    public boolean isWritable()
    {
        return true;
    }
    
    @Override
    public void setAccessToUncontrolledParts()
    {
        
    }
    
    @Override
    public void softRefresh()
    {

        
    }

    @Override
    public void setAccessReadOnlyToUncontrolledParts()
    {
        
    }
}
