/*
 * Abstract Parcelable base with no members; subclasses supply all Parcelable methods.
 */
package app.main;

import android.os.Parcelable;

public abstract class BaseParcelable implements Parcelable {
}
