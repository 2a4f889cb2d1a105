/*
 * Stand-in for the outside class com.hp.jcore.util.CLIOptionParser, which no registry serves.
 * Written from its one caller, freeradius.main, with only the members that it calls.
 */
package com.hp.jcore.util;

import java.util.HashMap;

public class CLIOptionParser
{
	private HashMap m_options = new HashMap();

	/**
	 * Each spec such as "-m*ode:" names the option "-mode"; the part before '*' is the shortest
	 * form accepted, and a trailing ':' means the next argument is the option's value. Where two
	 * specs accept the same form, the first in the list wins. An argument that no spec accepts is
	 * kept under its own name. An option that needs a value and has none prints the usage to
	 * stderr and exits with status 0. The only caller passes false as the last argument, and
	 * nothing here depends on it.
	 */
	public CLIOptionParser(String[] args, String[] optionSpecs, String usage, boolean flag)
	{
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			if (!arg.startsWith("-"))
			{
				continue;
			}
			String name = arg;
			boolean takesValue = false;
			for (int j = 0; j < optionSpecs.length; j++)
			{
				String spec = optionSpecs[j];
				boolean hasValue = spec.endsWith(":");
				String full = spec.replace("*", "");
				if (hasValue)
				{
					full = full.substring(0, full.length() - 1);
				}
				int star = spec.indexOf('*');
				int shortest = star < 0 ? full.length() : star;
				if (arg.length() >= shortest && full.startsWith(arg))
				{
					name = full;
					takesValue = hasValue;
					break;
				}
			}
			String value = null;
			if (takesValue)
			{
				if (i + 1 >= args.length)
				{
					System.err.println(usage);
					System.exit(0);
				}
				value = args[++i];
			}
			m_options.put(name, value);
		}
	}

	public boolean isOptionPresent(String option)
	{
		return m_options.containsKey(option);
	}

	public String getOptionValue(String option)
	{
		return (String) m_options.get(option);
	}
}
