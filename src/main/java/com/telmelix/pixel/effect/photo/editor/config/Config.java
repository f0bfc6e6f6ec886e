/*
 * Holds one private integer, level, which starts at 7.
 */
package com.telmelix.pixel.effect.photo.editor.config;

public class Config {

    private int level = 7;
}
