/*
 * Writes small statement files in three layouts to temp files and runs ImportController.download
 * on each. It then checks the added and already-there counts and the stored OM_BankOperation rows.
 * Every row a case writes carries the unique label as its name, so @After deletes them by label.
 * @After also deletes the LU_FileImport row named after the file and any bank addBank inserted.
 * The semicolon case relies on bank 2 from the seed, while the other two cases add their layout's
 * bank first.
 */
package com.belrorex.plugin.finance.reglement.download;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import stubs.backend.Store;

/** Imports a statement of the SG layout (bank 2 of the seed) into the seeded MariaDB. */
public class ImportControllerTest {

	/**
	 * nanoTime makes the label differ on each run, so rows left by an earlier run cannot be
	 * matched as already imported.
	 */
	private final String label = "TEST IMPORT " + System.nanoTime();
	private File file;
	/** The bank a case adds for a layout the seed has no bank of, or null. */
	private Long bank;

	@After
	public void removeRows() {
		Store.get().execute("DELETE FROM OM_BankOperation WHERE Name = ?", label);
		// Each case must have created file before anything can fail, because file.getName is
		// called here unconditionally.
		Store.get().execute("DELETE FROM LU_FileImport WHERE FileName = ?", file.getName());
		if (bank != null)
			Store.get().execute("DELETE FROM LU_Bank WHERE BankId = ?", bank);
		file.delete();
	}

	/** Adds the bank of the layout, with the account its lines must name. */
	private void addBank(FileType type, String account) {
		// The bank id is the layout's type number; @After deletes the row again by that id.
		bank = Long.valueOf(type.getType());
		Store.get().execute("INSERT INTO LU_Bank (BankId, Name, Ordering, Downloadable, RibCompte) VALUES (?, ?, 0, 0, ?)",
				bank, type.getLabel(), account);
	}

	/**
	 * ISO-8859-1 writes one byte per character, so the fixed offsets of a line built in chars stay
	 * the same in the file.
	 */
	private void write(String lines) throws Exception {
		file = File.createTempFile("bankfile", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write(lines.getBytes(StandardCharsets.ISO_8859_1));
		out.close();
	}

	@Test
	public void aNewLineIsSavedOnceAndAnAlreadyImportedOneIsCounted() throws Exception {
		file = File.createTempFile("sgfile", ".csv");
		StringBuilder sb = new StringBuilder();
		// Seven lines precede the data, and only the three data lines count toward the totals
		// asserted below.
		for (int i = 0; i < 7; i++)
			sb.append("header\n");
		sb.append("12/03/2024;").append(label).append(";-42.50;;x;13/03/2024;x\n");
		// This line repeats the one above exactly, so the expected totals are 2 added (the debit
		// and the credit) and 1 already there.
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

	@Test
	public void aCfonbReferenceOfSixteenCharactersIsSavedWhole() throws Exception {
		// The account given to the bank is the same 11 characters written at offset 21 of the
		// line.
		addBank(FileType.BNP, "00012345678");
		char[] line = new char[120];
		Arrays.fill(line, ' ');
		"04".getChars(0, 2, line, 0);
		"00012345678".getChars(0, 11, line, 21);
		"120324".getChars(0, 6, line, 34);
		"130324".getChars(0, 6, line, 42);
		// The label has 12 fixed characters plus at most 20 of the long, so it ends by offset 80,
		// before the amount field at 90.
		label.getChars(0, label.length(), line, 48);
		"0000000000425}".getChars(0, 14, line, 90);
		"REF0123456789XYZ".getChars(0, 16, line, 104);
		// All 16 characters at offsets 104 to 119 fill the record up to its 120th column, and the
		// assertion expects them stored unshortened.
		write(new String(line) + "\n");

		ImportController controller = new ImportController(FileType.BNP);
		controller.download(file.getPath());
		assertEquals(1, controller.getTotalAdded());
		assertEquals("REF0123456789XYZ", Store.get().rows("SELECT Reference FROM OM_BankOperation WHERE Name = ?", label).get(0).get("Reference"));
	}

	@Test
	public void anHsbcLineWithAnEmptyReferenceIsImported() throws Exception {
		addBank(FileType.HSBC_FILE, null);
		// One line follows a single line of header; the test expects it to be stored with amount
		// -42.5 under bank 4.
		write("header\n04;x;x;x;x;x;x;x;x;12/03/2024;x;13/03/2024;" + label + ";x;x;x;x;-42.50;\n");

		ImportController controller = new ImportController(FileType.HSBC_FILE);
		controller.download(file.getPath());
		assertEquals(1, controller.getTotalAdded());
		assertEquals(1, Store.get().count(com.belrorex.data.om.OmBankOperationClient.class, "Name = ? AND Amount = -42.5 AND LuBankId = 4", label));
	}
}
