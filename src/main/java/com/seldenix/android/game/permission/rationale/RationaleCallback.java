/*
 * Lets a rationale prompt either continue or abandon a permission request.
 */
package com.seldenix.android.game.permission.rationale;

import com.seldenix.android.game.base.annotation.KeepIt;

public interface RationaleCallback {

    @KeepIt
    void proceed();

    @KeepIt
    void cancel();
}
