/*
 * A menu entry that is either a filter with a label, which sets hasFilter to true, or a label with
 * an integer code, which leaves filter null. Check hasFilter before using filter.
 */
package com.telmelix.pixel.effect.photo.editor.item;

import com.telmelix.pixel.effect.photo.editor.filter.AbstractFilter;

public class EffectItem {
    public boolean hasFilter = false;
    public AbstractFilter filter;
    public String label;
    public int code;

    public EffectItem(AbstractFilter filter, String label){
        this.filter = filter;
        this.label = label;
        this.hasFilter = true;
    }

    public EffectItem(String label, int code){
        this.label = label;
        this.code = code;
        this.hasFilter = false;
    }
}
