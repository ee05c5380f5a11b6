/*
 * Binds a list of Action items to rows that show each action's name and an icon picked from its
 * id. Rows are reused through a ViewHolder stored as the view's tag. The first row is drawn in a
 * grey hint colour and the rest in black.
 */
package com.zalvodex.sbdrive.ma_ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.Action;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;

import java.util.ArrayList;

public class ActionDataDriveAdapter extends BaseAdapter {

	private final static String tag="ActionsAppAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference and indexed directly, so getCount and getView read
	 * its current size and contents on every call.
	 */
	private ArrayList<Action> actionList;

	public ActionDataDriveAdapter(ArrayList<Action> list, Context c) {
		this.actionList = list;
		this.mContext = c;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return actionList.size();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return actionList.get(position);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so an id names a slot in the list rather than a
		// particular action.
		return position;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to recycle, and its child lookups are
		// cached in the holder so later binds skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_list_app_actions, null);
			holder = new ViewHolder();
			holder.textActionName = (TextView)convertView.findViewById(R.id.tV_action);
			holder.imageAction = (ImageView)convertView.findViewById(R.id.imgV_action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding, such as a missing colour resource, is only logged. The row
		// is still returned and may keep text or an icon from its previous binding.
		try {
			// Every row other than position 0 must be reset to black, because a recycled view may
			// have been the grey hint row.
			if(position == 0) {
				// Hint Color
				holder.textActionName.setTextColor(mContext.getResources().getColor(R.color.settings_light_grey));
			} else {
				holder.textActionName.setTextColor(Color.BLACK);
			}
			holder.textActionName.setText(actionList.get(position).getName());
			setActionIcon(holder.imageAction, actionList.get(position).getId());
		} catch (Exception e) {
			AppLogs.e(tag, "getView Error : "+e.toString());
		}
		return convertView;
	}

	/**
	 * Ids are block types: 0 answer, 1 mute, 2 auto-reply, 3 hang up; any unknown id clears the
	 * image so a recycled view never shows a stale icon.
	 */
	private void  setActionIcon(ImageView im, int actId) {
		switch (actId) {
			case ApplicationGlobFile.ALLOW:
				im.setImageResource(R.drawable.ic_answerit_in_dropdown);
				break;

			case ApplicationGlobFile.MUTE:
				im.setImageResource(R.drawable.ic_mute_it_in_dropdown);
				break;

			case ApplicationGlobFile.AUTO_REPLAY_WITH_MESSAGE:
				im.setImageResource(R.drawable.ic_autoreply_with_message);
				break;

			case ApplicationGlobFile.HUNG_UP:
				im.setImageResource(R.drawable.ic_hang_up_in_dropdown);
				break;

			default:
				im.setImageDrawable(null);
				break;
		}
	}

	public class ViewHolder {
		TextView textActionName;
		ImageView imageAction;
	}
}
