/*
 * Gives user ids an admin- or app- prefix unless they already carry one, through a lazily created
 * singleton. When an RtcUserIdGenerator is plugged in, it takes over both the already-generated
 * test and the id creation.
 */
package com.ixbero.rtc.util;

import android.text.TextUtils;

import com.ixbero.rtc.RtcUserIdGenerator;

public class UserIdGenerator {

    public static volatile UserIdGenerator INSTANCE;

    public static final String HEAD_ADMIN = "admin-";
    public static final String HEAD_APP = "app-";

    public static UserIdGenerator getInstance() {
        if (INSTANCE == null) {
            synchronized (UserIdGenerator.class) {
                if(INSTANCE == null) {
                    INSTANCE = new UserIdGenerator();
                }
            }
        }
        return INSTANCE;
    }

    public RtcUserIdGenerator generator;

    public String generate(String userId) {
        // Treats the user as non-admin.
        return generate(userId, false);
    }

    public boolean isGenerated(String userId) {
        if(generator != null) {
            return generator.isGenerated(userId);
        }

        // Without a custom generator, this is true only for a non-empty id that starts with either
        // prefix.
        return  !(TextUtils.isEmpty(userId) || !(userId.startsWith(HEAD_APP) || userId.startsWith(HEAD_ADMIN)));

    }

    /**
     * @param userId    raw user id
     * @param isAdmin   admin flag
     * @return  id
     */
    public String generate(String userId, boolean isAdmin) {
        // The generated check runs first, so an id that already has a prefix is returned
        // unchanged. For example, "app-42" stays as it is, while "42" with isAdmin set becomes
        // "admin-42".
        if(isGenerated(userId)) {
            return userId;
        } else if(generator != null) {
            return generator.generate(userId, isAdmin);
        } else {
            return (isAdmin ? HEAD_ADMIN : HEAD_APP) + userId;
        }
    }

    public void setGenerator(RtcUserIdGenerator generator) {
        this.generator = generator;
    }
}
