/*
 * Shows and edits a contact's phone book entries in a tree table with Type, Number and OverDial
 * columns. A PhoneBookTree root stays the viewer's input for the life of the widget, and setInput
 * rebuilds it from the contact, then refreshes the viewer. Cell edits go through a cell modifier
 * that writes the changed value into the phone book entry and saves it at once through
 * CustFactory. Add, delete and call actions come from the extension registry. Delete and call are
 * bound to the viewer and shown in its context menu, while add is returned by getActions and
 * receives the current contact.
 */
package com.belrorex.plugin.supplier.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.ComboViewerCellEditor;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.tools.combos.ComboDaoDataLuPhoneTypeSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.lu.LuPhoneTypeNumberClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.tools.PhoneBookTree;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.FormatterUtil;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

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

public class SupContactPhoneBooksGui implements IGuiBelrorex {

	public static final String ID = SupContactPhoneBooksGui.class.getCanonicalName();
	final static Logger logger = Logger.getLogger(SupContactPhoneBooksGui.class);

	private TreeViewerControler viewer;

	private PhoneBookTree rootTreePhoneBook;

	private MenuManager contextMenuMgr;

	private Composite parent;
	private CustContactClient input;

	/**
	 * Created on the first getClientTag call and then reused, so the number lookups in the cell
	 * modifier share one tag.
	 */
	private ClientTag clientTag = null;

	private ViewerActionAbstract deletePhone;

	private ViewerActionAbstract addPhone;

