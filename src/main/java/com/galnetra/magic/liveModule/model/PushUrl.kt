package com.galnetra.magic.liveModule.model

/**
 * The job's details in the stream status: its show type ("9:16" portrait, "16:9" landscape).
 */
class PushUrl(var showType: String?)
