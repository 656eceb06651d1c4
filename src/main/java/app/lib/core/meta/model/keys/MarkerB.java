/*
 * Empty subinterface of the protobuf ExtendableMessageOrBuilder in Kotlin reflection's internal
 * package; it adds no members.
 */
package app.lib.core.meta.model.keys;

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;

public interface MarkerB extends GeneratedMessageLite.ExtendableMessageOrBuilder {
}
