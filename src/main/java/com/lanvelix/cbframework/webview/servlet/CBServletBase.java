package com.lanvelix.cbframework.webview.servlet;

/**
 * @description Servlet基类，提供默认的空实现
 *
 */
public abstract class CBServletBase implements CBServlet {

    /* (non-Javadoc)
     * @see com.lanvelix.cbframework.webview.servlet.CBServlet#cancelRequest(java.lang.String)
     */
    @Override
    public void cancelRequest(String _id) {
        // default
    }

    /* (non-Javadoc)
     * @see com.lanvelix.cbframework.webview.servlet.CBServlet#markTimeout(java.lang.String)
     */
    @Override
    public void markTimeout(String _id) {
        // default
    }
}
