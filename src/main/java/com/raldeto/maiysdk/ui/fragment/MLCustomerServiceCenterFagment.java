/*
 * Shows the customer-service contacts in a list once the server answers, and closes itself from
 * its back button. instantiateView sets all three load flags, so BasesFragment runs initView right
 * after inflation. The list stays empty until getKefuInfo's callback sets an adapter over the
 * returned entries.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.adapter.ServiceListAdapter;
import com.raldeto.maiysdk.ui.presenter.BasePresenter;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

/** The server's customer-service contacts; back returns to the fragment below. */
public class MLCustomerServiceCenterFagment extends BasesFragment<BasePresenter> {

    /** type: 0 in the login window, 1 in the user center; both keep their fragments in BasesActivity. */
    public MLCustomerServiceCenterFagment(int type) {
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_customer_service"), container, false);
    }

    @Override
    protected void initView() {
        // Found before the request so that the callback, which may run later, can still reach the
        // list; hence final.
        final ListView lv_service = rootView.findViewById(ResourceUtil.getId(mContext, "lv_service"));
        // Works in either host because both are BasesActivity; it needs a fragment beneath this
        // one, since removeLastFragment reads the second from the top.
        rootView.findViewById(ResourceUtil.getId(mContext, "back_img")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BasesActivity) getActivity()).removeLastFragment();
            }
        });
        DataRequestUtil.getInstance(getActivity()).getKefuInfo(new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                lv_service.setAdapter(new ServiceListAdapter(mContext, ((KefuInfo) object).getInfo()));
            }
        });
    }
}
