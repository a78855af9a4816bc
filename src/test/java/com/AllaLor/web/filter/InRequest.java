package com.AllaLor.web.filter;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Runs a job inside HttpContext's doFilter, as a web app's filter chain does.
 */
public class InRequest
{
	public interface Job
	{
		void run() throws Exception;
	}

	public static MockHttpServletResponse run(MockHttpServletRequest request, Job job) throws Exception
	{
		MockHttpServletResponse response = new MockHttpServletResponse();
		new HttpContext().doFilter(request, response, (req, resp) -> {
			try
			{
				job.run();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		return response;
	}
}
