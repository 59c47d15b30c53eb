package com.belrorex.plugin.finance.reglement.download;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import stubs.backend.Store;

/** Imports a statement of the SG layout (bank 2 of the seed) into the seeded MariaDB. */
public class ImportControllerTest {

	private final String label = "TEST IMPORT " + System.nanoTime();
	private File file;

	@After
	public void removeRows() {
		Store.get().execute("DELETE FROM OM_BankOperation WHERE Name = ?", label);
		Store.get().execute("DELETE FROM LU_FileImport WHERE FileName = ?", file.getName());
		file.delete();
	}

	@Test
	public void aNewLineIsSavedOnceAndAnAlreadyImportedOneIsCounted() throws Exception {
		file = File.createTempFile("sgfile", ".csv");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++)
			sb.append("header\n");
		sb.append("12/03/2024;").append(label).append(";-42.50;;x;13/03/2024;x\n");
		sb.append("12/03/2024;").append(label).append(";-42.50;;x;13/03/2024;x\n");
		sb.append("12/03/2024;").append(label).append(";42.50;;x;13/03/2024;x\n");
		FileOutputStream out = new FileOutputStream(file);
		out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.close();

		ImportController controller = new ImportController(FileType.SG_FILE);
		controller.download(file.getPath());
		assertEquals(2, controller.getTotalAdded());
		assertEquals(1, controller.getTotalAlreadyThere());
		Object debits = Store.get().rows("SELECT COUNT(*) AS N FROM OM_BankOperation WHERE Name = ? AND LuBankId = 2"
				+ " AND LuBankOperationTypeId = 6 AND Amount = -42.5", label).get(0).get("N");
		assertEquals(1, ((Number) debits).intValue());
		// a credit is to be identified, so the Link actions are offered on it
		assertEquals(1, Store.get().count(com.belrorex.data.om.OmBankOperationClient.class, "Name = ? AND Amount = 42.5 AND LuBankOperationTypeId = ?",
				label, com.belrorex.data.factory.ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified")));
	}
}
