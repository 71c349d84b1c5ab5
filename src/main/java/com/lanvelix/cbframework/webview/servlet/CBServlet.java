package com.lanvelix.cbframework.webview.servlet;

import com.lanvelix.cbframework.taskexecutor.CBTask;

/**
 * @description 接口的定义
 *
 */
public interface CBServlet {
    
    /**
     * 处理请求
     * @param _request
     *             请求串，已解析 
     * @param _task
     *             任务对象 
     * @return 
     *             true 请求已被处理，false 不支持该请求
     * @throws Exception
     */
    public boolean handleRequest(CBServletRequest _request, CBTask _task) throws Exception;
    
    /**
     * 取消任务
     * @param _id
     */
    public void cancelRequest(String _id);
    
    /**
     * 标记任务超时
     * @param _id 
     */
    public void markTimeout(String _id);
    
    /**
     * 获取实例<br>
     * Servlet是单例模式时，返回自己，如果是多例，返回新new的对象
     * @return
     */
    public CBServlet getInstance();
}
