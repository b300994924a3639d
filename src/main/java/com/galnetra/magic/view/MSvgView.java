/*
 * An MMediaView whose only change is the SVG view type tag.
 */
package com.galnetra.magic.view;

public class MSvgView extends MMediaView{

    public MSvgView() {
        super();
        type = MagicViewType.SVG;
    }
}
