package com.d.a.b;

import com.d.a.b.c.RoundedBitmapDisplayer;

/**
 * Stand-in for the display options of a repackaged image-loading library that no registry serves
 * under this name: it keeps what it is given.
 */
public class DisplayImageOptions {

    private final boolean b;
    private final RoundedBitmapDisplayer displayer;

    private DisplayImageOptions(Builder builder) {
        this.b = builder.b;
        this.displayer = builder.displayer;
    }

    public static class Builder {
        private boolean b;
        private RoundedBitmapDisplayer displayer;

        public Builder b(boolean b) {
            this.b = b;
            return this;
        }

        public Builder a(RoundedBitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public DisplayImageOptions a() {
            return new DisplayImageOptions(this);
        }
    }
}
