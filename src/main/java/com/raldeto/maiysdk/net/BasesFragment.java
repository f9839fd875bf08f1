package com.raldeto.maiysdk.net;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.raldeto.maiysdk.ui.presenter.BasePresenter;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import de.greenrobot.event.EventBus;

/**
 * The base of the SDK's fragments. The presenter named by P (here or in the nearest parent that
 * names it) is made for the fragment with the fragment as its view. instantiateView returns the
 * fragment's view and sets the flags; initView runs once, when the view is prepared, visible and
 * loaded for the first time. A fragment with an onEvent method hears EventBus while it lives.
 */
public abstract class BasesFragment<P extends BasePresenter> extends Fragment {
    public String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected P mPresenter;
    protected View rootView;
    protected boolean isPrepared;
    protected boolean isVisible;
    protected boolean isFirstLoad;

    protected abstract View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Type type = getClass().getGenericSuperclass();
            while (!(type instanceof ParameterizedType)) {
                type = ((Class<?>) type).getGenericSuperclass();
            }
            Class<P> presenter = (Class<P>) ((ParameterizedType) type).getActualTypeArguments()[0];
            mPresenter = presenter.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        mPresenter.attach(getActivity(), this);
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("onEvent")) {
                EventBus.getDefault().register(this);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        rootView = instantiateView(inflater, container, savedInstanceState);
        if (isPrepared && isVisible && isFirstLoad) {
            isFirstLoad = false;
            initView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
