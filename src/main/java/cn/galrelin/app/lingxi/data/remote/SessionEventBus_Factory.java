/*
 * Creates SessionEventBus objects, which need no dependencies, so one shared factory serves every
 * caller while get() still returns a new bus each time.
 */
package cn.galrelin.app.lingxi.data.remote;

import dagger.internal.Factory;

public final class SessionEventBus_Factory implements Factory<SessionEventBus> {
  @Override
  public SessionEventBus get() {
    return newInstance();
  }

  public static SessionEventBus_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SessionEventBus newInstance() {
    return new SessionEventBus();
  }

  /**
   * The JVM initializes this holder on the first create() call, so INSTANCE is built once.
   */
  private static final class InstanceHolder {
    private static final SessionEventBus_Factory INSTANCE = new SessionEventBus_Factory();
  }
}
