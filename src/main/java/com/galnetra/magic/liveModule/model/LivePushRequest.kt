package com.galnetra.magic.liveModule.model

/**
 * Body of the stop meeting request.
 */
class LivePushRequest(var jobId: Long)
