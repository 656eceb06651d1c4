/*
 * Declares an interface with no members, so types implementing it can be grouped under one type.
 */
package app.device.intent

interface BaseRefB {
    // 纯标记接口，无方法
}
