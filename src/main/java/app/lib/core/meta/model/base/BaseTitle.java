/*
 * Declares nothing; it serves only as a type its implementers share.
 */
package app.lib.core.meta.model.base;

public interface BaseTitle {
}
