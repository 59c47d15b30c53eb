/*
 * Checks that locks, sessions and events kept by Sessions are shared through the back-end and not
 * through memory: a second copy of the class, loaded by its own class loader, stands for another
 * program, and inSecond makes every call into it. Each test releases its locks and sign-ins in
 * finally, so later runs do not find them held.
 */
package stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two programs on one back-end (the MariaDB of bin/db.sh): the second loads the stand-in afresh, as
 * another JVM does, and is called through reflection.
 */
public class SessionsTest {

	private static Class<?> second;

	@BeforeClass
	public static void startTheSecondProgram() throws Exception {
		URL[] jars = { Sessions.class.getProtectionDomain().getCodeSource().getLocation(),
				org.mariadb.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation() };
		// The parent is the platform loader, not the application one, so Sessions and the driver
		// are defined anew here and share no static state with the copy the test calls directly.
		second = new URLClassLoader(jars, ClassLoader.getPlatformClassLoader()).loadClass(Sessions.class.getName());
	}

	private static Object inSecond(String method, Object... args) throws Exception {
		// Takes the first public method with that name and argument count, calls it as static, and
		// returns its result boxed as Object.
		for (Method m : second.getMethods())
			if (m.getName().equals(method) && m.getParameterCount() == args.length)
				return m.invoke(null, args);
		throw new NoSuchMethodException(method);
	}

	@Test
	public void aLockHeldInOneProgramIsRefusedInTheOtherUntilItsHolderReleasesIt() throws Exception {
		assertEquals("anna@1", Sessions.lock("test.Order", "10", "anna@1"));
		try {
			// A refused lock returns the current holder, here anna@1, rather than the caller.
			assertEquals("anna@1", inSecond("lock", "test.Order", "10", "bob@2"));
			assertEquals(false, inSecond("unlock", "test.Order", "10", "bob@2"));
			assertTrue(Sessions.unlock("test.Order", "10", "anna@1"));
			assertEquals("bob@2", inSecond("lock", "test.Order", "10", "bob@2"));
		} finally {
			Sessions.unlock("test.Order", "10", "anna@1");
			inSecond("unlock", "test.Order", "10", "bob@2");
		}
	}

	@Test
	public void aSessionIsListedAndReachedFromTheOtherProgramAndClosingItThereFreesItsLocks() throws Exception {
		Sessions.signIn("anna@1");
		Sessions.lock("test.Order", "11", "anna@1");
		try {
			// The entry for anna@1 keeps its application id before the first pound sign.
			String listed = ((List<?>) inSecond("signedIn")).stream().map(Object::toString).filter(s -> s.endsWith("\u00a3sessionId:anna@1")).findFirst().get();
			inSecond("publish", "EVENTTYPE:DAOUNLOCK\u00a3DAOCLASS:test.Order\u00a3DAOKEY:11");
			assertEquals(Arrays.asList("EVENTTYPE:DAOUNLOCK\u00a3DAOCLASS:test.Order\u00a3DAOKEY:11"), Sessions.take("anna@1"));
			// Close Session in the other program's Opened sessions: "applicationId:<its number>"
			inSecond("signOut", listed.substring(0, listed.indexOf('\u00a3')));
			assertFalse(Sessions.isSignedIn("anna@1"));
			// bob@2 gets the lock only because signing anna@1 out released it.
			assertEquals("bob@2", inSecond("lock", "test.Order", "11", "bob@2"));
		} finally {
			Sessions.signOut("anna@1");
			inSecond("unlock", "test.Order", "11", "bob@2");
		}
	}
}
