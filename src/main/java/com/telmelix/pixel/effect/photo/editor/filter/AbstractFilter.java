/*
 * Abstract filter base that adds nothing to BaseFilter; VignetteFilter extends it.
 */
package com.telmelix.pixel.effect.photo.editor.filter;

public abstract class AbstractFilter extends BaseFilter {

}
