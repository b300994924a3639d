/*
 * Shows a user logo in an ImageView through Glide and uses a TextView holding the last two
 * characters of the nickname when there is no logo URL or the load fails. A Glide listener toggles
 * the TextView, hiding it once the image arrives and filling it in on failure.
 */
package com.ixbero.rtc.util;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class LogoUtil {

    public static void setLogo(Context context, String logo, String nickName, final TextView tvNullLogo, ImageView ivLogo) {
        // If either view is missing, the method returns without loading anything or changing any
        // text.
        if (tvNullLogo == null || ivLogo == null) {
            return;
        }
        // For example, a nickname of "Alexander" gives "er". A one-character name is shown whole,
        // and a null or empty name shows empty text.
        String last2Name = "";
        if (TextUtils.isEmpty(nickName)) {
            last2Name = "";
        } else {
            if (nickName.length() >= 2) {
                last2Name = nickName.substring(nickName.length() - 2);
            } else {
                last2Name = nickName;
            }
        }
        // With no logo, ivLogo is left untouched, so whatever image it already holds stays beneath
        // the visible text.
        if (TextUtils.isEmpty(logo)) {
            tvNullLogo.setVisibility(View.VISIBLE);
            tvNullLogo.setText(last2Name);
        } else {
            final String finalLast2Name = last2Name;
            Glide.with(context).load(logo).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    tvNullLogo.setVisibility(View.VISIBLE);
                    tvNullLogo.setText(finalLast2Name);
                    // Returning false lets Glide continue its normal failure handling on ivLogo.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // INVISIBLE rather than GONE keeps the text view's layout space, and its old
                    // text stays set but hidden.
                    tvNullLogo.setVisibility(View.INVISIBLE);
                    return false;
                }
            }).into(ivLogo);
        }
    }
}
