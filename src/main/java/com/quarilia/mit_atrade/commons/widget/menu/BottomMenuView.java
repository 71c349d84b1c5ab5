/*
 * A bottom navigation bar that maps button positions to activities. buildBottomMenu inflates the
 * bar, adds one equally wide button per BottomMenuItem and sizes the bar to the screen, and each
 * button's listener calls openMenuItem with its index. openMenuItem starts the activity for that
 * index, or the login activity when the current pattern has no theme; when that activity is
 * already in front, it instead shows a small popup whose rows switch between JQ and OTC modes. The
 * popup is kept in popupWindow so the row listeners can dismiss it.
 */
package com.quarilia.mit_atrade.commons.widget.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velraria.compat.smartbar.SmartBarDetector;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.commons.widget.tabs.BottomMenuConfig;
import com.quarilia.mit_atrade.trapattern.TradePatterns;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;

import java.util.List;

/**
 * <br/>
 * 功能简述:<br/>
 * 		底部菜单视图
 * <br/>
 */
public class BottomMenuView extends LinearLayout {

	/**
	 * Set in the constructor and again in buildBottomMenu; openMenuItem casts it to Activity in
	 * multi-pattern mode.
	 */
	private Context context;
	private List items;
	
	private View bottomBarView;

	private LayoutInflater inflater;
	static final String LOG_TAG = LogUtils.getTag(BottomMenuView.class);
	
    private LinearLayout dialogLayout1;
    private LinearLayout dialogLayout2;
    /**
     * The popup last shown by showQueryMenu or showOtcMenu; the row listeners dismiss it through
     * this field.
     */
    PopupWindow popupWindow;
	
	public BottomMenuView(Context context) {
		super(context);
		
		this.context = context;
	}
	
