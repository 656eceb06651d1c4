package app.core.module.graph.node.type.api;

/**
 * Empty marker interface that declares no members and just extends MarkerC.
 */
public interface ChainRefC extends MarkerC {
}
