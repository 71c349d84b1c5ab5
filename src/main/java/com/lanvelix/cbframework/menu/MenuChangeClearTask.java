/*
 * Runnable that, when the manager's change flag is set, strips change marks from the menu document
 * and raises a menu data change event. It clears the pending-notification flag on every run.
 */
package com.lanvelix.cbframework.menu;

import com.lanvelix.cbframework.messagecenter.CBMessageCenter;

import java.util.List;

import org.dom4j.Element;

/**
 * 菜单更新标记清理任务。用于检查菜单数据中的标识属性，并根据标识属性进行相应的处理：通知数据变化以及清理非持久性的数据标识。
 */
class MenuChangeClearTask implements Runnable
{
	/**
	 * Shared manager whose mChanged and mNotifyPending flags and document this task reads and
	 * writes.
	 */
	final CBMenuManager manager;

	MenuChangeClearTask(CBMenuManager manager)
	{
		super();
		this.manager = manager;
	}

	/**
	 * 若检测到已经发生变化，需要判断变化标记属性是否在根节点，若在，直接移除，并通知数据变化。若不是在根节点，则寻找所有标记节点，移除标记属性 移除变化标记属性后，通知数据变化，传入所有已经移除标记属性的节点，便于更新界面时只更新这些节点。
	 * 
	 * @global changed 是否触发过变化标志
	 * @global notifyPending 是否已经等待通知，用做之前等待通知的任务没有执行，所以没有新任务执行
	 */
	@Override
	public void run()
	{
		if (manager.mChanged)
		{
			// A mark on the root stands for the whole tree, so the event carries a null node list.
			if ("true".equalsIgnoreCase(manager.document.getRootElement()
					.attributeValue("_inner_mark_change")))
			{
				manager.document.getRootElement().remove(
						CBMenuManager.changeMarkAttr);
				CBMessageCenter.riseFrameworkEvent(
						CBMessageCenter.EVENT_MENUDATACHANGE, null);
			} else
			{
				List elementList = manager.document
						.selectNodes(String.format("//%s[@%s='true']",
								"menu",
								"_inner_mark_change"));
				// With no marked nodes, no event is raised and mChanged stays set.
				if (elementList.size() > 0)
				{
					manager.mChanged = false;
					for (Element element : (List<Element>) elementList)
					{
						element.remove(CBMenuManager.changeMarkAttr);
					}
					CBMessageCenter
							.riseFrameworkEvent(
									CBMessageCenter.EVENT_MENUDATACHANGE,
									elementList);
				}
			}
		}
		manager.mNotifyPending = false;
	}
}
