package com.veltatro.flags;

/**
 * 功能开关。
 */
public class FeatureFlags {

    /**
     * @return 当前始终为 false。
     */
    public static boolean isEnabled() {
        // Constant false, so every branch gated on this flag stays off.
        return false;
    }
}