	private ViewerActionAbstract callPhone;

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return clientTag;
	}

	@Override
	public void createContents(Composite container) {
		parent = container;

		parent.setLayout(new FormLayout());
		GuiUtils.expandForm(parent);

		rootTreePhoneBook = new PhoneBookTree("PhoneBooks");
		viewer = new TreeViewerControler(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION | SWT.BORDER, ID);
		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		GuiUtils.expandForm(viewer.getControl());

		// The Type column reads a field path stacked from LuPhoneTypeNumber then Name; the Number
		// and OverDial columns read single properties.
		TreeListObjectColumnBuilder.addColumn(viewer, CustPhoneBookClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(new String[] { StringUtil.upFirstChar("luPhoneTypeNumber"),
						StringUtil.upFirstChar("name") }),
				"Type", 90);
		TreeListObjectColumnBuilder.addColumn(viewer, CustPhoneBookClient.class, SWT.LEFT, "FormatedPhoneNumber",
				"Number", 90);
		TreeListObjectColumnBuilder.addColumn(viewer, CustPhoneBookClient.class, SWT.LEFT,
				StringUtil.upFirstChar("surnum"), "OverDial", 90);

		viewer.getTree().setHeaderVisible(true);
		viewer.getTree().setLinesVisible(true);
		// The root is set once here; setInput and softRefresh rebuild its contents instead of
		// replacing the viewer input.
		viewer.setInput(rootTreePhoneBook);
		viewer.setComparator(ViewerComparatorProvider.custPhoneBook);
		// Actions are created after the viewer because delete and call take it as an argument;
		// cell editors come last, once the tree exists.
		createActions();
		createContextMenu();

		buildCellEditors();

	}

	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<>();
		actions.add(addPhone);
		return actions;
	}

	private void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each showing and refilled by the listener, so the two actions
		// are not added twice.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(callPhone);
				mgr.add(deletePhone);
			}
		});
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<>();
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
		return menus;
	}

	@Override
	public void setInput(IClient newInput) {
		// Any non-null client is cast to a contact, and isValidCandidateInput admits only
		// contacts. A null input leaves input null, and the tree is rebuilt from null.
		input = null;
		if (newInput != null) {
			input = (CustContactClient) newInput;
		}
		rootTreePhoneBook.rebuiltTree(input);
		addPhone.setInput(input);
		repaint();
	}

	private void createActions() {
		deletePhone = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.DeletePhoneBookAction", viewer);

		addPhone = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.AddPhoneBookAction", null);

		callPhone = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.CallPhoneBookAction", viewer);
	}

	@Override
	public Control getControl() {

		return parent;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<>();
		// The whole viewer is registered as a single controlled part, with the extra flag set to
		// false.
		parts.add(new GuiPartToControl(ID, viewer, ID + ".viewer", false));
		return parts;

	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		// Always true, even before setInput has been called.
		return true;
	}

	@Override
	public boolean inputNeedLocking() {

		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Matches by contact id rather than by object equality; the argument is cast, so it is
		// expected to be a contact.
		if ((daoClient != null) && (input != null)) {
			if (((CustContactClient) daoClient).getContactId().equals(input.getContactId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return (daoClient instanceof CustContactClient);
	}

	@Override
	public void requestFocus() {
	}

	/**
	 * Nothing is checked here, because cell edits are validated and saved as they happen.
	 */
	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public String getTitle() {

		return "PhoneBooks";
	}

	@Override
	public void repaint() {
		viewer.refresh();
		parent.layout();
	}

	/**
	 * Property names, columns and editors share one order: index 0 (Type) uses a lookup combo,
	 * while index 1 (Number) and index 2 (OverDial) use plain text. The modifier below dispatches
	 * on these same strings, so renaming one means changing both places.
	 */
	private void buildCellEditors() {

		// define the cell editor possible properties

		final String[] PROPS = { "Type", "Number", "OverDial" };
		viewer.setColumnProperties(PROPS);

		// define the cell editors

		Tree tree = viewer.getTree();
		CellEditor[] editors = new CellEditor[3];
		editors[0] = new ComboViewerCellEditor(tree, ComboDaoDataLuPhoneTypeSGA.getInstance());
		editors[1] = new TextCellEditor(tree, SWT.NONE);
		editors[2] = new TextCellEditor(tree, SWT.NONE);
		viewer.setCellEditors(editors);

		viewer.setCellModifier(new ICellModifier() {

			@Override
			public boolean canModify(Object element, String property) {
				return true;
			}

			@Override
			public Object getValue(Object element, String property) {
				CustPhoneBookClient phone = null;
				// The element may arrive either as the tree node or as the SWT TreeItem holding it
				// in its data, and both resolve to the phone book entry.
				if (element instanceof ITreeObject) {
					phone = (CustPhoneBookClient) ((ITreeObject) element).getNodeObject();
				}
				if (element instanceof TreeItem) {
					phone = (CustPhoneBookClient) ((ITreeObject) ((TreeItem) element).getData()).getNodeObject();
				}
				if (phone == null)
					return null;
				if (property.equals("Type")) {
					try {
						return phone.getLuPhoneTypeNumber();
					} catch (FetchException e) {
						logger.error("phonebookId " + phone.getPhoneBookId(), e);
						// If the type cannot be fetched, the combo editor receives an empty
						// selection instead of a type.
						return StructuredSelection.EMPTY;
					}
				} else if (property.equals("Number")) {
					return phone.getPhoneNumber();
				} else if (property.equals("OverDial")) {
					return phone.getSurnum();
				} else
					return null;
			}

			@Override
			public void modify(Object element, String property, Object value) {
				CustPhoneBookClient phone = null;
				if (element instanceof ITreeObject) {
					phone = (CustPhoneBookClient) ((ITreeObject) element).getNodeObject();
				}
				if (element instanceof TreeItem) {
					phone = (CustPhoneBookClient) ((ITreeObject) ((TreeItem) element).getData()).getNodeObject();
				}
				if (phone == null)
					return;
				boolean update = false;
				if (property.equals("Type")) {
					phone.setLuPhoneTypeNumber((LuPhoneTypeNumberClient) value);
					update = true;
				} else if (property.equals("Number")) {
					// Number edits first look up the entries that already hold the typed string.
					// If none are found, the number must pass phone validation and is stored
					// stripped. If some are found, a warning names the first entry with a
					// different id, and nothing is saved. For example, retyping a row's own number
					// gives one hit with its own id, so duplicate stays null, update stays false
					// and no warning appears.
					List<CustPhoneBookClient> phones = CustFactory.getInstance().loadCustPhoneBooks((String) value,
							getClientTag());
					if ((phones == null) || phones.isEmpty()) {
						if (FieldValidation.validatePhoneNumberField((String) value)) {
							phone.setPhoneNumber(FormatterUtil.stripPhone((String) value));
							update = true;
						}
					} else {
						CustPhoneBookClient duplicate = null;
						for (CustPhoneBookClient curPhone : phones) {
							if (!curPhone.getPhoneBookId().equals(phone.getPhoneBookId())) {
								duplicate = curPhone;
								break;
							}
						}
						if (duplicate != null) {
							try {
							GuiUtils.asyncMessageWarning(
									"Bad PhoneNumber",
									"This phone number is already used by\nContactId : "
											+ duplicate.getCustContact().getContactId() + "\nFirstName : "
											+ duplicate.getCustContact().getFirstName() + "\nLastName : "
											+ duplicate.getCustContact().getLastName());
							} catch (FetchException e) {
								logger.error("",e);
							}
						}
					}
				} else if (property.equals("OverDial")) {
					// OverDial text is cut with Convertion.substr using 1 and 10 before it is
					// stored.
					phone.setSurnum(Convertion.substr((String) value, 1, 10));
					update = true;
				}
				// Only accepted edits are saved, immediately, as the system user and under the
				// generic pool tag rather than this widget's tag.
				if (update)
					CustFactory.getInstance().saveCustPhoneBook(phone, UserContextSGS.getInstance().getSystemUserId(),
							0, ClientPoolTagger.getInstance().getGenericTag());
			}
		});

	}

	@Override
	public boolean isWritable() {

		return true;
	}

	@Override
	public void softRefresh() {
		// Rebuilds the tree contents for the current root; unlike repaint, it does not itself
		// refresh the viewer or the layout.
		rootTreePhoneBook.basicRebuild();

	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}
}
