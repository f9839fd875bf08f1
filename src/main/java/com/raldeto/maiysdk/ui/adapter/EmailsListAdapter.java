/*
 * Shows a list of email strings, one inflated ml_item_emails row per entry. Recycled rows reuse a
 * Holder kept in the view tag, so the child views are looked up by resource name only once per
 * row.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class EmailsListAdapter extends BaseAdapter{

    /**
     * The constructor replaces this with the caller's list and keeps that same reference, so
     * getCount and getView read whatever that list holds at the time.
     */
    private List<String> mList = new ArrayList<>();
    private Context context;

    public EmailsListAdapter(Context context, List<String> mList) {
        super(context);
        this.mList = mList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // child views are cached in a Holder. Otherwise the Holder is taken back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(context,"ml_item_emails"), null);
            holder.initView(convertView);         //获取控件ID(必要)
            convertView.setTag(holder);           //设置tag(必要)
        } else {
            holder = ((Holder) convertView.getTag());
        }

        String email = mList.get(position);

        holder.tv_email.setText(email);

        return convertView;
    }


    class Holder {
        private TextView tv_email;  //邮箱
        private View v_line;       //分割线

        void initView(View v){
            tv_email = v.findViewById(ResourceUtil.getId(context,"tv_email"));
            v_line = v.findViewById(ResourceUtil.getId(context,"v_line"));
        }
    }

}
