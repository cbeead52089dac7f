/*
 * Declares an empty final class that holds no fields or methods.
 */
package cn.galrelin.app;

public final class GalrelinApp_ComponentTreeDeps {
}
