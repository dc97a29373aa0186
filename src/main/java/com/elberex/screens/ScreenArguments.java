package com.elberex.screens;

import java.io.Serializable;

/**
 * Arguments a screen is opened with. A screen opened without arguments gets a plain instance.
 */
public class ScreenArguments implements Serializable {
}
