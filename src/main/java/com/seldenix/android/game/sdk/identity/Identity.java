/*
 * Builds an identity-verification panel on demand from a layout that DynamicResource looks up by
 * name, and reports user actions to one registered listener. getView inflates the panel on its
 * first call and wires the submit button and the skip text to this object's onClick. onClick then
 * passes the two typed strings, or a skip, to the listener. Clicks that arrive while no listener
 * is set are ignored.
 */
package com.seldenix.android.game.sdk.identity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldenix.android.game.util.DynamicResource;

public class Identity implements View.OnClickListener {

    private Context mContext;

    private View mView;

    private EditText mEtName;

    private EditText mEtIdentity;

    private Button mBtnSubmit;

    private TextView mTvNextTime;

    private OnIdentityListener mListener;

    public interface OnIdentityListener {

        public void onAuthentication(String name, String identity);

        public void onSkip();

    }

    public Identity(final Context context) {
        super();
        this.mContext = context;
    }

    private String getInputIdentity() {
        return mEtIdentity.getText().toString();
    }

    private String getInputName() {
        return mEtName.getText().toString();
    }

    /**
     * The layout must contain etName, etIdentity, btnSubmit and tvNextTime, because views are
     * found by resource name at run time. initEvents has to come after these lookups since it uses
     * the button and the text view.
     */
    private void inflater() {

        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_identity"), null);

        mEtName = (EditText) mView.findViewById(DynamicResource.id(mContext, "etName"));
        mEtIdentity = (EditText) mView.findViewById(DynamicResource.id(mContext, "etIdentity"));
        mBtnSubmit = (Button) mView.findViewById(DynamicResource.id(mContext, "btnSubmit"));
        mTvNextTime = (TextView) mView.findViewById(DynamicResource.id(mContext, "tvNextTime"));

        initEvents();
    }

    private void initEvents() {
        mBtnSubmit.setOnClickListener(this);
        mTvNextTime.setOnClickListener(this);
    }

    public View getView() {
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    @Override
    public void onClick(View v) {

        int viewID = v.getId();
        // Ids are resolved by name again on every click, so they match the ids used in inflater.
        // The input is passed on unchecked, so empty fields arrive as empty strings.
        if (viewID == DynamicResource.id(mContext, "btnSubmit")) {
            if (null != mListener) {
                String name = getInputName();
                String identity = getInputIdentity();
                mListener.onAuthentication(name, identity);
            }
        } else if (viewID == DynamicResource.id(mContext, "tvNextTime")) {
            if (null != mListener) {
                mListener.onSkip();
            }
        }
    }

    public void reset() {

    }

    public void setOnIdentityListener(OnIdentityListener listener) {
        this.mListener = listener;
    }

    /**
     * This only takes effect after getView has inflated the panel. If it is called earlier,
     * mTvNextTime is still null and the request is dropped, not remembered.
     */
    public void setSkip(boolean canSkip) {
        if (null != mTvNextTime) {
            mTvNextTime.setVisibility(canSkip ? View.VISIBLE : View.GONE);
        }
    }

}
