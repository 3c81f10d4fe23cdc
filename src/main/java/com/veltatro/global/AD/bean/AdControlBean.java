/*
 * Per-placement ad control: a disabled flag fixed at construction from config, plus a started flag
 * and a show counter that callers update.
 */
package com.veltatro.global.AD.bean;

public class AdControlBean {

    private final boolean disabled;
    private boolean started;
    private int showCount;

    public AdControlBean(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void recordShow() {
        showCount++;
    }
}
