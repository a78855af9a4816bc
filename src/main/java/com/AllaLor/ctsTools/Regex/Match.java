/*
 * Holds the first match of a java.util.regex Matcher as a success flag, the matched text and the
 * capture-group strings. Group returns an empty string for an out-of-range index.
 */
package com.AllaLor.ctsTools.Regex;

import com.AllaLor.ctsTools.myUtility.Functions;

import java.util.regex.Matcher;

public class Match {

	public Match()
	{
		
	}
	public Match(Matcher match)
	{
		matcher=match;
		// Groups is filled only when the pattern has at least one capturing group. In that case it
		// holds groupCount()+1 entries, with index 0 being the whole match. Without capturing
		// groups, only Value carries the text.
		if(matcher.find())
		{
			this.Success=true;
			try
			{
				this.Value=matcher.group(0);//groups[0]
				int cnt=matcher.groupCount();
				if(cnt>0)
				{
					cnt=cnt+1;
					Groups=new String[cnt];
					for(int i=0;i<cnt;i++)
					{
						Groups[i]=matcher.group(i);
					}
				}
			}
			catch(Exception e)
			{
				this.Success=false;
			}
		}
		// The reset rewinds the matcher and drops any region it had, so anyone who uses the
		// matcher field starts from the beginning of the input.
		matcher=matcher.reset();
	}
	public boolean Success=false;
	
	public String Value="";
	
	public String Groups[]=new String[0];
	
	public String Group(int idx)
	{
		String strRet="";
		if(idx>=0 && idx<Groups.length)
		{
			strRet=Functions.atos(Groups[idx]);
		}
		return strRet;
	}
	
	public Matcher matcher;
	
	
}
