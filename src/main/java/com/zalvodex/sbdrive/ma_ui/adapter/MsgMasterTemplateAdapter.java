/*
 * Shows message templates as a list with one TextView per row, filled from each Template's text.
 * The two constructors differ only in the row layout. Calling the three-argument one selects
 * raw_template_list_item whatever the boolean is, so both layouts need a view with id tV_template.
 */
package com.zalvodex.sbdrive.ma_ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.Template;

import java.util.ArrayList;

public class MsgMasterTemplateAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Template> mTemplateList;
    /**
     * Layout resource inflated for each new row, fixed by the constructor.
     */
    private int rowTemplate;

    public MsgMasterTemplateAdapter(Context c, ArrayList<Template> mList) {
        mContext = c;
        mTemplateList = mList;
        mInflater = LayoutInflater.from(mContext);
        rowTemplate = R.layout.raw_msg_template_list_item;
    }

    public MsgMasterTemplateAdapter(Context c, ArrayList<Template> mList, boolean flag) {
        mContext = c;
        mTemplateList = mList;
        mInflater = LayoutInflater.from(mContext);
        rowTemplate = R.layout.raw_template_list_item;
    }

    public int getCount() {
        return mTemplateList.size();
    }

    public Object getItem(int position) {
        return mTemplateList.get(position);
    }

    public long getItemId(int position) {
        // Positions serve as ids, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // New rows cache their TextView in a ViewHolder tag; recycled rows read it back.
            convertView = mInflater.inflate(rowTemplate, null);
            holder = new ViewHolder();
            holder.textTemplate = (TextView) convertView.findViewById(R.id.tV_template);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textTemplate.setText(mTemplateList.get(position).getText() + "");
        return convertView;
    }

    public class ViewHolder {
        TextView textTemplate;
    }
}
