package app.core.module.graph.node.type.api;

/**
 * Empty marker extending MarkerC, like ChainRefC and LeafRefB in this package.
 */
public interface ChainRefD extends MarkerC {
}
