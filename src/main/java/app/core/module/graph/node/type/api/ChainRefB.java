/*
 * Empty marker that is a KeyRefA, and so is also a BaseRefC.
 */
package app.core.module.graph.node.type.api;

public interface ChainRefB extends KeyRefA {
}
