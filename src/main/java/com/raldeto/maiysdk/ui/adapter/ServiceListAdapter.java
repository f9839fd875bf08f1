package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends BaseAdapter{
    private List<KefuInfo.InfoBean> mDatas = new ArrayList<>();
    private Context context;

    public ServiceListAdapter(Context context, List<KefuInfo.InfoBean> mDatas) {
        super(context);
        this.mDatas = mDatas;
        this.context = context;
    }

    /**
     * Also drops the entry from mDatas, which getCount and getView read, then redraws. The index
     * must be in range, or List.remove throws IndexOutOfBoundsException.
     */
    @Override
    public void removeItem(int index) {
        super.removeItem(index);
        mDatas.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Empties mDatas and redraws, which leaves getCount at zero.
     */
    @Override
    public void clearData() {
        super.clearData();
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(context,"ml_item_service"), null);
            holder.initView(convertView);         //获取控件ID(必要)
            convertView.setTag(holder);           //设置tag(必要)
        } else {
            holder = ((Holder) convertView.getTag());
        }

        // The item is captured as final so the click listener below acts on the entry bound to
        // this row.
        final KefuInfo.InfoBean item = mDatas.get(position);
        holder.tv_name.setText(item.getName());  //客服名称
        holder.tv_value.setText(item.getBtn());  //客服内容

        // A new listener is set on every bind and replaces the one on a recycled row, so a tap
        // always acts on the item currently shown at this position.
        holder.rl_email_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching on a String throws NullPointerException if getType returns null.
                switch (item.getType()) {
                    case "email":
                        //发送邮件
                        Util.openMail(context, item.getValue());
                        break;
                    case "wechat":
                        //复制到剪切板并打开微信
                        StringUtil.copyContents(context, item.getValue(), "已复制到剪切板");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("weixin://");
                        intent.setData(uri);
                        context.startActivity(intent);
                        break;
                    case "fb":
                        Intent fbIntent = new Intent(Intent.ACTION_VIEW);
                        fbIntent.setData(Uri.parse(item.getValue()));
                        context.startActivity(fbIntent);
                        break;
                    // Types not listed above act only when isIs_jump is true. Otherwise the tap
                    // does nothing.
                    default:
                        if (item.isIs_jump()) {
                            Intent jumpIntent = new Intent();
                            jumpIntent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(item.getValue());
                            jumpIntent.setData(content_url);
                            context.startActivity(jumpIntent);
                        }
                        break;
                }
            }
        });

        return convertView;
    }


    class Holder {
        private TextView tv_value;  //客服内容
        private TextView tv_name;   //客服名称
        private RelativeLayout rl_email_kefu;       //点击区域

        void initView(View v){
            tv_value = v.findViewById(ResourceUtil.getId(context,"tv_value"));
            tv_name = v.findViewById(ResourceUtil.getId(context,"tv_name"));
            rl_email_kefu = v.findViewById(ResourceUtil.getId(context,"rl_email_kefu"));
        }
    }

}
