package com.AllaLor.web.filter;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Runs a job inside HttpContext's doFilter, as a web app's filter chain does.
 */
public class InRequest
{
	/**
	 * Unlike Runnable, a Job may throw checked exceptions.
	 */
	public interface Job
	{
		void run() throws Exception;
	}

	/**
	 * A POST as a page sends it: with any fields (values split on '|'), __EventSubmit=true is posted too.
	 */
	public static MockHttpServletRequest post(String uri, String... params)
	{
		MockHttpServletRequest request = new MockHttpServletRequest("POST", uri);
		// A POST with no fields carries no __EventSubmit.
		if (params.length > 0)
			request.addParameter("__EventSubmit", "true");
		// params holds name and value pairs; an odd count throws on params[i + 1].
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1].split("\\|"));
		return request;
	}

	public static MockHttpServletResponse run(MockHttpServletRequest request, Job job) throws Exception
	{
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Any exception from the job is wrapped in a RuntimeException, because the chain's
		// doFilter may throw only IOException or ServletException.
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
