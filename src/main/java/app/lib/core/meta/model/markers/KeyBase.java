/*
 * Empty type: implementers gain no methods, only this supertype.
 */
package app.lib.core.meta.model.markers;

public interface KeyBase {
}
