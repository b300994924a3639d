/*
 * Empty subclass of the igexin SDK PushService, inheriting all its behavior unchanged.
 */
package com.galnetra.magicvideortc.service;

import com.igexin.sdk.PushService;

public class PushHelpService extends PushService {


}
