/*
 * Holds the attribute names that form controls support as string constants. Each constant's value
 * is the same text as its own name.
 */
package com.AllaLor.ctsTools.WebUI;

//表单控件能够支持的属性常量
public class ControlAttrs {
    /**
     * The fields are static but not final, so any code can reassign them.
     */
    public static String Fld_des = "Fld_des"; // 字段说明
    public static String Fld_format = "Fld_format"; // 字段格式化类型
    public static String Fld_prompt = "Fld_prompt"; // 确认提示
    public static String Fld_regex = "Fld_regex"; // 正则表达式验证
    public static String Fld_remark = "Fld_remark";
    public static String Fld_toolTip = "Fld_toolTip";
    public static String Fld_type = "Fld_type";
    public static String Fld_width = "Fld_width"; // 控件宽度
    public static String Fld_enable = "Fld_enable"; // 启用状态
    public static String Fld_visible = "Fld_visible";
    public static String Fld_index = "Fld_index";
}
