package com.galnetra.network.bean

/**
 * The wrapper of every API answer: {"success": bool, "msg": string, "data": T}.
 */
class ResponseResult<T>(val success: Boolean, val msg: String?, val data: T?)
