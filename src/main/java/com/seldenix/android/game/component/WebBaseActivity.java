package com.seldenix.android.game.component;

import android.app.Activity;

/**
 * Base of the SDK's web page activities. The pages keep their look in their own classes and in
 * the manifest's theme.
 */
public class WebBaseActivity extends Activity {
}
