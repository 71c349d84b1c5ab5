/*
 * Resolves bank logo bitmaps from a name. getDownLoadBitmap strips any path prefix from the name
 * and prefers a packaged drawable resource with that name. Failing that, it reads a PNG file from
 * the img/bank/ folder under the device's content storage path, and then falls back to the
 * packaged default bank drawable. The path helpers build folder strings by appending fixed
 * suffixes to CBDeviceUtil.getContentStoragePath(). Resources are read through
 * InitCyberPay.getApplication(), so an InitCyberPay must have been constructed first.
 */
package com.lanvelix.cyberpay.assist.common.util.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.CBDeviceUtil;
import com.lanvelix.cbframework.common.util.CBFileOperator;
import com.lanvelix.cbframework.common.util.CBResourceUtil;
import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cyberpay.assist.main.InitCyberPay;

/**
 * 概述：支付辅助包<br>
 * <br>
 */
public class DownloadHelper {

    /**
     * 补齐图片名
     */
    public static String complateBitmapName(String imgName){
    	// A name already ending in ".png" is returned unchanged; otherwise the suffix is appended,
    	// so "logo" becomes "logo.png". The check is case-sensitive, so "logo.PNG" becomes
    	// "logo.PNG.png".
    	if(!imgName.endsWith(".png")){
    		imgName += ".png";
    	}
    	return imgName;
    }
    
    /**
     * 获取app下载路径
     * 
     * @return
     */
    public static String getAppDownloadPath() {
        return CBDeviceUtil.getContentStoragePath() + "download/";
    }

    /**
     * 获取bitmap下载路径
     * 
     * @return
     */
    public static String getBitmapDownloadPath() {
        return CBDeviceUtil.getContentStoragePath() + "img/bank/";
    }
    
    /**
     * 获取图片
     */
    public static Bitmap getBitmapFromDownloadPath(String bitmapName){
    	//从下载目录取图片
        Bitmap tempBitmap;
        try {
            // An empty name makes getLocalBitmapName return a null path. Any exception thrown
            // while opening or decoding the file falls back to the default drawable.
            // BitmapFactory.decodeStream returns null instead of throwing for data it cannot
            // decode, so the result can still be null.
            tempBitmap = BitmapFactory.decodeStream(CBFileOperator.getFileStream(getLocalBitmapName(bitmapName)));
        } catch (Exception e) {
            //读取失败则取默认的
            tempBitmap = loadDefaultBitmap();
        }
        return tempBitmap;
    }
    
    /**
     * 取图片
     * @param bitmapName
     * @return
     */
    public static Bitmap getDownLoadBitmap(String bitmapName){
        Bitmap bitmap = null;
        
        if(CBStringUtil.isEmpty(bitmapName)){
        	bitmap = loadDefaultBitmap();
        }
        else{
        	// Only the part after the last slash is kept, so "a/b/logo" becomes "logo" before both
        	// the resource lookup and the file lookup.
        	if(bitmapName.lastIndexOf("/") != -1){
        		bitmapName = bitmapName.substring(bitmapName.lastIndexOf("/") + 1);
        	}
        	
        	// The code treats an id of 0 as "no packaged drawable of this name", and only then
        	// tries the downloaded file.
        	int resId = CBResourceUtil.getResourceIdByName(bitmapName, "drawable");
            //判断图片是否存在
            if(resId != 0){
                bitmap = BitmapFactory.decodeResource(InitCyberPay.getApplication().getResources(), resId);
            }
            else{
                bitmap = DownloadHelper.getBitmapFromDownloadPath(bitmapName);
            }
        }
        
        return bitmap;
    }

    private static Bitmap loadDefaultBitmap() {
        return BitmapFactory.decodeResource(InitCyberPay.getApplication().getResources(), R.drawable.cyberpay_bank_default);
    }
    
    /**
     * 返回本地图片名
     */
    public static String getLocalBitmapName(String bitmapName){
    	if(CBStringUtil.isEmpty(bitmapName)){
    		return null;
    	}
    	
        // For example, "logo" becomes the content storage path followed by "img/bank/logo.png".
        return getBitmapDownloadPath() + DownloadHelper.complateBitmapName(bitmapName);
    }
}
