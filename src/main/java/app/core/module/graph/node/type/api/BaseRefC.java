/*
 * Empty marker interface; KeyRefA and RootRefD, shown here, both extend it.
 */
package app.core.module.graph.node.type.api;

public interface BaseRefC {
}
