/*
 * A filter that stores the current request and response in thread-locals while each filtered call
 * runs, so static helpers such as Functions.getSession and js_exec can reach them without
 * parameters. Outside a filtered request, Request() returns null.
 */
package com.AllaLor.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存当前线程的 request 和 response; 在 web.xml 中注册为所有请求的过滤器.
 */
public class HttpContext implements Filter
{
	private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
	private static final ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();

	public static HttpServletRequest Request()
	{
		return request.get();
	}

	public static HttpServletResponse Response()
	{
		return response.get();
	}

	@Override
	public void init(FilterConfig filterConfig)
	{
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException
	{
		request.set((HttpServletRequest) req);
		response.set((HttpServletResponse) resp);
		try
		{
			chain.doFilter(req, resp);
		}
		finally
		{
			// Cleared in finally, even when the chain throws, so a reused thread does not hand
			// this request to the next call it serves.
			request.remove();
			response.remove();
		}
	}

	@Override
	public void destroy()
	{
	}
}
