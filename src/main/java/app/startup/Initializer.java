/*
 * Startup component contract: create builds a value from a Context, and dependencies names the
 * Initializer classes to build first.
 */
package app.startup;

import android.content.Context;

import java.util.List;

public interface Initializer<T> {
   T create(Context context);

   List<Class<? extends Initializer<?>>> dependencies();
}
