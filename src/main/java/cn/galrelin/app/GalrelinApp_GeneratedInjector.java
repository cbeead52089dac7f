package cn.galrelin.app;

/**
 * SingletonC implements this, so GalrelinApp is injected from the root component.
 */
public interface GalrelinApp_GeneratedInjector {

    public void injectGalrelinApp(GalrelinApp galrelinApp);
}
