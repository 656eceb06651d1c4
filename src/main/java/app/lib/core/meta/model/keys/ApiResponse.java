package app.lib.core.meta.model.keys;

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;

/**
 * Declares no members, so any implementation of the nested GeneratedMessageLite interface fits.
 */
public interface ApiResponse extends GeneratedMessageLite.u7299u7299u6502u7299u7299u55d5u7299u6a8b_2 {

}
