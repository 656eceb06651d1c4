/*
 * Empty root marker; ChainRefC, ChainRefD and LeafRefB extend it in this package.
 */
package app.core.module.graph.node.type.api;

public interface MarkerC {
}
