package app.core.module.graph.node.type.api;

/**
 * Empty marker extending MarkerC; it adds no members of its own.
 */
public interface LeafRefB extends MarkerC {
}
