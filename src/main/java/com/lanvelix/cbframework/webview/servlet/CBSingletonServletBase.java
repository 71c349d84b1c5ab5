/*
 * Makes a servlet a singleton by having getInstance return the same object each time, while the
 * other callbacks keep the base's empty defaults.
 */
package com.lanvelix.cbframework.webview.servlet;

/**
 * @description 单例模式Servlet
 *
 */
public abstract class CBSingletonServletBase extends CBServletBase  {

    /* (non-Javadoc)
     * @see com.lanvelix.cbframework.webview.servlet.CBServlet#getInstance()
     */
    @Override
    public CBServlet getInstance(){
        return this;
    }
}
