/*
 * Shows the read-only details of one workflow event in a form of text fields, and offers validate
 * and reject actions bound to that event. The class listens to the workbench part service and
 * remembers the last activated part. setInput(IClient) uses the type of that part to turn the
 * incoming client, an event or an order, into the event to show. createContents must run first,
 * because it builds every field and both actions that clearInput and the private setInput write
 * to. A non-null selection clears the shared tag and the fields, loads the order's events under
 * this GUI's tag, tags the chosen event and then fills the fields.
 */
package com.belrorex.plugin.order.followup.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.followup.actions.RejectEvent;
import com.belrorex.plugin.order.followup.actions.ValidateEvent;
import com.belrorex.plugin.order.followup.table.RuleStatus;
import com.belrorex.plugin.order.followup.views.BookingEventsView;
import com.belrorex.plugin.order.followup.views.EventsView;
import com.belrorex.plugin.order.followup.views.PendingEventsView;
import com.belrorex.plugin.order.followup.views.QuotesEventsView;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

/**
 * EventDetailViewGui.
 * for displaying Event detail from console. 
 *
 */
public class EventDetailViewGui implements IGuiBelrorex, IPartListener2
{
	private static final Logger logger = Logger
			.getLogger( EventDetailViewGui.class );

	/**
	 * Serves both as the identifier returned by getGuiId and as the key passed to clearClientTag
	 * when a new selection arrives.
	 */
	public static final String ID = EventDetailViewGui.class.getCanonicalName();

	/**
	 * Created once per instance from the class; passed to every loadWorkFlowEvents call and to
	 * addClientTag, so objects loaded for this view are registered under this one tag.
	 */
	private final ClientTag tag = ClientPoolTagger.getInstance( )
			.createClientTag( getClass( ) );

	/**
	 * The text fields below are null until createContents runs; the private setInput fills them
	 * and clearInput empties them.
	 */
	private Text creatorField;
	private Text ownerField;
	private Text teamField;
	private Text doneDateField;
	private Text statusField;
	private Text eventNumField;
	private Text eventStateField;
	private Text EventDateField;
	private Text typeField;
	private Text descriptionField;
	private Text titleField;
	private Composite parent;

	/**
	 * The event currently shown; assigned only inside setInput(IClient). clearInput does not reset
	 * it, so after a selection that finds no events the previous event stays here while the fields
	 * are blank.
	 */
	private CustEventClient input;
	/**
	 * Last activated workbench part, written by partActivated and read by setInput to choose how
	 * to resolve the selection; while it is null every instanceof test fails and setInput returns
	 * after clearing.
	 */
	private IWorkbenchPart part;

	/**
	 * Both actions are built by createActions at the end of createContents and receive the
	 * displayed event as their selection.
	 */
	private ValidateEvent validateEvent;
	private RejectEvent rejectEvent;

	/**
	 * Control of parent GUI.
	 */
	public Control getControl( )
	{
		return parent;
	}

	/**
	 * clientTag : ID used into singleton ClientPoolTagger, 
	 * to apply readLock over the object currently processed by the current GUI.
	 */
	public ClientTag getClientTag( )
	{
		return tag;
	}

	/**
	 * @return CustEventClient.
	 */
	public IClient getInput( )
	{
		// Null until a selection has resolved to an event.
		return input;
	}

	public boolean hasInput( )
	{
		// Returns true whether or not an event is currently shown.
		return true;
	}

