/*
 * Builds startup components through a lazily created shared instance. discoverInitializers
 * collects Initializer classes named in a metadata Bundle and then passes each one to
 * initializeComponent. That method builds a class's dependencies depth-first, calls its create,
 * and caches the result in components. A set of the classes under construction is passed down the
 * recursion, so a dependency cycle is reported instead of recursing without end.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import androidx.startup.StartupException;

public final class AppInitializer {
   /**
    * Assigned only inside the lock in getInstance. It is volatile so the unlocked first check sees
    * either null or a fully built instance.
    */
   public static volatile AppInitializer instance;
   public static final Object lock = new Object();
   public final Context appContext;
   public final HashSet initializerClasses;
   /**
    * Results of create, keyed by Initializer class. A class found here is returned as it is and is
    * never created again by this instance.
    */
   public final HashMap components;

   public AppInitializer(Context context) {
      this.appContext = context.getApplicationContext();
      this.initializerClasses = new HashSet();
      this.components = new HashMap();
   }

   /**
    * Only the first caller's context is used. Later calls return the same instance whatever
    * context they pass.
    */
   public static AppInitializer getInstance(Context context) {
      if (instance == null) {
         synchronized(lock) {
            // Checked again under the lock so that two threads which both saw null do not each
            // build an instance.
            if (instance == null) {
               instance = new AppInitializer(context);
            }
         }
      }

      return instance;
   }

   // Registers every metadata key whose value is the provider string and that names an Initializer class, then initializes them all.
   public final void discoverInitializers(Bundle metadata) {
      // Keys with another value or no string value are skipped. A named class that is not an
      // Initializer is ignored, and a missing class aborts with StartupException.
      String providerValue = this.appContext.getString(2131886630);
      if (metadata != null) {
         try {
            // One set is shared by the whole pass. Each top-level class is removed after it
            // succeeds, so the set holds only the chain currently being built.
            HashSet discovered = new HashSet();
            Iterator keys = metadata.keySet().iterator();

            while(true) {
               if (!keys.hasNext()) {
                  // Nothing runs until every key has been read, so all registered classes are
                  // known before the first create.
                  Iterator classes = this.initializerClasses.iterator();

                  while(classes.hasNext()) {
                     Class clazz = (Class)classes.next();
                     this.initializeComponent(clazz, discovered);
                  }

                  return;
               }

               String key = (String)keys.next();
               String value = metadata.getString(key, null);
               if (providerValue.equals(value)) {
                  Class clazz = Initializer.class;
                  Class clazzAgain = Class.forName(key);
                  if (clazz.isAssignableFrom(clazzAgain)) {
                     this.initializerClasses.add(clazzAgain);
                  }
               }
            }
         } catch (ClassNotFoundException e) {
            throw new StartupException(e);
         }
      }
   }

   /**
    * Returns the cached result for component, or builds it: creates an instance, builds each
    * uncached dependency through this same method, then calls create with the application context.
    */
   public final Object initializeComponent(Class component, HashSet initializing) {
      boolean isTracingEnabled = androidx.tracing.Trace.isEnabled();
      try {
         if (isTracingEnabled) {
            String simpleName = component.getSimpleName();
            Trace.beginSection(simpleName);
         }

         // A class stays in the set while its own dependencies run. If A lists B and B lists A,
         // the nested call for A ends up here.
         if (initializing.contains(component)) {
            StringBuilder componentName = new StringBuilder();
            componentName.append("Cannot initialize ");
            componentName.append(component.getName());
            componentName.append(". Cycle detected.");
            String message = componentName.toString();
            throw new IllegalStateException(message);
         }

         Object result;
         if (this.components.containsKey(component)) {
            result = this.components.get(component);
         } else {
            initializing.add(component);
            try {
               // Needs an accessible no-argument constructor. A class that is not an Initializer
               // fails at the cast, and that failure is wrapped below.
               Object created = component.getDeclaredConstructor().newInstance();
               Initializer<?> instance = (Initializer)created;
               List dependencies = instance.dependencies();
               if (!dependencies.isEmpty()) {
                  Iterator dependencyIterator = dependencies.iterator();

                  while(dependencyIterator.hasNext()) {
                     Class dependency = (Class)dependencyIterator.next();
                     if (!this.components.containsKey(dependency)) {
                        this.initializeComponent(dependency, initializing);
                     }
                  }
               }

               // By now each dependency is in components. Only after create succeeds does the
               // class leave the set and enter the cache.
               result = instance.create(this.appContext);
               initializing.remove(component);
               this.components.put(component, result);
            } catch (Throwable throwable) {
               throw new StartupException(throwable);
            }
         }

         return result;
      } finally {
         Trace.endSection();
      }
   }
}
