/*
 * A plain holder for one permission name, kept in the public value field.
 */
package app.analytics.event;

public class Permission {
	public String value;
}