	/**
	 * @param _input CustEventClient or OmOrderClient.
	 */
	@Override
	public void setInput( final IClient _input )
	{
		if( _input == null )
		{
			// A null selection leaves the current display and the tag registrations untouched.
			return;
		}
		// Clearing happens before the part is checked, so a selection coming from an unsupported
		// part still leaves the view blank.
		ClientPoolTagger.getInstance( ).clearClientTag( ID );
		clearInput( );

		if( part instanceof PendingEventsView )
		{
			try
			{
				List<CustEventClient> events = null;

				// From the pending view the selection may be an event or an order; an event is
				// resolved through its own order's id, so both end up loading the same order's
				// event list.
				if( _input instanceof CustEventClient )
				{
					events = CustFactory.getInstance( ).loadWorkFlowEvents(
							( ( CustEventClient ) _input ).getOmOrder( )
									.getOrderId( ), tag );
				}
				// otherwise the input is an OmOrderClient
				else
				{
					events = CustFactory.getInstance( ).loadWorkFlowEvents(
							( ( OmOrderClient ) _input ).getOrderId( ), tag );
				}

				// stop if no event found
				if( events.size( ) <= 0 )
				{
					return;
				}

				// Takes the last element of the loaded list as the event to show; with three
				// events the index is 3 - 1 = 2.
				input = events.get( events.size( ) - 1 );
				ClientPoolTagger.getInstance( ).addClientTag( input, tag );
			}
			catch( FetchException e )
			{
				// The catch returns, so the view stays cleared and the display step below does not
				// run with whatever input already holds.
				logger.info( "loadWorkFlowEvents -- No Event found." );
				return;
			}
		}

		else if( ( part instanceof BookingEventsView )
				|| ( part instanceof QuotesEventsView ) )
		{
			// Here the selection must be an OmOrderClient; any other client type fails the cast.
			final List<CustEventClient> events = CustFactory.getInstance( ).loadWorkFlowEvents( ( ( OmOrderClient ) _input ).getOrderId( ), tag );

			if( events.size( ) <= 0 )
			{
				return;
			}
			input = events.get( events.size( ) - 1 );
			ClientPoolTagger.getInstance( ).addClientTag( input, tag );
		}

		else if( part instanceof EventsView )
		{
			try
			{
				// From the generic events view the selected event itself is displayed, and the
				// list returned by the load below is not read.
				input = ( CustEventClient ) _input;
				// load the order's events under this tag
				CustFactory.getInstance( ).loadWorkFlowEvents(
						input.getOmOrder( ).getOrderId( ), tag );
				ClientPoolTagger.getInstance( ).addClientTag( input, tag );
			}
			catch( FetchException e )
			{
				// Only logs and then falls through to the display step: input was assigned before
				// the load, so the selected event is still shown.
				logger.info( "loadWorkFlowEvents -- No Event found." );
			}
		}
		else
		{
			// Any other active part leaves the view cleared and input unchanged.
			return;
		}
		// Reached only after one of the three branches has put an event into input.
		setInput( );
	}

	private void setInput( )
	{
		// Requires a non-null input and the widgets built by createContents.
		eventNumField.setText( String.valueOf( input.getEventId( ) ) );
		if( input.isDone( ) )
		{
			eventStateField.setText( "Closed" );
		}
		else
		{
			eventStateField.setText( "Open" );
		}

		try
		{
			// The order validation's statut is mapped to a RuleStatus. A FetchException from this
			// lookup skips the creator, team and owner lines as well, because they share this try
			// block, and those fields stay blank from clearInput.
			RuleStatus rStatus = RuleStatus.NEW.init( input
					.getOmOrderValidation( ).getStatut( ) );

			switch( rStatus )
			{
			case ONGOING:
				statusField.setText( RuleStatus.ONGOING.getLabel( ) );
				break;
			case STARTED:
				// A started rule is reported as validated once the event is done, for example
				// STARTED with isDone() true shows the VALIDATED label.
				if( input.isDone( ) )
				{
					statusField.setText( RuleStatus.VALIDATED.getLabel( ) );
				}
				else
				{
					statusField.setText( RuleStatus.STARTED.getLabel( ) );
				}
				break;
			case REJECTED:
				statusField.setText( RuleStatus.REJECTED.getLabel( ) );
				break;
			case VALIDATED:
				statusField.setText( RuleStatus.VALIDATED.getLabel( ) );
				break;
			case APPROVED:
				statusField.setText( RuleStatus.APPROVED.getLabel( ) );
				break;
			default:
				// NEW and any other status leave the status field empty, as clearInput left it.
				break;
			}
			creatorField.setText( input.getCreatedByEmp( ).getLogin( ) );
			teamField.setText( input.getEmpTeamOwner( ).getName( ) );
			ownerField.setText( input.getEmpUserOwner( ).getLogin( ) );
		}
		catch( FetchException e1 )
		{
			// Logged only, so the remaining fields are still filled.
			logger.error( "FetchException", e1 );
		}
		doneDateField.setText( Convertion.date2FormatedString( input.getDoneDate( ) ) );
		titleField.setText( input.getName( ) );
		descriptionField.setText( input.getDescription( ) );

		try
		{
			// Guarded on its own so that a failed type lookup does not stop the event date from
			// being shown.
			typeField.setText( input.getLuEventType( ).getName( ) );
		}
		catch( FetchException e )
		{
			logger.error( "Type FetchException", e );
		}

		EventDateField.setText( Convertion
				.date2FormatedString( input.getCreatedDate( ) ) );
		// actions setInput
		List<IClient> selections = new ArrayList<IClient>( );
		// Each action gets a one-element list holding the displayed event.
		selections.add( input );
		validateEvent.setSelection( selections );
		rejectEvent.setSelection( selections );
	}

