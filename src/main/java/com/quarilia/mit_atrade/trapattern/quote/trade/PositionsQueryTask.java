/*
 * Worker task that sends the helper account's alias and theme to JqApi.requestFunc1013 and posts
 * the reply with what-code 10011, which DealHandler treats as the deal summary result. On an
 * exception the pre-built empty map is sent; a null reply is passed on unchanged, and
 * DealHandler's null check then skips it.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.os.Message;

import com.quarilia.mit_atrade.trapattern.jq.JqApi;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused"})
// 请求汇总信息服务
final class PositionsQueryTask implements Runnable {
    final TradeHelper owner;
    @SuppressWarnings("rawtypes")
    PositionsQueryTask(TradeHelper f) {
        super();
        this.owner = f;
    }

    @Override
    public final void run() {
        // 构建JQ交易服务
        JqApi jqService = new JqApi();
        // UI线程更新操作
        Message message = owner.handler.obtainMessage();
        // 设置消息标识
        message.what = 10011;
        // 服务响应数据
        Map serviceResp = new HashMap();
        // 请求参数设定
        Map<String, String> params = new HashMap<>();
        params.put("TRADERID", owner.account.getAlias());
        params.put("TRADEPWD", owner.account.getTheme());
        try {
            serviceResp = jqService.requestFunc1013(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置响应数据
        message.obj = serviceResp;
        // 通知UI更新
        message.sendToTarget();
    }
}
