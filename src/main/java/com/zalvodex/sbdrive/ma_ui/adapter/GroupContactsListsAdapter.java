/*
 * Binds a list of Groups to rows that show each group's name and two icons chosen by the group's
 * block type id. Rows are recycled through a ViewHolder kept in the view's tag. The list is held
 * by reference and read on every call, so the adapter always reflects its current contents.
 */
package com.zalvodex.sbdrive.ma_ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.Groups;

import java.util.ArrayList;

public class GroupContactsListsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Each element supplies the group name and the block type id that picks its icons.
     */
    private ArrayList<Groups> mGroupsList;

    public GroupContactsListsAdapter(Context c, ArrayList<Groups> groupslist) {
        this.mContext = c;
        this.mGroupsList = groupslist;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mGroupsList.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return mGroupsList.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so an id names a slot in the list, not a group.
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up once, when a row is first inflated. A recycled row takes the
        // cached holder back from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.raw_group_contact_list_item, null);
            holder = new ViewHolder();
            holder.textviewName =
                    (TextView)convertView.findViewById(R.id.tV_group_name);
            holder.imageviewBlock =
                    (ImageView)convertView.findViewById(R.id.imgV_blockimage);
            holder.imageviewGroup =
                    (ImageView)convertView.findViewById(R.id.imgV_group_image);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating an empty string turns the name into a String for setText.
        holder.textviewName.setText(mGroupsList.get(position).getmGroupName() + "");

        // The block type id is compared against four ApplicationGlobFile constants.
        int block_type = mGroupsList.get(position).getmBlockTypeId();

        // Each matching check sets both images together: imageviewGroup gets the group-style icon
        // and imageviewBlock the smaller action icon, so the pair always comes from the same block
        // type.
        if (block_type == ApplicationGlobFile.ALLOW) {
            holder.imageviewGroup.setImageResource(R.drawable.ic_group_answer_it);
            holder.imageviewBlock.setImageResource(R.drawable.ic_answerit);
        }

        if (block_type == ApplicationGlobFile.MUTE) {
            holder.imageviewGroup.setImageResource(R.drawable.ic_group_mute_it);
            holder.imageviewBlock.setImageResource(R.drawable.ic_muteit);
        }

        if (block_type == ApplicationGlobFile.AUTO_REPLAY_WITH_MESSAGE) {
            holder.imageviewGroup.setImageResource(R.drawable.ic_group_autoreply);
            holder.imageviewBlock.setImageResource(R.drawable.ic_autoreply_with_message);
        }


        if (block_type == ApplicationGlobFile.HUNG_UP) {
            holder.imageviewGroup.setImageResource(R.drawable.ic_group_hang_up);
            holder.imageviewBlock.setImageResource(R.drawable.ic_hang_up);
        }

        return convertView;
    }

    /**
     * Holds the name text and the two icons of one row, found once per inflated view.
     */
    public class ViewHolder {
        TextView textviewName;
        ImageView imageviewGroup;
        ImageView imageviewBlock;
    }
}
