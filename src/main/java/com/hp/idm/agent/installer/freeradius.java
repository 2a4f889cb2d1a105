/*
 * Command-line entry point that reads -mode and hands the work to a freeradiusServer. Depending on
 * the mode, it lists the radiusd.conf paths the find script reports, patches a given file with the
 * hpidm include lines, or prints the path variables read from a given file. Only the last two
 * modes need -file.
 */
package com.hp.idm.agent.installer;

import com.hp.jcore.util.CLIOptionParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class freeradius {

	public static void main(String args[]) {
		String usage = "freeradius [-mode <find|update|getvars>] " + 
		"[-file <radiusd.conf_path>] " +
		"[-libdir <libdir>] "+
		"[-prefix <prefix>] "+
		"[-exec_prefix <execprefix>] "+
		"[-raddbdir <raddbdir>] "+
		"[-sysconfdir <sysconfdir>] ";
		
		
		String[] optionSpecs = {"-m*ode:","-f*ile:",
				"-l*ibdir:",
				"-p*refix:",
				"-e*xec_prefix",
				"-r*addbdir:",
				"-f*ind",
				"-s*syconfdir"
				};
		CLIOptionParser parser = new CLIOptionParser(args, optionSpecs, usage, false);
		
		
		
		// Help and every missing required option end the same way: usage on standard error, then
		// exit status 0.
		if (parser.isOptionPresent("-help") || parser.isOptionPresent("-?"))
		{
			System.err.println(usage);
			System.exit(0);
		}
		
		if(!parser.isOptionPresent("-mode"))
		{
			// CliOption must always contain -mode
			System.err.println(usage);
			System.exit(0);
		}
		
		String mode = parser.getOptionValue("-mode");
		
		// Modes are compared ignoring case and tested by separate ifs, so a mode matching none of
		// them prints nothing and returns.
		if(mode.equalsIgnoreCase("FIND"))
		{
			freeradiusServer fr = new freeradiusServer();
			ArrayList installs = fr.findRadiusConfFiles();
			
			for (int i=0;i<installs.size();i++){
				System.out.println(installs.get(i));
			}
			
		}

		if(mode.equalsIgnoreCase("UPDATE"))
		{
			if(!parser.isOptionPresent("-file"))
			{
				// -file option is required
				System.err.println(usage);
				System.exit(0);
			}
			
			String file = parser.getOptionValue("-file");
			
			freeradiusServer fr = new freeradiusServer();
			fr.addIdmTofreeRADIUSconfFile(file);
			
		}
		
		if(mode.equalsIgnoreCase("getvars"))
		{
			if(!parser.isOptionPresent("-file"))
			{
				// -file option is required
				System.err.println(usage);
				System.exit(0);
			}
			
			String file = parser.getOptionValue("-file");
			
			freeradiusServer fr = new freeradiusServer();
			// Lines print in HashMap order, not file order. Each value is the raw text after '=',
			// with a leading ${ref} replaced when ref is also a found keyword.
			HashMap vars = fr.getVarsFromfreeRADIUSConfile(file);
			
			Iterator it = vars.keySet().iterator();
			while (it.hasNext()){
				String var = (String)it.next();
				String val = (String)vars.get(var);
				
				System.out.println(var+"="+val);
			}
			
		}
		
		
		
	}
}
