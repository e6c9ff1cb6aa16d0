/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.taldedor.player.callback;

public class ApiBase {
}
