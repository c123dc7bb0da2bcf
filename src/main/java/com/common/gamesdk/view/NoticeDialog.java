/*
 * DialogFragment that shows a web page in a WebView, with a close button. The caller gets it from
 * newInstance, sets the callback and shows it. The WebView loads the url argument when the view is
 * created.
 */
package com.common.gamesdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.gamesdk.common.utils_base.callback.CallBackListener;
import com.seldenix.android.game.util.DynamicResource;

/**
 * 初始化公告：显示参数 url 的页面；返回键交给回调("call_channel_exit")由游戏弹出退出框
 */
public class NoticeDialog extends DialogFragment {
    private CallBackListener callback;

    /**
     * @return 公告对话框；已有公告在显示或页面正在关闭时为 null
     */
    public static NoticeDialog newInstance(Activity activity, FragmentManager fragmentManager, Bundle bundle) {
        // The duplicate check looks up the class name as a fragment tag, so it finds only a dialog
        // that was shown under that tag.
        if (activity.isFinishing() || fragmentManager.findFragmentByTag(NoticeDialog.class.getName()) != null) {
            return null;
        }
        NoticeDialog dialog = new NoticeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCallback(CallBackListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        View view = inflater.inflate(DynamicResource.layout(context, "xsdk_dialog_notice"), container, false);
        ((WebView) view.findViewById(DynamicResource.id(context, "wvNotice"))).loadUrl(getArguments().getString("url"));
        view.findViewById(DynamicResource.id(context, "btnNoticeClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses the dialog; the callback is not told.
                dismiss();
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Other keys return false and get the dialog's normal handling.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // The callback fires only on key release, so one back press reports once.
                // Returning true for both press and release stops the back key from closing the
                // dialog. With no callback set, back does nothing.
                if (event.getAction() == KeyEvent.ACTION_UP && callback != null) {
                    callback.onSuccess("call_channel_exit");
                }
                return true;
            }
        });
        return view;
    }
}
