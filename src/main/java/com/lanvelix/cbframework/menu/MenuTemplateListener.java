/*
 * Template update callbacks for one menu element. Each callback flags the element as changed
 * through CBMenuManager.markChange; onStart uses the three-argument form.
 */
package com.lanvelix.cbframework.menu;

import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.templatemanager.CBTemplateManager;

import org.dom4j.Element;

class MenuTemplateListener implements CBTemplateManager.TemplateUpdateListener
{
	/**
	 * The element whose marks every callback updates.
	 */
	private final Element element;

	MenuTemplateListener(Element element)
	{
		this.element = element;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanvelix.cbframework.templatemanager.CBTemplateManager.TemplateUpdateListener#onFailed(int)
	 */
	@Override
	public void onFailed(int error)
	{
		CBMenuManager.markChange(element, true);
		// The error code is logged as text after the element is flagged.
		CBLogger.d(new StringBuilder(String.valueOf(error)).toString());
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanvelix.cbframework.templatemanager.CBTemplateManager.TemplateUpdateListener#onProgress(int)
	 */
	@Override
	public void onProgress(int progress)
	{
		CBMenuManager.markChange(element, true);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanvelix.cbframework.templatemanager.CBTemplateManager.TemplateUpdateListener#onStart()
	 */
	@Override
	public void onStart()
	{
		CBMenuManager.markChange(element, true, true);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanvelix.cbframework.templatemanager.CBTemplateManager.TemplateUpdateListener#onSuccess()
	 */
	@Override
	public void onSuccess()
	{
		// The update mark is removed before the change is flagged, so the element no longer
		// carries it when the change is reported.
		element.remove(CBMenuManager.updateMarkAttr);
		CBMenuManager.markChange(element, true);

	}
}
