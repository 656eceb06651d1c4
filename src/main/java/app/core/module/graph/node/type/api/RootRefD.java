package app.core.module.graph.node.type.api;

/**
 * Empty marker under BaseRefC; ImageLoader and LeafRefA extend it in this package.
 */
public interface RootRefD extends BaseRefC {
}
