/*
 * Abstract item exposing a title and a subtitle as strings.
 */
package app.server.select;

public abstract class TitledItem {

    public abstract String getTitle();

    public abstract String getSubtitle();

}
