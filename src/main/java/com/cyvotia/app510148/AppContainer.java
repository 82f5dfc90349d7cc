/*
 * Holds one process-wide registry of Module objects and fans each lifecycle call out to them,
 * itself implementing Module so it can be driven like one. getInstance registers fifteen modules
 * on first use, each under an int key in a sorted map for lookup and in a list that fixes call
 * order. init, start, resume, pause and stop walk that list in registration order. destroy walks a
 * reversed copy taken at init, then empties the registry so the next getInstance registers fresh
 * modules. Every loop skips disabled modules and reports a module's exception without stopping the
 * others.
 */
package com.cyvotia.app510148;

import android.content.Context;

import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.ActionModule;
import com.cyvotia.app510148.tracking.AdModule;
import com.cyvotia.app510148.tracking.AnalyticsModule;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.tracking.ConfigModule;
import com.cyvotia.app510148.tracking.DatabaseModule;
import com.cyvotia.app510148.tracking.FeedHandlerModule;
import com.cyvotia.app510148.tracking.FeedModule;
import com.cyvotia.app510148.tracking.ImageModule;
import com.cyvotia.app510148.tracking.LocationModule;
import com.cyvotia.app510148.tracking.Module;
import com.cyvotia.app510148.tracking.NetworkModule;
import com.cyvotia.app510148.tracking.DisplayModule;
import com.cyvotia.app510148.tracking.SessionManager;
import com.cyvotia.app510148.tracking.SinkProvider;
import com.cyvotia.app510148.tracking.ViewNavigator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * AppContainer is the bootstrapper for the app.  It keeps track of all the app functionality modules,
 * creates these modules, and ultimately handles their life-cycles.
 *
 */

public final class AppContainer implements Module {
    /**
     * The instance.
     */
    private static AppContainer instance = new AppContainer();

    /**
     * The keys only index the map; call order comes from registration order in getInstance, not
     * from the key values.
     */
    public static int KEY_LOGGER = 10;
    public static int KEY_DISPLAY = 20;
    public static int KEY_CONFIG = 30;
    public static int KEY_STORAGE = 40;
    public static int KEY_IMAGE = 50;
    public static int KEY_FEED_HANDLER = 60;
    public static int KEY_ACTION = 70;
    public static int KEY_ADS = 80;
    public static int KEY_ANALYTICS = 90;
    public static int KEY_VIEW_NAVIGATOR = 100;
    public static int KEY_SESSION = 110;
    public static int KEY_NETWORK = 120;
    public static int KEY_DATABASE = 130;
    public static int KEY_FEED = 140;
    public static int KEY_LOCATION = 150;

    /**
     * Map of modules that this class manages.
     */
    private Map modules = new TreeMap();

    /**
     * Ordered list of modules to run in FIFO order.  Important for bootstrapping.
     */
    private List moduleList = Collections.synchronizedList(new LinkedList());

    /**
     * Ordered list of modules for shut down that can be clones easily.
     */
    private List shutdownOrder = Collections.synchronizedList(new LinkedList());


    /**
     * Whether or not this object has been fully initialized
     */
    private boolean initialized = false;


    /**
     * Constructor.
     */
    private AppContainer(){
    }

    /**
     * Get the singleton instance of this class regardless of how many activities have called this method.
     *
     * @return The (possibly just created) instance of this class.
     */

    public static AppContainer getInstance() {
        // initialized stays true until destroy resets it, so repeated calls return the same
        // registered modules instead of registering new ones.
        if (!instance.initialized) {
            // The logger is registered first, so init creates it before every other module and
            // destroy, walking the reversed list, destroys it last.
            instance.registerModule(KEY_LOGGER, new LoggerModule());
            instance.registerModule(KEY_DISPLAY, new DisplayModule());
            instance.registerModule(KEY_CONFIG, new ConfigModule());
            instance.registerModule(KEY_STORAGE, new SinkProvider());
            instance.registerModule(KEY_IMAGE, new ImageModule());
            // KEY_DATABASE (130) is registered before KEY_FEED_HANDLER (60), so the database
            // module is initialized first even though its key sorts later.
            instance.registerModule(KEY_DATABASE, new DatabaseModule());
            instance.registerModule(KEY_FEED_HANDLER, new FeedHandlerModule());
            instance.registerModule(KEY_ACTION, new ActionModule());
            instance.registerModule(KEY_ADS, new AdModule());
            instance.registerModule(KEY_ANALYTICS, new AnalyticsModule());
            instance.registerModule(KEY_VIEW_NAVIGATOR, new ViewNavigator());
            instance.registerModule(KEY_SESSION, new SessionManager());
            instance.registerModule(KEY_NETWORK, new NetworkModule());
            instance.registerModule(KEY_FEED, new FeedModule());
            instance.registerModule(KEY_LOCATION, new LocationModule());

            // Set only after all fifteen registrations, so a call made during registration would
            // still see false.
            instance.initialized = true;
        }
        return instance;
    }

    /**
     * This is a Master module, so it is always enabled.
     * @return True, always.
     */
    @Override
    public final boolean isEnabled(){
        return true;
    }

    // Convenience accessors to common modules.
    
    public final LoggerModule getLoggerModule(){
        // These casts return null after destroy until getInstance registers again, and a module of
        // another type stored under the key would throw ClassCastException.
        return (LoggerModule)getModule(KEY_LOGGER);
    }

    public final DisplayModule getDisplayModule(){
        return (DisplayModule)getModule(KEY_DISPLAY);
    }

    public final ConfigModule getConfig(){
        return (ConfigModule)getModule(KEY_CONFIG);
    }

