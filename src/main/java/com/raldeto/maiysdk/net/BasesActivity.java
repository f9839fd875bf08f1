package com.raldeto.maiysdk.net;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the SDK's screens: the subclass sets its content in createContentView and finds its
 * views in initView. A screen that hosts fragments keeps them as a stack in the container "fl".
 */
public abstract class BasesActivity extends FragmentActivity {
    protected Context mContext;
    FragmentTransaction transaction;
    protected List<Fragment> mListFragment = new ArrayList<>();

    protected abstract void createContentView(Bundle savedInstanceState);

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        createContentView(savedInstanceState);
        initView();
    }

    /** Sets the window's opacity, 0 making it invisible. */
    public void displayWindow(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * 添加fragment
     *
     * @param fragment
     */
    public void addFragment(Fragment fragment) {
        hideFragments();
        transaction = getSupportFragmentManager().beginTransaction();
        // mListFragment must already hold at least one fragment, or get(size - 1) throws.
        transaction.hide(mListFragment.get(mListFragment.size() - 1));
        transaction.add(ResourceUtil.getId(this, "fl"), fragment);
        transaction.commit();
        mListFragment.add(fragment);
    }

    /**
     * 删除最上层的fragment
     */
    public void removeLastFragment() {
        hideFragments();
        transaction = getSupportFragmentManager().beginTransaction();
        // Needs at least two fragments in the list. The one below the top is shown again.
        transaction.hide(mListFragment.get(mListFragment.size() - 1));
        transaction.show(mListFragment.get(mListFragment.size() - 2)).commit();
        transaction.remove(mListFragment.get(mListFragment.size() - 1));
        mListFragment.remove(mListFragment.size() - 1);
    }

    /**
     * 隐藏所有fragment
     */
    private void hideFragments() {
        for (Fragment child : mListFragment) {
            // Each fragment is hidden in its own committed transaction.
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(child).commit();
        }
    }
}
