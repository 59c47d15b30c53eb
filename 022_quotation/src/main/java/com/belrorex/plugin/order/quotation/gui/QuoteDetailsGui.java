/*
 * Shows the lines of one quote in a sortable, read-only table backed by an SqlTableViewer.
 * createContents must run first: it sets the form layout, defines nine columns and gives the table
 * an empty list. setInput then reloads the quote by its id through OmFactory, using this part's
 * client tag, and hands the quote's detail list to the table. The edit and lock callbacks answer
 * false or do nothing, and isWritable is false, so the part never saves or locks. Drag and drop on
 * the lines goes through a QuoteLinesDndOperation that shares the same tag.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.tool.QuoteLinesDndOperation;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Read-only table of the lines of a quote.
 */
public class QuoteDetailsGui implements IGuiBelrorex, ICometPart {

	private final Logger logger = Logger.getLogger(this.getClass());

	public static final String ID=QuoteDetailsGui.class.getCanonicalName();
	/**
	 * The list last given to the table. Each setInput with a non-null argument replaces it rather
	 * than editing it.
	 */
	private List<OmQuoteDetailClient> QuoteDetailsList;
	private ClientTag tag;
	/**
	 * The quote as reloaded by setInput, not the object passed in. It is null when no quote was
	 * given or loading failed.
	 */
	private OmQuoteClient input;
	private Composite parent;
	private SqlTableViewer linesViewer;
	private QuoteLinesDndOperation quoteLinesDnd;

	@Override
	public ClientTag getClientTag() {
		// The tag is made on the first request and reused afterwards.
		if (tag == null)
			tag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return tag;
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public void setInput(IClient _input) {
		// A null argument clears the quote and returns before the table is touched, so the rows
		// already shown stay visible.
		if (_input == null){
			logger.warn("Null object _input");
			input = null;
			return;
		}
		else{
			input = null;
		}
		// Inputs that are not quotes fall through to an empty list, with input left null.
		if (_input instanceof OmQuoteClient) {
			try {
				try {
					// The quote is fetched again by its id rather than used as passed, so the
					// table shows the details of the loaded quote.
					input = OmFactory.getInstance().loadOmQuote(((OmQuoteClient)_input).getQuoteId(), getClientTag());
				} catch (RecordNotFoundException_Exception e) {
					
					// If the record is missing, the stack trace is printed and input stays null,
					// so the next line gives the table an empty list.
					e.printStackTrace();
				}
				QuoteDetailsList = input != null ? input.getOmQuoteDetails() : new ArrayList<OmQuoteDetailClient>();
			} catch (FetchException e) {
				// On FetchException, the table gets an empty list.
				logger.error("", e);
				QuoteDetailsList = new ArrayList<OmQuoteDetailClient>();
			}
		}else{
			QuoteDetailsList = new ArrayList<OmQuoteDetailClient>();
		}
		// This needs createContents to have run, since linesViewer is null before it.
		linesViewer.getTableViewer().setInput(QuoteDetailsList);
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public void repaint() {
		// Like setInput, this depends on the viewer and parent set up by createContents.
		linesViewer.refresh();
		parent.layout();

	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public String getTitle() {
		return "Quote Details";
	}

	@Override
	public boolean saveAction() {
		return false;
	}

	@Override
	public boolean updateUi(Object _event) {

		return true;
	}

	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}

	@Override
	public void cancelUpdateAction() {

	}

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
	public Control getControl() {
		return parent;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void createContents(Composite parent) {
		this.parent = parent;

		// Sets five-pixel margins around the children and five-pixel spacing between them.
		FormLayout fl_parent = new FormLayout();
		fl_parent.marginWidth = 5;
		fl_parent.marginHeight = 5;
		fl_parent.spacing = 5;
		this.parent.setLayout(fl_parent);

		List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();

		// Each column reads a property of OmQuoteDetailClient built from the given field name or
		// stacked field names. Each has a header label, a width and no group operation. The nine
		// columns are line number, reference, name, quantity, new cost, old cost, competitor name,
		// comment and competitor price.
		_columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("orderLineSorting"), "N°", 40, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class, SWT.LEFT, StringUtil.stackUFields("catProductLocal","catProduct", "manufacturerRef"), "Ref.", 120, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class, SWT.LEFT, StringUtil.stackUFields("catProductLocal","catProduct", "name"), "Name", 200, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class, SWT.RIGHT, StringUtil.upFirstChar("quantity"), "Qty", 40, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class, SWT.RIGHT, StringUtil.upFirstChar("productCost"), "New Cost", 65, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class, SWT.RIGHT, StringUtil.upFirstChar("productOldCost"), "Old Cost", 65, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("competitionName"), "Competitor", 80, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("competitionDescription"), "Comment", 80, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("competitionPrice"), "Comp. Price", 80, null, null, null, null, GroupOperationType.NOOP));
		// The drag-and-drop handler shares this part's client tag.
		quoteLinesDnd  = new QuoteLinesDndOperation(getClientTag());

		linesViewer = new SqlTableViewer(parent, "QuoteDetails", SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION
				| SWT.MULTI, _columnBeans, null, quoteLinesDnd);
		// The table orders rows with the line-sorting comparator from ComparatorProvider.
		linesViewer.setInternalSorter(ComparatorProvider.OmQuoteDetailClientByLineSorting);
		// The table starts with an empty list, so it shows no rows until setInput.
		linesViewer.getTableViewer().setInput(new ArrayList<OmQuoteDetailClient>());
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// No parts are registered for access control, and each call returns a new empty list.
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return new ArrayList<ContexteMenu>();
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof OmQuoteClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// A null argument never matches. Otherwise equality is left to the loaded quote, so with
		// no quote loaded the answer is false.
		if (daoClient == null) return false;
		if (input != null && input.equals(daoClient))
			return true;
		return false;
	}

	@Override
	public void requestFocus() {

	}

	@Override
	public boolean isWritable() {
		return false;

	}

	@Override
	public void setAccessToUncontrolledParts() {

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}

	@Override
	public void softRefresh() {

	}

}
