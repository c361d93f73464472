/*
 * Stand-in for the mediation SDK's ad agent (com.velvovik.mediation), its maker's code, which is
 * not fetched. The host, the example or a test, starts an agent with initialize, giving it a
 * context and a listener; the agent's main-thread work runs on the main thread, what a request
 * throws becomes a load failure, and each event the agent reports goes to the listener.
 */
package com.velvovik.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class MediationAgent {
    private final String placementId;
    private Context context;
    private EventListener listener;
    private boolean cached;
    private boolean waitForPayments;
    private boolean showWithoutNetwork = true;

    public MediationAgent(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The host's own call: hands the agent its context and listener, then creates it.
     */
    public final void initialize(Context context, EventListener listener) {
        this.context = context;
        this.listener = listener;
        create();
    }

    public String getPlacementId() {
        return placementId;
    }

    public Context getContext() {
        return context;
    }

    public void setWaitForPayments(boolean waitForPayments) {
        this.waitForPayments = waitForPayments;
    }

    public void setShowWithoutNetwork(boolean showWithoutNetwork) {
        this.showWithoutNetwork = showWithoutNetwork;
    }

    public void create() {
    }

    public abstract void requestAd();

    public abstract void showAd(Activity activity);

    protected abstract void onRequestMainThread();

    protected final void requestMainThread() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                onRequestMainThread();
            } catch (Throwable t) {
                onAdFailedToLoad(t.toString(), 0);
            }
        });
    }

    protected final void destroyMainThread(Object target) {
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> onDestroyMainThread(target));
        }
    }

    protected void onDestroyMainThread(Object target) {
    }

    public boolean isAdCached() {
        return cached;
    }

    public void disposeAd() {
        cached = false;
    }

    public void warning(String message) {
        Log.w("MediationAgent", placementId + ": " + message);
    }

    public void onAdLoaded() {
        cached = true;
        report("loaded");
    }

    public void onAdFailedToLoad(int error) {
        onAdFailedToLoad(null, error);
    }

    public void onAdFailedToLoad(String message, int error) {
        cached = false;
        report("failed to load: " + error + (message != null ? " " + message : ""));
    }

    public void onAdRevenuePaid(double revenue, int precision) {
        report("revenue paid: " + revenue);
    }

    public void onAdRevenuePaid() {
        report("revenue paid");
    }

    public void onAdNotReadyToShow() {
        report("not ready");
    }

    public void onAdFailedToShow(Throwable error) {
        report("failed to show: " + error.getMessage());
    }

    public void onAdClosed() {
        report("closed");
    }

    public void onAdCompleted() {
        report("completed");
    }

    private void report(String event) {
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    public interface EventListener {
        void onEvent(String event);
    }
}
