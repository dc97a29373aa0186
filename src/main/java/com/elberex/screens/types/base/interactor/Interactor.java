package com.elberex.screens.types.base.interactor;

/**
 * The data side of a screen.
 */
public class Interactor {

    public void destroy() {
    }
}
