/*
 * Exercises the freeradius command-line tool and its helpers against a radiusd.conf written into a
 * fresh temporary folder for each test. Most tests call freeradius.main in-process and capture its
 * standard output by swapping System.out. The usage-error test runs the tool in a child JVM
 * instead, because usage handling exits the process. The tests cover variable expansion (getvars),
 * file discovery (find), include insertion with a backup (update), and variable insertion through
 * freeradiusServer.
 */
package com.hp.idm.agent.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class freeradiusTest
{
	/**
	 * Expected-list insert indices in the update and addVar tests depend on this exact order, so
	 * changing it means recomputing them.
	 */
	private static final String[] SECTIONED = { "modules {", "\tpap {", "\t}", "}", "instantiate {", "\texec", "}", "authorize {",
			"\tpreprocess", "}", "authenticate {", "\tpap", "}", "preacct {", "\tpreprocess", "}", "accounting {", "\tdetail", "}",
			"session {", "\tradutmp", "}", "post-auth {", "\texec", "}", "pre-proxy {", "}", "post-proxy {", "}" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File conf(String[] lines) throws Exception
	{
		File f = tmp.newFile("radiusd.conf");
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	private List lines(File f) throws Exception
	{
		return Files.readAllLines(f.toPath());
	}

	private String runMain(String[] args)
	{
		// Restoring in finally keeps a throwing main from leaving System.out redirected for later
		// tests.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			freeradius.main(args);
		}
		finally
		{
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void getvarsPrintsExpandedValuesWithShortOptions() throws Exception
	{
		// The tab-indented prefix line must be ignored, giving three outputs; libdir expands in
		// two steps: ${exec_prefix}/lib, then /usr/local/lib.
		File f = conf(new String[] { "prefix = /usr/local", "exec_prefix = ${prefix}", "libdir = ${exec_prefix}/lib", "\tprefix = /ignored" });
		List out = Arrays.asList(runMain(new String[] { "-m", "getvars", "-f", f.getPath() }).split("\n"));
		assertEquals(3, out.size());
		assertTrue(out.toString(), out.contains("prefix= /usr/local"));
		assertTrue(out.toString(), out.contains("exec_prefix= /usr/local"));
		assertTrue(out.toString(), out.contains("libdir= /usr/local/lib"));
	}

	/**
	 * The timeout turns a child process blocked on full output pipes into a failure instead of a
	 * hang.
	 */
	@Test(timeout = 60000)
	public void findListsRadiusdConf() throws Exception
	{
		File f = conf(new String[] { "prefix = /usr" });
		List out = Arrays.asList(runMain(new String[] { "-mode", "find" }).split("\n"));
		assertTrue(out.toString(), out.contains(f.getPath()));
		// a command that writes more than a pipe holds still finishes
		File noisy = tmp.newFile("noisy.sh");
		// Writes 1,000,000 bytes each to stdout and stderr, then writes "done" to
		// shellCmd.TMP_FILENAME, whose lines runCmd is expected to return.
		Files.write(noisy.toPath(), Arrays.asList("head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2; echo done > " + shellCmd.TMP_FILENAME));
		assertEquals(Arrays.asList("done"), new shellCmd().runCmd("/bin/sh " + noisy.getPath()));
	}

	@Test
	public void usageErrorsPrintUsageAndExit() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Covers no arguments, a mode without -file, and -help.
		String[][] cases = { {}, { "-mode", "getvars" }, { "-help" } };
		for (int i = 0; i < cases.length; i++)
		{
			List cmd = new ArrayList(Arrays.asList(java, "-cp", System.getProperty("java.class.path"), freeradius.class.getName()));
			cmd.addAll(Arrays.asList(cases[i]));
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			// Usage errors still exit with status 0.
			assertEquals(0, p.waitFor());
			assertTrue(out, out.startsWith("freeradius [-mode <find|update|getvars>] [-file <radiusd.conf_path>]"));
		}
	}

	@Test
	public void updatePutsEachIncludeAfterItsSectionAndBacksUp() throws Exception
	{
		File f = conf(SECTIONED);
		runMain(new String[] { "-mode", "update", "-file", f.getPath() });
		List expected = new ArrayList(Arrays.asList(SECTIONED));
		// Inserts go from the highest index down so lower indices stay valid; each include lands
		// just after its section's opening line, e.g. index 23 follows "post-auth {" at 22.
		expected.add(23, "$INCLUDE ${confdir}/hpidm.post-auth.conf");
		expected.add(17, "$INCLUDE ${confdir}/hpidm.accounting.conf");
		expected.add(5, "$INCLUDE ${confdir}/hpidm.instansiate.conf");
		expected.add(1, "$INCLUDE ${confdir}/hpidm.modules.conf");
		assertEquals(expected, lines(f));
		assertEquals(Arrays.asList(SECTIONED), lines(new File(f.getPath() + ".hpidm.bak")));
	}

	@Test
	public void addVarGoesAfterLastLineNamingIt() throws Exception
	{
		File f = conf(SECTIONED);
		new freeradiusServer().addVarTofreeRADIUSConf(f.getPath(), "preprocess", "yes");
		List expected = new ArrayList(Arrays.asList(SECTIONED));
		expected.add(15, "   preprocess=yes");
		assertEquals(expected, lines(f));
	}
}
