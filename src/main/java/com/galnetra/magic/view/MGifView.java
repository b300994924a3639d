/*
 * A media view whose constructor tags it with the GIF view type.
 */
package com.galnetra.magic.view;

/**
 * gif view
 */

public class MGifView extends MMediaView {
    public MGifView(){
        type = MagicViewType.GIF;
    }
}
