/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.talrera.compose.crash;

public final class PlaceholderK {
}
