/*
 * Gives each of three swipe directions an int code, and getFromInt turns a code back into a
 * direction.
 */
package com.dornevan.cctv.view;

public enum SwipyRefreshLayoutDirection {
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private int mValue;

    private SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        // Any unknown code, such as 7, falls back to BOTH.
        return BOTH;
    }
}
