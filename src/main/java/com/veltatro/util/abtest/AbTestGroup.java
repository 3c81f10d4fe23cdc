/*
 * Holds a group number and tests it against an inclusive range: 5 matches 1 to 5.
 */
package com.veltatro.util.abtest;

public class AbTestGroup {

    private final int number;

    public AbTestGroup(int number) {
        this.number = number;
    }

    public boolean matches(int from, int to) {
        return number >= from && number <= to;
    }
}
