package app.core.module.graph.node.type.api;

/**
 * Empty marker under BaseRefC, used as both parameter types of PairMatcher.matches.
 */
public interface KeyRefA extends BaseRefC {
}
