package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for XPopup's popup base class: shows its content over the activity's window (so it is drawn with
 * it), dismisses on an outside touch or the back key when allowed, and calls the lifecycle hooks.
 */
public abstract class BasePopupView extends FrameLayout {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean destroyOnDismiss = true;
    private View content;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    /** How the content sits in the window: centred here, full screen in FullScreenPopupView. */
    protected FrameLayout.LayoutParams contentParams(ViewGroup.LayoutParams inflated) {
        int width = getMaxWidth() > 0 ? getMaxWidth() : inflated.width;
        return new FrameLayout.LayoutParams(width, inflated.height, Gravity.CENTER);
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void onDestroy() {
    }

    public View getContentView() {
        return content;
    }

    protected void setContent(View view, ViewGroup.LayoutParams params) {
        content = view;
        content.setClickable(true);
        addView(content, contentParams(params));
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        if (content == null && getImplLayoutId() != 0) {
            View view = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            setContent(view, view.getLayoutParams());
            onCreate();
        }
        setBackgroundColor(hasShadowBg ? 0x80000000 : 0);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) dismiss();
        });
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (dismissOnBackPressed && event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        });
        ViewGroup decor = (ViewGroup) activity(getContext()).getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(-1, -1));
        requestFocus();
        // onShow runs as soon as the view is attached here, while XPopup calls it after the show
        // animation ends.
        onShow();
        return this;
    }

    public void dismiss() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (destroyOnDismiss) onDestroy();
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }
}
