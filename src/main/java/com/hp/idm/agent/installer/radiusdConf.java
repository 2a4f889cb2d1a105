package com.hp.idm.agent.installer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class radiusdConf
{
	public static String FIND_RADIUSD_LINUX = "/usr/bin/find / -name radiusd.conf";

	private ArrayList contents = null;
	private String m_conf = null;

	public static String VAR_START = "${";
	public static String VAR_STOP = "}";
	public static String RADIUS_MODULE_NAME = "hpidm";

	public static String CONF_SECTION_INSTANSIATION = "instantiate";
	public static String CONF_SECTION_MODULES = "modules";
	public static String CONF_SECTION_AUTHORIZE = "authorize";
	public static String CONF_SECTION_PREACCT = "preacct";
	public static String CONF_SECTION_ACCOUNTING = "accounting";
	public static String CONF_SECTION_SESSION = "session";

	public static String CONF_FILE_MODULES = "hpidm.modules.conf";
	public static String CONF_FILE_INSTANSIATE = "hpidm.instansiate.conf";
	public static String CONF_FILE_POST_AUTH = "hpidm.post-auth.conf";
	public static String CONF_FILE_ACCOUNTING = "hpidm.accounting.conf";

	public static String CONF_SECTION_POST_AUTH = "post-auth";

	public static String CONF_SECTION_PRE_PROXY = "pre-proxy";

	public static String CONF_SECTION_POST_PROXY = "post-proxy";

	public static String CONF_KEYWORD_PREFIX = "prefix";

	public static String CONF_KEYWORD_RADDBDIR = "raddbdir";

	public static String CONF_KEYWORD_LIBDIR = "libdir";

	public static String CONF_KEYWORD_EXECPREFIX = "exec_prefix";

	public static String CONF_KEYWORD_SYSCONFIDIR = "sysconfdir";

	private static String[] KEYWORDS = { CONF_KEYWORD_PREFIX, CONF_KEYWORD_RADDBDIR, CONF_KEYWORD_EXECPREFIX, CONF_KEYWORD_LIBDIR, CONF_KEYWORD_SYSCONFIDIR };

	private static String[] SECTIONS = { CONF_SECTION_INSTANSIATION, CONF_SECTION_MODULES, CONF_SECTION_AUTHORIZE, CONF_SECTION_PREACCT, CONF_SECTION_ACCOUNTING, CONF_SECTION_SESSION,
			CONF_SECTION_POST_AUTH, CONF_SECTION_PRE_PROXY, CONF_SECTION_POST_PROXY };

	public radiusdConf()
	{
	}

	public static ArrayList findConfFiles()
	{
		shellCmd sc = new shellCmd();
		return sc.runCmd("/bin/sh ./findit.sh");
	}

	public HashMap getfreeRADIUSVars(String filename)
	{
		m_conf = filename;
		return getVars();
	}

	/**
	 * Expands a value that begins with ${name} by replacing that reference with the value of name,
	 * keeping any trailing text. For example, prefix=/usr/local and libdir=${prefix}/lib gives
	 * libdir=/usr/local/lib. This is a single pass: only a value that starts with the reference is
	 * expanded, and an unknown name leaves the value unchanged.
	 */
	public HashMap getExpandedfreeRADIUSVars(String filename)
	{
		m_conf = filename;
		HashMap vars = getVars();
		// check for VAR_START ${ indicating a reference to another variable
		Iterator it = vars.keySet().iterator();
		while (it.hasNext())
		{
			String var = (String) it.next();
			String val = (String) vars.get(var);
			val = val.trim();
			if (val.startsWith(VAR_START))
			{
				String ref = val.substring(val.indexOf(VAR_START) + 2, val.indexOf(VAR_STOP));
				ref = ref.trim();
				if (vars.get(ref) != null)
					vars.put(var, vars.get(ref) + val.substring(val.indexOf(VAR_STOP) + 1));
			}

		}
		return vars;
	}

	/**
	 * Returns an empty map when the file does not exist or cannot be opened. Otherwise the map
	 * holds each keyword found in the file, mapped to the raw text after the first '='.
	 */
	private HashMap getVars()
	{
		File f = new File(m_conf);

		if (!f.exists())
		{
			return new HashMap();
		}
		FileReader fr = null;
		BufferedReader br = null;
		ArrayList lines = new ArrayList();
		try
		{
			fr = new FileReader(f.getAbsoluteFile());
			br = new BufferedReader(fr);
			// done opening
		}
		catch (FileNotFoundException fnfe)
		{
			fnfe.printStackTrace();
			return new HashMap();
		}

		String line = null;
		// read the lines from the file into the array
		try
		{
			while ((line = br.readLine()) != null)
			{
				lines.add(line);
			}
			br.close();
			fr.close();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}

		// collect the value of each keyword found in the file

		HashMap linemap = new HashMap();

		for (int i = 0; i < lines.size(); i++)
		{
			line = (String) lines.get(i);
			String keyword = null;
			// A line counts only if it begins with the keyword at column 0, so indented lines are
			// ignored. If a keyword appears more than once, the later line overwrites the earlier
			// value.
			if ((keyword = hasKeyword(line)) != null)
			{
				// capture the line for the next step
				linemap.put(keyword, line.substring(line.indexOf('=') + 1, line.length()));
			}

		}

		return linemap;
	}

	public void setConfFile(String filename)
	{
		m_conf = filename;
	}

	public void setfreeRADIUSconfVar(String var, String val)
	{

		try
		{
			File f = new File(m_conf);

			if (!f.exists())
			{
				return;
			}
			FileReader fr = null;
			BufferedReader br = null;
			ArrayList lines = new ArrayList();
			try
			{
				fr = new FileReader(f.getAbsoluteFile());
				br = new BufferedReader(fr);
				// done opening
			}
			catch (FileNotFoundException fnfe)
			{
				fnfe.printStackTrace();
				return;
			}

			String line = null;
			// read the lines from the file into the array
			try
			{
				while ((line = br.readLine()) != null)
				{
					lines.add(line);
				}
				br.close();
				fr.close();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}

			// record where the variable appears in the file

			HashMap linemap = new HashMap();

			for (int i = 0; i < lines.size(); i++)
			{
				line = (String) lines.get(i);

				// find the var needed and add it
				if (line.indexOf(var) > -1)
				{
					// indicates there is at least one instance of the variable
					// add to linemap; the last one found sets where the new line goes
					linemap.put(var, new Integer(i + 1));
				}
			}

			// now add each of the variables

			Iterator it = linemap.keySet().iterator();

			while (it.hasNext())
			{
				String key = (String) it.next();

				Integer i = (Integer) linemap.get(key);

				lines.add(i.intValue(), "   " + var + "=" + val);

			}

			// The backup is copied from the file on disk before the overwrite, so it holds the
			// unpatched text. Any earlier .hpidm.bak is replaced.
			File inputFile = new File(m_conf);
			File outputFile = new File(m_conf + ".hpidm.bak");
			System.out.println("Patching:" + inputFile.getAbsolutePath());
			System.out.println("Backing up to:" + outputFile.getAbsolutePath());

			FileReader in = new FileReader(inputFile);
			FileWriter out = new FileWriter(outputFile);
			int c;

			while ((c = in.read()) != -1)
				out.write(c);

			in.close();
			out.close();

			// recreate the file and write out the new contents
			File newFile = new File(m_conf);
			out = new FileWriter(newFile);
			for (int i = 0; i < lines.size(); i++)
			{
				line = (String) lines.get(i);
				out.write(line + "\n");

			}
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void addIDMToConfFile(String filename)
	{
		m_conf = filename;
		addToConfFile();
	}

	/**
	 * Maps the whole file read-only and decodes it as ISO-8859-1, one char per byte. The int cast
	 * limits the size to what fits in an int.
	 */
	public CharSequence fromFile(String filename) throws IOException
	{
		FileInputStream fis = new FileInputStream(filename);
		FileChannel fc = fis.getChannel();
		ByteBuffer bbuf = fc.map(FileChannel.MapMode.READ_ONLY, 0, (int) fc.size());
		CharBuffer cbuf = Charset.forName("8859_1").newDecoder().decode(bbuf);
		fis.close();
		return cbuf;
	}

	/**
	 * Returns the last entry in KEYWORDS that the line starts with, or null if none match.
	 * exec_prefix does not start with prefix, so those two never collide.
	 */
	private String hasKeyword(String line)
	{
		String test = null;
		String keyword = null;
		for (int i = 0; i < KEYWORDS.length; i++)
		{
			test = KEYWORDS[i];
			if (line.startsWith(test))
			{
				keyword = test;
			}
		}
		return keyword;
	}

	private String hasConfSection(String line)
	{
		String test = null;
		String keyword = null;
		for (int i = 0; i < SECTIONS.length; i++)
		{
			test = SECTIONS[i];
			if (line.startsWith(test))
			{
				keyword = test;
			}
		}
		return keyword;
	}

	private String hasConfSection(String[] sections, String line)
	{
		String test = null;
		String keyword = null;
		for (int i = 0; i < sections.length; i++)
		{
			test = sections[i];
			if (line.startsWith(test))
			{
				keyword = test;
			}
		}
		return keyword;
	}

	private void addToConfFile()
	{

		try
		{
			/*
			 * generate/modify the conf file
			 */
			// first read the file and add the lines to the contents array list
			File f = new File(m_conf);

			if (!f.exists())
			{
				return;
			}
			FileReader fr = null;
			BufferedReader br = null;
			ArrayList lines = new ArrayList();
			try
			{
				fr = new FileReader(f.getAbsoluteFile());
				br = new BufferedReader(fr);
				// done opening
			}
			catch (FileNotFoundException fnfe)
			{
				fnfe.printStackTrace();
				return;
			}

			String line = null;
			// read the lines from the file into the array
			try
			{
				while ((line = br.readLine()) != null)
				{
					lines.add(line);
				}
				br.close();
				fr.close();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}

			// record where each $INCLUDE goes in the file

			HashMap linemap = new LinkedHashMap();

			int offset = 0;

			String sections[] = { CONF_SECTION_ACCOUNTING, CONF_SECTION_POST_AUTH, CONF_SECTION_INSTANSIATION, CONF_SECTION_MODULES };
			for (int i = 0; i < lines.size(); i++)
			{
				line = (String) lines.get(i);

				// A line must start with one of the four sections that get an include. Only then
				// are the specific names tested with indexOf, and offset counts the includes so far.
				if (hasConfSection(sections, line) != null)
				{
					offset++;
					if (line.indexOf(CONF_SECTION_MODULES) > -1)
					{
						// the modules section is present

						linemap.put("$INCLUDE ${confdir}/" + CONF_FILE_MODULES, new Integer(i + offset));

					}
					if (line.indexOf(CONF_SECTION_INSTANSIATION) > -1)
					{
						// the instantiate section is present

						linemap.put("$INCLUDE ${confdir}/" + CONF_FILE_INSTANSIATE, new Integer(i + offset));

					}
					if (line.indexOf(CONF_SECTION_POST_AUTH) > -1)
					{
						// the post-auth section is present

						linemap.put("$INCLUDE ${confdir}/" + CONF_FILE_POST_AUTH, new Integer(i + offset));

					}
					if (line.indexOf(CONF_SECTION_ACCOUNTING) > -1)
					{
						// the accounting section is present

						linemap.put("$INCLUDE ${confdir}/" + CONF_FILE_ACCOUNTING, new Integer(i + offset));

					}

				}
			}

			// now add each of the includes

			Iterator it = linemap.keySet().iterator();

			while (it.hasNext())
			{
				String val = (String) it.next();

				Integer i = (Integer) linemap.get(val);

				// Each add shifts every later line down by one. The includes go in in file order,
				// and each position already counts the includes above it.
				lines.add(i.intValue(), val);

			}
			File inputFile = new File(m_conf);
			File outputFile = new File(m_conf + ".hpidm.bak");
			System.out.println("Patching:" + inputFile.getAbsolutePath());
			System.out.println("Backing up to:" + outputFile.getAbsolutePath());

			FileReader in = new FileReader(inputFile);
			FileWriter out = new FileWriter(outputFile);
			int c;

			while ((c = in.read()) != -1)
				out.write(c);

			in.close();
			out.close();

			// recreate the file and write out the new contents
			File newFile = new File(m_conf);
			out = new FileWriter(newFile);
			for (int i = 0; i < lines.size(); i++)
			{
				line = (String) lines.get(i);
				out.write(line + "\n");

			}
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Loads the file into contents and echoes every line to stdout. A missing file leaves contents
	 * empty.
	 */
	private void readFile()
	{
		File f = new File(m_conf);

		contents = new ArrayList();
		if (!f.exists())
		{
			return;
		}
		FileReader fr = null;
		BufferedReader br = null;
		try
		{
			fr = new FileReader(f.getAbsoluteFile());
			br = new BufferedReader(fr);
			// done opening
		}
		catch (FileNotFoundException fnfe)
		{
			fnfe.printStackTrace();
			return;
		}

		String line = null;
		// read the lines from the file into the array
		try
		{
			while ((line = br.readLine()) != null)
			{
				contents.add(line);
			}
			br.close();
			fr.close();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		for (int i = 0; i < contents.size(); i++)
		{
			System.out.println(contents.get(i));

		}
	}

}
