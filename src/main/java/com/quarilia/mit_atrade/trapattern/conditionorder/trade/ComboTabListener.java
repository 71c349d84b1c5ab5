/*
 * Maps a newly checked radio button to a tab index and replaces the child container's content with
 * a new fragment for that tab.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;

import com.quarilia.mit_atrade.E239.R;

final class ComboTabListener implements CompoundButton.OnCheckedChangeListener {

	final ComboTabFragment owner;

	ComboTabListener(ComboTabFragment comboTabFragment) {
		this.owner = comboTabFragment;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Unchecked events are ignored, so each switch replaces the fragment once, for the button
		// that became checked.
		if (isChecked) {

			switch (buttonView.getId()) {
			case R.id.xg_combo_bt_my:
				// 我的套餐
				owner.tabIndex = 0;
				break;
			case R.id.xg_combo_bt_do:
				// 申请套餐
				owner.tabIndex = 1;
				break;
			}
			
			// An unrecognized button id leaves tabIndex unchanged, and the fragment for that index
			// is still rebuilt.
			FragmentManager fm = owner.getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			switch (owner.tabIndex) {
			
			case 0:
				// 我的套餐
				owner.currentFragment = new ComboMyFragment();
				break;
			case 1:
				// 申请套餐
				owner.currentFragment = new ComboDoFragment();
				break;
			}
			// A new instance on every switch means the chosen tab runs its queries again in its
			// own onActivityCreated.
			ft.replace(R.id.xg_combo_fragment_container, owner.currentFragment).commit();
		}
	}

}
