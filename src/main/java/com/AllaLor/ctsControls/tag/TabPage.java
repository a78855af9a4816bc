/*
 * Holds one tab's settings, read from the text of a TabPage element by regular expressions over
 * its attributes, each matched without regard to letter case.
 */
package com.AllaLor.ctsControls.tag;

import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.myUtility.myString;

/**
 * TabPage.java TabPage类
 */
public class TabPage {

	/**
	 * 唯一标识
	 */
	public String Id;
	
	
	/**
	 * 页签标题
	 */
	public String Title;
	
	/**
	 * 当前页签是否选中
	 */
	public boolean Selected;
	
	
	/**
	 * 页面类型，0-默认,1-Iframe
	 */
	public int NavigateType;
	
	
	/**
	 * @param NavigateUrl 导航URL（或文件文件名）
	 */
	public String NavigateUrl;

	public TabPage() {
		
	}
	
	public TabPage(String strItem) {
		Selected = false;
		NavigateType = 0;
		// The id must consist of word characters only, so a value like "my-tab" does not match
		// this pattern.
		Id = Regex.MatchValue(strItem, "ID\\s*=\\s*\"(\\w+)\"", Regex.RegexOptions.IgnoreCase);
		Title = Regex.MatchValue(strItem, "Title\\s*=\\s*\"(.+?)\"", Regex.RegexOptions.IgnoreCase);
		String strSelected = Regex.MatchValue(strItem, "Selected\\s*=\\s*\"(\\w+)\"", Regex.RegexOptions.IgnoreCase);
		// Selected becomes true only for "true" in any letter case, and NavigateType becomes 1
		// only for "Iframe" likewise; otherwise both keep the defaults set above.
		if (myString.Compare(strSelected, "true", true) == 0) {
			Selected = true;
		}
		
		String strNaviType = Regex.MatchValue(strItem, "NavigateType\\s*=\\s*\"(\\w+)\"", Regex.RegexOptions.IgnoreCase);
		if (myString.Compare(strNaviType, "Iframe", true)  == 0) {
			NavigateType = 1;
		}
		
		// Like Title, this takes everything up to the next double quote, so it may contain spaces
		// but not a quote.
		NavigateUrl = Regex.MatchValue(strItem, "NavigateUrl\\s*=\\s*\"(.+?)\"", Regex.RegexOptions.IgnoreCase);
	}
	
}
