/*
 * Holds one process-wide map from a scheme or frame key to its CBServlet inside the enum's single
 * constant. Register and unregister return that constant for chaining, and lookup is a static
 * call.
 */
package com.lanvelix.cbframework.webview.servlet;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 管理所有的servlet
 *
 */
public enum CBServletManager {

    INSTANCE ;
    
    private Map servlets = new HashMap();
    
    /**
     * 根据一个Schemt,或一个frame去获得对应的Servlet
     * @param _schemt
     * @return
     */
    public static CBServlet getServlet(String _schemt){
        // Null when nothing is registered for the key; registering the same key again replaces the
        // earlier servlet.
        return (CBServlet) INSTANCE.servlets.get(_schemt);
    }
    
    /**
     * 注册Servlet
     * @param _scheme
     * @param _servlet
     * @return
     */
    public final CBServletManager registServlet(String _scheme,CBServlet _servlet){
        servlets.put(_scheme, _servlet);
        return INSTANCE;
    }
    
    /**
     * 去掉某个servlet
     * @param _scheme
     * @return
     */
    public final CBServletManager unregistServlet(String _scheme){
        servlets.remove(_scheme);
        return INSTANCE;
    }
    
    public static void loadServices(){
        
    }
}
