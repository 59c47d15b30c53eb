/*
 * Launches the built product in target/product as a separate java process on the OSGi launcher
 * jar, pointed at a freshly loaded MariaDB database, and polls the X window tree until a window
 * titled Belrorex appears. The console log of that run is then checked. The default start is
 * checked for a log4j configuration warning, and each perspective id found in the com.belrorex
 * plug-ins' plugin.xml files is checked for error-level !ENTRY records. The database is loaded
 * once per JVM and its URL is reused by every start.
 */
package com.belrorex.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * Starts the assembled workbench on the current display and waits for its window, once on each of
 * the program's perspectives.
 */
public class WorkbenchStartTest {

	private static final File PRODUCT = new File("target/product");

	/**
	 * Runs xwininfo, so an X server must be reachable through DISPLAY; the output is read in full
	 * before waitFor, so the child cannot block on a full pipe.
	 */
	static String windows() throws Exception {
		Process p = new ProcessBuilder("xwininfo", "-root", "-tree").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	/**
	 * Set by the first freshDatabase call; later calls in the same JVM reuse it without reloading,
	 * so all starts in one run share its rows.
	 */
	private static String databaseUrl;

	/**
	 * A database loaded afresh from the shipped schema and seed (bin/db.sh runs the server), so that
	 * records left by the other modules' tests do not show.
	 */
	static synchronized String freshDatabase() throws Exception {
		if (databaseUrl == null) {
			StringBuilder sql = new StringBuilder("DROP DATABASE IF EXISTS belrorex_start; CREATE DATABASE belrorex_start"
					+ " CHARACTER SET utf8mb4; GRANT ALL ON belrorex_start.* TO 'belrorex'@'127.0.0.1'; USE belrorex_start;\n");
			// The scripts are appended in file-name order, so their names decide the order in
			// which the schema and seed run; a missing folder gives null, and sort then throws.
			File[] files = new File("../stubs/src/main/resources/db").listFiles();
			java.util.Arrays.sort(files);
			for (File f : files)
				sql.append(Files.readString(f.toPath())).append('\n');
			// The whole script goes to the client on stdin, through the server's socket as root; a
			// non-zero exit fails the test with the client's output as the message.
			Process p = new ProcessBuilder("mariadb", "--socket=" + new File("../target/mariadb/mysqld.sock").getAbsolutePath(),
					"-uroot").redirectErrorStream(true).start();
			p.getOutputStream().write(sql.toString().getBytes(StandardCharsets.UTF_8));
			p.getOutputStream().close();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(out, 0, p.waitFor());
			String port = System.getenv("BELROREX_DB_PORT") == null ? "3307" : System.getenv("BELROREX_DB_PORT");
			databaseUrl = "jdbc:mariadb://127.0.0.1:" + port + "/belrorex_start?user=belrorex";
		}
		return databaseUrl;
	}

	static File[] plugins() {
		return new File(PRODUCT, "plugins").listFiles();
	}

	/** Starts the workbench; gives its console log once the window has been open a few seconds, or null. */
	static String start(String perspective, String logName) throws Exception {
		// The launcher is the plug-in whose name starts with org.eclipse.osgi-; if several match,
		// the last one listed wins.
		File osgi = null;
		for (File f : plugins())
			if (f.getName().startsWith("org.eclipse.osgi-"))
				osgi = f;
		File log = new File("target/" + logName + ".log");
		List<String> cmd = new ArrayList<String>(List.of("java", "-Dbelrorex.db.url=" + freshDatabase()));
		if (perspective != null)
			cmd.add("-Dbelrorex.perspective=" + perspective);
		cmd.addAll(List.of("-jar", osgi.getAbsolutePath(), "-configuration",
				PRODUCT.getAbsoluteFile().toURI() + "configuration/", "-consoleLog",
				"-data", new File(PRODUCT, "workspace").getAbsolutePath(), "-clearPersistedState"));
		Process app = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		try {
			boolean open = false;
			// Polls once a second for up to 120 seconds and stops early if the process exits;
			// xwininfo prints window names in quotes, hence the leading quote in the search.
			for (int i = 0; i < 120 && !open && app.isAlive(); i++) {
				Thread.sleep(1000);
				open = windows().contains("\"Belrorex");
			}
			if (!open)
				return null;
			// Gives errors logged while the perspective's views open time to reach the log file.
			Thread.sleep(3000);
			return Files.readString(log.toPath());
		} finally {
			app.destroy();
			if (!app.waitFor(20, TimeUnit.SECONDS))
				app.destroyForcibly();
		}
	}

	@Test
	public void workbenchWindowOpens() throws Exception {
		assertTrue("no DISPLAY: run the tests under xvfb-run", System.getenv("DISPLAY") != null);
		String log = start(null, "workbench-start");
		assertTrue("the workbench window did not open; see target/workbench-start.log", log != null);
		// the errors that the code catches and logs reach the console log
		assertFalse("log4j has no configuration; see target/workbench-start.log", log.contains("log4j:WARN"));
	}

	/** Every perspective of ours opens without an error in the log. */
	@Test
	public void everyPerspectiveOpens() throws Exception {
		List<String> ids = new ArrayList<String>();
		// Captures the id attribute of each <perspective tag, even across line breaks; the lazy
		// [^>]*? keeps the match inside one tag.
		Pattern perspective = Pattern.compile("<perspective[^>]*?\\sid=\"([^\"]+)\"", Pattern.DOTALL);
		for (File f : plugins())
			if (f.getName().startsWith("com.belrorex"))
				try (ZipFile jar = new ZipFile(f)) {
					if (jar.getEntry("plugin.xml") == null)
						continue;
					Matcher m = perspective.matcher(new String(jar.getInputStream(jar.getEntry("plugin.xml")).readAllBytes(),
							StandardCharsets.UTF_8));
					while (m.find())
						ids.add(m.group(1));
				}
		List<String> failed = new ArrayList<String>();
		for (String id : ids) {
			String log = start(id, id);
			// A perspective fails when its window never opens or the log has an !ENTRY of severity
			// 4, the error level of Eclipse's log format; for example "!ENTRY org.x 4 0" fails,
			// while "!ENTRY org.x 2 0" (a warning) passes.
			if (log == null || log.contains("!ENTRY") && Pattern.compile("!ENTRY \\S+ 4 ").matcher(log).find())
				failed.add(id);
		}
		assertEquals("perspectives that failed (see target/<id>.log)", new ArrayList<String>(), failed);
	}
}
