package app.core.module.graph.node.type.api;

/**
 * Empty standalone marker interface, with no supertypes and no members.
 */
public interface MarkerA {
}
