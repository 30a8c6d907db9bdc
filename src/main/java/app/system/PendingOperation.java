/*
 * Mutable holder for an operation's done and cancelled flags and its result.
 */
package app.system;

import operations.OperationResult;

public final class PendingOperation {
    public boolean done;
    public boolean cancelled;
    public OperationResult result;
}
