/*
 * Configures the shared CBLogger once, when the INSTANCE constant is created. It parses the
 * bundled raw XML resource with dom4j and turns the logger/level text into a bit mask. It then
 * builds one pattern layout from logger/format and attaches a console appender, a file appender,
 * or both, all sharing that layout. Calling the empty static initialization method is enough to
 * run this, because it forces the enum class to initialize. Any parse or setup failure is only
 * logged, and settings applied before the failure stay in place.
 */
package com.lanvelix.cbframework.log.config;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.log.CBPatternLayout;
import com.lanvelix.cbframework.log.appender.CBConsoleAppender;
import com.lanvelix.cbframework.log.appender.CBFileAppender;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public enum CBLogCfg {
    INSTANCE;

    private CBLogCfg() {
    	InputStream in = null;
    	try {
    		in = CBFramework.getApplication().getResources().openRawResource(R.raw.cbframework_log);
    		Document document = new SAXReader().read(in);
    		Element root = document.getRootElement();
    		Element levelE = (Element)root.selectSingleNode("logger/level");
    		// 日志级别按位组合：INFO=2, DEBUG=4, ERROR=8
    		int level = 0;
    		// A missing level element or a blank one leaves the mask at 0.
    		if (levelE == null || "".equalsIgnoreCase(levelE.getText())) {
    			level = 0;
    		} else {
    			// Matching is by substring on the upper-cased text, so "info, error" gives 2|8 =
    			// 10 and "Debug" alone gives 4; words that match none of the three add nothing.
    			String levelstr = levelE.getText().toUpperCase(Locale.CHINA);
    			if (levelstr.indexOf("INFO") != -1) {
    				level = 2;
    			} else {
    				level = 0;
    			}
    			if (levelstr.indexOf("DEBUG") != -1) {
    				level |= 4;
    			}
    			if (levelstr.indexOf("ERROR") != -1) {
    				level |= 8;
    			}
    		}
    		
    		CBLogger.INSTANCE.setLevel(level);
    		
    		Element formatE = (Element)root.selectSingleNode("logger/format");
    		String format = null;
    		if (formatE != null && !"".equalsIgnoreCase(formatE.getText())) {
    			format = formatE.getText();
    		}
    		
    		CBPatternLayout layout = null;
    		// An empty or missing format element falls back to the layout's no-argument
    		// constructor.
    		if (format == null || "".equals(format)) {
    			layout = new CBPatternLayout();
    		} else {
    			layout = new CBPatternLayout(format);
    		}
    	
    		Element isConsoleLogE = (Element)root.selectSingleNode("logger/isConsoleLog");
    		// Only the text "true", in any letter case, enables an appender; an absent element or
    		// any other value adds none.
    		if (isConsoleLogE != null && "true".equalsIgnoreCase(isConsoleLogE.getText())) {
    			CBLogger.INSTANCE.addAppender(new CBConsoleAppender(layout));
    		}
    		
    		Element isFileLogE = (Element)root.selectSingleNode("logger/isFileLog");
    		if (isFileLogE != null && "true".equalsIgnoreCase(isFileLogE.getText())) {
    			CBLogger.INSTANCE.addAppender(new CBFileAppender(layout));
    		}
    		
    	} catch (Exception e) {
    		CBLogger.t(e);
    	} finally {
    		try {
    			in.close();
    		} catch (IOException e) {
    			CBLogger.t(e);
    		}
    	}
    }

    /** 
    * 激活单例，如有其他静态资源需要初始化. 
    */
    public static void initialization() {
    }
}
