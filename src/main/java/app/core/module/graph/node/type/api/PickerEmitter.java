package app.core.module.graph.node.type.api;

/**
 * Empty marker that is a KeyRefA, so PairMatcher.matches accepts it as either argument.
 */
public interface PickerEmitter extends KeyRefA {
}
