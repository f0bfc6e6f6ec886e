/*
 * Creates an instance of com.b.a.a.a_2 whenever a Preferences is built.
 */
package com.telmelix.pixel.effect.photo.editor.config;

public class Preferences {

    com.b.a.a.a_2 engine = new com.b.a.a.a_2();
}
