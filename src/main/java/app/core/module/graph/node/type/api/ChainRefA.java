package app.core.module.graph.node.type.api;

/**
 * Adds no members beyond those inherited from ParentMarker.
 */
public interface ChainRefA extends ParentMarker {
}
