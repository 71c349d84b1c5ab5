/*
 * Queries account information on a worker thread through JqApi.requestFunc1014, using the owning
 * TradeHelper's account, and posts the reply to that helper's handler as what-code 10004. If the
 * call throws, the empty map made beforehand is sent instead, so a message is still delivered.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.os.Message;

import com.quarilia.mit_atrade.trapattern.jq.JqApi;

import java.util.HashMap;
import java.util.Map;

// 查询账号信息
@SuppressWarnings({"rawtypes", "unchecked"})
final class AccountQueryTask implements Runnable {
    final TradeHelper owner;
    AccountQueryTask(TradeHelper f) {
        super();
        owner = f;
    }

    @Override
    public final void run() {
        // 构建JQ交易服务
        JqApi jqService = new JqApi();
        // 获取UI线程消息
        Message message = owner.handler.obtainMessage();
        // 设置消息标识
        message.what = 10004;
        // 服务响应
        Map serviceResp = new HashMap();
        // 交易请求参数构建
        Map<String, String> requestParams = new HashMap<String, String>();
        // The account's alias and theme values go under the TRADERID and TRADEPWD keys.
        requestParams.put("TRADERID", owner.account.getAlias());
        requestParams.put("TRADEPWD", owner.account.getTheme());
        try {
            // 发起查询
            serviceResp = jqService.requestFunc1014(requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置响应数据
        message.obj = serviceResp;
        // 更新UI
        message.sendToTarget();
    }
}
