/*
 * Stand-in for the mediation SDK's banner agent (com.velvovik.mediation), its maker's code, which
 * is not fetched: a banner shows through its view, in the size that the host assigns.
 */
package com.velvovik.mediation;

import android.app.Activity;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

public abstract class MediationBannerAgent extends MediationAgent {
    private Size size = new Size(320, 50);

    public MediationBannerAgent(String placementId) {
        super(placementId);
    }

    public abstract View getView();

    public Size getSize() {
        return size;
    }

    /**
     * The host's own call: assigns the banner's size in dp.
     */
    public void setSize(Size size) {
        this.size = size;
    }

    @Override
    public void showAd(Activity activity) {
    }

    protected ViewGroup.LayoutParams createAdaptiveLayout() {
        float density = getContext().getResources().getDisplayMetrics().density;
        return new ViewGroup.LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density));
    }
}
