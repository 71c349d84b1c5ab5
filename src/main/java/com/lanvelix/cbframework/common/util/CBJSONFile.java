package com.lanvelix.cbframework.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 从文件加载的JSON对象
 */
public class CBJSONFile extends JSONObject {

    public CBJSONFile(String filePath) throws JSONException {
        super(read(filePath));
    }

    private static String read(String filePath) throws JSONException {
        try {
            return new String(CBFileOperator.getFileContent(filePath), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new JSONException(e.getMessage());
        } catch (Exception e) {
            // Missing files and I/O errors surface as a JSONException naming the path, so the
            // constructor throws only one kind of exception.
            throw new JSONException("读取文件失败: " + filePath);
        }
    }
}
