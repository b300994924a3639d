/*
 * A media view whose constructor tags it with the PICTURE view type.
 */
package com.galnetra.magic.view;

/**
 * image view
 */

public class MImageView extends MMediaView {

    public MImageView(){
        type = MagicViewType.PICTURE;
    }
}
