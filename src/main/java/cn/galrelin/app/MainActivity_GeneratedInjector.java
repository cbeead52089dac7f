/*
 * ActivityC implements this, so MainActivity is injected from the activity-level component.
 */
package cn.galrelin.app;

public interface MainActivity_GeneratedInjector {

    public void injectMainActivity(MainActivity mainActivity);
}
