/*
 * Empty interface that gives implementers a shared type and no behaviour.
 */
package app.lib.core.meta.model.requests;

public interface LoadRequest {
}
