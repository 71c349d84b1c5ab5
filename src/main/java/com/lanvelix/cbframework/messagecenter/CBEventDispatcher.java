package com.lanvelix.cbframework.messagecenter;

import java.util.List;

/**
 * 事件转发者:当前界面实现此接口时,事件也分发给它提供的接收者
 */
public interface CBEventDispatcher {

    /**
     * @return 事件接收者(实现CBFrameworkListener的对象)
     */
    List<?> getEventReceivers();
}
