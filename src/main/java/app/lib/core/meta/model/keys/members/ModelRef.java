/*
 * Interface with no members, so implementing it only adds a supertype.
 */
package app.lib.core.meta.model.keys.members;

public interface ModelRef {
}
