package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;

import java.lang.reflect.Proxy;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class PartCycleTest {

	/** A gui that recomputes (and so rewrites) its fields each time its record is read. */
	private static IGuiBelrorex recomputingGui(final DirtyControler dc) {
		final IClient[] shown = { null };
		return (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "setInput":
						shown[0] = (IClient) args[0];
						return null;
					case "getInput":
						dc.dirtWorker();
						return shown[0];
					case "hasInput":
						return shown[0] != null;
					case "getClientTag":
						return new ClientTag("test");
					default:
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	@Test
	public void showingAndReadingARecordIsNoEdit() {
		final IClient[] told = { null };
		PartCycle.Owner owner = new PartCycle.Owner() {
			public IClient save(IClient daoToSave) {
				return daoToSave;
			}

			public IClient cancelUpdate(IClient daoToCancel) {
				return daoToCancel;
			}

			public void stateChanged() {
			}

			public void inputChanged(IClient client) {
				told[0] = client;
			}

			public Shell getShell() {
				return null;
			}
		};
		DirtyControler dc = new DirtyControler();
		PartCycle cycle = new PartCycle(owner, recomputingGui(dc), dc);
		cycle.start();
		CatSupplierClient supplier = new CatSupplierClient();
		supplier.setSupplierId(-77L);
		cycle.setInput(supplier);
		assertSame(supplier, told[0]);
		cycle.handle(new DaoOperation(CatSupplierClient.class.getCanonicalName(), "-78", DaoOperationType.DAOSAVE, null));
		assertFalse(cycle.isDirty());
	}
}
