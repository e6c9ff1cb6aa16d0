/*
 * Kinds of mark; TextMarker sets R or D itself or takes any kind from the caller.
 */
package app.reader.mark;

public enum MarkerType {
    D, R, L, CIRCLE, UNDERLINE, TEXT
}
