package com.lanvelix.cbframework;

import android.os.Bundle;

import java.util.List;

import org.dom4j.Element;

/**
 * 
 * <p>
 * 框架监听接口
 * </p>
 * 
 * 该接口提供框架状态改变监听方法的注册途径 <br>
 * 框架状态由消息事件通过状态信息消息机制，实现状态改变监听。 具体消息机制注册见 {@link com.lanvelix.cbframework.messagecenter.CBMessageCenter CBMessageCenter}
 * 
 */
public interface CBFrameworkListener {

    /**
     * 自定义事件监听
     * 
     */
    public interface CustomEventListener extends CBFrameworkListener {

        /**
         * 自定义事件监听方法
         * 
         * @param eventType
         * @param eventId
         * @param msg
         * @param msgObject
         */
        public void onCustomEvent(int eventType, int eventId, Bundle msg,
                                  Object msgObject);
    }

    /**
     * 初始化结果事件
     */
    public interface InitResultListener extends CBFrameworkListener {

        /**
         * 资源释放结果反馈监听方法
         * 
         * @param result 释放结果
         */
        void onDataPrepareResult(boolean result);

        /**
         * 交互结果反馈监听方法
         * 
         * @param result 交互结果
         */
        void onHandshakeResult(boolean result);

        /**
         * 资源信息检查结果反馈监听方法
         * 
         * @param result
         */
        void onManifestCheckResult(boolean result);

        /**
         * 菜单更新结果
         * 
         * @param result
         */
        void onMeunUpdateResult(boolean result);
    }

    /**
     * 菜单事件监听
     * 
     */
    public interface MenuEventListener extends CBFrameworkListener {
        /**
         * 菜单事件监听
         * 
         * @param actionType
         * @param menu
         */
        public void onMenuAction(int actionType, Element menu);

        /**
         * 菜单数据变化
         * 
         * @param dsList
         */
        public void onMenuDataChange(List dsList);

        /**
         * 菜单加载完成事件反馈
         * 
         * @param menu
         */
        public void onMenuReady(Element menu);
    }

    /**
     * 网络事件监听
     * 
     */
    public interface NetEventListener extends CBFrameworkListener {

        /**
         * 网络状态改变监听方法
         * 
         * @see CBFramework#STATE_NET_NULL 网络状态不可用
         * @see CBFramework#STATE_NET_MOBILE 移动网络可用
         * @see CBFramework#STATE_NET_WIFI wifi可用
         * @param state
         */
        public void onNetStateChange(int state);
    }

    /**
     * 会话事件监听
     * 
     */
    public interface SessionEventListener extends CBFrameworkListener {

        /**
         * 会话事件监听方法
         * 
         * @param actionType
         * @param msgObject
         */
        public void onSessionEvent(int actionType, Object msgObject);
    }

}
