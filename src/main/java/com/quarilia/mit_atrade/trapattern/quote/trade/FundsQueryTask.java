/*
 * Queries fund information on a worker thread through JqApi.requestFunc1004 and posts the result
 * map to the owning TradeHelper's handler as what-code 10001. The JQ account is looked up again
 * from the app config on each run instead of taken from the helper. A failed or null call still
 * sends a message, carrying an empty map.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.jq.JqApi;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步线程查询资金信息
 */
final class FundsQueryTask implements Runnable {
    final TradeHelper owner;
    @SuppressWarnings("rawtypes")
    FundsQueryTask(TradeHelper f) {
        super();
        owner = f;
    }

    @Override
    public final void run() {
        // 异步线程返回消息
        Message message;
        // 交易响应数据
        Map resps;
        // JQ交易服务
        JqApi jq = new JqApi();
        // 获取UI交互Handler
        message = owner.handler.obtainMessage();
        // 设置消息标志
        message.what = 10001;
        // 交易响应数据初始化
        resps = new HashMap();
        // 加载JQ配置信息
        PatternConfig account = ATradeApp.config.findPattern(TradeMode.JQ);
        // 查询参数
        Map<String, String> params = new HashMap<String, String>();
        // 交易帐号
        params.put("TRADERID", account.getAlias());
        // 交易密码
        params.put("TRADEPWD", account.getTheme());
        try {
            // 发起JQ系统资金查询
            resps = jq.requestFunc1004(params);
            // A null reply is replaced by an empty map, so the receiver can treat obj as a Map
            // without a null check.
            if (resps == null)
                resps = new HashMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.obj = resps;
        message.sendToTarget();
    }
}
