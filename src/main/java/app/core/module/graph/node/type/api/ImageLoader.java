package app.core.module.graph.node.type.api;

/**
 * Empty interface with no methods; it is a RootRefD and thus a BaseRefC.
 */
public interface ImageLoader extends RootRefD {
}
