/*
 * A mutable holder with no checks: unset icon names stay null, and unset sizes and positions stay
 * 0. AssistorView and the move-to-side animation keep and read this object, so changes reach them
 * at their next read.
 */
package com.seldenix.android.game.sdk.floater.parameters;

/**
 * The floating button's look and start place: icon names are drawable resource names, width and
 * height are in dp, start x and y are percentages of the screen and the move threshold is in dp.
 */
public class AssistorViewParameters {

    /**
     * Background given to AssistorView when it is created.
     */
    private String mDefaultIcon;
    /**
     * Background set by AssistorView's no-argument setter, including when a slide is cleared.
     */
    private String mNormalIcon;
    private String mExpandedIcon;
    /**
     * Shown while the button slides over the right edge; the matching B icon replaces it when the
     * slide ends.
     */
    private String mSlideIconRightA;
    private String mSlideIconRightB;
    /**
     * Shown while the button slides over the left edge; the matching B icon replaces it when the
     * slide ends.
     */
    private String mSlideIconLeftA;
    private String mSlideIconLeftB;
    private String mFloatButtonFlashImage;

    /**
     * The slide animation measures half the button from the view's layout width, not from this
     * value.
     */
    private int mWidth;
    private int mHeight;
    private double mStartX;
    private double mStartY;
    private int mMoveThreshold;

    public String getDefaultIcon() {
        return mDefaultIcon;
    }

    public void setDefaultIcon(String icon) {
        mDefaultIcon = icon;
    }

    public String getNormalIcon() {
        return mNormalIcon;
    }

    public void setNormalIcon(String icon) {
        mNormalIcon = icon;
    }

    public void setExpandedIcon(String icon) {
        mExpandedIcon = icon;
    }

    public String getSlideIconRightA() {
        return mSlideIconRightA;
    }

    public void setSlideIconRightA(String icon) {
        mSlideIconRightA = icon;
    }

    public String getSlideIconRightB() {
        return mSlideIconRightB;
    }

    public void setSlideIconRightB(String icon) {
        mSlideIconRightB = icon;
    }

    public String getSlideIconLeftA() {
        return mSlideIconLeftA;
    }

    public void setSlideIconLeftA(String icon) {
        mSlideIconLeftA = icon;
    }

    public String getSlideIconLeftB() {
        return mSlideIconLeftB;
    }

    public void setSlideIconLeftB(String icon) {
        mSlideIconLeftB = icon;
    }

    public String getFloatButtonFlashImage() {
        return mFloatButtonFlashImage;
    }

    public void setFloatButtonFlashImage(String image) {
        mFloatButtonFlashImage = image;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public double getStartX() {
        return mStartX;
    }

    public void setStartX(double startX) {
        mStartX = startX;
    }

    public double getStartY() {
        return mStartY;
    }

    public void setStartY(double startY) {
        mStartY = startY;
    }

    public int getMoveThreshold() {
        return mMoveThreshold;
    }

    public void setMoveThreshold(int moveThreshold) {
        mMoveThreshold = moveThreshold;
    }
}