    public final SinkProvider getStorage(){
        return (SinkProvider)getModule(KEY_STORAGE);
    }

    public final ImageModule getImageModule(){
        return (ImageModule)getModule(KEY_IMAGE);
    }

    public final FeedHandlerModule getFeedHandlerModule(){
        return (FeedHandlerModule)getModule(KEY_FEED_HANDLER);
    }

    public final ActionModule getActionModule(){
        return (ActionModule)getModule(KEY_ACTION);
    }

    public final AdModule getAdManager(){
        return (AdModule)getModule(KEY_ADS);
    }

    public final AnalyticsModule getAnalyticsModule(){
        return (AnalyticsModule)getModule(KEY_ANALYTICS);
    }

    public final ViewNavigator getViewNavigator(){
        return (ViewNavigator)getModule(KEY_VIEW_NAVIGATOR);
    }

    public final NetworkModule getNetworkModule(){
        return (NetworkModule)getModule(KEY_NETWORK);
    }

    public final DatabaseModule getDatabaseModule(){
        return (DatabaseModule)getModule(KEY_DATABASE);
    }

    public final FeedModule getFeedModule(){
        return (FeedModule)getModule(KEY_FEED);
    }
    
    public final LocationModule getLocationManager() {
    	return (LocationModule)getModule(KEY_LOCATION);
    }

    /**
     * Register a module with this class so that it is given a life-cycle.
     *
     * @param key The registration key.
     * @param module The module to register.
     */
    private void registerModule(int key, Module module){
        // The int is boxed to an Integer key; a repeated key would replace the map entry but add a
        // second list entry, so both modules would get lifecycle calls.
        modules.put(key, module);
        moduleList.add(module);
    }

    /**
     * Get the module that is registered with the supplied key.
     *
     * @param key The key of the module to get.
     *
     * @return The module that is registered with the supplied key.
     */
    public final Module getModule(int key){
        // Returns null for a key that was never registered.
        return (Module)modules.get(key);
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app510148.tracking.Module#init(android.content.Context)
     */
    @Override
    public final synchronized void init(Context context){
        // Make sure the shutdown order is set.
        shutdownOrder.clear();
        // The shutdown order is a reversed snapshot of the creation order: a list of logger,
        // display, config becomes config, display, logger.
        shutdownOrder.addAll(moduleList);
        Collections.reverse(shutdownOrder);

        Iterator iter = moduleList.iterator();
        while(iter.hasNext()){
            try{
                Module mod = (Module)iter.next();
                // A module that reports itself disabled is skipped, and the same check guards
                // every other lifecycle loop.
                if(mod.isEnabled()){
                    LoggerModule.getLogger().info("Creating " + mod.getClass().getSimpleName());
                    mod.init(context);
                }
            }
            catch(Exception ex){
                // The exception is reported and the loop moves on, so one failing module does not
                // keep the later ones from being created.
                ErrorReporter.report(ex);
            }
        }
        // Logged whether or not every module started, since failures are only reported.
        LoggerModule.getLogger().info("System Manager Created");
    }
    
    /* (non-Javadoc)
     * @see com.cyvotia.app510148.tracking.Module#destroy(android.content.Context)
     */
    @Override
    public final synchronized void destroy(Context context){
        // Uses the order captured at the last init; if init never ran, the list is empty and no
        // module is destroyed.
        Iterator iter = shutdownOrder.iterator();

        while(iter.hasNext()){
            try{
                Module mod = (Module)iter.next();
                if(mod.isEnabled()){
                    LoggerModule.getLogger().info("Destroying " + mod.getClass().getSimpleName());
                    mod.destroy(context);
                }
            }
            catch(Exception ex){
                ErrorReporter.report(ex);
            }
        }

        // Emptying both collections and clearing initialized makes the next getInstance build a
        // new set of modules; shutdownOrder is only refilled by the next init.
        modules.clear();
        moduleList.clear();

        initialized = false;
        LoggerModule.getLogger().info("System Manager Destroyed");
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app510148.tracking.Module#pause(android.content.Context)
     */
    @Override
    public final synchronized void pause(Context context){
        // Pause runs in registration order, not in the reversed shutdown order.
        Iterator iter = moduleList.iterator();
        while(iter.hasNext()){
            try{
                Module mod = (Module)iter.next();
                if(mod.isEnabled()){
                    mod.pause(context);
                }
            }
            catch(Exception ex){
                ErrorReporter.report(ex);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app510148.tracking.Module#resume(android.content.Context)
     */
    @Override
    public final synchronized void resume(Context context){
        Iterator iter = moduleList.iterator();
        while(iter.hasNext()){
            try{
                Module mod = (Module)iter.next();
                if(mod.isEnabled()){
                    mod.resume(context);
                }
            }
            catch(Exception ex){
                ErrorReporter.report(ex);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app510148.tracking.Module#start(android.content.Context)
     */
    @Override
    public final synchronized void start(Context context){
        Iterator iter = moduleList.iterator();
        while(iter.hasNext()){
            try{
                Module mod = (Module)iter.next();
                if(mod.isEnabled()){
                    mod.start(context);
                }
            }
            catch(Exception ex){
                ErrorReporter.report(ex);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app510148.tracking.Module#stop(android.content.Context)
     */
    @Override
    public final synchronized void stop(Context context){
        // Stop also runs in registration order, so the logger is stopped first.
        Iterator iter = moduleList.iterator();
        while(iter.hasNext()){
            try{
                Module mod = (Module)iter.next();
                if(mod.isEnabled()){
                    mod.stop(context);
                }
            }
            catch(Exception ex){
                ErrorReporter.report(ex);
            }
        }
    }
}
