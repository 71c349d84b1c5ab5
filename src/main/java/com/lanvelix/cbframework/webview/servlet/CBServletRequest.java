/*
 * Parses one bridge call, given as JSON text or as an object, into url parts and query parameters.
 * A static block splits CBConstant.URL_BASE once into a default scheme, host and base path.
 * parseUrl rewrites each request url against those defaults: relative and server urls point under
 * the base, client urls lose their host, and foreign hosts or unknown schemes become block. The
 * raw JSON stays available for the data and id getters.
 */
package com.lanvelix.cbframework.webview.servlet;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.common.exception.CBParseException;
import com.lanvelix.cbframework.common.util.CBQueryStringUtil;
import com.lanvelix.cbframework.log.CBLogger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 一次 CBServlet 调用封装对象<br>
 * 包含请求的url解析
 * 
 */
public class CBServletRequest {

    private static String defaultScheme;
    private static String defaultHost;
    private static String basePath;
    
    static {
        try {
            URI uri = new URI(CBConstant.URL_BASE);
            defaultScheme = uri.getScheme();
            defaultHost = uri.getHost();
            // getPort is -1 when there is no explicit port, so only a real port is appended to the
            // host.
            if (uri.getPort() > 0) {
                defaultHost += ":" + uri.getPort();
            }
            // Dropping the leading slash lets basePath be joined directly with a slashless request
            // path.
            basePath = uri.getPath().substring(1);
        } catch (URISyntaxException e) {
            CBLogger.d("URL_BASE error! " + e.getMessage());
        }
    }
    
    private String scheme, host, path, query;
    private JSONObject rawRequest;
    private Map params;
    private String url;
    
    /**
     * 构造函数
     * @param _request
     * @throws CBParseException
     */
    public CBServletRequest(String _request) throws CBParseException{
        JSONObject rawData;
        try{
            rawData = new JSONObject(_request);
        }catch (JSONException e){
            throw new CBParseException("解析request失败");
        }
        parseRequest(rawData); 
    }
    
    /**
     * 构造函数
     * @param _request
     * @throws CBParseException
     */
    public CBServletRequest(JSONObject _request) throws CBParseException{
        parseRequest(_request);
    }  
    
    private void parseUrl(String url) throws Exception {
        URI uri = new URI(url);
        
        scheme = uri.getScheme();
        
        host = uri.getHost();
        if (uri.getPort() > 0) {
            host += ":" + uri.getPort();
        }
        
        path = uri.getPath();
        query = uri.getQuery();
        
        if(path.startsWith("/")){
            path = path.substring(1);
        }
        // Example: server:/list?x=1 becomes the default scheme and host, with path basePath plus
        // list and query x=1. A missing url is the empty URI, whose null scheme and empty path
        // give the base url itself.
        if (scheme == null || "server".equals(scheme)) {
            scheme = defaultScheme;
            host = defaultHost;
            path = basePath + path;
        } else if ("client".equals(scheme)) {
            host = "";
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            // Plain http or https passes only for the base host and port; any other host is turned
            // into block.
            if (!defaultHost.equals(host)) {
                scheme = "block";
            }
        } else {
            scheme = "block";
        }
        
        this.url = String.format("%s://%s/%s", scheme, host, path);
        if (query == null) {
            query = "";
        } else {
            this.url += "?" + query;
            
        }
        params = CBQueryStringUtil.toMap(query);
        
    }

    private void parseRequest(JSONObject _request) throws CBParseException{
        rawRequest = _request;
        try {
            // Any exception from parsing, syntax or otherwise, is rethrown as CBParseException.
            parseUrl(_request.optString("url", ""));
        } catch (Exception e) {
            throw new CBParseException("解析request失败");
        }
    }
    
    public JSONObject getData() {
        // Null when data is absent or is not a JSON object.
        return rawRequest.optJSONObject("data");
    }

    public String getHost() {
        return host;
    }

    /**
     * @return 获取消息ID
     */
    public String getId() {
        // Null when the request has no _id_ field.
        return rawRequest.optString("_id_", null);
    }

    /**
     * @param name 参数名
     * @return 请求参数的字符串值
     */
    public String getParameter(String name) {
        if(params != null) {
            return (String) params.get(name);
        }
        return null;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }
    
    public JSONObject getRawRequest() {
        return rawRequest;
    }
    
    public String getScheme() {
        return scheme;
    }
    
    public String getUrl() {
        return url;
    }
}
