package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

public class PartCycleTest {

	static class Record implements IClient {
		final String key;

		Record(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public Object getObject() {
			return this;
		}

		public boolean isVolatile() {
			return true;
		}

		public ClientTag getTagSaving() {
			return null;
		}

		public void setTagSaving(ClientTag tagSaving) {
		}

		public boolean isSaving() {
			return false;
		}

		public void setSaving(boolean saving) {
		}
	}

	static class Gui implements IGuiBelrorex {
		IClient input;
		boolean valid = true;

		public void createContents(Composite parent) {
		}

		public IClient getInput() {
			return input;
		}

		public void setInput(IClient input) {
			this.input = input;
		}

		public boolean hasInput() {
			return input != null;
		}

		public boolean isValidCandidateInput(IClient client) {
			return true;
		}

		public boolean isSameInput(IClient client) {
			return client == input;
		}

		public boolean inputNeedLocking() {
			return false;
		}

		public boolean validateInput() {
			return valid;
		}

		public void repaint() {
		}

		public void requestFocus() {
		}

		public String getGuiId() {
			return "gui";
		}

		public String getTitle() {
			return "gui";
		}

		public Control getControl() {
			return null;
		}

		public ClientTag getClientTag() {
			return null;
		}

		public ISelectionProvider getSelectionProvider() {
			return null;
		}

		public List<GuiPartToControl> getGuiPartsToControl() {
			return new ArrayList<GuiPartToControl>();
		}

		public List<Action> getActions() {
			return new ArrayList<Action>();
		}

		public List<ContexteMenu> getContexteMenus() {
			return new ArrayList<ContexteMenu>();
		}
	}

	static class Owner implements PartCycle.Owner {
		IClient saveAnswer;
		IClient cancelAnswer;
		IClient saved;

		public IClient save(IClient daoToSave) {
			saved = daoToSave;
			return saveAnswer;
		}

		public IClient cancelUpdate(IClient daoToCancel) {
			return cancelAnswer;
		}

		public void stateChanged() {
		}

		public Shell getShell() {
			return null;
		}
	}

	private Gui gui;
	private Owner owner;
	private PartCycle cycle;
	private final Record shown = new Record("1");

	@Before
	public void setUp() {
		gui = new Gui();
		owner = new Owner();
		cycle = new PartCycle(owner, gui);
		cycle.start();
		cycle.setInput(shown);
		cycle.getDirtyControler().dirtWorker();
	}

	@Test
	public void loadingARecordLeavesThePartClean() {
		cycle.setInput(new Record("2"));
		assertFalse(cycle.isDirty());
	}

	@Test
	public void invalidInputIsNotSaved() {
		gui.valid = false;
		assertFalse(cycle.saveAction());
		assertSame(null, owner.saved);
		assertTrue(cycle.isDirty());
	}

	@Test
	public void saveShowsTheStoredRecordAndCleans() {
		owner.saveAnswer = new Record("1");
		assertTrue(cycle.saveAction());
		assertSame(owner.saveAnswer, gui.input);
		assertFalse(cycle.isDirty());
	}

	@Test
	public void failedSaveKeepsTheChanges() {
		owner.saveAnswer = null;
		assertFalse(cycle.saveAction());
		assertSame(shown, gui.input);
		assertTrue(cycle.isDirty());
	}

	@Test
	public void cancelShowsTheReloadedRecordAndCleans() {
		owner.cancelAnswer = new Record("1");
		cycle.cancelUpdateAction();
		assertSame(owner.cancelAnswer, gui.input);
		assertFalse(cycle.isDirty());
	}
}
