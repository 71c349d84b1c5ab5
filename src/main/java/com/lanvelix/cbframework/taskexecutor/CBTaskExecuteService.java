/*
 * Enum singleton holding named task groups, with "default" on a cached thread pool, and one
 * scheduler thread shared by every timeout.
 */
package com.lanvelix.cbframework.taskexecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行服务:按任务组执行任务,并按任务的超时时间标记超时
 */
public enum CBTaskExecuteService {
    INSTANCE;

    private final Map<String, CBTaskGroup> groups = new ConcurrentHashMap<String, CBTaskGroup>();

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    CBTaskExecuteService() {
        groups.put("default", new CBTaskGroup(Executors.newCachedThreadPool()));
    }

    /**
     * 添加任务组
     *
     * @param name 组名
     * @param group 任务组
     */
    public static void addTaskGroup(String name, CBTaskGroup group) {
        // Replaces any group of the same name, including "default".
        INSTANCE.groups.put(name, group);
    }

    /**
     * 在默认任务组中执行任务
     *
     * @param task 任务
     */
    public static void excute(CBTask task) {
        excute("default", task);
    }

    /**
     * 在指定任务组中执行任务
     *
     * @param group 组名
     * @param task 任务
     */
    public static void excute(String group, CBTask task) {
        // The timer starts at submission, not when the task starts: a 5000 ms timeout with 2000 ms
        // spent queued leaves 3000 ms of running time.
        if (task.timeout > 0) {
            INSTANCE.timer.schedule(new TaskTimeoutRunnable(task), task.timeout, TimeUnit.MILLISECONDS);
        }
        // group must name a registered group.
        INSTANCE.groups.get(group).execute(new TaskRunnable(task));
    }
}
