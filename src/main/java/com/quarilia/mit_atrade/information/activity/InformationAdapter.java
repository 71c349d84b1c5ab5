/*
 * Renders each article map in the list as an infor_item row showing its TITLE and TIME. Recycled
 * rows are reused through a ViewHolder kept in the view's tag.
 */
package com.quarilia.mit_atrade.information.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;

import java.util.ArrayList;
import java.util.Map;

public final class InformationAdapter extends BaseListAdapter {

    public InformationAdapter(final Activity activity, final ArrayList items) {
        super(activity, items);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        View result = convertView;
        // A new row is inflated only when there is none to recycle. Its two TextViews are cached
        // in the tag so later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            result = ((Activity) context).getLayoutInflater().inflate(R.layout.infor_item, null);
            holder.titleView = (TextView) result.findViewById(R.id.infor_item_tv_title);
            holder.timeView = (TextView) result.findViewById(R.id.infor_item_tv_time);
            result.setTag(holder);
        } else {
            holder = (ViewHolder) result.getTag();
        }
        // Entries are maps from the article list response; a null entry leaves the row as it was.
        Map<String, Object> item = (Map<String, Object>) items.get(position);
        if (item != null) {
            // Each text is set only when MapUtils.hasNonEmptyString passes for its key; otherwise
            // the view keeps whatever text it already had.
            if (MapUtils.hasNonEmptyString(item, "TITLE")) {
                holder.titleView.setText((CharSequence) item.get("TITLE"));
            }
            if (MapUtils.hasNonEmptyString(item, "TIME")) {
                holder.timeView.setText((CharSequence) item.get("TIME"));
            }
        }
        return result;
    }

    private final static class ViewHolder {
        TextView titleView;
        TextView timeView;
    }
}
