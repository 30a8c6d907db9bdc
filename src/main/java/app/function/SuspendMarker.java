/*
 * Marker type extending FunctionBase; it adds no members at all.
 */
package app.function;

import lang.FunctionBase;

public interface SuspendMarker extends FunctionBase {}
