/*
 * Shows the parameters of one context key in a four-column table (Key, Value, Type, Description).
 * setInput stores a StringIClient, and repaint fetches that key's parameters from ParameterPool,
 * sorts them and feeds them to the viewer. A nested listener reacts to non-delete DAO operations
 * on LuParameterClient and repaints when the reloaded parameter's id starts with the current key.
 * createContents must run first, because setInput, repaint, requestFocus, getGuiPartsToControl and
 * getActions all use the objects it creates.
 */
package com.belrorex.plugin.tools.params.gui;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.params.action.NewParamAction;
import com.belrorex.plugin.tools.params.table.TableLabelProvider;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class ParamsTableViewGui implements IGuiBelrorex {
	private final Logger logger = Logger.getLogger(this.getClass());
	public final static String ID = ParamsTableViewGui.class
			.getCanonicalName();

	/**
	 * Tag handed to reloadDao when a changed parameter is reloaded, and returned by getClientTag.
	 */
	public final ClientTag tag = ClientPoolTagger.getInstance()
			.createClientTag(this.getClass());
	private Composite parent;

	private TableViewer tableViewer;
	private Table table;
	private ListenUpdate listenUpdate;
	private NewParamAction nParam;
	private StringIClient input;
	/**
	 * Starts as an empty list so that createContents can give the viewer an input before any key
	 * is known. Each repaint replaces it.
	 */
	private List<LuParameterClient> tableInput = new ArrayList<LuParameterClient>();

	/**
	 * Registered through getGuiPartsToControl. Only updateUi does any work; the other methods are
	 * no-ops or return false or null.
	 */
	private class ListenUpdate implements ICometPart {

		@Override
		public boolean updateUi(Object _event) {
			// Events that are not a DaoOperation, and delete operations, return true without a
			// repaint. Removing a parameter therefore leaves the table unchanged.
			if (_event instanceof DaoOperation) {
				if (((DaoOperation) _event).getGuiOperation().equals(
						DaoOperationType.DAODELETE))
					return true;
			} else
				return true;
			DaoOperation daoOp = (DaoOperation) _event;
			// Only operations on LuParameterClient go on to the reload below.
			if (!daoOp.getDaoClass().equals(
					LuParameterClient.class.getCanonicalName()))
				return true;
			LuParameterClient param = (LuParameterClient) daoOp.reloadDao(tag);
			// This is a plain prefix test. With input key "app", the ids "app.timeout" and
			// "apple.x" both trigger a repaint.
			if(param.getParameterId().startsWith(input.getKey()))
				repaint();
			return true;
		}

		@Override
		public boolean saveAction() {
			return false;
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
		public DirtyControler getDirtyControler() {
			return null;
		}
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		return tag;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setInput(IClient _input) {
		// A null input is ignored, so the previous key and rows stay shown.
		if (_input == null)
			return;
		// Anything other than a StringIClient throws ClassCastException here;
		// isValidCandidateInput applies the same type test.
		this.input = (StringIClient)_input;
		repaint();
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public boolean hasInput() {
		// Returns true even before any input has been set.
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {
		// Collections.sort below sorts whatever list the pool returns, in place.
		tableInput = ParameterPool.getInstance().getContextParameters(input.getKey());
		Collections.sort(tableInput, ComparatorProvider.luParameterClient);
		tableViewer.setInput(tableInput);
		tableViewer.refresh();
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		parent.setLayout(new FillLayout());
		// MULTI lets several rows be selected at once, and FULL_SELECTION highlights whole rows.
		tableViewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER
				| SWT.FULL_SELECTION);
		tableViewer.setContentProvider(BelrorexContentProviderSGA
				.getInstance());
		tableViewer.setLabelProvider(new TableLabelProvider());
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		final TableColumn c0 = new TableColumn(table, SWT.LEFT);
		c0.setText("Key");
		c0.setWidth(250);
		final TableColumn c1 = new TableColumn(table, SWT.LEFT);
		c1.setText("Value");
		c1.setWidth(500);
		final TableColumn c2 = new TableColumn(table, SWT.LEFT);
		c2.setText("Type");
		c2.setWidth(50);
		final TableColumn c3 = new TableColumn(table, SWT.LEFT);
		c3.setText("Description");
		c3.setWidth(100);

		// stretch the last column to fill the remaining table width
		table.addControlListener(new ControlListener() {
			@Override
			public void controlMoved(ControlEvent event) {
			}

			@Override
			public void controlResized(ControlEvent event) {
				int size = c0.getWidth() + c1.getWidth() + c2.getWidth()
						+ c3.getWidth();
				// Example: 250+500+50+100 = 900. At a table width of 1000, dif is 100 and
				// Description becomes 100+100-20 = 180, leaving 20 pixels spare. When the table is
				// narrower than the columns, no width changes.
				if (size < table.getSize().x) {
					int dif = table.getSize().x - size;
					c3.setWidth(c3.getWidth() + dif - 20);
				}

			}
		});

		// Sorts the still-empty initial list so that the viewer has a valid input before setInput
		// is called.
		Collections.sort(tableInput, ComparatorProvider.luParameterClient);
		tableViewer.setInput(tableInput);
		// Created here, so getGuiPartsToControl registers a null part if it is called before
		// createContents.
		listenUpdate = new ListenUpdate();
		createActions();
	}

	private void createActions() {
		nParam = new NewParamAction();
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public void softRefresh() {
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> part2Control = new ArrayList<GuiPartToControl>();
		// Registers the listener under the id ID + ".listenUpdate".
		part2Control.add(new GuiPartToControl(ID, listenUpdate, ID
				+ ".listenUpdate", false, true));
		return part2Control;
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(nParam);
		return actions;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return tableViewer;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return new ArrayList<ContexteMenu>();
	}

	@Override
	public boolean validateInput() {
		// Returns false for every input.
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Accepts only StringIClient, which matches the cast in setInput.
		if (!(daoClient instanceof StringIClient))
			return false;
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Returns false while no input is set. A daoClient that is not a StringIClient throws
		// ClassCastException in the cast.
		if (input != null && input.equals((StringIClient)daoClient))
			return true;
		return false;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public void requestFocus() {
		tableViewer.getControl().setFocus();
	}

}
