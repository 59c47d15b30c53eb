/*
 * Dialog built around a single SpecMergeGui that is fed a list of tree nodes; save stores nothing
 * and returns its argument unchanged.
 */
package com.belrorex.plugin.searchengine.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.SpecMergeGui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SpecMergeDialog extends BelrorexDialog {
	/**
	 * Created lazily by whichever of newGui or setInput runs first, so input given before the
	 * dialog builds its GUI reaches the same instance that is shown.
	 */
	private  SpecMergeGui specMergeGui;

	public SpecMergeDialog(Shell parentShell) {
		super(parentShell, SWT.CLOSE |
							SWT.TITLE |
							SWT.BORDER |
							SWT.APPLICATION_MODAL);
	}

	public SpecMergeDialog(Shell parentShell, int style) {
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		if (specMergeGui == null) {
			specMergeGui = new SpecMergeGui();
		}
		return specMergeGui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return daoToSave;
	}

	public void setInput(List<ITreeObject> specList) {
		if (specMergeGui == null) {
			specMergeGui = new SpecMergeGui();
		}
		specMergeGui.setInput(specList);
	}
}
