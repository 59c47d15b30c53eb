package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.service.exception.FetchException;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Sending an EDI quote to supplier.
 * </br>
 * add it to the context menu in a treeViewer
 * create a new action with a quote container and set the dirty controler of the viewerpart
 * 
 *  
 */
public class EdiSendQuoteAction extends BelrorexAllowedAction implements Observer, IDirtyObserver {

    public static final String ID = EdiSendQuoteAction.class.getCanonicalName();

    private static final Logger logger = Logger.getLogger(EdiSendQuoteAction.class);

    /**
     * One tag per instance, unlike the static tags of the selection actions.
     */
    public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);

    private OmQuoteClient input;

    private DirtyControler dirtyC;

    // a flag to know if the action is currently being run to disable Action while running
    boolean running;

    public EdiSendQuoteAction(final OmQuoteClient _input) {
        super(EdiSendQuoteAction.ID);
        this.input = _input;
        setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/" + "EDI_SMALL.png"));
        setText("Send");
        setToolTipText("Send this quote to the supplier");
        running = false;
        // dirtyC is still null here, so the action stays disabled until setDirtyControler is
        // called.
        resetMenu();
    }

    public void setInput(OmQuoteClient _input) {
        this.input = _input;
        resetMenu();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        // Re-entry guard: a second run while one is in progress returns at once.
        if (running) { //already running
            return;
        }
        // The flag is set and the menu recomputed before the blocking dialog, so the action is
        // disabled while it is shown.
        running = true;
        resetMenu();
        // Display.getCurrent is null off the UI thread, so run must be called on it.
        MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Running",
                                      "Quote is being sent to supplier.");
        running = false;
        resetMenu();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Listen the observable which is the DirtyController
        // A change over isDirty status
        if (o instanceof DirtyControler) {
            resetMenu(); 
        }
    }

    public void resetMenu() {
         try {
            // The && order guards nulls: input and dirtyC are checked before they are
            // dereferenced.
            setEnabled(isAllowed() && this.input != null && dirtyC != null && !this.dirtyC.isDirty() &&
                        !this.running && this.input.getStatut() != null &&
                         this.input.getStatut().equals(0) && this.input.getCatSupplier().isEdiQuoteCapable()  );
        } catch (FetchException e) {
            // input is non-null here, because getCatSupplier is reached only after the input
            // check.
            logger.error("Supplier not Fetched in QuoteId:" + this.input.getQuoteId(), e);
            setEnabled(false);
        }
    }

    public DirtyControler getDirtyControler() {
        return this.dirtyC;
    }

    public void setDirtyControler(final DirtyControler controler) {
        if (this.dirtyC != null) {
            // Detaches from the old controller so its changes no longer reach this action.
            this.dirtyC.deleteObserver(this);
        }
        this.dirtyC = controler;
        // controler must not be null, since addObserver is called on it directly.
        this.dirtyC.addObserver(this);
        resetMenu();
    }
}
