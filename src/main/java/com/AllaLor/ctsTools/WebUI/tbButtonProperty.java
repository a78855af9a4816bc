/*
 * Image, tooltip and script options for one toolbar button, which my_ToolStrip reads to place an
 * image and override the button's tooltip and click.
 */
package com.AllaLor.ctsTools.WebUI;

public class tbButtonProperty {
	public boolean HasValue = false;
	public String btnPostBackUrl = "";
	public String btnJavascript = "";
	public String btnTooltip = "";

	public String ImageName = "";
	public String ImageTitle = "";
	public String ImageUrl = "";
	public String ImageAlign = "left";
	public String ImageJavascript = "";

	public tbButtonProperty() {
		HasValue = true;
	}
}
