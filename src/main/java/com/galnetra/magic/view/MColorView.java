/*
 * A media view whose constructor tags it with the COLOR view type.
 */
package com.galnetra.magic.view;

/**
 * color view
 */

public class MColorView extends MMediaView {
    public MColorView(){
        type = MagicViewType.COLOR;
    }
}
