/*
 * An exit confirmation dialog with continue and exit buttons, whose style, layout and view ids are
 * resolved by name at run time. The factory picks the style, and onCreate inflates the layout,
 * centers and sizes the window and wires both buttons. Each tap goes to the optional listener
 * without closing the dialog.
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

import com.seldenix.android.game.helper.ImmersiveMode;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

public class ExitConfirmDialog extends Dialog implements View.OnClickListener {

    private LayoutInflater mInflater = null;
    private Context mContext = null;

    private ExitConfirmDialogListener mListener = null;

    private Button mBtnContinue = null;
    private Button mBtnExit = null;

    public static ExitConfirmDialog createExitConfirmDialog(Context context,
            ExitConfirmDialogListener listener) {
        // The style is looked up by its resource name, so the caller needs no compiled resource
        // id.
        int style = DynamicResource.style(context, "xsdk_dialog_exit_style");
        return new ExitConfirmDialog(context, style, listener);
    }

    public ExitConfirmDialog(Context context, int theme, ExitConfirmDialogListener listener) {
        super(context, theme);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    public interface ExitConfirmDialogListener {
        public void onContinue();

        public void onExit();
    }

    @Override
    public void onClick(View v) {
        // Ids are compared after resolving them by name; a click from any other view is ignored.
        if (v.getId() == DynamicResource.id(mContext, "btnContinue")) {
            if (mListener != null) {
                mListener.onContinue();
            }
        } else if (v.getId() == DynamicResource.id(mContext, "btnExit")) {
            if (mListener != null) {
                mListener.onExit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mInflater.inflate(
                DynamicResource.layout(mContext, "xsdk_dialog_exit_confirm"), null));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Fixed 220 dp width converted to pixels, with the window centered on the screen.
        params.width = ScreenUtil.dip2px(mContext, 220);
        getWindow().setAttributes(params);

        mBtnContinue = (Button) findViewById(DynamicResource.id(mContext, "btnContinue"));
        mBtnExit = (Button) findViewById(DynamicResource.id(mContext, "btnExit"));
        mBtnContinue.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The window stays non-focusable while it is added, then immersive flags are applied to
        // its decor view, and only then is focus allowed again.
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
