/*
 * Declares an empty class with no fields or methods.
 */
package com.galnetra.magic.app;

public class EnvSwitchKit {
}
