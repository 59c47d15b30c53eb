package com.belrorex.product;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Starts the assembled workbench on the current display and waits for its window.
 */
public class WorkbenchStartTest {

	private static final File PRODUCT = new File("target/product");

	static String windows() throws Exception {
		Process p = new ProcessBuilder("xwininfo", "-root", "-tree").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	@Test
	public void workbenchWindowOpens() throws Exception {
		assertTrue("no DISPLAY: run the tests under xvfb-run", System.getenv("DISPLAY") != null);
		File osgi = Files.list(PRODUCT.toPath().resolve("plugins")).map(java.nio.file.Path::toFile)
				.filter(f -> f.getName().startsWith("org.eclipse.osgi-")).findFirst().get();
		File log = new File("target/workbench-start.log");
		Process app = new ProcessBuilder("java", "-jar", osgi.getAbsolutePath(), "-configuration",
				PRODUCT.getAbsoluteFile().toURI() + "configuration/", "-consoleLog").redirectErrorStream(true)
				.redirectOutput(log).start();
		try {
			boolean open = false;
			for (int i = 0; i < 120 && !open && app.isAlive(); i++) {
				Thread.sleep(1000);
				open = windows().contains("\"Belrorex");
			}
			assertTrue("the workbench window did not open; see " + log, open);
		} finally {
			app.destroy();
			if (!app.waitFor(20, TimeUnit.SECONDS))
				app.destroyForcibly();
		}
	}
}
