package example;

import com.AllaLor.FileUpload.FileUpload;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The example page: a POST with a file saves it with FileUpload under the web app's temp dir.
 */
@Controller
public class DemoController
{
	@RequestMapping("/")
	public String index(HttpServletRequest request, Model model)
	{
		FileUpload upload = new FileUpload(request);
		if ("POST".equals(request.getMethod()) && upload.HasFile() && upload.getFileName().length() > 0)
		{
			ServletContext context = request.getServletContext();
			File dir = new File((File) context.getAttribute(ServletContext.TEMPDIR), "uploads");
			File target = new File(dir, System.currentTimeMillis() + upload.getExtension());
			if (upload.SaveAs(target.getPath()) == 1)
				model.addAttribute("saved", "已保存 " + upload.getFileName() + " 到 " + target.getPath() + " (" + target.length() + " 字节)");
		}
		return "index";
	}
}
