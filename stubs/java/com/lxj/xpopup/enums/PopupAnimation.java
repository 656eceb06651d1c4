package com.lxj.xpopup.enums;

/** Stand-in for XPopup's animation enum: popups here show without animation. */
public enum PopupAnimation {
    /**
     * This is the only value here, while XPopup's enum has many more.
     */
    NoAnimation
}
