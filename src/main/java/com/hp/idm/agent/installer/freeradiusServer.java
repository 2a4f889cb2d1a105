/*
 * Thin facade over radiusdConf: each public method makes a fresh radiusdConf, points it at the
 * given file and delegates, so no state carries between calls.
 */
package com.hp.idm.agent.installer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class freeradiusServer extends freeradius  {
	
	radiusdConf m_RadiusdConf=null;
	
	public ArrayList findRadiusConfFiles(){
		
		m_RadiusdConf = new radiusdConf();
		return radiusdConf.findConfFiles();
	}
	
	public HashMap getVarsFromfreeRADIUSConfile(String conffile){
		
		m_RadiusdConf = new radiusdConf();
		m_RadiusdConf.setConfFile(conffile);
		return m_RadiusdConf.getExpandedfreeRADIUSVars(conffile);
	}
	
	
	/**
	 * Inserts '   var=val' after the last line containing var; if no line does, the file is still
	 * backed up and rewritten unchanged.
	 */
	public void addVarTofreeRADIUSConf(String filename, String var, String val){	
		m_RadiusdConf = new radiusdConf();
		m_RadiusdConf.setConfFile(filename);
		m_RadiusdConf.setfreeRADIUSconfVar(var,val);
	}
	
	public void addIdmTofreeRADIUSconfFile(String filename){	
		m_RadiusdConf = new radiusdConf();
		m_RadiusdConf.setConfFile(filename);
		m_RadiusdConf.addIDMToConfFile(filename);
	}
	/**
	 * Needs m_RadiusdConf already set and at least two paths from the find script, since it reads
	 * the second one.
	 */
	private void init(){
	ArrayList results = radiusdConf.findConfFiles();
	m_RadiusdConf.setConfFile((String)results.get(1));
	
	HashMap vars = m_RadiusdConf.getExpandedfreeRADIUSVars((String)results.get(1));
	
	Iterator it = vars.keySet().iterator();
	while (it.hasNext()){
		String var = (String)it.next();
		String val = (String)vars.get(var);
		
		System.out.println(var+"="+val);
	}
	}
}
