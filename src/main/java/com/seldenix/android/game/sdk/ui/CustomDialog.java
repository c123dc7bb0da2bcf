/*
 * A two-button message dialog whose style, layout and view ids are looked up by name at run time.
 * A caller either uses the factory, which resolves the style, or passes a theme id directly.
 * onCreate inflates the layout, sizes the window and fills in the message and button labels, and
 * taps are forwarded to the optional listener. Neither button dismisses the dialog, so the
 * listener decides what happens next.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.seldenix.android.game.helper.ImmersiveMode;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private String mMessage = null;
    /**
     * Default labels, kept when the caller passes null or an empty string for a button text.
     */
    private String mCancelText = "取消";
    private String mConfirmText = "确认";

    private TextView mTvMessage = null;
    private Button mBtnCancel = null;
    private Button mBtnConfirm = null;

    private LayoutInflater mInflater = null;
    private Context mContext = null;

    private CustomDialogListener mListener = null;

    public static CustomDialog createCustomDialog(Context context, String message,
            String cancelText, String confirmText, CustomDialogListener listener) {
        int style = DynamicResource.style(context, "xsdk_dialog_custom_style");
        return new CustomDialog(context, style, message, cancelText, confirmText, listener);
    }

    public CustomDialog(Context context, int theme, String message, String cancelText,
            String confirmText, CustomDialogListener listener) {
        super(context, theme);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMessage = message;
        // Both an empty and a null label keep the default; for example, passing null for
        // cancelText keeps the default cancel label.
        if (!"".equals(cancelText) && cancelText != null) {
            this.mCancelText = cancelText;
        }
        if (!"".equals(confirmText) && confirmText != null) {
            this.mConfirmText = confirmText;
        }
        mListener = listener;
    }

    public interface CustomDialogListener {
        public void onCancel();

        public void onConfirm();
    }

    /**
     * Valid only after onCreate has found the three views; before that the view fields are still
     * null.
     */
    private void setViewText() {
        mTvMessage.setText(mMessage);
        mBtnCancel.setText(mCancelText);
        mBtnConfirm.setText(mConfirmText);
    }

    @Override
    public void onClick(View v) {
        // Button ids are resolved by name on every click, and a click from any other view does
        // nothing.
        if (v.getId() == DynamicResource.id(mContext, "btnCancel")) {
            if (mListener != null) {
                mListener.onCancel();
            }
        } else if (v.getId() == DynamicResource.id(mContext, "btnConfirm")) {
            if (mListener != null) {
                mListener.onConfirm();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mInflater.inflate(
                DynamicResource.layout(mContext, "xsdk_dialog_custom_dialog"), null));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is fixed at 220 dp, converted to pixels for the current screen density; the
        // height is left to the layout.
        params.width = ScreenUtil.dip2px(mContext, 220);
        getWindow().setAttributes(params);

        mTvMessage = (TextView) findViewById(DynamicResource.id(mContext, "tvMessage"));
        mBtnCancel = (Button) findViewById(DynamicResource.id(mContext, "btnCancel"));
        mBtnConfirm = (Button) findViewById(DynamicResource.id(mContext, "btnConfirm"));
        setViewText();
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The window is made non-focusable before it is added, so showing it does not take focus
        // first. Immersive flags are then applied to its decor view, and after that focus is
        // allowed again; this order must be kept.
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        ImmersiveMode.applyImmersiveFlags(getWindow().getDecorView());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
