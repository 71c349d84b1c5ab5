/*
 * A VisibleHintFragment page that inflates the research layout. onCreate first creates a
 * ResearchHandler bound to this fragment, and onCreateView inflates the page without attaching it
 * to the container. loadData has no statements, so no data is fetched for this page.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.VisibleHintFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

/**
 * 研究资讯Fragment
 */
public class ResearchFragment extends VisibleHintFragment {
	/** 日志输出标志 **/
	private static final String TAG = LogUtils.getTag(ResearchFragment.class);

	/** 定义Handler对象 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建Handler对象
		handler = new ResearchHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tw_info_research, container,
				false);

		// The inherited flags are set only after inflation succeeds, so they never describe a view
		// that does not yet exist.
		initialized = true;
		visible = true;
		return view;
	}

	@Override
	protected final void loadData() {

	}
}
