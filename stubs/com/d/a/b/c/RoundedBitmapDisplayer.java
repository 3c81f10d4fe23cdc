package com.d.a.b.c;

/**
 * Stand-in for a repackaged image-loading library's rounded-corner displayer: it keeps the radius
 * it is given, in pixels.
 */
public class RoundedBitmapDisplayer {

    private final int radius;

    public RoundedBitmapDisplayer(int radius) {
        this.radius = radius;
    }
}
