package com.belmerix.launcher3.games;

/** A loaded value for the screens; a null Resource stands for a failed load. */
public class Resource<T> {
    public final T data;

    public Resource(T data) {
        this.data = data;
    }
}
