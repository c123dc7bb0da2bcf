/*
 * A dialog that displays one gift code and copies it on request. Builder.show creates it with the
 * dialog style resolved by name and shows it. onCreate then inflates the layout, sizes the window,
 * and binds the code text and the copy button. onClick copies the code, shows a toast and
 * dismisses the dialog.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;
import com.seldenix.android.game.util.ToastUtil;

/**
 * Shows a gift redeem code from the user center; its button copies the code and closes.
 */
public class GiftCodeDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;
    private String mGiftCode = null;

    public GiftCodeDialog(Context context, int theme, String giftCode) {
        super(context, theme);

        mContext = context;
        mGiftCode = giftCode;
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name at run time through DynamicResource, so the clicked
        // view's id is compared with that lookup rather than with a generated R constant.
        if (v.getId() == DynamicResource.id(mContext, "btnCopy")) {
            FloaterActivity.copyText(mContext, mGiftCode);
            ToastUtil.getInstance().show(mContext, "礼包码复制成功");
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(mContext).inflate(
                DynamicResource.layout(mContext, "xsdk_dialog_gift_code"), null));

        // Centers the window and fixes its width at 220 dp, which ScreenUtil converts to pixels
        // for this context.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.dip2px(mContext, 220);
        getWindow().setAttributes(params);

        ((TextView) findViewById(DynamicResource.id(mContext, "tvGiftCode"))).setText(mGiftCode);
        findViewById(DynamicResource.id(mContext, "btnCopy")).setOnClickListener(this);
    }

    public static class Builder {

        private Context mContext;
        private String mGiftCode;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setGiftCode(String giftCode) {
            mGiftCode = giftCode;
            return this;
        }

        /**
         * Builds and shows the dialog in one call; a null gift code passes straight through to the
         * TextView.
         */
        public GiftCodeDialog show() {
            GiftCodeDialog dialog = new GiftCodeDialog(mContext,
                    DynamicResource.style(mContext, "xsdk_dialog_custom_style"), mGiftCode);
            dialog.show();
            return dialog;
        }
    }
}
