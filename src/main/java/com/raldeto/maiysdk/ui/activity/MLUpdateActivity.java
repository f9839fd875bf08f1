/*
 * Acts as a version gate before login: it hides the float ball, asks Adjust for the Google
 * advertising id, and requests version info in the same step. When no update is needed, or no info
 * comes back, it opens MLLoginActivity and finishes. Otherwise it shows an update dialog, and
 * closing that dialog in any way leads to login as well. The dialog's update button sends
 * Google-channel builds to the store listing and all other builds to the server's URL. The back
 * key is blocked in both onKeyDown and onBackPressed.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.VersionInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

public class MLUpdateActivity extends BasesActivity {

    private Button ensure_btn;

    MaiySDKManager maiySDKManager;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_update"));
    }

    @Override
    public void initView() {
        maiySDKManager = MaiySDKManager.getInstance(this);
        maiySDKManager.hideFloatball();

        // The id arrives through a callback, and updateApp runs right after without waiting for
        // it.
        Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                Log.w("Adjust-mfp", "gps_adid：" + googleAdId);
                // Only a non-null id that is not the literal text "null" replaces
                // Constants.GPS_ADID.
                if (googleAdId != null && !googleAdId.equals("null")) {
                    Constants.GPS_ADID = googleAdId;
                }
            }
        });
        updateApp();
    }

    /**
     * This is the only way out to login; it is reached when no update is needed, when the info is
     * null, and when the dialog is dismissed.
     */
    private void initEvent() {
        startActivity(new Intent(this, MLLoginActivity.class));
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        maiySDKManager.isOpen = true;
    }

    /**
     * 当屏幕旋转时调用此方法
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 判断当前屏幕方向
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_PORTRAIT));
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {
    }

    // 获取新版本号
    boolean updateRequested = false;

    private void updateApp() {
        // updateRequested makes the request run at most once per instance. It is never reset.
        if (!updateRequested){
            updateRequested = true;
            DataRequestUtil.getInstance(mContext).updateApp(new ObjectCallBack() {
                @Override
                public void getCallBack(Object object) {
                    updateRequested = true;
                    VersionInfo versionInfo = (VersionInfo) object;
                    // A null result is treated the same as no update.
                    if (versionInfo != null) {
                        if (versionInfo.isUpdate()) {
                            showUpdateAppView(versionInfo);
                        } else { // 如果服务器端返回不需要升级，直接执行初始化流程
                            initEvent();
                        }
                    }else {
                        initEvent();
                    }
                }
            });
        }
    }

    private void showUpdateAppView(final VersionInfo versionInfo) {
        // The dialog is shown first, so the custom view placed on its window replaces the content
        // AlertDialog installs when it is shown.
        final AlertDialog dialog = new AlertDialog.Builder(this, ResourceUtil.getStyleId(this, "Dialog")).create();
        dialog.show();
        View view = View.inflate(this, ResourceUtil.getLayoutId(this, "ml_dialog_update_app"), null);
        dialog.getWindow().setContentView(view);
        // A forced update cannot be cancelled by back or by tapping outside.
        dialog.setCancelable(!versionInfo.isForce());
        // The width is 310 dp in pixels, for example 620 px at density 2; the height wraps the
        // content.
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310), LinearLayout.LayoutParams.WRAP_CONTENT); // 设置dialog在屏幕中的大小
        TextView content_text = view.findViewById(ResourceUtil.getId(this, "content_text"));
        Button no_btn = view.findViewById(ResourceUtil.getId(this, "no_btn"));
        LinearLayout ll_btn = view.findViewById(ResourceUtil.getId(this, "ll_btn"));
        ensure_btn = view.findViewById(ResourceUtil.getId(this, "ensure_btn"));
        // Hiding the later button for forced updates leaves only the update action, which never
        // dismisses the dialog.
        if (versionInfo.isForce()) {
            no_btn.setVisibility(View.GONE);
        } else {
            no_btn.setVisibility(View.VISIBLE);
        }
        // The content is rendered as HTML; when it is empty, the text view is removed from the
        // layout.
        if (!TextUtils.isEmpty(versionInfo.getContent())) {
            content_text.setText(Html.fromHtml(versionInfo.getContent()));
        } else {
            content_text.setVisibility(View.GONE);
        }
        // Every dismissal, from the later button or from a cancel, continues to login.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initEvent();
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 稍候更新
                dialog.dismiss();
            }
        });
        ensure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止点击过快
                if (!ClickUtils.isFastClick())
                    return;
                String channel = Util.getChannel(mContext);
                // Google-channel builds open the store listing through Util.launchAppDetail; any
                // other channel opens the server's download URL in a view intent.
                if (Constants.isGoogleChannel(channel)) {
                    Util.launchAppDetail(mContext, "com.android.vending");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(versionInfo.getUrl()));
                    startActivity(intent);
                }
            }
        });
    }

}