	/**
	 * <br/>
	 * 功能简述:<br/>
	 * 		构建底部菜单按钮
	 * <br/>
	 */
	@SuppressWarnings("deprecation")
	public final void buildBottomMenu() {
		Context context = getContext();
		inflater = LayoutInflater.from(context);
		// The bar is meant to be child 0, which the sizing code below reads back; a second call
		// adds another bar while getChildAt(0) still returns the first.
		bottomBarView = inflater.inflate(R.layout.widget_bottom, null);
		addView(bottomBarView);
		
		this.context = context;
		
		// findViewById searches the bar just added, so it must come after addView.
		LinearLayout menuGroup = (LinearLayout) findViewById(R.id.bottom_menu_button_group_id);
		menuGroup.setBackgroundResource(R.drawable.bottom_bg);
		LinearLayout.LayoutParams loParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// With a null or empty list no buttons are added, but the bar is still sized below.
		if (null != items && items.size() > 0) {
			
			// The cast binds before the division, so the width comes from integer division, e.g.
			// 1080 / 7 gives 154 and leaves 2 px over.
			loParams.width = (int) ScreenUtil.getScreenWidth() / items.size();
			
			for (int i = 0; i < items.size(); i++) {
				BottomMenuItem temps = (BottomMenuItem) items.get(i);
				
				View currMenu = inflater.inflate(R.layout.widget_bottom_menu, null);
				TextView currTextView = (TextView) currMenu.findViewById(R.id.bottom_menu_template_text_id);
				currTextView.setTextColor(temps.getTextColor());
				currTextView.setText(temps.getTitle());
				
				ImageView currImageView = (ImageView) currMenu.findViewById(R.id.bottom_menu_template_img_id);
				currImageView.setImageResource(temps.getImageRes());
				
				LinearLayout fragmentMenuLL = (LinearLayout) currMenu.findViewById(R.id.bottom_menu_template_button_id);
				fragmentMenuLL.setBackgroundResource(temps.getBackgroundRes());
				
				String title = temps.getTitle();
				
				menuGroup.addView(currMenu);
				
				// The listener captures i, so a tap opens the matching position in
				// BottomMenuConfig's activity list.
				currMenu.setOnClickListener(new BottomMenuItemClickListener(this, title, i));
				
				fragmentMenuLL.setLayoutParams(loParams);

			}
		}
		
		View myView = getChildAt(0);
		ViewGroup.LayoutParams lp = myView.getLayoutParams();
		
		int currentOrientation = getResources().getConfiguration().orientation;

		// Landscape fills the screen; portrait subtracts 124 dp on SmartBar devices and 76 dp
		// otherwise, e.g. 76 dp at density 3 is 228 px, so a 1920 px screen gives 1692; any other
		// orientation leaves the size alone.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
			lp.height = (int) ScreenUtil.getScreenHeight();
			lp.width = (int) ScreenUtil.getScreenWidth();
			myView.setLayoutParams(lp);
		} else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (SmartBarDetector.isSmartBarDevice()) {
				lp.height = (int) ((int) ScreenUtil.getScreenHeight() - ScreenUtil.dpToPx(124f));
			} else {
				lp.height = (int) ((int) ScreenUtil.getScreenHeight() - ScreenUtil.dpToPx(76f));
			}
			lp.width = (int) ScreenUtil.getScreenWidth();
			myView.setLayoutParams(lp);
		}
	}
	
	public final void setItems(List items) {
		this.items = items;
	}
	
	public final void openFirstItem() {
		openMenuItem(0);
	}
	
	public final void openThirdItem() {
		openMenuItem(2);
	}
	
	/**
	 * position indexes BottomMenuConfig.getActivityClasses(), and the last position is the one
	 * equal to the title array length minus one.
	 */
	@SuppressWarnings("unchecked")
	void openMenuItem(int position) {

		// In single-pattern mode no popup is shown; every tap starts an activity with
		// REORDER_TO_FRONT.
		if (TradePatterns.isSinglePattern()) {
			Intent intent = new Intent();
			// The last position goes to login when the current pattern's theme is null, e.g. with
			// four titles position 3 is checked.
			if (position == ATradeApp.config.getWidget().titleArray().length - 1) {
				if (ATradeApp.config.findPatternByName(ATradeApp.pattern.toString()).getTheme() != null) {
					intent.setClass(context, BottomMenuConfig.getActivityClasses()[position]);
				} else {
					intent.setClass(context, AtyLogin.class);
				}
			} else {
				intent.setClass(context, BottomMenuConfig.getActivityClasses()[position]);
			}
			
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
			
		} else {
			// Multi-pattern mode needs context to be an Activity, so its class can be compared
			// with the target.
			Activity currentActivity = (Activity) context;
			
			if (position == ATradeApp.config.getWidget().titleArray().length - 1) {
				// Tapping the button of the activity already shown opens a popup instead: OTC mode
				// gets the OTC menu, any other mode the query menu.
				if (currentActivity.getClass().getName().equals(BottomMenuConfig.getActivityClasses()[position].getName())) {
					if (ATradeApp.pattern.equals(TradeMode.OTC)) {
						showOtcMenu(position);
					} else {
						showQueryMenu(position);
					}
					return;
				}
				// A null theme sends the last position to login instead.
				if (ATradeApp.config.findPatternByName(ATradeApp.pattern.toString()).getTheme() == null) {
					BottomMenuView.startActivity(context, AtyLogin.class);
					return;
				}
			} else {
				if (currentActivity.getClass().getName().equals(BottomMenuConfig.getActivityClasses()[position].getName())) {
					if (ATradeApp.pattern.equals(TradeMode.OTC)) {
						showOtcMenu(position);
					} else {
						showQueryMenu(position);
					}
					return;
				}
			}
			BottomMenuView.startActivity(context, BottomMenuConfig.getActivityClasses()[position]);
		}
	}
	
    /**
     * <br/>
     * 功能简述:<br/>
     * 		查询菜单
     * <br/>
     */
    private void showQueryMenu(int position) {
    	LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	//获取PopupWindow的Layout
		final View dialogView = layoutInflater.inflate(R.layout.querymenu_dialog, null, true);
		//两个主要菜单
		dialogLayout1 = (LinearLayout) dialogView.findViewById(R.id.llytDialog01);
		dialogLayout2 = (LinearLayout) dialogView.findViewById(R.id.llytDialog02);
		//两个主要菜单名称
		final TextView menuTvQuery = (TextView) dialogView.findViewById(R.id.menuTxtView01);
		final TextView menuTvTransfer = (TextView) dialogView.findViewById(R.id.menuTxtView02);
		
		// Both popup rows are labelled from the first two config flags, so that list needs at
		// least two entries.
		menuTvQuery.setText((CharSequence) ATradeApp.config.getFlags().get(0));
		menuTvTransfer.setText((CharSequence) ATradeApp.config.getFlags().get(1));
		
		dialogLayout1.requestFocus();
		// In the query menu the first row only closes the popup and the second switches to OTC
		// mode.
		dialogLayout1.setOnClickListener(new DialogDismissListener(this));
		dialogLayout2.setOnClickListener(new OtcItemClickListener(this, position));
		
		//创建一个PopuWidow对象
		popupWindow = new PopupWindow(dialogView, (int)ScreenUtil.getScreenWidth()/3, LayoutParams.WRAP_CONTENT, true);
		
		// An empty background together with outside-touchable lets a tap outside the popup close
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		
		// Position 0 anchors the popup left, 1 centers it and any other position anchors it right,
		// each 50 dp above the bottom edge.
		switch (position) {
		case 0:
			popupWindow.showAtLocation(dialogView, Gravity.LEFT|Gravity.BOTTOM, 0, ScreenUtil.dpToPxRounded(50f));
			break;

		case 1:
			popupWindow.showAtLocation(dialogView, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, ScreenUtil.dpToPxRounded(50f));
			break;

		default:
			popupWindow.showAtLocation(dialogView, Gravity.RIGHT|Gravity.BOTTOM, 0, ScreenUtil.dpToPxRounded(50f));
			break;
		}
		// 刷新状态
		popupWindow.update();
		
    }
    
	/**
	 * <br/>
	 * 功能简述:<br/>
	 * 		启动Activity
	 * <br/>
	 */
	static void startActivity(Context context, Class activity) {
		Intent intent = new Intent();
		intent.setClass(context, activity);
		// REORDER_TO_FRONT brings an existing instance of the activity forward instead of creating
		// another.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	
    /**
     * <br/>
     * 功能简述:<br/>
     * 		OTC菜单
     * <br/>
     */
    private void showOtcMenu(int position) {
    	LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Same layout steps as showQueryMenu with the row roles swapped: the first row switches to
		// JQ mode and the second closes the popup.
		final View dialogView = layoutInflater.inflate(R.layout.widget_otc_mnue, null, true);
		dialogLayout1 = (LinearLayout) dialogView.findViewById(R.id.llytDialog01);
		dialogLayout2 = (LinearLayout) dialogView.findViewById(R.id.llytDialog02);
		final TextView menuTvQuery = (TextView) dialogView.findViewById(R.id.menuTxtView01);
		final TextView menuTvTransfer = (TextView) dialogView.findViewById(R.id.menuTxtView02);
		
		menuTvQuery.setText((CharSequence) ATradeApp.config.getFlags().get(0));
		menuTvTransfer.setText((CharSequence) ATradeApp.config.getFlags().get(1));
		
		dialogLayout1.requestFocus();
		dialogLayout1.setOnClickListener(new JqItemClickListener(this, position));
		dialogLayout2.setOnClickListener(new DialogCloseListener(this));
		
		//创建一个PopuWidow对象
		popupWindow = new PopupWindow(dialogView, (int) ScreenUtil.getScreenWidth() / 3, LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		switch (position) {
		case 0:
			popupWindow.showAtLocation(dialogView, Gravity.LEFT|Gravity.BOTTOM, 0, (int) ScreenUtil.dpToPx(50f));
			break;

		case 1:
			popupWindow.showAtLocation(dialogView, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, (int) ScreenUtil.dpToPx(50f));
			break;

		default:
			popupWindow.showAtLocation(dialogView, Gravity.RIGHT|Gravity.BOTTOM, 0, (int) ScreenUtil.dpToPx(50f));
			break;
		}
		// 刷新状态
		popupWindow.update();
		
    }

}