	/**
	 * Clear all GUI fields and the input of the actions
	 */

	void clearInput( )
	{
		// The actions are reset with null before the fields are blanked; this method is called
		// from setInput(IClient) before the part type is checked.
		rejectEvent.setInput( null );
		validateEvent.setInput( null );
		eventNumField.setText( "" );
		eventStateField.setText( "" );
		statusField.setText( "" );
		creatorField.setText( "" );
		teamField.setText( "" );
		ownerField.setText( "" );
		doneDateField.setText( "" );
		titleField.setText( "" );
		descriptionField.setText( "" );
		typeField.setText( "" );
		EventDateField.setText( "" );
	}

	public boolean validateInput( )
	{
		// Returns false for any state of the view.
		return false;
	}

	@Override
	public boolean isValidCandidateInput( final IClient daoClient )
	{
		// Accepts only event or order clients; null fails both instanceof tests and is rejected.
		if( !( daoClient instanceof CustEventClient )
				&& !( daoClient instanceof OmOrderClient ) )
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean isSameInput( final IClient daoClient )
	{
		// Returns false for any client, including the one currently displayed.
		return false;
	}

	/**
	 * Determine if an object lock over the client object is necessary
	 */
	public boolean inputNeedLocking( )
	{
		return false;
	}

	public void repaint( )
	{
	}

	@Override
	public String getGuiId( )
	{
		return ID;
	}

	/**
	 * Unused but necessary method in the actual implementation of the interface
	 */

	public ISelectionProvider getSelectionProvider( )
	{
		// Returns null; the view publishes no selection provider.
		return null;
	}

	public String getTitle( )
	{
		return "Event Details";
	}

	public void requestFocus( )
	{
	}

	/**
	 * Create contents of the view part.
	 * 
	 * @param _parent
	 */
	public void createContents( final Composite _parent )
	{
		//layout
		_parent.setLayout( new FormLayout( ) );
		// Kept so getControl can return the container the widgets live in.
		parent = _parent;
		parent.setBackground( GuiUtils.getColor( 255, 255, 255 ) );
		// INHERIT_FORCE makes every child control draw on the white background set above.
		parent.setBackgroundMode( SWT.INHERIT_FORCE );

		final Label titleLabel = new Label( parent, SWT.RIGHT );
		FormData fd_titleLabel = new FormData( );
		fd_titleLabel.top = new FormAttachment( 0, 37 );
		fd_titleLabel.left = new FormAttachment( 0, 25 );
		titleLabel.setLayoutData( fd_titleLabel );

		titleLabel.setText( "Title :" );
		//title
		titleField = new Text( parent, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY );
		// The label's right edge sits 5 pixels left of titleField; it can only be set here, after
		// titleField exists, which right-aligns the label against the field.
		fd_titleLabel.right = new FormAttachment( titleField, -5, SWT.LEFT );

		FormData fd_titleField = new FormData( );
		// titleField starts 95 pixels from the left edge, ends at 60 percent of the parent width
		// and asks for 300 pixels.
		fd_titleField.right = new FormAttachment( 60, 0 );
		fd_titleField.width = 300;
		fd_titleField.top = new FormAttachment( 0, 35 );
		fd_titleField.left = new FormAttachment( 0, 95 );
		titleField.setLayoutData( fd_titleField );
		//description
		Label descriptionLabel = new Label( parent, SWT.RIGHT );
		FormData fd_descriptionLabel = new FormData( );
		fd_descriptionLabel.right = new FormAttachment( titleLabel, 0,
				SWT.RIGHT );
		fd_descriptionLabel.left = new FormAttachment( titleLabel, 0, SWT.LEFT );
		descriptionLabel.setLayoutData( fd_descriptionLabel );
		descriptionLabel.setText( "Description :" );

		descriptionField = new Text( parent, SWT.FLAT | SWT.BORDER | SWT.V_SCROLL
				| SWT.WRAP | SWT.READ_ONLY | SWT.MULTI );
		FormData fd_descriptionField = new FormData( );
		fd_descriptionField.right = new FormAttachment( 100, -5 );
		fd_descriptionField.height = 100;
		fd_descriptionField.bottom = new FormAttachment( 100, -5 );
		// The description box is aligned with titleField on the left and fills down to 5 pixels
		// above the parent's bottom; its top is attached later, once EventDateField exists.
		fd_descriptionField.left = new FormAttachment( titleField, 0, SWT.LEFT );
		descriptionField.setLayoutData( fd_descriptionField );
		//type
		Label typeLabel = new Label( parent, SWT.RIGHT );
		FormData fd_typeLabel = new FormData( );

		// The type row sits 12 pixels below the title label; the next rows chain on the row above
		// in the same way.
		fd_typeLabel.top = new FormAttachment( titleLabel, 12, SWT.DEFAULT );

		fd_typeLabel.right = new FormAttachment( titleLabel, 0, SWT.RIGHT );
		fd_typeLabel.left = new FormAttachment( descriptionLabel, 0, SWT.LEFT );

		typeLabel.setLayoutData( fd_typeLabel );

		typeLabel.setText( "Type :" );

		typeField = new Text( parent, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY );
		FormData fd_typeField = new FormData( );
		fd_typeField.right = new FormAttachment( 45, 0 );

		fd_typeField.width = 200;
		fd_typeField.top = new FormAttachment( titleField, 5, SWT.DEFAULT );
		fd_typeField.left = new FormAttachment( descriptionField, 0, SWT.LEFT );
		typeField.setLayoutData( fd_typeField );
		//event date 
		Label eventDateLabel = new Label( parent, SWT.RIGHT );
		FormData fd_eventDateLabel = new FormData( );
		fd_eventDateLabel.top = new FormAttachment( typeLabel, 10, SWT.DEFAULT );
		fd_eventDateLabel.right = new FormAttachment( titleLabel, 0, SWT.RIGHT );
		fd_eventDateLabel.left = new FormAttachment( typeLabel, 0, SWT.LEFT );
		eventDateLabel.setLayoutData( fd_eventDateLabel );

		eventDateLabel.setText( "Event Date :" );

		EventDateField = new Text( parent, SWT.FLAT | SWT.BORDER
				| SWT.READ_ONLY );
		// These attachments are completed after their FormData was assigned, which works because
		// the layout reads the FormData objects when it runs, not when they are set.
		fd_descriptionLabel.top = new FormAttachment( EventDateField, 33,
				SWT.TOP );
		fd_descriptionField.top = new FormAttachment( EventDateField, 15,
				SWT.DEFAULT );
		final FormData fd_eventDateField = new FormData( );
		
		fd_eventDateField.right = new FormAttachment( 53, 0 );
		fd_eventDateField.width = 250;

		fd_eventDateField.top = new FormAttachment( typeField, 5, SWT.DEFAULT );
		fd_eventDateField.left = new FormAttachment( typeField, 0, SWT.LEFT );
		EventDateField.setLayoutData( fd_eventDateField );
		//event state
		final Label eventStateLabel = new Label( parent, SWT.NONE );
		final FormData fd_eventStateLabel = new FormData( );

		eventStateLabel.setLayoutData( fd_eventStateLabel );
		eventStateLabel.setText( "Event State :" );
		// The header row fields have no border and use a bold blue 10 point font, so they read as
		// values rather than inputs.
		eventStateField = new Text( parent, SWT.READ_ONLY );
		eventStateField.setForeground( GuiUtils.getColor( 0, 128, 255 ) );
		eventStateField.setFont( GuiUtils.getFont( 10, SWT.BOLD ) );
		final FormData fd_eventStateField = new FormData( );
		fd_eventStateField.width = 60;

		fd_eventStateField.left = new FormAttachment( eventStateLabel, 5,
				SWT.DEFAULT );
		eventStateField.setLayoutData( fd_eventStateField );
		//event num label
		final Label eventNumLabel = new Label( parent, SWT.NONE );
		// The state label is aligned with the top of the event number label, which makes the
		// number, the state and the status share one header row.
		fd_eventStateLabel.top = new FormAttachment( eventNumLabel, 0,
				SWT.TOP );
		FormData fd_eventNumLabel = new FormData( );
		// The header row starts 13 pixels from the top, above the title row at 37.
		fd_eventNumLabel.top = new FormAttachment( 0, 13 );

		fd_eventNumLabel.right = new FormAttachment( titleLabel, 0, SWT.RIGHT );

		eventNumLabel.setLayoutData( fd_eventNumLabel );
		eventNumLabel.setText( "Event N° :" );
		//event num
		eventNumField = new Text( parent, SWT.READ_ONLY );
		eventNumField.setFont( GuiUtils.getFont( 10, SWT.BOLD ) );
		eventNumField.setForeground( GuiUtils.getColor( 0, 128, 255 ) );
		fd_eventStateField.top = new FormAttachment( eventNumField, 0,
				SWT.TOP );
		// Places the state label 10 pixels right of eventNumField, so the header row reads number,
		// state, status from left to right.
		fd_eventStateLabel.left = new FormAttachment( eventNumField, 10,
				SWT.DEFAULT );

		FormData fd_eventNumField = new FormData( );
		fd_eventNumField.width = 60;

		// eventNumField's bottom sits 7 pixels above titleField instead of having a top
		// attachment, which keeps it on the header row.
		fd_eventNumField.bottom = new FormAttachment( titleField, -7,
				SWT.DEFAULT );
		fd_eventNumField.left = new FormAttachment( titleField, 0, SWT.LEFT );
		eventNumField.setLayoutData( fd_eventNumField );
		//status
		final Label statusLabel = new Label( parent, SWT.NONE );
		FormData fd_statusLabel = new FormData( );
		fd_statusLabel.top = new FormAttachment( eventNumLabel, 0, SWT.TOP );
		fd_statusLabel.left = new FormAttachment( eventStateField, 10,
				SWT.DEFAULT );

		statusLabel.setLayoutData( fd_statusLabel );
		statusLabel.setText( "Status :" );
		//status field
		statusField = new Text( parent, SWT.READ_ONLY );

		statusField.setForeground( GuiUtils.getColor( 0, 128, 255 ) );
		statusField.setFont( GuiUtils.getFont( 10, SWT.BOLD ) );
		final FormData fd_statusField = new FormData( );
		fd_statusField.right = new FormAttachment( 100, -5 );
		fd_statusField.top = new FormAttachment( eventNumField, 0, SWT.TOP );
		fd_statusField.left = new FormAttachment( statusLabel, 5, SWT.DEFAULT );
		statusField.setLayoutData( fd_statusField );
		//done date
		final Label doneDateLabel = new Label( parent, SWT.NONE );

		FormData fd_doneDateLabel = new FormData( );
		// The done date shares the event date row and is placed to the right of EventDateField.
		fd_doneDateLabel.top = new FormAttachment( eventDateLabel, 0, SWT.TOP );
		fd_doneDateLabel.left = new FormAttachment( EventDateField, 10,
				SWT.DEFAULT );

		doneDateLabel.setLayoutData( fd_doneDateLabel );
		doneDateLabel.setText( "Done Date :" );
		//done date field
		doneDateField = new Text( parent, SWT.FLAT | SWT.BORDER
				| SWT.READ_ONLY );
		FormData fd_doneDateField = new FormData( );
		fd_doneDateField.right = new FormAttachment( 100, -5 );

		fd_doneDateField.width = 250;
		fd_doneDateField.top = new FormAttachment( EventDateField, 0, SWT.TOP );
		fd_doneDateField
				.left = new FormAttachment( doneDateLabel, 5, SWT.DEFAULT );
		doneDateField.setLayoutData( fd_doneDateField );
		//team
		final Label teamLabel = new Label( parent, SWT.NONE );
		FormData fd_teamLabel = new FormData( );
		// Team and owner share the type row, to the right of typeField.
		fd_teamLabel.top = new FormAttachment( typeLabel, 0, SWT.TOP );
		fd_teamLabel.left = new FormAttachment( typeField, 10, SWT.DEFAULT );
		teamLabel.setLayoutData( fd_teamLabel );

		teamLabel.setText( "Team :" );

		teamField = new Text( parent, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY );

		FormData fd_teamField = new FormData( );
		fd_teamField.right = new FormAttachment( 68, 0 );
		fd_teamField.width = 100;
		fd_teamField.top = new FormAttachment( typeField, 0, SWT.TOP );
		fd_teamField.left = new FormAttachment( teamLabel, 5, SWT.DEFAULT );
		teamField.setLayoutData( fd_teamField );
		//owner 
		Label ownerLabel = new Label( parent, SWT.NONE );
		FormData fd_ownerLabel = new FormData( );
		fd_ownerLabel.top = new FormAttachment( typeLabel, 0, SWT.TOP );
		fd_ownerLabel.left = new FormAttachment( teamField, 10, SWT.DEFAULT );
		ownerLabel.setLayoutData( fd_ownerLabel );
		ownerLabel.setText( "Owner :" );
		//owner field
		ownerField = new Text( parent, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY );
		FormData fd_ownerField = new FormData( );
		fd_ownerField.right = new FormAttachment( 100, -5 );
		fd_ownerField.top = new FormAttachment( typeField, 0, SWT.TOP );
		fd_ownerField.left = new FormAttachment( ownerLabel, 5, SWT.DEFAULT );
		ownerField.setLayoutData( fd_ownerField );
		//creator 
		Label creatorLabel = new Label( parent, SWT.NONE );
		FormData fd_creatorLabel = new FormData( );
		// The creator sits on the title row, 10 pixels to the right of titleField.
		fd_creatorLabel.left = new FormAttachment( titleField, 10, SWT.DEFAULT );
		fd_creatorLabel.top = new FormAttachment( titleLabel, 0, SWT.TOP );
		creatorLabel.setLayoutData( fd_creatorLabel );
		creatorLabel.setText( "Creator :" );
		//creator field 
		creatorField = new Text( parent, SWT.FLAT | SWT.BORDER
				| SWT.READ_ONLY );
		FormData fd_cratorField = new FormData( );

		fd_cratorField.right = new FormAttachment( 100, -5 );
		fd_cratorField.left = new FormAttachment( creatorLabel, 5, SWT.DEFAULT );
		fd_cratorField.top = new FormAttachment( titleField, 0, SWT.TOP );
		creatorField.setLayoutData( fd_cratorField );
		//listener
		final IPartService partService = PlatformUI.getWorkbench( )
				.getActiveWorkbenchWindow( ).getPartService( );
		// Registration lets partActivated record the active part; the dispose listener removes it
		// so the part service stops calling this object once its controls are gone.
		partService.addPartListener( this );
		parent.addDisposeListener( new DisposeListener( )
		{
			public void widgetDisposed( final DisposeEvent e )
			{
				partService.removePartListener( EventDetailViewGui.this );
			}
		} );

		// The actions are built last; setInput or clearInput called before this point would hit
		// null action references.
		createActions( );
	}

	private void createActions( )
	{
		validateEvent = new ValidateEvent( );
		rejectEvent = new RejectEvent( );
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl( )
	{

		// Each call returns a new empty list.
		return new ArrayList<GuiPartToControl>( );
	}

	@Override
	public List<Action> getActions( )
	{
		final List<Action> actions = new ArrayList<Action>( );
		// Each call builds a new list holding the same two action instances, validate first.
		actions.add( validateEvent );
		actions.add( rejectEvent );
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus( )
	{
		// Returns null rather than an empty list.
		return null;
	}

	//Listener management . Check the active part 
	@Override
	public void partActivated( final IWorkbenchPartReference partRef )
	{
		// getPart(false) does not restore a part that has not been instantiated yet, so part can
		// become null; any activated part is recorded, not only the event views.
		part = partRef.getPart( false );
	}

	@Override
	public void partBroughtToTop( final IWorkbenchPartReference partRef )
	{
	}

	@Override
	public void partClosed( final IWorkbenchPartReference partRef )
	{

	}

	@Override
	public void partDeactivated( final IWorkbenchPartReference partRef )
	{
	}

	@Override
	public void partOpened( final IWorkbenchPartReference partRef )
	{
	}

	@Override
	public void partHidden( final IWorkbenchPartReference partRef )
	{
	}

	@Override
	public void partVisible( final IWorkbenchPartReference partRef )
	{
	}

	@Override
	public void partInputChanged( final IWorkbenchPartReference partRef )
	{
	}

	@Override
	public boolean isWritable( )
	{
		// Returns true for any state of the view.
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts( )
	{

	}

	@Override
	public void softRefresh( )
	{

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts( )
	{

	}
}
