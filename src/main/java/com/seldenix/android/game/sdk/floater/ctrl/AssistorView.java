/*
 * An ImageView whose background is chosen by drawable resource name and looked up through
 * DynamicResource. It starts on the parameters' default icon, and the no-argument setter switches
 * it to the normal icon.
 */
package com.seldenix.android.game.sdk.floater.ctrl;

import android.content.Context;
import android.widget.ImageView;

import com.seldenix.android.game.sdk.floater.parameters.AssistorViewParameters;
import com.seldenix.android.game.util.DynamicResource;

/**
 * The floating button itself: its background is one of the icons named in its parameters.
 */
public class AssistorView extends ImageView {

    private AssistorViewParameters mParameters;

    public AssistorView(Context context, AssistorViewParameters parameters) {
        super(context);
        mParameters = parameters;
        // The default icon is used only here, and no method shown returns the button to it.
        setNormalBackgroundDrawable(parameters.getDefaultIcon());
    }

    public void setNormalBackgroundDrawable() {
        // Reads mParameters on each call, and that object is kept rather than copied, so a later
        // setNormalIcon takes effect at the next call.
        setNormalBackgroundDrawable(mParameters.getNormalIcon());
    }

    public void setNormalBackgroundDrawable(String icon) {
        setBackgroundDrawable(DynamicResource.getDrawable(getContext(), icon));
    }
}
