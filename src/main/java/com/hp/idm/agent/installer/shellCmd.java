package com.hp.idm.agent.installer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/************************************************************************************************************************************
 * This is a utility class to run a shell command and then return the lines it left in TMP_FILENAME as an arraylist
 */
public class shellCmd
{
	public static String TMP_FILENAME = "idm.shellCmd.tmp.results";

	private ArrayList m_results = null;

	public shellCmd()
	{
		init();
	}

	private void init()
	{

	}

	/**
	 * The command's own output and error are discarded, so a full pipe cannot block it. Results
	 * come only from the file TMP_FILENAME in the working directory, which the command is expected
	 * to write. If exec or waitFor throws before readResults runs, null is returned.
	 */
	public ArrayList runCmd(String cmd)
	{
		m_results = null;
		try
		{
			Process proc = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			proc.getOutputStream().close();
			// Waiting for the process to finish ensures the temp file is complete before it is
			// read.
			proc.waitFor();
			readResults();
		}
		catch (Exception ioe)
		{
			ioe.printStackTrace();
		}

		return m_results;
	}

	private void readResults()
	{

		File f = new File(TMP_FILENAME);

		m_results = new ArrayList();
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
				m_results.add(line);
			}
			br.close();
			fr.close();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		// The temp file is deleted after reading, so a later run cannot pick up stale lines.
		f.delete();

	}

	/**
	 * Reads the standard output of a process into a list, then destroys the process.
	 */
	private class ReaderThread extends Thread
	{
		Process m_proc;

		ArrayList m_results = null;

		/**
		 * The thread starts inside the constructor, so getResults may return a partial list until
		 * run finishes.
		 */
		public ReaderThread(Process proc)
		{
			m_proc = proc;
			setName("shellCmd.ReaderThread");
			start();
		}

		public ArrayList getResults()
		{
			return m_results;
		}

		@Override
		public void run()
		{
			try
			{
				m_results = new ArrayList();
				InputStreamReader is = new InputStreamReader(m_proc.getInputStream());
				BufferedReader br = new BufferedReader(is);
				String line = null;
				// ready() stops the loop as soon as no input is buffered, so output that arrives
				// later is not collected.
				while (br.ready() && (line = br.readLine()) != null)
				{
					m_results.add(line);
				}
				br.close();
				is.close();
				m_proc.getInputStream().close();
				m_proc.destroy();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
	}
}
