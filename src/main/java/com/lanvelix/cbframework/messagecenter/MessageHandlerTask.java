/*
 * Wraps a Message so the thread pool calls the center handler's handleMessage directly on a worker
 * thread. doTask always returns true.
 */
package com.lanvelix.cbframework.messagecenter;

import android.os.Message;

import com.lanvelix.cbframework.taskexecutor.CBTask;

class MessageHandlerTask extends CBTask
{
	private final Message message;

	MessageHandlerTask(Message message)
	{
		super();
		this.message = message;
	}

	public Boolean handleMessage()
	{
		CBMessageCenter.handler.handleMessage(message);
		return true;
	}

	@Override
	public Object doTask()
	{
		return handleMessage();
	}

}
