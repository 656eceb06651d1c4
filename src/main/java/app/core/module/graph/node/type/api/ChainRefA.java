/*
 * Empty marker type that adds no members beyond the ParentMarker it extends.
 */
package app.core.module.graph.node.type.api;

import app.lib.core.meta.model.keys.ParentMarker;

public interface ChainRefA extends ParentMarker {
}
