package com.galnetra.magic.liveModule

/**
 * Intent extras that open LivePushActivity for a live or a meeting.
 */
val KEY_ORIENTATION = "key_orientation"
/**
 * The sender and the receiving Activity must use these exact key strings.
 */
val KEY_PUSH_URL = "key_push_url"
val KEY_ID = "key_id"
val KEY_MEET_FLAG = "key_meet_flag"
