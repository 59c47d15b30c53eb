/*
 * Builds an SWT card that shows one customer event: a title bar with the event name and creation
 * date, a type box on the right, a thin colored strip on the left, a multi-line comment body, and
 * a bottom bar with author, owner and two buttons. The constructor builds every widget through
 * createControl with sample text. setInput or updateUi then copies the event's fields into those
 * widgets and calls updateType. updateType recolors the body and strip and picks which button
 * shows from the event type id. The stored event is shared by setInput and updateType, so
 * updateType runs only once an event is set.
 */
package com.belrorex.plugin.crm.event.gui.comment.test;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CommentComposit extends Composite {
	/**
	 * Named after the runtime class's canonical name, so a subclass logs under its own name.
	 */
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
		
	/**
	 * Ids compared in updateType with the event's type id; only ACCOUNT_OVERVIEW and ORDER_ISSUE
	 * get their own styling, and the rest fall into the default branch.
	 */
	interface IEventType
	{
		int COMMENT=4;
		int TODO=7;
		int ORDER_ISSUE=16;
		int ACCOUNT_OVERVIEW=17;
		int FINANCE=18;
	}
	
	
	/**
	 * Strip along the left edge, recolored by updateType for each event type.
	 */
	private Composite cpLed;
	private Composite cpComment;
	private Text txtTitle;
	private Text txtCreaDate;
	private Text txtType;
	private Text txtAuthorName;
	private Text txtOwnerName;
	private Text txtComment;
	private Button btnEdit;
	private Button btnValidate;
	/**
	 * Event last rendered; it is kept across calls, so input that is not a CustEventClient leaves
	 * it unchanged and it is shown again.
	 */
	private CustEventClient event;
	private Composite composite;

	/**
	 * Create the composite.
	 * @param _parent
	 */
	public CommentComposit(Composite _parent) {
		// Style 0 sets no style bits, the same as SWT.NONE.
		super(_parent, 0);
		createControl();
	    // Passing true twice marks all descendants as changed, so the FormData built in
	    // createControl is applied at once.
	    layout(true, true);
	}

	/**
	 * Fills the widgets with the event's name, its creation date formatted as dd/MM/yyyy, and its
	 * type name. It also writes the author and owner names as first name, a space, then last name,
	 * and the description. It then calls updateType to restyle the card.
	 */
	public void setInput(IClient client) throws FetchException
	{
		if (client instanceof CustEventClient)
		{
			event= (CustEventClient)client;
		}
		// Reached when this client is not a CustEventClient and no earlier call stored one, for
		// example null on the first call; the widgets keep their current text.
		if (event == null)
		{
			return;
		}
		
		
		txtTitle.setText(event.getName());
		txtCreaDate.setText(Convertion.date2String( event.getCreatedDate(),"dd/MM/yyyy"));
		txtType.setText(event.getLuEventType().getName());
		txtAuthorName.setText(event.getCreatedByEmp().getFirstName()+" "+ event.getCreatedByEmp().getLastName());
		txtOwnerName.setText(event.getEmpUserOwner().getFirstName()+" "+ event.getEmpUserOwner().getLastName());
		
		
		txtComment.setText(event.getDescription());
		updateType();
	}
	
	/**
	 * Runs setInput, then relayouts so the new texts and button visibility show. It returns false
	 * after logging when fetching event data throws FetchException, and the widgets may then be
	 * only partly updated.
	 */
	public boolean updateUi(IClient client)
	{
		
		try
		{
			setInput(client);
		    layout();
		    return true;
		}catch(FetchException e)
		{
			logger.error("", e);
			return false;
		}
		
		
	}
	private void updateType() throws FetchException
	{
		// Example: id 16 takes the ORDER_ISSUE branch, which gives a red strip and a pink body,
		// hides Edit and shows Validate only if the event is done. Each branch leaves at most one
		// of the two buttons visible.
		switch (event.getLuEventType().getEventTypeId().intValue())
		{
		case IEventType.ACCOUNT_OVERVIEW:
			
			txtComment.setBackground(GuiUtils.getColor(204,255,204));
			cpLed.setBackground(GuiUtils.getColor(146,205,250));
			btnEdit.setVisible(true);
			btnValidate.setVisible(false);
			break;
		case IEventType.ORDER_ISSUE:
			txtComment.setBackground(GuiUtils.getColor(255,204,204));
			cpLed.setBackground(GuiUtils.getColor(245,28,28));
			btnEdit.setVisible(false);
			btnValidate.setVisible(event.isDone());
			break;
		default:
			txtComment.setBackground(GuiUtils.getColor(SWT.COLOR_WIDGET_BACKGROUND));
			cpLed.setBackground(GuiUtils.getColor(146,205,250));
			btnEdit.setVisible(event.isDone());
			btnValidate.setVisible(false);
			break;
		
		
		}
	}
	/**
	 * Create contents of the composite.
	 */
	private void createControl() {
		
		setLayout(new FormLayout());
			
		Composite cpTitle = new Composite(this, SWT.NONE);
		cpTitle.setLayout(new RowLayout(SWT.HORIZONTAL));
		FormData fd_cpTitle = new FormData();
		// Offset 30 from the top edge, so the title bar is 30 pixels tall.
		fd_cpTitle.bottom = new FormAttachment(0, 30);
		fd_cpTitle.top = new FormAttachment(0);
		cpTitle.setLayoutData(fd_cpTitle);
		// INHERIT_FORCE makes child text fields paint with the bar's background color.
		cpTitle.setBackgroundMode(SWT.INHERIT_FORCE);
		cpTitle.setBackground(GuiUtils.getColor(153,153,255));
		
		txtTitle = new Text(cpTitle, SWT.NONE);
		txtTitle.setText("Demander à Marc pour sourcing");
		txtTitle.setFont(GuiUtils.getFont("Arial",12,SWT.NORMAL));
		txtTitle.setForeground(GuiUtils.getColor(SWT.COLOR_WHITE));
		
		txtCreaDate = new Text(cpTitle, SWT.NONE);
		txtCreaDate.setText("08/12/2017");
		txtCreaDate.setFont(GuiUtils.getFont("Arial",11,SWT.NORMAL));
		txtCreaDate.setForeground(GuiUtils.getColor(SWT.COLOR_WHITE));
		
		Composite cpType = new Composite(this, SWT.NONE);
		// The title bar's right edge is attached to the left side of the type box.
		fd_cpTitle.right = new FormAttachment(cpType, 0, SWT.LEFT);
		cpType.setLayout(new FormLayout());
		FormData fd_cpType = new FormData();
		// The type box is 150 pixels wide and flush right, and its bottom is matched to the title
		// bar's bottom.
		fd_cpType.width = 150;
		fd_cpType.top = new FormAttachment(0);
		fd_cpType.right = new FormAttachment(100);
		fd_cpType.bottom = new FormAttachment(cpTitle, 0, SWT.BOTTOM);
		cpType.setLayoutData(fd_cpType);
		cpType.setBackgroundMode(SWT.INHERIT_FORCE);
		cpType.setBackground(GuiUtils.getColor(153,153,255));
		
		txtType = new Text(cpType, SWT.NONE);
		FormData fd_txtType = new FormData();
		fd_txtType.top = new FormAttachment(0, 5);
		fd_txtType.right = new FormAttachment(100, -5);
		txtType.setLayoutData(fd_txtType);
		txtType.setText("Comment");
		txtType.setFont(GuiUtils.getFont("Arial",12,SWT.NORMAL));
		txtType.setForeground(GuiUtils.getColor(SWT.COLOR_WHITE));
		
		cpLed = new Composite(this, SWT.NONE);
		fd_cpTitle.left = new FormAttachment(cpLed);
		FormData fd_cpLed = new FormData();
		fd_cpLed.top = new FormAttachment(0);
		fd_cpLed.bottom = new FormAttachment(100);
		fd_cpLed.left = new FormAttachment(0);
		// Attached at 0% plus 5 pixels, so the strip is 5 pixels wide and spans the full height.
		fd_cpLed.right = new FormAttachment(0,5);
		cpLed.setLayoutData(fd_cpLed);
		cpLed.setBackground(GuiUtils.getColor(146,205,250));
		
		cpComment = new Composite(this, SWT.NONE);
		cpComment.setLayout(new FillLayout(SWT.HORIZONTAL));
		FormData fd_cpComment = new FormData();
		// With the bottom set further down to the action bar, the body fills the space between
		// title and action bar, right of the strip.
		fd_cpComment.top = new FormAttachment(cpTitle);
		fd_cpComment.left = new FormAttachment(cpLed);
		fd_cpComment.right = new FormAttachment(100);
		cpComment.setLayoutData(fd_cpComment);
		
		txtComment = new Text(cpComment,SWT.MULTI);
		txtComment.setBackground(GuiUtils.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Composite cpAction = new Composite(this, SWT.NONE);
		fd_cpComment.bottom = new FormAttachment(cpAction);
		cpAction.setLayout(new FormLayout());
		FormData fd_cpAction = new FormData();
		// Attached at 100% minus 32 pixels, so the action bar is 32 pixels tall and anchored to
		// the bottom.
		fd_cpAction.top = new FormAttachment(100, -32);
		fd_cpAction.bottom = new FormAttachment(100);
		fd_cpAction.left = new FormAttachment(cpLed);
		fd_cpAction.right= new FormAttachment(100);
		
		cpAction.setLayoutData(fd_cpAction);
		cpAction.setBackground(GuiUtils.getColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND));
		cpAction.setBackgroundMode(SWT.INHERIT_FORCE);
		
		Label lblAuthor = new Label(cpAction, SWT.NONE);
		FormData fd_lblAuthor = new FormData();
		fd_lblAuthor.top = new FormAttachment(0, 8);
		fd_lblAuthor.left = new FormAttachment(0, 10);
		lblAuthor.setLayoutData(fd_lblAuthor);
		lblAuthor.setText("Author :");
		
		txtAuthorName = new Text(cpAction, SWT.NONE);
		FormData fd_lblAuthorName = new FormData();
		fd_lblAuthorName.top = new FormAttachment(0, 8);
		fd_lblAuthorName.left = new FormAttachment(lblAuthor, 5);
		txtAuthorName.setLayoutData(fd_lblAuthorName);
		txtAuthorName.setText("Paul Martin");
		
		
		
		Label lblOwner = new Label(cpAction, SWT.NONE);
		FormData fd_lblOwner = new FormData();
		fd_lblOwner.top = new FormAttachment(lblAuthor, 0, SWT.TOP);
		// Leaves a 70-pixel gap after the author's name.
		fd_lblOwner.left= new FormAttachment(txtAuthorName, 70);
		lblOwner.setLayoutData(fd_lblOwner);
		lblOwner.setText("Owner :");
		
		txtOwnerName = new Text(cpAction, SWT.NONE);
		FormData fd_lblOwnerName = new FormData();
		fd_lblOwnerName.top = new FormAttachment(lblAuthor, 0, SWT.TOP);
		fd_lblOwnerName.left = new FormAttachment(lblOwner, 5);
		txtOwnerName.setLayoutData(fd_lblOwnerName);
		txtOwnerName.setText("Paul Martin");
		
		
		
		// Edit and Validate get identical right-anchored positions, so they overlap; updateType
		// never shows both.
		btnEdit = new Button(cpAction, SWT.NONE);
		FormData fd_btnNewButton = new FormData();
		fd_btnNewButton.width=100;
		fd_btnNewButton.right = new FormAttachment(100, -3);
		fd_btnNewButton.top= new FormAttachment(0, 3);
		btnEdit.setLayoutData(fd_btnNewButton);
		btnEdit.setText("Edit");
		
		btnValidate = new Button(cpAction, SWT.NONE);
		FormData fd_btnValidate = new FormData();
		fd_btnValidate.width=100;
		fd_btnValidate.right = new FormAttachment(100, -3);
		fd_btnValidate.top= new FormAttachment(0, 3);
		btnValidate.setLayoutData(fd_btnValidate);
		btnValidate.setText("Validate");
	}

	/**
	 * SWT's checkSubclass throws when Composite is subclassed outside its own package; the empty
	 * override allows this class to extend it.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
