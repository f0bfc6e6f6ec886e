/*
 * Abstract Filter that leaves apply for its subclasses to supply.
 */
package com.telmelix.pixel.effect.photo.editor.filter;

public abstract class BaseFilter implements Filter {

}
