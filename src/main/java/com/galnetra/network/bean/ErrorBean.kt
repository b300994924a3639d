package com.galnetra.network.bean

/**
 * The JSON body of an HTTP error answer: {"message": string}.
 */
class ErrorBean(val message: String?)
