package app.core.module.graph.node.type.api;

/**
 * Empty marker extending RootRefD, and through it BaseRefC; it declares no members.
 */
public interface LeafRefA extends RootRefD {
}
