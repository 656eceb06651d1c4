/*
 * Content always matches parent, whatever the inflated params.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.lxj.xpopup.core.BasePopupView;

/** Stand-in for XPopup's full-screen popup: content fills the window. */
public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams contentParams(ViewGroup.LayoutParams inflated) {
        return new FrameLayout.LayoutParams(-1, -1);
    }
}
