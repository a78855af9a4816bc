package com.AllaLor.ctsTools.Regex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regex {

	
	/// 指示正则表达式构造函数参数是否是区分大小写的枚举。
	public enum RegexOptions
	{
		/// 指定不区分大小写的匹配。
		IgnoreCase
	}

	
	/// <summary>
	/// 在指定的输入字符串中搜索指定的正则表达式的第一个匹配项。 
	/// </summary>
	/// <param name="strInput">要搜索匹配项的字符串。</param>
	/// <param name="regex">要匹配的规则。</param>
	/// <returns>true:表示出现，否则表示未出现</returns>
	public static boolean IsMatch(String strInput,String c_regex)
	{
	    // A null option means a case-sensitive match.
	    return IsMatch(strInput, c_regex, null);
	}
	
	/// <summary>
	/// 在指定的输入字符串中搜索指定的正则表达式的第一个匹配项。 
	/// </summary>
	/// <param name="strInput">要搜索匹配项的字符串。</param>
	/// <param name="regex">要匹配的规则。</param>
	/// <param name="options">RegexOptions</param>
	/// <returns>true:表示出现，否则表示未出现</returns>
	public static boolean IsMatch(String strInput,String c_regex,RegexOptions opt)
	{
		//参数检查
		if(strInput==null) return false;
		//针对正则表达式模式进行编译
	    Pattern p=null;
		// Each call compiles its pattern anew; nothing is cached between calls.
		if(opt==RegexOptions.IgnoreCase)
		{
			p=Pattern.compile(c_regex, Pattern.CASE_INSENSITIVE);
		}
		else
		{
			p=Pattern.compile(c_regex);
		}

	    //创建匹配给定输入与此模式的匹配器。
		Matcher m=p.matcher(strInput);
	    //返回给定输入序列中与模式匹配的下一个子序列
	    return m.find();

	}
	
	/// <summary>
	/// 在指定的输入字符串中搜索指定的正则表达式的第一个匹配项。 
	/// </summary>
	/// <param name="strInput">要搜索匹配项的字符串。</param>
	/// <param name="regex">要匹配的规则。</param>
	/// <returns>Match</returns>
	public static Match Match(String strInput,String regex)
	{
	    return Match(strInput, regex, null);
	}
	
	/// <summary>
	/// 在指定的输入字符串中搜索指定的正则表达式的第一个匹配项。 
	/// </summary>
	/// <param name="strInput">要搜索匹配项的字符串。</param>
	/// <param name="regex">要匹配的规则。</param>
	/// <param name="options">RegexOptions</param>
	/// <returns>Match</returns>
	public static Match Match(String strInput,String c_regex,RegexOptions opt)
	{
		//参数检查
		if(strInput==null) return new Match();
		
		//针对正则表达式模式进行编译
	    Pattern p=null;
		if(opt==RegexOptions.IgnoreCase)
		{
			p=Pattern.compile(c_regex, Pattern.CASE_INSENSITIVE);
		}
		else
		{
			p=Pattern.compile(c_regex);
		}
		Matcher m=p.matcher(strInput);
		return new Match(m);
	}
	
	/// <summary>
	/// 在指定的输入字符串中搜索指定的正则表达式的全部匹配项。 
	/// </summary>
	/// <param name="strInput">要搜索匹配项的字符串。</param>
	/// <param name="regex">要匹配的规则。</param>
	/// <returns>MatchCollection</returns>
	public static List<Match> Matches(String strInput,String regex)
	{
	    return Matches(strInput, regex, null);
	}

	/// <summary>
	/// 在指定的输入字符串中搜索指定的正则表达式的全部匹配项。 
	/// </summary>
	/// <param name="strInput">要搜索匹配项的字符串。</param>
	/// <param name="regex">要匹配的规则。</param>
	/// <param name="options">RegexOptions</param>
	/// <returns>MatchCollection</returns>
	public static List<Match> Matches(String strInput,String c_regex,RegexOptions opt)
	{
		List<Match> list=new ArrayList<Match>();
		//参数检查
		if(strInput==null) return list;
		
		//针对正则表达式模式进行编译
	    Pattern p=null;
		if(opt==RegexOptions.IgnoreCase)
		{
			p=Pattern.compile(c_regex, Pattern.CASE_INSENSITIVE);
		}
		else
		{
			p=Pattern.compile(c_regex);
		}
		Matcher m=p.matcher(strInput);
	    // Each match is matched again in its own region of the input, which lookarounds still see
	    // and anchors don't take for the input's bounds, so it keeps the groups it had.
	    while(m.find())
	    {
	    	//对每个匹配项单独重新匹配，以取得各自的分组
	    	Match match=new Match(p.matcher(strInput).region(m.start(), m.end()).useTransparentBounds(true).useAnchoringBounds(false));
	    	list.add(match);
	    }
	    return list;
	}
	
	/// <summary>
	/// 在指定的输入字符串中搜索正则表达式的第一个匹配项。 
	/// </summary>
	/// <param name="strInput">要搜索匹配项的字符串。</param>
	/// <param name="regex">要匹配的规则。</param>
	/// <returns>字符串</returns>
	public static String MatchValue(String strInput,String regex)
	{
	    return MatchValue(strInput, regex, null);
	}
	
	/// <summary>
	/// 在指定的输入字符串中搜索正则表达式的第一个匹配项。 
	/// </summary>
	/// <param name="strInput">要搜索匹配项的字符串。</param>
	/// <param name="regex">要匹配的规则。</param>
	/// <param name="options">RegexOptions</param>
	/// <returns>字符串</returns>
	public static String MatchValue(String strInput,String c_regex,RegexOptions opt)
	{
	    // An empty string is returned both for a null input and for no match.
	    String strRet="";
		//参数检查
		if(strInput==null) return strRet;
		
		//针对正则表达式模式进行编译
	    Pattern p=null;
		if(opt==RegexOptions.IgnoreCase)
		{
			p=Pattern.compile(c_regex, Pattern.CASE_INSENSITIVE);
		}
		else
		{
			p=Pattern.compile(c_regex);
		}
	    Matcher m=p.matcher(strInput);
	    if(m.find())
	    {
	    	try
	    	{
	    		// Group 1 is preferred. With no capturing group it throws, and the whole match
	    		// (group 0) is used instead.
	    		strRet=m.group(1);//groups[1]
	    	}
	    	catch(Exception e)
	    	{
	    		strRet=m.group(0);//groups[0]
	    	}
	    }
	    return strRet;
	}
	
	/// <summary>
	/// 在指定的输入字符串中，使用指定的替换字符串替换与该正则表达式匹配的第一个字符串。
	/// </summary>
	/// <param name="strInput">要搜索匹配项的字符串。</param>
	/// <param name="regex">要匹配的规则。</param>
	/// <param name="replace">要替换匹配项的字符串。</param>
	/// <returns>字符串</returns>
	public static String Replace(String strInput,String regex,String replace)
	{
		// Any failure, such as a null input or a bad pattern, returns the input unchanged. The
		// replacement string follows Matcher rules, so "$" and "\" are special.
		String strRet=strInput;
		try
		{
			strRet=strInput.replaceFirst(regex, replace);
		}catch(Exception e){}
		return strRet;
	}
}
