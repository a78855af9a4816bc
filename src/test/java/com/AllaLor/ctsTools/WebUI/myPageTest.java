/*
 * Exercises the myPage helpers inside InRequest.run: Save copies chosen request parameters,
 * getTemplet reads a file under the web root, setAttr and MsgBox queue scripts, and
 * setWebResources adds submit fields and script includes to model entries. A third test checks the
 * drop-down builders of WebControl and webUtil_a. Results are passed out through one-element
 * arrays, because the lambda cannot assign to local variables, and are asserted after run returns.
 */
package com.AllaLor.ctsTools.WebUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.web.filter.InRequest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.ui.ExtendedModelMap;

class myPageTest
{
    /**
     * Counts non-overlapping literal occurrences: the limit -1 keeps trailing empty pieces, so
     * "a,b," split on "," gives 3 pieces and a count of 2.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void savesPostedFieldsAndReadsTemplates(@TempDir Path webRoot) throws Exception {
        Files.createDirectories(webRoot.resolve("tpl"));
        // The template contains line breaks, and getTemplet is expected to return it with those
        // breaks removed.
        Files.write(webRoot.resolve("tpl/form.htm"), "<div>\n模板</div>\n".getBytes(StandardCharsets.UTF_8));
        // The servlet context is rooted at the temp folder through a file-system resource loader,
        // so "/tpl" resolves to the folder written above.
        MockHttpServletRequest request = new MockHttpServletRequest(new MockServletContext(webRoot.toUri().toString(), new FileSystemResourceLoader()));
        request.addParameter("NAME", "张三");
        // TAGS has three values, which are expected to be joined with '|'. OTHER is never asked
        // for and must not be saved, which is why the map size is 2.
        request.addParameter("TAGS", "a", "b", "c");
        request.addParameter("OTHER", "x");
        HashMap[] saved = new HashMap[1];
        String[] one = new String[2];
        InRequest.run(request, () -> {
            saved[0] = myPage.Save(Arrays.asList("NAME", "TAGS"));
            // Given a single name, Save returns that parameter's value directly as a string
            // instead of a map.
            one[0] = myPage.Save("NAME");
            one[1] = myPage.getTemplet("/tpl", "form.htm");
        });
        assertEquals(2, saved[0].size());
        assertEquals("张三", saved[0].get("NAME"));
        assertEquals("a|b|c", saved[0].get("TAGS"));
        assertEquals("张三", one[0]);
        assertEquals("<div>模板</div>", one[1]);
    }

    @Test
    void scriptsAndWebResourcesReachThePage() throws Exception {
        ExtendedModelMap model = new ExtendedModelMap();
        MockHttpServletRequest request = new MockHttpServletRequest();
        Object bean = new HashMap<String, String>();
        InRequest.run(request, () -> {
            model.addAttribute("user", bean);
            // The static setAttr and the instance setAttr1 both queue a hide script. The expected
            // order puts setAttr1's script last, even though it is called before MsgBox.
            myPage.setAttr("btnSave", "visible", "false");
            myPage page = new myPage();
            page.setAttr1("pnlEdit", "visible", "false");
            Functions.MsgBox("已保存");
            model.addAttribute("grid", "<table></table>");
            model.addAttribute("field", "<div></div>");
            // Four calls with different codes feed the same model; the assertions below expect
            // each resource exactly once at the end of the grid entry and leave the field entry
            // untouched.
            myPage.setWebResources(model, 1);
            my_PageUtil.setWebResources(model, 2);
            my_PageUtil.setWebResources(model, 3);
            my_PageUtil.setWebResources(model, 5);
            page.render(model);
        });
        // The queued scripts are expected both in the model and as a request attribute under the
        // same "ctsTools-tag" key.
        assertEquals("<script type=\"text/javascript\">$('#btnSave').hide();</script><script type=\"text/javascript\">alert('已保存');</script>"
                + "<script type=\"text/javascript\">$('#pnlEdit').hide();</script>", model.get("ctsTools-tag"));
        assertEquals(model.get("ctsTools-tag"), request.getAttribute("ctsTools-tag"));
        String html = (String) model.get("grid");
        assertTrue(html.startsWith("<table></table>"));
        assertEquals(1, count(html, "name=\"__EventSubmit\""));
        assertEquals(1, count(html, "field_javascript.js"));
        assertEquals(1, count(html, "grid_javascript.js"));
        assertEquals(1, count(html, "popcalendar.js"));
        assertEquals("<div></div>", model.get("field"));
        // Other model entries are left as the very same objects.
        assertSame(bean, model.get("user"));
    }

    @Test
    void advancedDropDownClosesWhatItOpens() {
        java.util.LinkedHashMap<String, String> options = new java.util.LinkedHashMap<String, String>();
        options.put("1", "甲");
        // With a null third argument, the advanced drop-down must still balance its opening and
        // closing div tags and mark the option matching "1" as selected.
        String html = WebControl.getDropDown_adv("cbo", "1", null, options);
        assertEquals(count(html, "<div"), count(html, "</div>"));
        assertTrue(html.contains("<option selected=\"selected\" value=\"1\">甲</option>"));
        options.put("2", "乙");
        // webUtil_a's drop-down is expected to quote attribute values with backticks instead of
        // double quotes and to mark exactly one option as selected.
        String plain = webUtil_a.getDropDown("st", "2", new java.util.LinkedHashMap<String, String>(), options);
        assertEquals(1, count(plain, "selected="));
        assertTrue(plain.contains("<option selected=`selected` value=`2`>乙</option>") && !plain.contains("未签收"), plain);
    }
}
