package com.infrastructure.widget.picker;

/** The wheel picker's text for an item. */
public final class WheelView {
    private WheelView() {
    }

    public interface IWheelData2Text<T> {
        String toText(T data);
    }
}
